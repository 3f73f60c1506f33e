<%-- isErrorPage: Jasper renders it for the PUT that a refused save answers with. --%>
<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Edit Reference data module</title></head>
<body>
<h1>Edit Reference data module</h1>
<c:url var="action" value="/web/config/referencedata/edit"/>
<form:form modelAttribute="rdmModule" action="${action}" method="put">
  Server host: <form:input path="server.host"/> <form:errors path="server.host"/><br/>
  Server port: <form:input path="server.port"/> <form:errors path="server.port"/><br/>
  <input type="submit" value="Save"/> <input type="submit" name="cancel" value="Cancel"/>
</form:form>
</body></html>
