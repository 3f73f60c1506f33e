/*
 * Maps each glossary operation to the bare file name of its service, and getPath turns that name
 * into a full path. The path is resolved through ServiceLookupUtil.getGlossaryServicePath on every
 * call, with nothing cached here, so it follows whatever that lookup returns at the time. toString
 * returns the same path, so printing or concatenating a constant yields the resolved path instead
 * of the constant's name.
 */
package com.qualabex.glossary.server.util;

import com.qualabex.common.server.util.ServiceLookupUtil;

/**
 * Glossary data services, each resolved to its full path through
 * ServiceLookupUtil.
 */
public enum GlossaryDataServices
{
  CREATE_TAG("BDG_CreateTag.ddf"),
  DELETE_TAG("BDG_DeleteTag.ddf"),
  RENAME_TAG("BDG_RenameTag.ddf"),
  GET_TAG_LIST("BDG_GetTagsList.ddf"),
  GET_TAGS_FOR_TERM("BDG_GetTagsForTerm.ddf"),
  UPDATE_TAGS_FOR_TERM("BDG_UpdateTagsForTerm.ddf"),
  CREATE_TERM("BDG_CreateTerm.ddf"),
  CREATE_TERM_FROM("BDG_CreateTermFrom.ddf"),
  CREATE_TERM_VERSION("BDG_CreateTermVersion.ddf"),
  DELETE_TERM_VERSION("BDG_DeleteTermVersion.ddf"),
  DISABLE_TERM("BDG_DisableTerm.ddf"),
  CASCADE_DISABLE_TERM("BDG_CascadeDisableTerm.ddf"),
  CASCADE_DELETE_TERM("BDG_CascadeDeleteTerm.ddf"),
  ENABLE_TERM_VERSION("BDG_EnableTermVersion.ddf"),
  /**
   * Most entries name ".ddf" files. This one, IMPORT_TERMS_WRAPPER and NOTIFY_CONTACTS name ".djf"
   * files instead.
   */
  EXPORT_TERMS_WRAPPER("BDG_ExportTermsWrapper.djf"),
  GET_ALL_TERMS_INFO("BDG_GetAllTermsInfo.ddf"),
  GET_ALL_TERMS_INFO_FOR_TAG("BDG_GetAllTermsInfoForTag.ddf"),
  GET_ALL_TERMS_LIST("BDG_GetAllTermsList.ddf"),
  GET_CURRENT_TERM_VERSION_ID("BDG_GetCurrentTermVersionId.ddf"),
  GET_RELATED_TERMS_FOR_TERM("BDG_GetRelatedTermsForTerm.ddf"),
  GET_TERM_ANCESTORS("BDG_GetTermAncestors.ddf"),
  GET_TERM_CHILD_INFO("BDG_GetTermChildInfo.ddf"),
  /**
   * The file name says "ByFQName" while the constant says BY_NAME. Several other entries differ
   * from their file names too, e.g. UPDATE_TERM_NOTES maps to "BDG_UpdateNotesForTerm.ddf".
   */
  GET_TERM_IDS_BY_NAME("BDG_GetTermIdsByFQName.ddf"),
  GET_TERM_INFO("BDG_GetTermInfo.ddf"),
  GET_TERM_LOCK_STATUS("BDG_GetTermLockStatus.ddf"),
  GET_TERM_VERSION_LIST("BDG_GetTermVersionList.ddf"),
  GET_TERMS_FOR_TAG("BDG_GetTermsForTag.ddf"),
  GET_TERMS_FOR_TRIGGER("BDG_GetTermsForTrigger.ddf"),
  IMPORT_TERMS_WRAPPER("BDG_ImportTermsWrapper.djf"),
  LOCK_TERM("BDG_LockTerm.ddf"),
  RENAME_TERM("BDG_RenameTerm.ddf"),
  SEARCH_TERMS("BDG_SearchTerms.ddf"),
  SEARCH_TERMS_INFO("BDG_SearchTermsInfo.ddf"),
  UNLOCK_TERM("BDG_UnlockTerm.ddf"),
  UPDATE_RELATED_TERMS_FOR_TERM("BDG_UpdateRelatedTermsForTerm.ddf"),
  UPDATE_TERM_ATTRIBUTE("BDG_UpdateTermAttribute.ddf"),
  UPDATE_TERM_PARENT("BDG_UpdateTermParent.ddf"),

  UPDATE_TERM_NOTES("BDG_UpdateNotesForTerm.ddf"),
  UPDATE_TERM_NOTE("BDG_UpdateNote.ddf"),
  GET_NOTES_FOR_TERM("BDG_GetNotesForTerm.ddf"),
  GET_TERM_HISTORY("BDG_GetTermHistory.ddf"),
  RESTORE_TERM_VERSION("BDG_RestoreTermVersion.ddf"),
  GET_ALL_ROLES_LIST("BDG_GetAllRolesList.ddf"),
  UPDATE_TERM_CONTACT("BDG_UpdateContactsForTerm.ddf"),
  CREATE_ROLE("BDG_CreateRole.ddf"),
  GET_CONTACTS_FOR_TERM("BDG_GetContactsForTerm.ddf"),
  GET_TERMS_FOR_CONTACT("BDG_GetTermIDsForContact.ddf"),
  UPDATE_NOTIFY_FLAG("BDG_UpdateUserNotify.ddf"),
  GET_ALL_ACCOUNTS_LIST("BDG_GetAllAccountsList.ddf"),
  NOTIFY_CONTACTS("BDG_NotifyContacts.djf"),
  UPDATE_LINEAGE("BDG_UpdateLineage.ddf"),
  GET_LANGUAGES("BDG_GetLanguages.ddf"),
  GET_STARTUP_ATTRIBUTE_VALUES("BDG_GetStartupAttributeValues.ddf"),
  UPDATE_ALL_LINEAGE("BDG_UpdateAllLineage.ddf");

  /**
   * The bare file name given in the constant's declaration. Only the constructor assigns it.
   */
  private String _serviceName;

  private GlossaryDataServices(String serviceName)
  {
    _serviceName = serviceName;
  }

  public String getPath()
  {
    return ServiceLookupUtil.getGlossaryServicePath(_serviceName);
  }

  /**
   * Only the text form changes: name() still gives the constant's identifier, and Enum.valueOf
   * matches on that name, so feeding a toString result back to valueOf fails.
   */
  @Override
  public String toString()
  {
    return getPath();
  }
}
