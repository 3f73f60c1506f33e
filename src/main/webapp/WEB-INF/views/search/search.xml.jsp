<%@ page contentType="text/xml;charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><?xml version="1.0" encoding="UTF-8"?>
<OpenSearchDescription xmlns="http://a9.com/-/spec/opensearch/1.1/">
  <ShortName>Web Studio</ShortName>
  <Description>Search Web Studio</Description>
  <InputEncoding>UTF-8</InputEncoding>
  <Image height="16" width="16" type="image/png"><c:out value="${searchIconURL}"/></Image>
  <Image height="64" width="64" type="image/png"><c:out value="${searchImageURL}"/></Image>
  <Url type="text/html" method="get" template="<c:out value='${searchURL}'/>"/>
</OpenSearchDescription>
