package com.ralnoro.dmv.search.webclient;

import com.qualabex.common.server.util.PropertiesUtil;
import com.ralnoro.dmv.search.vendor.dmv.model.ResultsModel;
import com.ralnoro.dmv.search.vendor.dmv.model.SearchProviderSummary;
import com.ralnoro.dmv.search.vendor.dmv.model.SearchResultError;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchProvider;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchResult;
import com.ralnoro.dmv.search.vendor.dmv.util.CredentialStringBuilder;
import com.ralnoro.dmv.search.vendor.dmv.util.SourceURLHelper;
import com.ralnoro.dmv.services.search.SearchProviderRegistry;
import com.ralnoro.dmv.services.search.spi.ISearchService;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The primary controller for the search service.
 * <p>
 * The controller functions by responding to incoming requests to ROOT context.
 */
@Controller
public class SearchController
{
	protected Logger	_logger	= LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ISearchService	_searchService;

	
	@Autowired
	ServletContext			context;

	@Autowired
	@Qualifier("resourceProperties")
	private Properties	_resourceProperties;
	
	@Autowired
	@Qualifier("messageSource")
	private MessageSource _messages;
	
	@Autowired
	CredentialStringBuilder _credentialStringBuilder;

	/**
	 * Shows the search page when no search text is provided.
	 * 
	 * @return name of view to render
	 */
	@RequestMapping(method = RequestMethod.GET)
	public String initialSearch()
	{
		return "index";
	}

	/**
	 * Adds the registered search providers and the maximum query length to the model.
	 * 
	 * @param model
	 */
	@ModelAttribute
	public void addAllSearchProvidersToModel(Model model, HttpServletRequest request)
	{
		List<UISearchProvider> providerList = new ArrayList<UISearchProvider>();

		for (ISearchProvider provider : _searchService.getRegisteredSearchProviders())
		{
			UISearchProvider uiProvider = new UISearchProvider(provider);
			uiProvider.setLocale(request.getLocale());
			// A provider with no configured icon property gets a null icon path.
			uiProvider.setIconPath(_resourceProperties.getProperty(
					PropertiesUtil.generateKey(new String[] { uiProvider.getID(), "PROVIDERICON" })));
			providerList.add(uiProvider);
		}

		// The query length limit is recomputed from the registered providers on every request.
		model.addAttribute("maxQueryLength", getMaxQueryLength());
		
		model.addAttribute("registeredSearchProviders", providerList);
		// Links are shown only when at least one provider is registered.
		model.addAttribute("showLinks", providerList.size() > 0);
	}

	/**
	 * Adds the login state and the link to start the login process to the model.
	 * 
	 * The user counts as logged in only if the request principal is a username/password
	 * token that is also authorized to search.
	 * 
	 * @param model
	 * @param principal
	 *            The principal user in the current request.
	 * @param request
	 */
	@ModelAttribute
	public void addIsLoggedInToModel(Model model, Principal principal, HttpServletRequest request)
	{

		// Only username/password tokens can count as logged in. Any other Principal type is shown
		// as logged out.
		boolean loggedIn = (principal != null && (principal instanceof UsernamePasswordAuthenticationToken));

		//need to check additionally to see if we're allowed to search, or we need to login
		if (loggedIn && !isAuthorizedToSearch((UsernamePasswordAuthenticationToken) principal))
			loggedIn = false;

		SourceURLHelper helper = new SourceURLHelper();
		String sourceURL = helper.generateSourceURL(request);

		// The login link carries the current page URL as the src_url parameter.
		model.addAttribute("loginLinkURL", helper.generateAbsoluteURL(request, "search/login/"));
		model.addAttribute("loginLinkParam", new ImmutablePair<String, String>("src_url", sourceURL));

		model.addAttribute("isLoggedIn", loggedIn);
	}

	/**
	 * Returns the location of the link to the extension page.
	 * @param model
	 * @param request
	 */
	@ModelAttribute
	public void addRegisterSearchProviderLinkToModel(Model model, HttpServletRequest request)
	{
		SourceURLHelper helper = new SourceURLHelper();
		String sourceURL = helper.generateSourceURL(request);

		// The extras link carries the current page URL as src_url, in the same way as the login
		// link.
		model.addAttribute("extrasURL", helper.generateAbsoluteURL(request, "search/extras/"));
		model.addAttribute("extrasParam", new ImmutablePair<String, String>("src_url", sourceURL));
	}

	/**
	 * Performs a query with q value and providerids matching providers
	 * @param query
	 * @param providerIds
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, params = { "q", "providers" })
	public String executeSearchExplicitProviders(
			@RequestParam("q") String query,
			@RequestParam("providers") String[] providerIds,
			Model model,
			HttpServletRequest request,
			HttpServletResponse response,
			Principal principal)
	{
		// registeredSearchProviders is filled by addAllSearchProvidersToModel, which Spring runs
		// before this handler because it is a @ModelAttribute method.
		String[] providers = validateSearchProviderList(providerIds,(List<UISearchProvider>)model.asMap().get("registeredSearchProviders"));
		return executeSearch(query, (Authentication)principal, providers , model, request, response);
	}

	/**
	 * Performs a query with q value against all registered providers
	 * @param query
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, params = { "q" })
	public String executeSearchExplicitProviders(
			@RequestParam("q") String query,
			Model model,
			HttpServletRequest request,
			HttpServletResponse response,
			Principal principal)
	{
		// Same model attribute as above. Searches every registered provider, in registry order.
		List<UISearchProvider> providerList = (List<UISearchProvider>)model.asMap().get("registeredSearchProviders");
		String[] providerIds = new String[providerList.size()];
		int i=0;
		for (UISearchProvider provider : providerList )
		{
			providerIds[i++] = provider.getID();
		}

		return executeSearch(query, (Authentication)principal,  providerIds, model, request, response);
	}

	/**
	 * Creates the OpenSearch for this website. Defines the icons, title, and REST
	 * search URL to which this search is bound.
	 * 
	 * @param model
	 * @return name of view to render
	 */
	@RequestMapping(value = "/search.xml", method = RequestMethod.GET)
	public String getOpenSearch(Model model,
			HttpServletRequest request,
			HttpServletResponse response)
	{
		//Generate the search URL
		response.setContentType("text/xml");
		SourceURLHelper helper = new SourceURLHelper();
		StringBuilder sb = new StringBuilder(helper.generateAbsoluteURL(request, "search/"));
		// {searchTerms} is the OpenSearch template placeholder and is left literal for the client
		// to fill in.
		sb.append("?q={searchTerms}");
		model.addAttribute("searchURL", sb.toString());

		String URLtoRoot = helper.getURLToContextRoot(request);

		// Drops the last character of the root URL before appending the configured icon path. An
		// empty root URL would throw here.
		StringBuilder sbIcon = new StringBuilder(URLtoRoot.substring(0, URLtoRoot.length() - 1));

		sbIcon.append(_resourceProperties.getProperty("SEARCH.SEARCHICON"));
		model.addAttribute("searchIconURL", sbIcon.toString());
		
		StringBuilder sbImage = new StringBuilder(URLtoRoot.substring(0, URLtoRoot.length() - 1));
		sbImage.append(_resourceProperties.getProperty("SEARCH.SEARCHIMAGE"));
		model.addAttribute("searchImageURL", sbImage.toString());

		return "search.xml";

	}
	/**
	 * Execute the search, storing the results in the model. If no search providers are
	 * registered, the search page is shown instead.
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	protected String executeSearch(String searchValue,
			Authentication authentication,
			String[] providerIds,
			Model model,
			HttpServletRequest request,
			HttpServletResponse response)
	{
		// With no providers registered, the search page is rendered instead of results.
		if (_searchService.getSearchProviderCount() == 0)
		{
			return initialSearch();
		}

		String[] searchTerms = new String[] { searchValue };

		//Decompose the authentication into a credential set.
		CredentialSet credentials = null;
		// A UserDetails principal supplies its stored password, and a String principal pairs with
		// getCredentials(). Any other principal leaves credentials null, and the search runs
		// without them.
		if (authentication != null && authentication.getPrincipal() != null )
		{
			if (authentication.getPrincipal() instanceof UserDetails)
			{
				UserDetails user = (UserDetails)authentication.getPrincipal();
				credentials = _credentialStringBuilder.decompose(user.getUsername(),
						user.getPassword());
			}
			else if (authentication.getPrincipal() instanceof String)
			{
				credentials = _credentialStringBuilder.decompose((String)authentication.getPrincipal(),
						(String)authentication.getCredentials());
			}
		}
		Locale locale = request.getLocale();
		
		//Execute the search
		List<ISearchResult> searchResults = _searchService.search(searchTerms,
				credentials, providerIds);

		// Every selected provider gets a summary with a count of 0 up front, so providers with no
		// hits still appear.
		Map<String, SearchProviderSummary> resultSummary = generateDefaultSummary(providerIds,locale);

		List<ISearchProvider> selectedSearchProviders = new ArrayList<ISearchProvider>();
		
		// collect the selected providers
		for (String s: providerIds)
		{
			// IDs that the service no longer resolves are skipped.
			ISearchProvider p = _searchService.getSearchProvider(s);
			if (p != null)
			{
				selectedSearchProviders.add(new UISearchProvider(p));
			}
		}

		Map<String, List<UISearchResult>> results = new HashMap<String, List<UISearchResult>>();

		//Sort the results by the provider to which they belong.
		for (ISearchResult result : searchResults)
		{

			// Results are grouped under the registry type name of their provider.
			SearchProviderRegistry typeName = SearchProviderRegistry.fromID(result.getSearchProvider().getID());

			String keyType = typeName.toString();

			if (!results.containsKey(keyType))
			{
				results.put(keyType, new ArrayList<UISearchResult>());
			}

			//Generate the Web formatted result

			UISearchProvider provider = new UISearchProvider(result.getSearchProvider());
			provider.setLocale(locale);
			provider.setIconPath(_resourceProperties.getProperty(
					PropertiesUtil.generateKey(new String[] { provider.getID(), "PROVIDERICON" })));
			result.setSearchProvider(provider);
			UISearchResult u = new UISearchResult(result);
			u.setSubjectURL(translateSubjectURL(u.getSubjectURL(), request));
			
			String key = PropertiesUtil.generateKey(new String[] { result.getSearchProvider().getID(),
					u.getSubjectTypeCode(), "ICON" });
			
			u.setIconPath(_resourceProperties.getProperty(key));
			//Generate the link title
			String openLinkTitle = _messages.getMessage("link.title.OPEN_WITH",new String[] {u.getSearchProvider().getOpensWithName() },locale);
			// The open-with title is nested inside the reauthentication message, so the final
			// title is built from both message keys.
			u.setLinkTitle(_messages.getMessage("link.title.REQUIRES_REAUTHENTICATION",new String[] {openLinkTitle },locale));
			
			results.get(keyType).add(u);

			SearchProviderSummary summary = resultSummary.get(keyType);

			//Set the URI if supported
			if (provider.getSupportsSearchByURI())
			{
				// The summary link title and URL come from the first result in the group whose
				// provider supports search by URI. Later results do not overwrite them.
				if (summary.getLinkTitle() == null)
				{
					String linkTitle = _messages.getMessage("link.title.SEARCH_IN",new String[] {provider.getOpensWithName() },locale);
					summary.setLinkTitle(_messages.getMessage("link.title.REQUIRES_REAUTHENTICATION",new String[] {linkTitle },locale));
				}
					
				if (summary.getURL() == null )
					summary.setURL(translateSubjectURL(provider.getProviderSearchURI(searchTerms),request));

			}

			//Count the result for this provider
			int resultCount = summary.getResultCount();
			resultCount++;
			summary.setResultCount(resultCount);
		}

		List<SearchResultError> errors = new ArrayList<SearchResultError>();

		int ignoreQuantity = 0; //Number of items to ignore, because they are errors
		Iterator<String> summaryGroupIterator = resultSummary.keySet().iterator();
		while (summaryGroupIterator.hasNext())
		{
			String providerType = summaryGroupIterator.next();
			SearchProviderSummary summary = resultSummary.get(providerType);

			// A provider with exactly one result is checked for a failure, because a failing
			// provider is expected to contribute a single SearchResultError in place of hits.
			// Groups with zero or several results are left as they are.
			if (summary.getResultCount() == 1) //need to satisfy the requirement for a "summary"
			{
				//Look at the first element. If it's an error, signal it back, and omit the summary
				//else execute the summary generation.
				List<UISearchResult> sysResult = results.get(providerType);
				// Only the first element is inspected. This is enough because the group holds
				// exactly one result here.
				if (sysResult.get(0).getWrappedResult() instanceof SearchResultError)
				{
					summary.setShowProvider(false);
					SearchResultError userError = 
							(SearchResultError)sysResult.get(0).getWrappedResult();
					if (userError != null && userError.getSearchProvider() != null )
					{
						errors.add(userError);
					}
					// The error entry is cleared and the provider hidden, so the error shows only
					// in the error list and never as a hit.
					sysResult.clear(); //clear out the errors
					ignoreQuantity++;

				}
				else
				{
					// Replaces the phrase set in generateDefaultSummary (argument true) with the
					// argument-false variant for the one-result case.
					summary.setSummaryDescription(_searchService.getSearchProvider(summary.getSearchProviderID()).getItemSummaryPhrase(false));
					summary.setShowProvider(true);
				}

			}
		}

		//Remove the providers that have errors
		for (SearchResultError r : errors)
		{
			ISearchProvider p = r.getSearchProvider();
			if (p != null)
			{
				// Drops any result group keyed by the failing provider's ID.
				results.remove( p.getID() );
			}
		}
		
		ResultsModel model2 = new ResultsModel();

		model2.setErrorMessages(errors);

		
		int maxQueryLength = getMaxQueryLength();
		
		//Enforces a max query length based on the smallest maximum query length specified by providers.
		if (searchValue != null && searchValue.length() > maxQueryLength)
		{
			// Only the displayed search string is cut to the limit. searchTerms was built above
			// from the full value, so the search itself and the provider search URLs use the
			// untruncated text.
			searchValue =searchValue.substring(0 , maxQueryLength);
		}
		model2.setSearchString(searchValue);
		// Error entries are not counted as hits. For example, 7 results in which 2 providers each
		// returned a lone error give a count of 5.
		model2.setCount(searchResults.size() - ignoreQuantity);
		model2.setResultSummary(resultSummary);
		model2.setSearchTerms(searchTerms);
		
		model2.setSearchResults(results);
		model2.setSelectedSearchProviders(selectedSearchProviders);
		model.addAttribute("results", model2);
		return "results";
	}

	/**
	 * Convert error to a standardized message, for front end use
	 * @param error
	 * @return
	 */
	protected String generateMessageFromError( SearchResultError error, Locale locale)
	{
		// A null error yields a null message.
		if (error == null )
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(_messages.getMessage("label.SEARCH_ERROR_MSG", new String[] {error.getSearchProvider().getName()}, locale));
				
		return sb.toString();
	}
	
	/**
	 * Returns a list of providerIDs that:
	 *  1. Were passed into the method (in the query parameters) AND
	 *  2. Are known within the ISearch service.
	 * If no providers match the passed in query, then all providers are returned.
	 * @param providerIds
	 * @return
	 */
	protected String[] validateSearchProviderList (String[] providerIds ,
			List<UISearchProvider> providers)
	{
		String[] searchableProviders = new String[providers.size()];
		int i = 0;
		for (UISearchProvider provider : providers)
		{
			searchableProviders[i++] = provider.getID();
		}
		
		return validateSearchProviderList(providerIds,searchableProviders);
		
	}
	/**
	 * Returns a list of providerIDs that:
	 *  1. Were passed into the method (in the query parameters) AND
	 *  2. Are known within the ISearch service.
	 * If no providers match the passed in query, then all providers are returned.
	 * @param providerIds
	 * @param searchableProviders passed in providers
	 * @return
	 */
	protected String[] validateSearchProviderList (String[] providerIds ,String[] searchableProviders)
	{
		List<String> returnList = new ArrayList<String>();

		// A fixed-size view over the array. contains is a linear scan.
		List<String> searchable = Arrays.asList(searchableProviders);
		//start with the list of know providers
		if ( providerIds != null )
		{
			for (String providerId : providerIds )
			{
				// Keeps the requested order, and a duplicated ID is kept twice.
				if (searchable.contains(providerId))
				{
					returnList.add(providerId);
				}
			}
		}
		// If nothing requested matches, including a null or empty request, the search widens to
		// every registered provider rather than returning none.
		if ( returnList.size() > 0 )
		{
			//Valid providers were passed in. Use these
			return returnList.toArray(new String[returnList.size()]);
		}
		else
		{
			return searchable.toArray(new String[searchable.size()]);
		}

	}

	private int getMaxQueryLength()
	{

		Collection<ISearchProvider> providers = _searchService.getRegisteredSearchProviders();

		// The limit is the smallest positive provider limit, capped at 255. A provider reporting 0
		// or less imposes no limit. For example, providers reporting 100, 0 and 300 give 100, and
		// a lone provider reporting 400 still gives 255.
		int maxLen = 255; //Default value for maximum query length
		for (ISearchProvider provider : providers)
		{
			int providerLen = provider.getMaximumSearchStringLength();
			if (providerLen > 0 )
			{
				if (providerLen < maxLen)
				{
					maxLen = providerLen;
				}
			}
		}
		
		return maxLen;
	}
	
	/**
	 * Generate the default summary list for a group of providers. This will contain
	 * the summary identifier, along with the phrase used to describe the object instance.
	 * @param providerIds
	 * @return
	 */
	private Map<String, SearchProviderSummary> generateDefaultSummary(String[] providerIds,Locale locale)
	{
		Map<String, SearchProviderSummary> resultSummary = new HashMap<String, SearchProviderSummary>();
		for (String provider: providerIds)
		{
			UISearchProvider isp =  new UISearchProvider(_searchService.getSearchProvider(provider));
			isp.setLocale(locale);

			if (isp!=null)
			{

				SearchProviderSummary summary = new SearchProviderSummary();
				// Counts start at 0 and are increased once per result in executeSearch.
				summary.setResultCount(0);

				summary.setIconPath(_resourceProperties.getProperty(
						PropertiesUtil.generateKey(new String[] { isp.getID(), "PROVIDERICON" })));
				summary.setSummaryDescription(isp.getItemSummaryPhrase(true));
				summary.setSearchProviderID(isp.getID());


				// Summaries are keyed by the requested provider ID.
				resultSummary.put(provider, summary);
			}
		}
		return resultSummary;
	}

	private String translateSubjectURL(String substring,
			HttpServletRequest request)
	{
		//the "%{local}" placeholder provides a valid link to the application.
		//it maps to the context path.
		substring = substring.replace("%{local}",  request.getContextPath() + "/");
		
		return substring;
	}
	
	private boolean isAuthorizedToSearch(UsernamePasswordAuthenticationToken token)
	{
		
		// INTEGRATION-NOTE: Modify to identify if a user is logged in and properly authorized
		//					 to use Search
		
		//if no information exists, it hasn't been aquired yet.
		if (token == null )
		{
			return false;
		}
		
		//This checks for the existence of a specific role as well. If that role is not granted, then the 
		//listing in Search won't exist in Search. Remove if you don't wish for this capability
		for (GrantedAuthority authority : token.getAuthorities())
		{
			// Only an authority exactly equal to SEARCH_USER_ROLE grants search access. The
			// comparison is case-sensitive, and any matching authority is enough.
			if (!"SEARCH_USER_ROLE".equals(authority.getAuthority()))
			{
				continue;
			}
			return true;
		}
		
		//If we've reached this point, the role was not granted.
		return false;
	}

}
