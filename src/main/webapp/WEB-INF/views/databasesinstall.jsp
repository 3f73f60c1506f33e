<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Install a database</title></head>
<body>
<h1>Install a database</h1>
<form action="<c:url value='/web/config/databases/install'/>" method="post">
  <select name="db"><option value="configDB">Configuration database (configDB)</option></select>
  <input type="submit" value="Install"/>
</form>
</body></html>
