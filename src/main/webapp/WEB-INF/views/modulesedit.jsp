<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Edit modules</title></head>
<body>
<h1>Edit modules</h1>
<c:url var="action" value="/web/config/modules/edit"/>
<form:form modelAttribute="modulesmodel" action="${action}" method="put">
  <table>
    <tr><th>Module</th><th>Enabled</th><th>Order</th></tr>
    <tr><td>Business Data Network</td><td><form:checkbox path="bdnEnabled"/></td><td><form:input path="bdnOrder"/></td></tr>
    <tr><td>Dashboard</td><td><form:checkbox path="dashboardEnabled"/></td><td><form:input path="dashboardOrder"/></td></tr>
    <tr><td>Monitor</td><td><form:checkbox path="monitorEnabled"/></td><td><form:input path="monitorOrder"/></td></tr>
    <tr><td>Reference Data Manager</td><td><form:checkbox path="rdmEnabled"/></td><td><form:input path="rdmOrder"/></td></tr>
  </table>
  Default module: <form:select path="defaultmodule">
    <form:option value="BusinessData"/><form:option value="Dashboard"/><form:option value="Monitor"/><form:option value="ReferenceData"/>
  </form:select><br/>
  <input type="submit" value="Save"/> <input type="submit" name="cancel" value="Cancel"/>
</form:form>
</body></html>
