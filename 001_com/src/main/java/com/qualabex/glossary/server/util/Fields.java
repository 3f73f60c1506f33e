/*
 * Holds the string keys used to name variables, macros and fields, as compile-time constants
 * grouped by prefix. VAR_ constants take the constant name's stem plus a "_VAR" suffix, MACRO_
 * constants are mixed-case words, and most FIELD_ constants equal the name without its prefix.
 * Because each is a static final String set from a literal, Java inlines the value into every
 * class that reads it. Changing a value therefore needs those classes recompiled, or they keep the
 * old text.
 */
package com.qualabex.glossary.server.util;

public class Fields
{
  /**
   * Every VAR_ value ends in "_VAR", so VAR_TERM_ID ("TERM_ID_VAR") never equals FIELD_TERM_ID
   * ("TERM_ID") even though both share the stem TERM_ID. New VAR_ entries should keep the suffix
   * so the two groups cannot collide.
   */
  public static final String VAR_TERM_ID = "TERM_ID_VAR";
  public static final String VAR_TERM_LANG_ID = "TERM_LANG_ID_VAR";
  public static final String VAR_ACCOUNT_ID = "ACCOUNT_ID_VAR";
  public static final String VAR_VERSION_LABEL = "VERSION_LABEL_VAR";
  /**
   * Differs from FIELD_VERSION_ID_TO_GET only by the "_VAR" suffix, so choosing the wrong group
   * gives a key that looks right but never matches.
   */
  public static final String VAR_VERSION_ID_TO_GET = "VERSION_ID_TO_GET_VAR";
  public static final String VAR_MESSAGE = "MESSAGE_VAR";
  public static final String VAR_SUBJECT = "SUBJECT_VAR";
  public static final String VAR_FILE_CONTENTS = "FILE_CONTENTS_VAR";
  public static final String VAR_NOTIFY_ALL = "NOTIFY_ALL_VAR";

  /**
   * Unlike the other groups, these values are mixed-case words with no prefix or suffix.
   * String.equals is case-sensitive, so "TaskName" and "TASKNAME" are different keys.
   */
  public static final String MACRO_TASK_NAME = "TaskName";
  public static final String MACRO_RULE_NAME = "RuleName";
  public static final String MACRO_REPOS_GUID = "RepositoryGUID";

  /**
   * Constants here run in roughly alphabetical order by name, and each value is normally the name
   * minus "FIELD_", e.g. FIELD_ACCOUNT_ID is "ACCOUNT_ID". The entries that break this rule are
   * marked where they appear, so a search for a name's stem will not find their values.
   */
  public static final String FIELD_ACCOUNT_ID                 = "ACCOUNT_ID";
  public static final String FIELD_ACCOUNT_ID_TO_GET          = "ACCOUNT_ID_TO_GET";
  public static final String FIELD_ACCOUNT_NAME               = "ACCOUNT_NAME";
  public static final String FIELD_ACTION                     = "ACTION";
  public static final String FIELD_ADDRESS                    = "ADDRESS";
  public static final String FIELD_ANCESTOR_TERM_ID           = "ANCESTOR_TERM_ID";
  public static final String FIELD_ANCESTOR_TERM_PARENT_ID    = "ANCESTOR_TERM_PARENT_ID";
  public static final String FIELD_ANCESTOR_TERM_NAME         = "ANCESTOR_TERM_NAME";
  public static final String FIELD_ATTRIBUTE_DESCRIPTION      = "ATTRIBUTE_DESCRIPTION";
  public static final String FIELD_ATTRIBUTE_ID               = "ATTRIBUTE_ID";
  public static final String FIELD_ATTRIBUTE_NAME             = "ATTRIBUTE_NAME";
  public static final String FIELD_ATTRIBUTE_TYPE             = "ATTRIBUTE_TYPE";
  public static final String FIELD_AUTHSRVR_ID                = "AUTHSRVR_ID";
  public static final String FIELD_CODE                       = "CODE";
  public static final String FIELD_CONTEXT_TYPE               = "CONTEXT_TYPE";
  public static final String FIELD_CREATED_BY_ACCOUNT_ID      = "CREATED_BY_ACCOUNT_ID";
  public static final String FIELD_CREATED_BY_NAME            = "CREATED_BY_NAME";
  public static final String FIELD_CREATE_DATE                = "CREATE_DATE";
  public static final String FIELD_CURRENT_TERM_VERSION       = "CURRENT_TERM_VERSION";
  public static final String FIELD_CURRENT_TERM_VERSION_ID    = "CURRENT_TERM_VERSION_ID";
  public static final String FIELD_DEFAULT_ROLE_ID            = "DEFAULT_ROLE_ID";
  public static final String FIELD_EMAIL                      = "EMAIL";
  public static final String FIELD_ENABLED                    = "ENABLED";
  /**
   * The value is not the name's stem: it holds "TERM" and a numeric tail that the constant name
   * lacks.
   */
  public static final String FIELD_FQ_NAME                    = "FQ_TERM_NAME_1024";
  public static final String FIELD_IMPORTANCE_ITEM_ID         = "IMPORTANCE_ITEM_ID";
  /**
   * FIELD_IS_LOCKED ("IS_LOCKED") and FIELD_ISLOCKED ("ISLOCKED") are two distinct keys that
   * differ only by an underscore. A lookup with one will not find data stored under the other.
   */
  public static final String FIELD_IS_LOCKED                  = "IS_LOCKED";
  public static final String FIELD_ISLOCKED                   = "ISLOCKED";
  public static final String FIELD_ISREQUIRED                 = "ISREQUIRED";
  public static final String FIELD_ITEM_ATTRIBUTE_VALUE       = "ITEM_ATTRIBUTE_VALUE";
  /**
   * Differs from FIELD_ITEM_ATTRIBUTE_VALUES_ID by a single "S", and each is a separate key.
   */
  public static final String FIELD_ITEM_ATTRIBUTE_VALUE_ID    = "ITEM_ATTRIBUTE_VALUE_ID";
  public static final String FIELD_ITEM_ATTRIBUTE_VALUES_ID   = "ITEM_ATTRIBUTE_VALUES_ID";
  public static final String FIELD_ITEM_CONTEXT_ID            = "ITEM_CONTEXT_ID";
  public static final String FIELD_ITEM_ID                    = "ITEM_ID";
  public static final String FIELD_ITEM_KEY                   = "ITEM_KEY";
  public static final String FIELD_ITEM_VALUE                 = "ITEM_VALUE";
  /**
   * The value is "LABEL", without the "TEXT" that the constant name adds.
   */
  public static final String FIELD_LABEL_TEXT                 = "LABEL";
  public static final String FIELD_LANG_CODE_STR              = "LANG_CODE_STR";
  /**
   * "LANG_ID" and "LANGUAGE_ID" are separate keys. The same split exists between
   * FIELD_TERM_LANG_ID and FIELD_TERM_LANGUAGE_ID.
   */
  public static final String FIELD_LANG_ID                    = "LANG_ID";
  public static final String FIELD_LANGUAGE_ID                = "LANGUAGE_ID";
  public static final String FIELD_LAST_MODIFIED_ACCOUNT_ID   = "LAST_MODIFIED_ACCOUNT_ID";
  public static final String FIELD_LAST_MODIFIED_NAME         = "LAST_MODIFIED_NAME";
  public static final String FIELD_LAST_MODIFIED_DATE         = "LAST_MODIFIED_DATE";
  public static final String FIELD_LOCKED_BY_AUTH_SRV_ID      = "LOCKED_BY_AUTH_SRV_ID";
  public static final String FIELD_LOCKED_BY_ID               = "LOCKED_BY_ID";
  public static final String FIELD_LOCKED_BY_NAME             = "LOCKED_BY_NAME";
  public static final String FIELD_LOCKED_DATE                = "LOCKED_DATE";
  public static final String FIELD_NAME                       = "NAME";
  public static final String FIELD_NAME_FILTER                = "NAME_FILTER";
  public static final String FIELD_NEW_TAG_NAME               = "NEW_TAG_NAME";
  public static final String FIELD_NEW_TERM_NAME              = "NEW_TERM_NAME";
  public static final String FIELD_NEW_TERM_VERSION_ID        = "NEW_TERM_VERSION_ID";
  public static final String FIELD_NEW_VERSION                = "NEW_VERSION";
  public static final String FIELD_NOTE_ID                    = "NOTE_ID";
  public static final String FIELD_NOTE_CREATE_DATE           = "NOTE_CREATE_DATE";
  public static final String FIELD_NOTE_ACCOUNT_ID            = "NOTE_ACCOUNT_ID";
  public static final String FIELD_NOTIFY                     = "NOTIFY";
  public static final String FIELD_OBJECT_ETYPE_COMMA_DELIM_FILTER = "OBJECT_ETYPE_COMMA_DELIM_FILTER";
  public static final String FIELD_PARENT_ID                  = "PARENT_ID";
  public static final String FIELD_PARENT_ITEM_KEY            = "PARENT_ITEM_KEY";
  public static final String FIELD_PHONE                      = "PHONE";
  public static final String FIELD_REGION                     = "REGION";
  public static final String FIELD_RELATED_TERM_ID            = "RELATED_TERM_ID";
  public static final String FIELD_RELATED_TERM_NAME          = "RELATED_TERM_NAME";
  /**
   * "REQ_ACCOUNT_ID" and "REQUEST_ACCOUNT_ID" (below) are different keys despite the shared
   * meaning of their names. The same holds for "REQ_TERM_ID".
   */
  public static final String FIELD_REQ_ACCOUNT_ID             = "REQ_ACCOUNT_ID";
  public static final String FIELD_REQ_TERM_ID                = "REQ_TERM_ID";
  public static final String FIELD_REQUEST_ACCOUNT_ID         = "REQUEST_ACCOUNT_ID";
  public static final String FIELD_REQUEST_ID                 = "REQUEST_ID";
  public static final String FIELD_REQUEST_ROW_ID             = "REQUEST_ROW_ID";
  public static final String FIELD_RESULT_CODE                = "RESULT_CODE";
  public static final String FIELD_RESULT_MESSAGE             = "RESULT_MESSAGE";
  public static final String FIELD_ROLE_ID                    = "ROLE_ID";
  public static final String FIELD_ROLE_NAME                  = "ROLE_NAME";
  /**
   * Here the value spells out "DESCRIPTION" where the constant name abbreviates it to DESC.
   */
  public static final String FIELD_ROLE_DESC                  = "ROLE_DESCRIPTION";
  public static final String FIELD_SEARCH_KEY                 = "SEARCH_KEY";
  public static final String FIELD_SRC_TERM_ID                = "SRC_TERM_ID";
  public static final String FIELD_SRC_TERM_VERSION_ID        = "SRC_TERM_VERSION_ID";
  public static final String FIELD_STATUS_ITEM_ID             = "STATUS_ITEM_ID";
  /**
   * Here the value abbreviates to "SUBJ_", while the constant name and its neighbours spell out
   * SUBJECT.
   */
  public static final String FIELD_SUBJECT_TERM_ID            = "SUBJ_TERM_ID";
  public static final String FIELD_SUBJECT_GUID               = "SUBJECT_GUID";
  public static final String FIELD_SUBJECT_ID                 = "SUBJECT_ID";
  public static final String FIELD_SUBJECT_TYPE               = "SUBJECT_TYPE";
  public static final String FIELD_TAG_ID                     = "TAG_ID";
  public static final String FIELD_TAG_ID_TO_GET              = "TAG_ID_TO_GET";
  public static final String FIELD_TAG_NAME                   = "TAG_NAME";
  public static final String FIELD_TARGET_TERM_DEF_LANG_ID    = "TARGET_TERM_DEF_LANG_ID";
  public static final String FIELD_TARGET_TERM_DESC           = "TARGET_TERM_DESC";
  public static final String FIELD_TARGET_TERM_ID             = "TARGET_TERM_ID";
  public static final String FIELD_TARGET_TERM_NAME           = "TARGET_TERM_NAME";
  public static final String FIELD_TARGET_TERM_PARENT_ID      = "TARGET_TERM_PARENT_ID";
  public static final String FIELD_TARGET_TERM_VERSION_LABEL  = "TARGET_TERM_VERSION_LABEL";
  public static final String FIELD_TEXT                       = "TEXT";
  public static final String FIELD_TERM_DESC                  = "TERM_DESC";
  public static final String FIELD_TERM_ID                    = "TERM_ID";
  public static final String FIELD_TERM_ID_TO_GET             = "TERM_ID_TO_GET";
  public static final String FIELD_TERM_NAME                  = "TERM_NAME";
  public static final String FIELD_TERM_LANG_ID               = "TERM_LANG_ID";
  public static final String FIELD_TERM_LANGUAGE_ID           = "TERM_LANGUAGE_ID";
  public static final String FIELD_TERM_PARENT_ID             = "TERM_PARENT_ID";
  public static final String FIELD_TERM_VERSION_ID            = "TERM_VERSION_ID";
  public static final String FIELD_TYPE                       = "TYPE";
  public static final String FIELD_VALUE                      = "VALUE";
  public static final String FIELD_VERSION                    = "VERSION";
  public static final String FIELD_VERSION_ID                 = "VERSION_ID";
  public static final String FIELD_VERSION_ID_TO_GET          = "VERSION_ID_TO_GET";
  public static final String FIELD_VERSION_LABEL              = "VERSION_LABEL";
}
