<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Databases</title></head>
<body>
<h1>Databases</h1>
<p>Configuration database (configDB): <c:out value="${configDB ? 'installed' : 'not installed'}"/></p>
<p><a href="<c:url value='/web/config/databases/install'/>">Install</a> | <a href="<c:url value='/web/config/'/>">Back</a></p>
</body></html>
