<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Lineage upload</title></head>
<body>
<h1>Lineage upload</h1>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/lineage/">
  <p>User name <input name="username"/></p>
  <p>Password <input type="password" name="password"/></p>
  <p><label><input type="checkbox" name="iszipped" value="1"/> The file is gzip-compressed</label></p>
  <p>Lineage file <input type="file" name="data"/></p>
  <p><input type="submit" value="Upload"/></p>
</form>
</body></html>
