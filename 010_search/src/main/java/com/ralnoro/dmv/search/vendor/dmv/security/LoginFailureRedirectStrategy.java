package com.ralnoro.dmv.search.vendor.dmv.security;

import com.ralnoro.dmv.search.vendor.dmv.util.SourceURLHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.util.UrlUtils;

/**
 * Redirect strategy used when determining where to redirect in the event of
 * a login failure.
 */
public class LoginFailureRedirectStrategy implements RedirectStrategy {

	protected Logger _logger = LoggerFactory.getLogger(getClass());

	/**
	 * Redirects to the URL passed in as parameter, with "success destination"
	 * parameter when relevant.
	 * 
	 * @param request
	 * @param response
	 * @param url
	 * @throws IOException
	 */
	@Override
	public void sendRedirect(HttpServletRequest request,
			HttpServletResponse response, String url) throws IOException {
		String redirectUrl = calculateRedirectUrl(request, url);
		redirectUrl = response.encodeRedirectURL(redirectUrl);

		if (_logger.isDebugEnabled()) {
			_logger.debug("Redirecting to '" + redirectUrl + "'");
		}

		response.sendRedirect(redirectUrl);
	}

	private String updateURLContextPath(String contextPath, String url) {
		// Do not perform any modification if the URL is absolute
		if (!UrlUtils.isAbsoluteUrl(url)) {
			url = contextPath + url;
		}
		return url; // Absolute URLs are returned unchanged.
	}

	/**
	 * Builds a url to redirect to. The incoming url will be relative to the
	 * context path. Unless it is already absolute, the context path is
	 * prepended to it.
	 * 
	 * In addition, the parameter successDest will be examined. If it exists,
	 * and if it specifies a site that's different from the application's site,
	 * then it will be dropped under the assumption that it's a potential
	 * security vulnerability. If it passes this test, it will be preserved and
	 * added to the destination URL as "src_url".
	 * 
	 * @param request
	 * @param url
	 * @return
	 */
	protected String calculateRedirectUrl(HttpServletRequest request,
			String url) {
		url = updateURLContextPath(request.getContextPath(), url);

		StringBuilder sb = new StringBuilder(url);
		String successDest = request.getParameter("successDest");

		if (UrlUtils.isAbsoluteUrl(successDest)
				|| StringUtils.startsWith(successDest, "//")) {
			try {
				URL successDestUrl = new URL(successDest);
				URL absoluteUrl = (new URL(new SourceURLHelper()
						.generateAbsoluteURL(request, "")));

				String successDestAuthority = successDestUrl.getAuthority();

				if ((null != successDestAuthority && !successDestAuthority
						.equalsIgnoreCase(absoluteUrl.getAuthority()))
						|| null == successDestAuthority) {
					successDest = "";
				}
			} catch (MalformedURLException e) {
				_logger.debug("malformed URL, dropping successDest.", e);
				successDest = "";
			}
		}

		if (!StringUtils.isEmpty(successDest)) {
			if (url.indexOf("?") > 0) {
				sb.append("&");
			} else {
				sb.append("?");
			}

			sb.append("src_url=");
			try {
				sb.append(URLEncoder.encode(successDest, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				_logger.debug("unsupportedEncoding attempted: UTF-8", e);
			}
		}

		return sb.toString();
	}
}
