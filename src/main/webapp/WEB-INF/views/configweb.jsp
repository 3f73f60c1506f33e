<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Web Studio configuration</title></head>
<body>
<h1>Web Studio configuration</h1>
<p>Authorization server: <c:out value="${authServer.host}"/>:<c:out value="${authServer.port}"/></p>
<ul>
  <li><a href="<c:url value='/web/config/authserver'/>">Authorization server</a></li>
  <li><a href="<c:url value='/web/config/databases'/>">Databases</a></li>
  <li><a href="<c:url value='/web/config/modules'/>">Modules</a></li>
  <li><a href="<c:url value='/web/config/businessdata'/>">Business data module</a></li>
  <li><a href="<c:url value='/web/config/referencedata'/>">Reference data module</a></li>
  <li><a href="<c:url value='/web/config/monitor'/>">Monitor servers</a></li>
</ul>
</body></html>
