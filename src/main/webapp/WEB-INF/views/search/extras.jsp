<%@ include file="taglibs.jspf" %>
<html><head><title>Add this search to your browser</title>
<link rel="search" type="application/opensearchdescription+xml" title="Web Studio" href="<c:url value='/search/search.xml'/>"/></head>
<body>
<h1>Add this search to your browser</h1>
<p>Browsers that read OpenSearch descriptions (Firefox, Edge and others) offer this search while this
  page is open; its description is <a href="<c:url value='/search/search.xml'/>">search.xml</a>.</p>
<p>Elsewhere add a search engine by hand, with this address (<code>%s</code> stands for the search words):</p>
<p><code><c:out value="${chromeSearchString}"/></code></p>
<p>The search address is <code><c:out value="${baseSearchURL}"/></code>, the search words go in the parameter
  <code><c:out value="${queryParameter}"/></code>.</p>
<p><a href="<c:out value='${redirectURL}'/>">Back</a></p>
</body></html>
