/*
 * A display record for one provider's share of the results: its description, ID, hit count, icon,
 * link title, URL and a visibility flag. Setters store their values and getters return them
 * unchanged, with no validation.
 */
package com.ralnoro.dmv.search.vendor.dmv.model;

public class SearchProviderSummary {

	private String _summaryDescription;
	private String _searchProviderID;
	/**
	 * Defaults to 0 until set and is never checked against the actual number of results.
	 */
	private int _resultCount;
	private String _iconPath;
	private String _linkTitle;
	private String _url;
	
	/**
	 * Starts true, so a provider is shown unless a caller explicitly turns this off.
	 */
	private boolean _showProvider = true;

	// getters/setters
	public String getSummaryDescription() {
		return _summaryDescription;
	}

	public void setSummaryDescription(final String summaryDescription) {
		_summaryDescription = summaryDescription;
	}

	public int getResultCount() {
		return _resultCount;
	}

	public void setResultCount(final int resultCount) {
		_resultCount = resultCount;
	}
	
	public String getIconPath() {
		return _iconPath;
	}
	
	public void setIconPath(final String iconPath) {
		_iconPath = iconPath;
	}
	
	public String getLinkTitle() {
		return _linkTitle;
	}
	
	public void setLinkTitle(final String linkTitle) {
		_linkTitle = linkTitle;
	}
	
	public String getURL() {
		return _url;
	}

	public void setURL(final String url) {
		_url = url;
	}
	
	public String getSearchProviderID() {
		return _searchProviderID;
	}
	
	public void setSearchProviderID(final String searchProviderID) {
		_searchProviderID = searchProviderID;
	}
	
	public void setShowProvider(final boolean showProvider) {
		_showProvider = showProvider;
	}
	
	public boolean getShowProvider() {
		return _showProvider;
	}
	
}
