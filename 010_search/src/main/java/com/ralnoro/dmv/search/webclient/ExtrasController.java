/*
 * Serves the extras page at /extras. It fills the model with a return URL limited to this
 * application, the absolute search URL, the query parameter name and a Chrome-style search
 * template. calculateSourceURL and isApplicationURL apply the same rules LoginController uses for
 * its source URL.
 */
package com.ralnoro.dmv.search.webclient;

import com.ralnoro.dmv.search.vendor.dmv.util.Const;
import com.ralnoro.dmv.search.vendor.dmv.util.SourceURLHelper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/extras")
public class ExtrasController
{

   private Logger _logger = LoggerFactory.getLogger(getClass());

   @Autowired
   @Qualifier("defaultSearchLoginSuccessDestination")
   private String _defaultLoginSuccessDestination;

   @RequestMapping(method = RequestMethod.GET)
   public String extras(Model model, HttpServletRequest request, HttpServletResponse response)
   {
      model.addAttribute("redirectURL", calculateSourceURL(request, response));
      SourceURLHelper sourceHelper = new SourceURLHelper();

      StringBuilder baseSearchURL = new StringBuilder(sourceHelper.generateAbsoluteURL(request, "search/"));
      model.addAttribute("baseSearchURL", baseSearchURL.toString());
      model.addAttribute("queryParameter", Const.QUERY_PARAMETER);

      baseSearchURL.append("?");
      baseSearchURL.append(Const.CHROME_SEARCH_PARAM);
      model.addAttribute("chromeSearchString", baseSearchURL.toString());
      return "extras";
   }

   private String calculateSourceURL(HttpServletRequest request, HttpServletResponse response)
   {
      String srcURL = "";
      // src_url is read only when the redirect parameter is absent or empty; otherwise the default
      // destination is used.
      if (StringUtils.isEmpty(request.getParameter(Const.REDIRECT_PARAMETER)))
      {
         if (!StringUtils.isEmpty(request.getParameter(Const.SOURCE_URL_PARAMETER)))
         {
            try
            {
               srcURL = URLDecoder.decode(request.getParameter(Const.SOURCE_URL_PARAMETER), "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
               _logger.debug("unable to decode source URL parameter", e);
            }
         }
      }

      if (!StringUtils.isEmpty(srcURL) && !isApplicationURL(request, srcURL))
      {
         _logger.debug("ignoring source URL parameter outside of the application");
         srcURL = "";
      }

      if (StringUtils.isEmpty(srcURL))
      {
         // encodeURL lets the servlet container add session information to the default destination
         // when it needs to.
         srcURL = response.encodeURL(_defaultLoginSuccessDestination);
      }
      return srcURL;
   }

   private boolean isApplicationURL(HttpServletRequest request, String url)
   {
      String contextRoot = new SourceURLHelper().getURLToContextRoot(request);
      // Two kinds of URL are accepted: absolute URLs that start with this application's context
      // root, and relative paths such as /search/ that have no scheme or authority. Strings that
      // cannot be parsed are rejected.
      if (!StringUtils.isEmpty(contextRoot) && url.startsWith(contextRoot))
      {
         return true;
      }
      try
      {
         URI uri = new URI(url);
         return uri.getScheme() == null && uri.getRawAuthority() == null && uri.getRawPath() != null
            && uri.getRawPath().startsWith("/");
      }
      catch (URISyntaxException e)
      {
         return false;
      }
   }
}
