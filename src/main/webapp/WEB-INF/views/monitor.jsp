<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Monitor servers</title></head>
<body>
<h1>Monitor servers</h1>
<table>
  <tr><th>Name</th><th>Description</th><th>Host</th><th>Port</th><th>SSL</th><th></th></tr>
  <c:forEach items="${monitorServers}" var="server">
    <c:url var="editUrl" value="/web/config/monitor/edit"><c:param name="name" value="${server.name}"/></c:url>
    <c:url var="deleteUrl" value="/web/config/monitor/delete"><c:param name="name" value="${server.name}"/></c:url>
    <tr><td><c:out value="${server.name}"/></td><td><c:out value="${server.description}"/></td>
      <td><c:out value="${server.host}"/></td><td><c:out value="${server.port}"/></td><td>${server.secure}</td>
      <td><a href="${editUrl}">Edit</a> <a href="${deleteUrl}">Delete</a></td></tr>
  </c:forEach>
</table>
<p><a href="<c:url value='/web/config/monitor/add'/>">Add</a> | <a href="<c:url value='/web/config/'/>">Back</a></p>
</body></html>
