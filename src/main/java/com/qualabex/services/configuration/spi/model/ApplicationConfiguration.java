/*
 * Holds an application's descriptive details as a plain bean of ten String fields. Each field has
 * a getter and a setter that perform no checks, so any value can be null.
 * Application.getConfiguration and IDFConfigurationService.getConfiguration hand out this type.
 */
package com.qualabex.services.configuration.spi.model;

/**
 * Describes an application: its product, vendor and versions.
 */
public class ApplicationConfiguration {

	/**
	 * This name is separate from Application.name, and nothing in this class keeps the two the
	 * same.
	 */
	private String name;
	private String description;
	private String vendor;
	/**
	 * vendorId and productId are kept as Strings beside the display values vendor and productName.
	 */
	private String vendorId;
	private String productId;
	private String productName;
	/**
	 * Versions are stored as plain text; nothing here parses or orders them.
	 */
	private String softwareVersion;
	private String specVendor;
	private String specVersion;
	private String historyId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSpecVendor() {
		return specVendor;
	}

	public void setSpecVendor(String specVendor) {
		this.specVendor = specVendor;
	}

	public String getSpecVersion() {
		return specVersion;
	}

	public void setSpecVersion(String specVersion) {
		this.specVersion = specVersion;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}
}
