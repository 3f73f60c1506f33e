/*
 * Builds URLs from the current servlet request. It produces a URL-encoded copy of the full request
 * URL for use as a parameter value, the absolute URL of the application's context root, and
 * absolute URLs for paths under that root. Each method creates its own UrlPathHelper and keeps no
 * state beyond the logger.
 */
package com.ralnoro.dmv.search.vendor.dmv.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UrlPathHelper;

public class SourceURLHelper
{
    
    protected Logger _logger = LoggerFactory.getLogger(getClass());
    
    public String generateSourceURL(HttpServletRequest request)
    {
        UrlPathHelper pathHelper = new UrlPathHelper();
        StringBuffer url = request.getRequestURL();
        // The originating query string is used so that a forwarded or included request still
        // reports the query the client sent.
        String originalQueryString = pathHelper.getOriginatingQueryString(request);
        if (!StringUtils.isEmpty(originalQueryString))
        {
            url.append("?" + originalQueryString);
        }

        String encodedSourceURL = "";
        try
        {
            // The whole URL, query included, is encoded as UTF-8 so it can travel as one parameter
            // value. If encoding fails, the method returns an empty string.
            encodedSourceURL = URLEncoder.encode(url.toString(), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            _logger.debug("Unable to URLEncode referer", e);
        }

        return encodedSourceURL;
    }

    public String getURLToContextRoot(HttpServletRequest request)
    {
        StringBuffer requestURL = request.getRequestURL();
        
        UrlPathHelper pathHelper = new UrlPathHelper();
        String contextPath = pathHelper.getOriginatingContextPath(request); 
        
        
        URL parsedURL = null;
        try
        {
            parsedURL = new URL(requestURL.toString());
        }
        catch (MalformedURLException e)
        {
            _logger.debug("error while parsing referer URL", e);
            // Callers then get an empty root: isApplicationURL skips its prefix test, and
            // generateAbsoluteURL returns only the stripped uri.
            return "";
        }
        
        StringBuilder absoluteURL = new StringBuilder();
        absoluteURL.append(parsedURL.getProtocol() + "://");
        absoluteURL.append(parsedURL.getAuthority());
        absoluteURL.append(contextPath + "/");
        return absoluteURL.toString();
    }

    public String generateAbsoluteURL(HttpServletRequest request, String uri)
    {
        uri = StringUtils.stripStart(uri, "/");
        StringBuilder absolute = new StringBuilder(getURLToContextRoot(request));
        absolute.append(uri);
        return absolute.toString();
    }
    
}
