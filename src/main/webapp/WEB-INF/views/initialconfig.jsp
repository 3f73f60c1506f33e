<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Initial configuration</title></head>
<body>
<h1>Initial configuration</h1>
<c:url var="action" value="/web/config/initialconfig"/>
<form:form modelAttribute="configModel" action="${action}" method="post">
  <fieldset><legend>Authorization server</legend>
    Host: <form:input path="authServer.host"/> <form:errors path="authServer.host"/><br/>
    Port: <form:input path="authServer.port"/> <form:errors path="authServer.port"/>
  </fieldset>
  <fieldset><legend><form:checkbox path="bdnEnabled"/> Business data</legend>
    Host: <form:input path="bdnServer.host"/> <form:errors path="bdnServer.host"/><br/>
    Port: <form:input path="bdnServer.port"/> <form:errors path="bdnServer.port"/>
  </fieldset>
  <fieldset><legend><form:checkbox path="rdmEnabled"/> Reference data</legend>
    Host: <form:input path="rdmServer.host"/> <form:errors path="rdmServer.host"/><br/>
    Port: <form:input path="rdmServer.port"/> <form:errors path="rdmServer.port"/>
  </fieldset>
  <p><form:checkbox path="monitorEnabled"/> Monitor <form:checkbox path="dashboardEnabled"/> Dashboard</p>
  <input type="submit" value="Configure"/>
</form:form>
</body></html>
