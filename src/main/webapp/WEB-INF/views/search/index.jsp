<%@ include file="taglibs.jspf" %>
<html><head><title>Search</title>
<link rel="search" type="application/opensearchdescription+xml" title="Web Studio" href="<c:url value='/search/search.xml'/>"/></head>
<body>
<h1>Search</h1>
<%@ include file="form.jspf" %>
</body></html>
