<%@ include file="taglibs.jspf" %>
<html><head><title>Sign in to search</title></head>
<body>
<h1>Sign in to search</h1>
<c:set var="m" value="${loginModel}"/>
<c:forEach items="${m.errorMessages}" var="msg"><p class="error"><c:out value="${msg}"/></p></c:forEach>
<c:if test="${m.partialAuthenticationFailure}">
  <p><c:out value="${m.signedInMessage}"/> <c:out value="${m.notSignedInMessage}"/></p>
</c:if>
<p>Sign in to: <c:out value="${m.providerNames}"/></p>
<spring:message code="value.DUMMY_PASSWORD" var="dummy"/>
<c:set var="cs" value="${m.hasCredentials ? m.credentialSet : null}"/>
<form action="<c:url value='/search/login/check'/>" method="post">
  <input type="hidden" name="successDest" value="<c:out value='${m.redirectURL}'/>"/>
  <c:if test="${m.showMultipleSearchProviderOptions}">
    <p><label><input type="radio" name="credentialSelect" value="share"${m.sameCredentialsSelected ? ' checked' : ''}/> The same user for every provider</label></p>
  </c:if>
  <p>User <input type="text" name="j_username" value="<c:out value='${cs.masterCredentials.key}'/>"/>
    Password <input type="password" name="j_password" value="${empty cs.masterCredentials.value ? '' : dummy}"/></p>
  <c:if test="${m.showMultipleSearchProviderOptions}">
    <p><label><input type="radio" name="credentialSelect" value="unique"${m.uniqueCredentialsSelected ? ' checked' : ''}/> A user for each provider</label></p>
    <c:forEach items="${registeredSearchProviders}" var="p">
      <c:set var="own" value="${cs.overriddenCredentials[p.ID]}"/>
      <p><c:out value="${p.name}"/>: User <input type="text" name="${p.ID}___username" value="<c:out value='${own.key}'/>"/>
        Password <input type="password" name="${p.ID}___password" value="${empty own.value ? '' : dummy}"/></p>
    </c:forEach>
  </c:if>
  <p><input type="submit" value="Sign in"/> <a href="<c:out value='${m.backToSearchURL}'/>">Back to search</a></p>
</form>
</body></html>
