<%-- isErrorPage: Jasper renders it for the PUT that a refused save answers with. --%>
<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Edit authorization server</title></head>
<body>
<h1>Edit authorization server</h1>
<c:url var="action" value="/web/config/authserver/edit"/>
<form:form modelAttribute="authServer" action="${action}" method="put">
  Host: <form:input path="host"/> <form:errors path="host"/><br/>
  Port: <form:input path="port"/> <form:errors path="port"/><br/>
  <input type="submit" value="Save"/> <input type="submit" name="cancel" value="Cancel"/>
</form:form>
</body></html>
