/*
 * Serves the login page at /login and, for requests carrying the fail parameter, the same page
 * with authentication error messages. Before each handler, the model receives the registered
 * search providers and a fresh LoginModel. The handlers then fill that LoginModel with return
 * URLs, provider names, error and partial-success messages, and the selected credential mode,
 * shared or per-provider. For a user who already holds the search role, CredentialStringBuilder
 * decodes the principal's name and credentials into a CredentialSet that prefills the form.
 */
package com.ralnoro.dmv.search.webclient;

import com.qualabex.common.server.util.PropertiesUtil;
import com.ralnoro.dmv.search.vendor.dmv.exceptions.SearchProviderAuthenticationException;
import com.ralnoro.dmv.search.vendor.dmv.model.LoginModel;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchProvider;
import com.ralnoro.dmv.search.vendor.dmv.util.Const;
import com.ralnoro.dmv.search.vendor.dmv.util.CredentialStringBuilder;
import com.ralnoro.dmv.search.vendor.dmv.util.SourceURLHelper;
import com.ralnoro.dmv.services.search.spi.ISearchService;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.WebAttributes;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/login")
public class LoginController
{
   /**
    * Model attribute name under which the LoginModel is stored and looked up.
    */
   public static final String LOGIN_MODEL_KEY = "loginModel";

   private Logger _logger = LoggerFactory.getLogger(getClass());

   @Autowired
   private ISearchService _searchService;

   @Autowired
   @Qualifier("resourceProperties")
   private Properties _resourceProperties;

   @Autowired
   @Qualifier("messageSource")
   private MessageSource _messages;

   @Autowired
   private CredentialStringBuilder _credentialStringBuilder;

   /**
    * Fallback destination used when no usable source URL is given; it is passed through
    * response.encodeURL before use.
    */
   @Autowired
   @Qualifier("defaultSearchLoginSuccessDestination")
   private String _defaultLoginSuccessDestination;

   /**
    * Runs before every handler in this controller, so getRegisteredSearchProviderCount can read
    * the list back from the model.
    */
   @ModelAttribute
   public void addAllSearchProvidersToModel(Model model, HttpServletRequest request)
   {
      model.addAttribute("registeredSearchProviders", getRegisteredSearchProviders(request.getLocale()));
   }

   /**
    * Also runs before every handler, so each request starts from a new LoginModel with no messages
    * or URLs set.
    */
   @ModelAttribute
   public void addLoginModel(Model model)
   {
      model.addAttribute(LOGIN_MODEL_KEY, new LoginModel());
   }

   @RequestMapping(method = RequestMethod.GET, params = { Const.LOGIN_FAILURE_PARAMETER })
   public String loginError(Model model, Principal principal, HttpServletRequest request, HttpServletResponse response)
   {
      // Errors from the authentication exception stored in the session are added first. login()
      // then calls addErrorMessagesToModel again, but the provider error key is consulted only
      // when this call produced no messages.
      addErrorMessagesToModel(model, request, WebAttributes.AUTHENTICATION_EXCEPTION);
      LoginModel loginModel = getLoginModelRef(model);
      // Set before delegating, because login() fills the back-to-search URL only when it is null
      // and so keeps the default destination here.
      loginModel.setBackToSearchURL(getDefaultLoginSuccessDestinationURL(response));

      return login(model, principal, request, response);
   }

   @RequestMapping(method = RequestMethod.GET)
   public String login(Model model, Principal principal, HttpServletRequest request, HttpServletResponse response)
   {
      addErrorMessagesToModel(model, request, Const.PROVIDER_AUTHENTICATION_ERRORS_KEY);
      String sourceUrl = calculateSourceURL(request, response);

      LoginModel loginModel = getLoginModelRef(model);
      // Both URLs are filled only when still null, so values set by loginError are not replaced.
      if (loginModel.getRedirectURL() == null)
      {
         loginModel.setRedirectURL(sourceUrl);
      }
      if (loginModel.getBackToSearchURL() == null)
      {
         loginModel.setBackToSearchURL(sourceUrl);
      }

      loginModel.setProviderNames(generateProviderList(request.getLocale()));

      boolean showMultiNameOption = true;
      // The multiple-provider option is shown only when more than one provider is registered; zero
      // or one provider hides it.
      if (getRegisteredSearchProviderCount(model) <= 1)
      {
         showMultiNameOption = false;
      }
      loginModel.setShowMultipleSearchProviderOptions(showMultiNameOption);

      // The composed username and password strings are carried as the token's name and
      // credentials. decompose turns them back into master and per-provider credentials to prefill
      // the form.
      if (principal instanceof UsernamePasswordAuthenticationToken)
      {
         UsernamePasswordAuthenticationToken usernamePasswordAuthentication = (UsernamePasswordAuthenticationToken) principal;
         if (isAuthorizedToSearch(usernamePasswordAuthentication))
         {
            _logger.debug("Current user detected. The user is already logged in.  Adding authentication information to the model");
            CredentialSet set = _credentialStringBuilder.decompose(usernamePasswordAuthentication.getName(),
               (String) usernamePasswordAuthentication.getCredentials());

            loginModel.setHasCredentials(true);
            loginModel.setCredentialSet(set);

            addEnabledStatesToModel(set, model);
         }
         else
         {
            _logger.debug("User detected without required role.");
            loginModel.setHasCredentials(false);
            // Without the role, or without a token, no credential set is passed, which selects the
            // shared-credentials option.
            addEnabledStatesToModel(null, model);
         }
      }
      else
      {
         _logger.debug("No current user detected.  This is a new log in request.");
         loginModel.setHasCredentials(false);
         addEnabledStatesToModel(null, model);
      }

      return "login";
   }

   /**
    * Joins the display names of all registered providers with a comma and a space, e.g. A, B, C;
    * an empty list gives an empty string.
    */
   private String generateProviderList(Locale locale)
   {
      List<UISearchProvider> providers = getRegisteredSearchProviders(locale);
      List<String> names = new ArrayList<String>();
      for (UISearchProvider provider : providers)
      {
         names.add(provider.getName());
      }
      return StringUtils.join(names, ", ");
   }

   private boolean isAuthorizedToSearch(UsernamePasswordAuthenticationToken usernamePasswordAuthentication)
   {
      if (usernamePasswordAuthentication == null)
      {
         return false;
      }
      else
      {
         // Returns true as soon as any granted authority equals SEARCH_USER_ROLE; a token with no
         // authorities returns false.
         for (GrantedAuthority authority : usernamePasswordAuthentication.getAuthorities())
         {
            if (Const.SEARCH_USER_ROLE.equals(authority.getAuthority()))
            {
               return true;
            }
         }
      }
      return false;
   }

   private LoginModel getLoginModelRef(Model model)
   {
      LoginModel loginModel = (LoginModel) model.asMap().get(LOGIN_MODEL_KEY);
      // If the attribute is missing, a new LoginModel is added and the lookup is repeated once;
      // the second lookup finds it, so the recursion ends.
      if (loginModel == null)
      {
         addLoginModel(model);
         return getLoginModelRef(model);
      }
      else
      {

         return loginModel;
      }
   }

   private int getRegisteredSearchProviderCount(Model model)
   {
      int size = 0;
      @SuppressWarnings("unchecked")
      List<UISearchProvider> providers = (List<UISearchProvider>) model.asMap().get("registeredSearchProviders");

      // Counts the list placed by addAllSearchProvidersToModel; a missing attribute counts as
      // zero.
      if (providers != null)
      {
         size = providers.size();
      }
      return size;
   }

   /**
    * Same rules as ExtrasController: src_url is used only when redirect is empty, and it is
    * URL-decoded as UTF-8. It is dropped unless isApplicationURL accepts it, and it is replaced by
    * the encoded default destination when empty.
    */
   private String calculateSourceURL(HttpServletRequest request, HttpServletResponse response)
   {
      String srcURL = "";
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
         srcURL = getDefaultLoginSuccessDestinationURL(response);
      }
      return srcURL;
   }

   private boolean isApplicationURL(HttpServletRequest request, String url)
   {
      String contextRoot = new SourceURLHelper().getURLToContextRoot(request);
      // An absolute URL under the request's context root passes. Otherwise only a relative path
      // that starts with / and has no scheme or authority passes, so //host2/x is rejected.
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

   private String getDefaultLoginSuccessDestinationURL(HttpServletResponse response)
   {
      return response.encodeURL(_defaultLoginSuccessDestination);
   }

   private void addErrorMessagesToModel(Model model, HttpServletRequest request, String exceptionKey)
   {
      LoginModel loginModel = getLoginModelRef(model);

      //if there are already error messages then don't bother generating them
      if (loginModel.getErrorMessages() == null || loginModel.getErrorMessages().size() <= 0)
      {

         // getSession() creates a session if none exists. Any attribute other than a
         // SearchProviderAuthenticationException leaves the message list empty.
         Object exceptionObject = request.getSession().getAttribute(exceptionKey);

         String errorMsg = "";
         boolean partialAuthFailure = false;
         Set<String> authenticatedNames = new HashSet<String>();
         Set<String> failedNames = new HashSet<String>();
         Locale locale = request.getLocale();
         List<String> messages = new ArrayList<String>();

         if (exceptionObject instanceof SearchProviderAuthenticationException)
         {
            SearchProviderAuthenticationException spae = (SearchProviderAuthenticationException) exceptionObject;
            Map<String, ?> exceptionProviders = spae.getExceptionProviders();
            List<UISearchProvider> registeredSearchProviders = getRegisteredSearchProviders(locale);

            int failedProviderCount = exceptionProviders.keySet().size();
            int registeredProviderCount = registeredSearchProviders.size();

            // When the number of failed provider ids is at least the number of registered
            // providers, the failure is total and one generic message is used. That message is
            // worded for several providers when more than one is registered. Example: 2 registered
            // and 2 failed gives INVALID_CREDENTIALS_MULTIPLE; 1 and 1 gives INVALID_CREDENTIALS.
            if (failedProviderCount >= registeredProviderCount)
            {
               loginModel.setTotalAuthenticationFailure(true);
               if (registeredProviderCount > 1)
               {
                  messages.add(_messages.getMessage("error.INVALID_CREDENTIALS_MULTIPLE", null, request.getLocale()));
               }
               else
               {
                  messages.add(_messages.getMessage("error.INVALID_CREDENTIALS", null, request.getLocale()));
               }
            }
            else if (failedProviderCount > 0)
            {
               // Partial failure: each registered provider is sorted by whether its id is among
               // the failed keys. Failed providers get a quoted name and their own
               // INVALID_PROVIDER_CREDENTIALS message; the rest go into the signed-in set with a
               // quoted name. Failed ids that match no registered provider are not listed.
               // Example: registered A, B and C with B failed give one message for B,
               // not-signed-in "B", and signed-in "A", "C" in set order.
               partialAuthFailure = true;
               Collection<String> errorProviders = exceptionProviders.keySet();
               for (UISearchProvider provider : registeredSearchProviders)
               {
                  if (errorProviders.contains(provider.getID()))
                  {
                     //put quotation marks around provider names
                     failedNames.add(String.format("\"%s\"", provider.getName()));
                     String providerName = provider.getName();
                     errorMsg = _messages.getMessage("error.INVALID_PROVIDER_CREDENTIALS", new String[]
                        { providerName }, locale);
                     messages.add(errorMsg);
                  }
                  else
                  {
                     authenticatedNames.add(String.format("\"%s\"", provider.getName()));
                  }
               }
            }

            if (partialAuthFailure)
            {
               // allPassed ends true only when both name sets are non-empty, and that value
               // becomes the partial-failure flag. If either set is empty the flag is false,
               // though the other message may still be set.
               boolean allPassed = true;
               String mixedMessage;

               // determine the not signed in portion of the message
               if (failedNames.size() > 0)
               {
                  String singleFailedText = StringUtils.join(failedNames, ", ");
                  mixedMessage = _messages.getMessage("label.NOT_SIGNED_IN_PARTIAL", new String[]
                     { singleFailedText }, locale);
                  loginModel.setNotSignedInMessage(mixedMessage);
               }
               else
               {
                  allPassed = false;
               }

               // determine the signed in portion of the message
               if (authenticatedNames.size() > 0)
               {
                  String singleAuthText = StringUtils.join(authenticatedNames, ", ");
                  mixedMessage = _messages.getMessage("label.SIGNED_IN_PARTIAL", new String[]
                     { singleAuthText }, locale);
                  loginModel.setSignedInMessage(mixedMessage);
               }
               else
               {
                  allPassed = false;
               }
               loginModel.setPartialAuthenticationFailure(allPassed);
            }
         }
         // The list is stored even when empty, which lets a later call on the same model look
         // again under another key.
         loginModel.setErrorMessages(messages);
      }

   }

   /**
    * Chooses which credential mode the form shows as selected. Shared credentials stay selected
    * unless two things hold: the master username and password are both empty, or the master pair
    * is null, and at least one provider override has a non-empty username or password. Example:
    * master ("", "") with override A = ("a@x", "") selects per-provider credentials; a null set
    * always selects shared.
    */
   private void addEnabledStatesToModel(CredentialSet set, Model model)
   {
      boolean maskMaster = true;
      boolean maskProvider = false;
      Pair<String, String> master = null;

      if (set != null)
      {
         master = set.getMasterCredentials();
      }
      else
      {
         maskMaster = true;
         maskProvider = false;
      }

      if (master != null)
      {
         String user = (String) master.getKey();
         String pass = (String) master.getValue();

         if (StringUtils.isEmpty(user) && StringUtils.isEmpty(pass))
         {
            boolean providerEntered = isAnyProviderCredentialSpecified(set);
            if (!providerEntered)
            {
               maskMaster = true;
               maskProvider = false;
            }
            else
            {
               maskMaster = false;
               maskProvider = true;
            }
         }
      }
      else
      {
         if (set != null)
         {
            boolean providerEntered = isAnyProviderCredentialSpecified(set);
            if (providerEntered)
            {
               maskMaster = false;
               maskProvider = true;
            }
         }
      }

      LoginModel loginModel = getLoginModelRef(model);

      loginModel.setSameCredentialsSelected(maskMaster);
      loginModel.setUniqueCredentialsSelected(maskProvider);

   }

   /**
    * Returns true at the first override whose username or password is non-empty. Overrides with
    * both fields empty are skipped, and an empty map gives false.
    */
   private boolean isAnyProviderCredentialSpecified(CredentialSet set)
   {
      boolean specified = false;

      Map<String, Pair<String, String>> overriddenCredentials = set.getOverriddenCredentials();
      if (overriddenCredentials.size() == 0)
      {
         specified = false;
      }
      else
      {
         for (Pair<String, String> pair : overriddenCredentials.values())
         {
            String email = pair.getKey();
            String password = pair.getValue();
            if (StringUtils.isEmpty(email) && StringUtils.isEmpty(password))
            {
               continue;
            }
            else
            {
               specified = true;
               break;
            }
         }
      }
      return specified;
   }

   /**
    * Linear search that returns the first non-null provider whose ID equals providerID, or null
    * when none matches.
    */
   private ISearchProvider findSearchProvider(String providerID, List<? extends ISearchProvider> providers)
   {
      ISearchProvider foundProvider = null;
      for (ISearchProvider provider : providers)
      {
         if (provider != null && provider.getID().equals(providerID))
         {
            foundProvider = provider;
            break;
         }
      }
      return foundProvider;
   }

   /**
    * Wraps each provider from the search service in a UISearchProvider set to the request locale.
    * Its icon path is read from resource properties under a key generated from the provider ID and
    * PROVIDER_ICON_SUFFIX, and Properties.getProperty gives null when the key is absent. The list
    * is rebuilt on every call.
    */
   private List<UISearchProvider> getRegisteredSearchProviders(Locale locale)
   {
      List<UISearchProvider> list = new ArrayList<UISearchProvider>();
      Collection<? extends ISearchProvider> providers = _searchService.getRegisteredSearchProviders();
      for (ISearchProvider provider : providers)
      {
         UISearchProvider uiProvider = new UISearchProvider(provider);
         uiProvider.setLocale(locale);
         uiProvider.setIconPath(_resourceProperties.getProperty(PropertiesUtil.generateKey(new String[]
            { uiProvider.getID(), Const.PROVIDER_ICON_SUFFIX })));
         list.add(uiProvider);
      }
      return list;
   }
}
