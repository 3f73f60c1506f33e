/*
 * Names each data service the server calls, each bound to a file name starting with RD_ and ending
 * in .ddf. getPath hands that name to the service lookup, and toString returns the same path, so a
 * constant can stand wherever a path string is wanted.
 */
package com.qualabex.rdm.server.util;

import com.qualabex.common.server.util.ServiceLookupUtil;

public enum DataService {

	/**
	 * Each constant's argument is only a file name. The lookup turns it into a path, so adding a
	 * service means adding a constant with its file name here.
	 */
	GET_ATTRIBUTE_LIST("RD_GetAttributeList.ddf"),
	GET_DOMAIN_LIST("RD_GetDomainList.ddf"),
	GET_DOMAIN("RD_GetDomain.ddf"),
	GET_DOMAIN_ATTRIBUTES("RD_GetDomainAttributes.ddf"),
	CREATE_DOMAIN("RD_CreateDomain.ddf"),
	CREATE_DOMAIN_ITEM("RD_CreateDomainItem.ddf"),
	CREATE_DOMAIN_VERSION("RD_CreateDomainVersion.ddf"),
	CREATE_ATTRIBUTE("RD_CreateAttribute.ddf"),
	CREATE_TABLES("RD_CreateTables.ddf"),
	DELETE_DOMAIN_PROFILE("RD_DeleteDomainProfile.ddf"),
	DELETE_DOMAIN_ATTRIBUTES("RD_DeleteDomainAttributes.ddf"),
	DELETE_DOMAIN_ITEM("RD_DeleteDomainItem.ddf"),
	DELETE_ATTRIBUTE("RD_DeleteAttribute.ddf"),
	GET_DOMAIN_ITEM_ATTRIBUTES("RD_GetDomainItemAttributes.ddf"),
	GET_DOMAIN_VERSIONS("RD_GetDomainVersionList.ddf"),
	GET_DOMAIN_MAX_VERSION("RD_GetDomainMaxVersion.ddf"),
	GET_DOMAIN_VERSION_ITEMS("RD_GetDomainVersionItems.ddf"),
	GET_DOMAIN_ITEM_ATTRIBUTE_VALUES("RD_GetDomainItemAttributeValues.ddf"),
	GET_ITEM_CHILDREN("RD_GetItemChildren.ddf"),
	SAVE_DOMAIN_ITEM("RD_SaveDomainItem.ddf"),
	SAVE_DOMAIN_ATTRIBUTE_VALUE("RD_SaveDomainAttributeValue.ddf"),
	SAVE_DOMAIN_VALUE_ATTRIBUTE("RD_SaveDomainValueAttribute.ddf"),
	SAVE_DOMAIN_PROFILE("RD_SaveDomainProfile.ddf"),
	SAVE_DOMAIN_ATTRIBUTE("RD_SaveDomainAttribute.ddf"),
	DELETE_DOMAIN_ATTRIBUTE("RD_DeleteDomainAttribute.ddf"),
	UPDATE_DOMAIN("RD_UpdateDomain.ddf"),
	UPDATE_DOMAIN_LOCK_STATUS("RD_UpdateDomainLockStatus.ddf"),
	/**
	 * This entry and the next share base names with the DataJob constants but use the .ddf
	 * extension instead of .djf, so the two enums resolve to different files.
	 */
	PUBLISH_DOMAIN_VERSION("RD_PublishDomainVersion.ddf"),
	IMPORT_DOMAIN_VALUES("RD_ImportDomainValues.ddf"),
	GET_DOMAIN_PROPERTY_VALUE_LIST("RD_GetDomainPropertyValueList.ddf"),
	GET_ACCOUNT_ID("RD_GetAccountID.ddf"),
	CREATE_ACCOUNT("RD_CreateAccount.ddf"),
	GET_LANGUAGE_LIST("RD_GetLanguageList.ddf"),
	GET_DOMAIN_LANGUAGE_LIST("RD_GetDomainLanguageList.ddf"),
	SAVE_DOMAIN_LANGUAGE("RD_SaveDomainLanguage.ddf"),
	DELETE_DOMAIN_LANGUAGE("RD_DeleteDomainLanguage.ddf"),
	CLONE_DOMAIN("RD_CloneDomain.ddf"),
	GET_DOMAIN_ATTRIBUTES_IN_USE("RD_GetDomainAttributesInUse.ddf"),
	GET_DOMAIN_LANGUAGES_IN_USE("RD_GetDomainLanguagesInUse.ddf"),
	GET_SEARCH_RESULTS("RD_GetSearchResults.ddf"),
	GET_SEARCH_OPTIONS("RD_GetSearchOptions.ddf"),
	SAVE_ITEM_ATTRIBUTE("RD_SaveItemAttribute.ddf"),
	DELETE_ITEM_ATTRIBUTE("RD_DeleteItemAttribute.ddf"),
	SAVE_ITEM_ATTRIBUTE_VALUE("RD_SaveItemAttributeValue.ddf"),
	SAVE_PUBLISH_CHANNEL("RD_SavePublishChannel.ddf"),
	CREATE_PUBLISH_CHANNEL("RD_CreatePublishChannel.ddf"),
	GET_PUBLISH_CHANNELS("RD_GetPublishChannels.ddf"),
	DELETE_PUBLISH_CHANNEL("RD_DeletePublishChannel.ddf"),
	GET_PUBLISH_LOG("RD_GetPublishLog.ddf"),
	CLEAR_PUBLISH_LOG("RD_ClearPublishLog.ddf"),
	GET_DSN_LIST("RD_GetDSNList.ddf"),
	GET_IMPORT_SOURCE_COLUMNS("RD_GetImportSourceColumns.ddf"),
	READ_SOURCE_FILE("RD_ReadSourceFile.ddf"),
	GET_IMPORT_PREVIEW("RD_GetImportPreview.ddf"),
	GET_IMPORT_PREVIEW_MESSAGE("RD_GetImportPreviewMessage.ddf"),
	SAVE_IMPORT_SOURCE_COLUMNS("RD_SaveImportSourceColumns.ddf"),
	DELETE_DOMAIN("RD_DeleteDomain.ddf"),
	DELETE_DOMAIN_VERSION("RD_DeleteDomainVersion.ddf"),
	GET_DOMAIN_ITEM_ANCESTRY("RD_GetDomainItemAncestry.ddf"),
	GET_ITEM_FROM_ITEM_ATTRIBUTE_VALUE_ID("RD_GetItemFromItemAttributeValueID.ddf");

	/**
	 * Set once by the constructor. The resolved path is not kept.
	 */
	private String serviceName;

	private DataService(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * The lookup runs on every call instead of being cached, so the path is whatever the lookup
	 * gives at that moment.
	 */
	public String getPath() {
		return ServiceLookupUtil.getRdmServicePath(serviceName);
	}

	/**
	 * Concatenating or logging a constant therefore yields its path. Use name() when the
	 * constant's identifier is needed.
	 */
	public String toString() {
		return this.getPath();
	}

}
