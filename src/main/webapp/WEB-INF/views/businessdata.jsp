<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Business data module</title></head>
<body>
<h1>Business data module</h1>
<p>Enabled: ${bdnModule.enabled}<br/>Server host: <c:out value="${bdnModule.server.host}"/><br/>Server port: <c:out value="${bdnModule.server.port}"/></p>
<p><a href="<c:url value='/web/config/businessdata/edit'/>">Edit</a> | <a href="<c:url value='/web/config/'/>">Back</a></p>
</body></html>
