/*
 * Holds shared constants for import and export: file extensions, noun class names, attribute
 * labels, exported item column names, renderer names, defaults for field CSV rows, and numeric
 * codes that give why a term is invalid. Nothing here has behaviour; ExternalItemAttributeKey
 * pairs six of the ATTRIBUTE_ labels with ITEM column names.
 */
package com.ralnoro.dmv.bdn.utils.importexport;

public class ImportExportConstants
{
    /**
     * Single-letter yes and no flag values.
     */
    public static final String Y            = "Y";
    public static final String N            = "N";

    //data format types
    public static final String FILETYPE_CSV = ".csv";
    public static final String FILETYPE_XML = ".xml";
    public static final String FILETYPE_MET = ".met";

    public static final String EXPORT_ATTRIBUTE_GROUP_MET   = "attribute_group";
    public static final String EXPORT_ENTITY_DEFINITION_MET = "entity_definition";

    //business data noun classes
    public static final String BDNTERM					    = "BDNTERM";
    public static final String BDNTERMREF					= "BDNTERMREF";
    public static final String BDNTAG						= "BDNTAG";
    public static final String BDNNOTE						= "BDNNOTE";
    public static final String BDNCONTACT			 		= "BDNCONTACT";
    public static final String BDNACCOUNT					= "BDNACCOUNT";
    public static final String BDNROLE					    = "BDNROLE";
    public static final String BDNATTRIB					= "BDNATTRIB";

    public static final String URI                			= "URI";

    //DFX external terms
    public static final String EXTERNALITEM 				= "EXTERNALITEM";

    // Generic Attributes
    public static final String ATTRIBUTE_INSTRUCTIONS       = "Instructions";
    public static final String ATTRIBUTE_VALUE         		= "Value";
    public static final String ATTRIBUTE_REQUIRED         	= "Required";
    public static final String ATTRIBUTE_CONTENT         	= "Content";
    public static final String ATTRIBUTE_CONTEXT         	= "Context";

    /**
     * Description, ID, Location, Name and Type, together with ATTRIBUTE_NOTE below, are the
     * inbound keys that ExternalItemAttributeKey maps. Requirements and Status are not mapped
     * there.
     */
    public static final String ATTRIBUTE_DESCRIPTION        = "Description";
    public static final String ATTRIBUTE_ID                 = "ID";
    public static final String ATTRIBUTE_LOCATION           = "Location";
    public static final String ATTRIBUTE_NAME           	= "Name";
    public static final String ATTRIBUTE_REQUIREMENTS      = "Requirements";
    public static final String ATTRIBUTE_STATUS             = "Status";
    public static final String ATTRIBUTE_TYPE        		= "Type";

    //Data Quality
    public static final String ATTRIBUTE_IMPORTANCE         = "Importance";

    // QualaBex Export
    public static final String DFIMPORTANCE 				= "DF_IMPORTANCE";
    /**
     * DFCOMMON's value, "DF_COMMON_ATTRIBUTES", is longer than its constant name suggests, so use
     * the constant rather than building the string.
     */
    public static final String DFSTATUS 					= "DF_STATUS";
    public static final String DFREQUIREMENTS 				= "DF_REQUIREMENTS";
    public static final String DFDESCRIPTION 				= "DF_DESCRIPTION";
    public static final String DFCUSTOM 					= "DF_CUSTOM";
    public static final String DFLINKS 						= "DF_LINKS";
    public static final String DFCOMMON						= "DF_COMMON_ATTRIBUTES";
    public static final String DFEXTERNAL					= "DF_EXTERNAL";

    public static final String DFFIELDS						= "DF_FIELDS";
    public static final String DFTABLES						= "DF_TABLES";
    public static final String DFRULES						= "DF_RULES";
    public static final String DFPROFILES					= "DF_PROFILES";
    public static final String DFREFDATA					= "DF_REFDATA";
    public static final String DFJOBS						= "DF_JOBS";
    public static final String DFCOLLECTIONS				= "DF_COLLECTIONS";
    public static final String DFTASKS						= "DF_TASKS";

    public static final String DFTERM 						= "DF_TERM";

    public static final String VERSIONABLEIV                = "VERSIONABLE_ITEM_VALUE";

    /**
     * These column values cannot be derived from the constant names: ITEMTYPE is plain "TYPE",
     * ITEMGUID is "ITEM_GUID", and ITEMREQUIRED and ITEMDEFAULT carry an IS_ prefix.
     */
    public static final String ITEMLABEL					= "LABEL";
    public static final String ITEMTEXT                     = "ITEM_TEXT";
    public static final String ITEMNAME                     = "ITEM_NAME";
    public static final String ITEMGUID            			= "ITEM_GUID";
    public static final String ITEMNOTE						= "ITEM_NOTE";
    public static final String ITEMTYPE            			= "TYPE";
    public static final String ITEMLOCATION         		= "ITEM_LOCATION";
    public static final String ITEMDESCRIPTION              = "ITEM_DESCRIPTION";
    public static final String ITEMSORTORDER 				= "SORT_ORDER";
    public static final String ITEMREQUIRED 				= "IS_REQUIRED";
    public static final String ITEMDEFAULT 					= "IS_DEFAULT";
    public static final String ITEMRENDERER 				= "RENDERER";
    /**
     * The four renderer values are single-line text, multi-line text, single-select list and
     * multi-select list.
     */
    public static final String RENDERERSINGLETEXT			= "SINGLELINETEXT";
    public static final String RENDERERMULTITEXT			= "MULTILINETEXT";
    public static final String RENDERERSINGLESELECT			= "SINGLESELECTLIST";
    public static final String RENDERERMULTISELECT			= "MULTISELECTLIST";



    // Entity Import
    public static final String ATTRIBUTE_DATA_TYPE         	= "Data Type"; //data type
    public static final String ATTRIBUTE_DATA_LENGTH        = "Data Length"; //data length
    public static final String ATTRIBUTE_LABEL_ATTRIBUTE    = "Label Attribute"; //label
    public static final String ATTRIBUTE_READ_ONLY          = "Read Only"; //readOnly
    public static final String ATTRIBUTE_LOCALE             = "Locale"; //locale
    public static final String ATTRIBUTE_TASK               = "Task"; //task
    public static final String ATTRIBUTE_NOTE               = "Note"; //note

    //FIELDS CSV defaults
    public static final String DEFAULT_LOCALE				= "ENUSA";
    public static final String DEFAULT_TASK					= "Entity";
    public static final String DEFAULT_DATA_TYPE			= "STRING";
    /**
     * This is a boxed Integer, so it can be stored where an object is needed, and unboxing it
     * gives 40.
     */
    public static final Integer DEFAULT_DATA_LENGTH			= 40;

    //data walking
    public static final String IDENTITY_HIERARCHY_DELIM		= "\\"; //backslash

    public static final int LOOKUP_TERM_ID					= -1;

    /**
     * The reason codes are neither contiguous nor listed in numeric order. 0 means valid and 999
     * is the catch-all; the others are 1, 6, 11, 20, 23 and 26 through 29. Compare against the
     * constants rather than numeric ranges.
     */
    public static final int INVALID_REASON_VALID                             = 0;   // term is valid
    public static final int INVALID_REASON_NAME_ALREADY_EXISTS               = 1;   // name provided for term is not unique
    public static final int INVALID_REASON_RELATIONSHIP_ALREADY_EXISTS       = 6;
    public static final int INVALID_REASON_INVALID_INPUT_PARAMETERS          = 11;  // input parameters are logically invalid
    public static final int INVALID_REASON_NAME_LENGTH_OVER_LIMIT            = 27;  // length of name is over the limit
    public static final int INVALID_REASON_RELATED_TERM_NOT_FOUND            = 28;  // related term is not found
    public static final int INVALID_REASON_INVALID_PARENT                    = 20;
    public static final int INVALID_REASON_CIRCULAR_REFERENCE                = 23;
    public static final int INVALID_REASON_INVALID_REFERENCE                 = 26;
    public static final int INVALID_REASON_TERM_NAME_EMPTY                   = 29;
    public static final int INVALID_REASON_UNSPECIFIED_ERROR                 = 999; // some other error


}
