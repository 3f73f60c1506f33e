package com.ralnoro.dmv.bdn.server.importexport.util;

/**
 * Static variables for all constants used in Item Containers, Items, and Item
 * Attributes for the purpose of this import/export process.
 * 
 *
 */
public class ItemConstants {

    // Context Types (Item Containers)
    /** Context type for Item Importances */
    public static final String DFIMPORTANCE = "DF_IMPORTANCE";
    /** Context type for Item Statuses */
    public static final String DFSTATUS = "DF_STATUS";
    /** Context type for Standard Items */
    public static final String DFREQUIREMENTS = "DF_REQUIREMENTS";
    /** Context type for Standard Item Descriptions */
    public static final String DFDESCRIPTION = "DF_DESCRIPTION";
    /** Context type for Custom Items */
    public static final String DFCUSTOM = "DF_CUSTOM";
    /** Context type for Standard Item Links */
    public static final String DFLINKS = "DF_LINKS";
    /** Context type for Custom Attributes */
    public static final String DFCOMMON = "DF_COMMON_ATTRIBUTES";
    // Misc. Attributes
    /** VersionableIV Attribute Name */
    public static final String VERSIONABLEIV = "VERSIONABLE_ITEM_VALUE";
    /** Item Label Attribute Name - for Most Types */
    public static final String ITEMLABEL = "LABEL";
    // Standard Item Attributes
    /** Standard Item Text Attribute Name */
    public static final String ITEMTEXT = "ITEM_TEXT";
    /** Standard Item Name Attribute Name */
    public static final String ITEMNAME = "ITEM_NAME";
    /** Standard Item GUID Attribute Name */
    public static final String ITEMGUID = "ITEM_GUID";
    // Custom Attributes and Some Standard Items
    /** Custom or Standard Item Description Attribute Name */
    public static final String ITEMDESCRIPTION = "ITEM_DESCRIPTION";
    /** Sort order for a Version Item */
    public static final String ITEMSORTORDER = "SORT_ORDER";
    /** Required flag attribute name */
    public static final String ITEMREQUIRED = "IS_REQUIRED";
    /** Letter corresponding to a TRUE bool */
    public static final String Y = "Y";
    /** Letter corresponding to a FALSE bool */
    public static final String N = "N";
    /** Default value, listed in DF_COMMON value and standard categories */
    public static final String ITEMDEFAULT = "IS_DEFAULT";
    /** IBDS renderer for a custom attribute */
    public static final String ITEMRENDERER = "RENDERER";
    /** Constants used to determine which renderer is being used */
    public static final String RENDERERSINGLETEXT = "SINGLELINETEXT";
    /** Renderer for multi line text */
    public static final String RENDERERMULTITEXT = "MULTILINETEXT";
    /** Select list for single select */
    public static final String RENDERERSINGLESELECT = "SINGLESELECTLIST";
    /** Select list for multi select */
    public static final String RENDERERMULTISELECT = "MULTISELECTLIST";
}
