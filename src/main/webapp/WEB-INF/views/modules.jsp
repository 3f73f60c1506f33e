<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Modules</title></head>
<body>
<h1>Modules</h1>
<table>
  <tr><th>Order</th><th>Module</th><th>Enabled</th></tr>
  <c:forEach items="${modulesmodel.modules}" var="module">
    <tr><td>${module.order}</td><td><c:out value="${module.label}"/></td><td>${module.enabled}</td></tr>
  </c:forEach>
</table>
<p>Default module: <c:out value="${modulesmodel.defaultmodule}"/></p>
<p><a href="<c:url value='/web/config/modules/edit'/>">Edit</a> | <a href="<c:url value='/web/config/'/>">Back</a></p>
</body></html>
