<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Reference data module</title></head>
<body>
<h1>Reference data module</h1>
<p>Enabled: ${rdmModule.enabled}<br/>Server host: <c:out value="${rdmModule.server.host}"/><br/>Server port: <c:out value="${rdmModule.server.port}"/></p>
<p><a href="<c:url value='/web/config/referencedata/edit'/>">Edit</a> | <a href="<c:url value='/web/config/'/>">Back</a></p>
</body></html>
