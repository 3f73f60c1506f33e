<%@ include file="taglibs.jspf" %>
<html><head><title>Search: <c:out value="${results.searchString}"/></title>
<link rel="search" type="application/opensearchdescription+xml" title="Web Studio" href="<c:url value='/search/search.xml'/>"/></head>
<body>
<h1>Search</h1>
<%@ include file="form.jspf" %>
<c:forEach items="${results.errorMessages}" var="e">
  <p class="error"><spring:message code="label.SEARCH_ERROR_MSG" arguments="${e.searchProvider.name}" htmlEscape="true"/> <c:out value="${e.error.message}"/></p>
</c:forEach>
<p>${results.count} results for "<c:out value="${results.searchString}"/>"</p>
<c:forEach items="${results.selectedSearchProviders}" var="p">
  <c:set var="summary" value="${results.resultSummary[p.ID]}"/>
  <c:if test="${summary.showProvider}">
    <h2><c:if test="${not empty summary.iconPath}"><img src="<c:url value='${summary.iconPath}'/>" alt=""/></c:if>
      <c:out value="${p.name}"/>: ${summary.resultCount} <c:out value="${summary.summaryDescription}"/>
      <c:if test="${not empty summary.URL}"><small><a href="<c:out value='${summary.URL}'/>" title="<c:out value='${summary.linkTitle}'/>">open</a></small></c:if></h2>
    <ul>
      <c:forEach items="${results.searchResults[p.ID]}" var="r">
        <li><c:if test="${not empty r.iconPath}"><img src="<c:url value='${r.iconPath}'/>" alt=""/></c:if>
          <a href="<c:out value='${r.subjectURL}'/>" title="<c:out value='${r.linkTitle}'/>"><c:out value="${r.subject}"/></a>
          (<c:out value="${r.subjectType}"/>)<br/><c:out value="${r.searchContext}"/></li>
      </c:forEach>
    </ul>
  </c:if>
</c:forEach>
</body></html>
