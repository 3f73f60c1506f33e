<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Authorization server</title></head>
<body>
<h1>Authorization server</h1>
<p>Host: <c:out value="${authServer.host}"/><br/>Port: <c:out value="${authServer.port}"/></p>
<p><a href="<c:url value='/web/config/authserver/edit'/>">Edit</a> | <a href="<c:url value='/web/config/'/>">Back</a></p>
</body></html>
