<%-- The application's entry: the configuration pages. --%>
<% response.sendRedirect(request.getContextPath() + "/web/config/"); %>
