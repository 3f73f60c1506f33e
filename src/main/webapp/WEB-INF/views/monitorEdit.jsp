<%-- isErrorPage: Jasper renders it for the PUT that a refused save answers with. --%>
<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Monitor server</title></head>
<body>
<h1>Monitor server</h1>
<c:choose>
  <c:when test="${not empty name}"><c:url var="action" value="/web/config/monitor/edit"/><c:set var="method" value="put"/></c:when>
  <c:otherwise><c:url var="action" value="/web/config/monitor/add"/><c:set var="method" value="post"/></c:otherwise>
</c:choose>
<form:form modelAttribute="configuredServer" action="${action}" method="${method}">
  <c:if test="${not empty name}"><input type="hidden" name="oldname" value="<c:out value='${name}'/>"/></c:if>
  Name: <form:input path="name"/> <form:errors path="name"/><br/>
  Description: <form:input path="description"/><br/>
  Host: <form:input path="host"/> <form:errors path="host"/><br/>
  Port: <form:input path="port"/> <form:errors path="port"/><br/>
  SSL: <form:checkbox path="secure"/><br/>
  <input type="submit" value="Save"/> <input type="submit" name="cancel" value="Cancel"/>
</form:form>
</body></html>
