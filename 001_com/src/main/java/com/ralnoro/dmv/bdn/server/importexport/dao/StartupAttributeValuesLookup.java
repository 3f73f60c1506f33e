package com.ralnoro.dmv.bdn.server.importexport.dao;

import com.qualabex.services.businessdata.spi.IBusinessDataService;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.ralnoro.dmv.bdn.server.importexport.util.ItemConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A POJO which builds several lookup tables useful for retrieving
 * <tt>TermItems</tt> for Attribute Values.
 * <p>
 * These lookup tables contain available out of box Attribute Values as well as
 * saved custom Attribute Values.
 *
 */
public class StartupAttributeValuesLookup {
    /** Stores standard Attribute Values available, mapped by context type key */
    private Map<String, TermItem> standardAVs;
    /** Stores custom text AVs mapped by label */
    private Map<String, Integer> customTextAVs;
    /** Stores custom select AVs (options) by option label mapped by attribute label */
    private Map<String, Map<String, TermItem>> customSelectAVs;

    /**
     * Starts at 1 and only ever rises, to one past the highest SORT_ORDER on any custom attribute
     * that has at least one option. With no options it stays 1.
     */
    private int baseSortOrder = 1;
    /**
     * Stores the default attribute values for standard items. Mapped by context
     * type.
     */
    private Map<String, TermItem> defaultSelectAVLookup;
    /** Similar to DefaultSelectAVLookup, but for custom items */
    private Map<String, List<TermItem>> defaultCustomAVLookup;

    /** Stores versionable item value labels by id */
    private Map<Integer, String> versionableIVLabelsById;

    /** Label, description, required status and renderer type, mapped by parent item ID */
    private Map<Integer, String[]> customAVInfo;


    /**
     * Builds the StartupAttributeValuesLookup from the Startup Attribute Values.
     *
     * @param ibdsProxy the business data service used to obtain the Startup
     *            Attribute Values
     * @throws Exception thrown when something goes wrong obtaining startup
     *             attribute values
     */
    public StartupAttributeValuesLookup(final IBusinessDataService ibdsProxy) throws Exception {
        // Obtain startup attribute values
        TermItem[] startupAttributeValues = ibdsProxy.getStartupAttributeValues();

        // Lookups for default select values
        defaultSelectAVLookup = new HashMap<String, TermItem>(); // [contextType, TermItem]
        defaultCustomAVLookup = new HashMap<String, List<TermItem>>();
        versionableIVLabelsById = new HashMap<Integer, String>();

        // Lookups for standard attribute values
        standardAVs = new HashMap<String, TermItem>();
        // Both builders walk the same array and split it by context type: non-DF_COMMON items are
        // standard values, DF_COMMON items are custom ones. Every map must exist before either
        // builder runs, because both write to versionableIVLabelsById.
        buildStandardAVLookup(startupAttributeValues);

        // Lookups for custom attribute values
        customTextAVs = new HashMap<String, Integer>();
        customSelectAVs = new HashMap<String, Map<String,TermItem>>();
        customAVInfo = new HashMap<Integer, String[]>();
        // Runs after the standard build, so a select option whose versionable value ID matches a
        // standard one replaces that label in versionableIVLabelsById.
        buildCustomAVLookups(startupAttributeValues);
    }

    /**
     * Given a context type and label, looks up the TermItem for an available
     * Standard Attribute Value. To avoid case sensitivity issues, call makes an
     * upper case lookup.
     *
     * @param contextType context type of the standard attribute value
     * @param label label of the standard attribute value
     * @return the TermItem if found, else null
     */
    public TermItem getStandardAttributeValue(final String contextType, final String label) {
        // The key is the context type as given plus the upper-cased label, with no separator. For
        // example, "DF_STATUS" and "Open" give "DF_STATUSOPEN". Only the label is case-folded, and
        // a null label throws.
        return standardAVs.get(contextType + label.toUpperCase());
    }

    /**
     * Given a context type retrieves the (standard select) default attribute
     * value.
     *
     * @param contextType context type of the default attribute value
     * @return the TermItem of the default attribute value
     */
    public TermItem getStandardAttributeDefaultValue(final String contextType) {
        return defaultSelectAVLookup.get(contextType);
    }

    /**
     * Reports whether the given context type and label exist in the set of
     * standard AVs. Upper case is assumed by this lookup.
     *
     * @param contextType context type of the standard attribute value
     * @param label label of the standard attribute value
     * @return true if found, false otherwise.
     */
    public boolean containsStandard(final String contextType, final String label) {
        // Uses the same key rule as getStandardAttributeValue, so only the label is compared
        // without regard to case.
        return standardAVs.containsKey(contextType + label.toUpperCase());
    }

    /**
     * Retrieves a TermItem for a custom attribute value given a custom
     * attribute name and a value. If the attribute is a text attribute, the
     * value is used.
     *
     * @param customAttributeName name of the custom attribute
     * @param value name of the custom attribute value
     * @return the TermItem if found, else null
     */
    private TermItem getCommonCustomAttributeValue(final String customAttributeName, final String value) {
        TermItem ti = null;

        // The text map is checked first, so a label present in both maps resolves as text. A text
        // attribute yields a new item for any value, while a select attribute yields null for an
        // unknown option label.
        if (customTextAVs.containsKey(customAttributeName)) {
            ti = makeTextTermItem(customTextAVs.get(customAttributeName), value);
        } else if (customSelectAVs.containsKey(customAttributeName)) {
            ti = customSelectAVs.get(customAttributeName).get(value);
        }

        return ti;
    }

    /**
     * Reports whether a custom attribute name is used by this lookup.
     *
     * @param customAttributeName name of the custom attribute
     * @return true if found, false otherwise
     */
    public boolean containsCustom(final String customAttributeName) {
        return customTextAVs.containsKey(customAttributeName) ||
               customSelectAVs.containsKey(customAttributeName);
    }

    /**
     * Returns the sort order available for custom attributes.
     *
     * @return the sort order available for a custom attribute
     */
    public int getBaseSortOrder() {
        return baseSortOrder;
    }

    /**
     * Inserts the standard Attribute Values from the Startup Attribute Values
     * into the proper lookups. Additionally builds a lookup for the default
     * select value, by context type, for selection.
     *
     * @param startupAttributeValues The Startup Attribute Values from which the
     *            lookups will be built.
     */
    private void buildStandardAVLookup(final TermItem[] startupAttributeValues) {
        for (final TermItem sav : startupAttributeValues) {
            // Every DF_COMMON item is left to buildCustomAVLookups. A null context type throws
            // here.
            if (!sav.contextType.equals(ItemConstants.DFCOMMON)) {
                // Extract the information for this attribute value
                int itemID = sav.id;
                String label = ""; // cannot be null
                // Stays 0 when the item has no versionable value attribute, and the label is then
                // stored under ID 0.
                int vivID = 0;
                boolean isDefault = false;

                // Pull out important fields from the standard attribute value
                for (final TermItemAttribute av : sav.getAttributes()) {
                    // If an attribute name repeats, the last occurrence wins.
                    if (av.name.equals(ItemConstants.VERSIONABLEIV)) {
                        vivID = av.valueID;
                    }
                    if (av.name.equals(ItemConstants.ITEMLABEL)) {
                        label = av.value;
                    }
                    if (av.name.equals(ItemConstants.ITEMDEFAULT)) {
                        // Only an exact "Y" marks a default. Any other value, including lower
                        // case, is treated as not default.
                        isDefault = av.value.equals(ItemConstants.Y);
                    }
                }

                // Add the standard AV to the lookup (just ID and versionableIVID)
                TermItem tiSAV = new TermItem();
                // The stored copy keeps only the item ID and the versionable value ID. Its context
                // type and label are not carried over.
                TermItemAttribute taSAV = new TermItemAttribute();
                tiSAV.contextID = 0;
                tiSAV.parentID = 0;
                tiSAV.id     = itemID;
                taSAV.id   = 0;
                taSAV.isRequired = false;
                taSAV.value  = null;
                taSAV.valueID    = vivID;
                taSAV.name   = ItemConstants.VERSIONABLEIV;
                tiSAV.addAttribute(taSAV);

                // If the standard AV is default, add it to the default lookup
                if (isDefault) {
                    // If several items in one context type are flagged default, the last one in
                    // the array wins.
                    defaultSelectAVLookup.put(sav.contextType, tiSAV);
                }

                String searchableLabel = sav.contextType + label.toUpperCase();
                versionableIVLabelsById.put(vivID, label);
                // A repeated label within one context type overwrites the earlier entry.
                standardAVs.put(searchableLabel, tiSAV);
           }
        }
    }

    /**
     * Extracts the information for the custom attributes and builds all the
     * appropriate lookups. Note that choices are to allow for simple as well as
     * default value lookups.
     *
     * @param startupAttributeValues
     */
    private void buildCustomAVLookups(final TermItem[] startupAttributeValues) {

        // Trying to make a custom attribute value lookup
        // Search for common attributes
        Map<Integer, TermItem> customAVs = new HashMap<Integer, TermItem>();
        List<TermItem> customAVOptions = new ArrayList<TermItem>();

        for (final TermItem sav : startupAttributeValues) {
            // Find all the Item Category custom save values (not children)
            if (sav.contextType.equals(ItemConstants.DFCOMMON)) {
                // A parent ID of 0 marks a custom attribute itself; any other value marks one of
                // its options.
                if (sav.parentID == 0) {
                    customAVs.put(sav.id, sav);
                } else {
                    // Options are collected in a first pass so every parent is known before
                    // options are processed, whatever the array order.
                    customAVOptions.add(sav);
                }
            }
        }

        // Add the custom AV options
        for (final TermItem child : customAVOptions) {
            TermItem parent = customAVs.get(child.parentID);
            String label = "";
            String renderer = "";
            String description = "";
            String required = "";

            // Pull out important fields from the PARENT custom attribute value
            for (final TermItemAttribute av : parent.getAttributes()) {
                // Collect the renderer, label, description, isRequired, and sort order
                
                if (av.name.equals(ItemConstants.ITEMRENDERER)) {
                    renderer = av.value;
                }
                if (av.name.equals(ItemConstants.ITEMLABEL)) {
                    label = av.value;
                }
                if (av.name.equals(ItemConstants.ITEMDESCRIPTION)) {
                    description = av.value;
                }
                if (av.name.equals(ItemConstants.ITEMREQUIRED)) {
                    required = av.value;
                }

                // Note that this loop exists per child item, so not every child
                // item will set the baseSortOrder. However, after all of the
                // child markers and child items have been processed, this value
                // will exist.
                if (av.name.equals(ItemConstants.ITEMSORTORDER)) {
                    // A non-numeric sort order throws NumberFormatException and aborts the
                    // constructor. For example, sort orders 3, 7 and 5 leave baseSortOrder at 8.
                    int childOrder = Integer.parseInt(av.value);
                    if (childOrder >= baseSortOrder) {
                        baseSortOrder = childOrder + 1;
                    }
                }
            }
            // Save info for the parent for custom attribute items
            customAVInfo.put(child.parentID, new String[]{ label, description, required, renderer });

            // Renderers other than the two text and two select kinds are recorded only in
            // customAVInfo.
            if (renderer.equals(ItemConstants.RENDERERSINGLETEXT) ||
                renderer.equals(ItemConstants.RENDERERMULTITEXT)) {
                int parentID = child.parentID;
                String value = "";
                boolean isDefaultValue = false;
                // Collect the value and default flag
                for (final TermItemAttribute av : child.getAttributes()) {
                    // Store value and default flag from the child attributes
                    if (av.name.equals(ItemConstants.VERSIONABLEIV)) {
                        // For text attributes the default is the stored text itself, not a value
                        // ID.
                        value = av.value;
                    }
                    if (av.name.equals(ItemConstants.ITEMDEFAULT)) {
                        isDefaultValue = av.value.equals(ItemConstants.Y);
                    }
                }

                // Keyed by the parent's label and mapped to the option's item ID. With several
                // options under one text attribute, the last one processed wins.
                customTextAVs.put(label, child.id);

                if (isDefaultValue) {
                    // Create a text item first
                    TermItem tiSAV = new TermItem();
                    TermItemAttribute taSAV = new TermItemAttribute();
                    tiSAV.contextID = 0;
                    // Text defaults keep their parent ID, while select items and items built by
                    // makeTextTermItem use 0.
                    tiSAV.parentID = parentID;
                    tiSAV.id     = child.id; // myID
                    taSAV.id   = 0;
                    taSAV.isRequired = false;
                    taSAV.value  = value; // Default value
                    taSAV.valueID    = 0; // Not available
                    taSAV.name   = ItemConstants.VERSIONABLEIV;
                    tiSAV.addAttribute(taSAV);

                    // If it is a text custom AV that is default, add it to the default lookup
                    if (!defaultCustomAVLookup.containsKey(label)) {
                        defaultCustomAVLookup.put(label, new ArrayList<TermItem>());
                    }
                    defaultCustomAVLookup.get(label).add(tiSAV);
                }
            } else if (renderer.equals(ItemConstants.RENDERERSINGLESELECT) ||
                       renderer.equals(ItemConstants.RENDERERMULTISELECT)) {
                String optionLabel = "";
                int valueID = 0;
                boolean isDefaultValue = false;
                // Collect the versionable value ID, option label and default flag
                for (final TermItemAttribute av : child.getAttributes()) {
                    // Store vivID, label, and isDefault
                    if (av.name.equals(ItemConstants.VERSIONABLEIV)) {
                        valueID = av.valueID;
                    }
                    if (av.name.equals(ItemConstants.ITEMLABEL)) {
                        optionLabel = av.value;
                    }
                    if (av.name.equals(ItemConstants.ITEMDEFAULT)) {
                        isDefaultValue = av.value.equals(ItemConstants.Y);
                    }
                }
    
                // Construct the TermItem
                TermItem tiSAV = new TermItem();
                TermItemAttribute taSAV = new TermItemAttribute();
                tiSAV.contextID = 0;
                tiSAV.parentID = 0; // Not available
                tiSAV.id     = child.id; // myID
                taSAV.id   = 0;
                taSAV.isRequired = false;
                taSAV.value  = null;
                taSAV.valueID    = valueID;
                taSAV.name   = ItemConstants.VERSIONABLEIV;
                tiSAV.addAttribute(taSAV);
    
                // Keyed by the parent's label, so two parents sharing a label pool their options
                // into one map.
                if (!customSelectAVs.containsKey(label)) {
                    customSelectAVs.put(label, new HashMap<String, TermItem>());
                }
                // Option labels are matched exactly as stored, with no case folding, unlike
                // standard lookups.
                customSelectAVs.get(label).put(optionLabel, tiSAV);
                versionableIVLabelsById.put(valueID, optionLabel);
                if (isDefaultValue) {
                    // If it is a select custom AV that is default, add it to the default lookup
                    if (!defaultCustomAVLookup.containsKey(label)) {
                        defaultCustomAVLookup.put(label, new ArrayList<TermItem>());
                    }
                    defaultCustomAVLookup.get(label).add(tiSAV);
                }
            }
        }
    }

    /**
     * A utility function which generates a "Text" TermItem from the given
     * itemID and rendered value (label).
     *
     * @param itemID id to set for the TermItem
     * @param value name value to set for the TermItem
     * @return a new TermItem
     */
    private TermItem makeTextTermItem(final int itemID, final String value) {
        TermItem tiSAV = new TermItem();
        // Unlike the cached items, this one carries the DF_COMMON context type. A new instance is
        // returned on every call.
        tiSAV.contextType = ItemConstants.DFCOMMON;
        tiSAV.contextID = 0;
        tiSAV.id        = itemID;
        tiSAV.parentID  = 0; // Not available
        TermItemAttribute taSAV = new TermItemAttribute();
        taSAV.id        = 0;
        taSAV.valueID   = 0;
        taSAV.isRequired= false;
        taSAV.name      = ItemConstants.VERSIONABLEIV;
        taSAV.value     = value;
        tiSAV.addAttribute(taSAV);
        return tiSAV;
    }

    /**
     * Retrieves just the label (rendered name) of the Versionable Item Value
     * (by ID).
     *
     * @param id A versionable item value ID
     * @return the label
     */

    public String getLabelForVersionableId(final int id) {
        // Returns "" rather than null for an unknown ID.
        if (versionableIVLabelsById.containsKey(id)) {
            return versionableIVLabelsById.get(id);
        }
        return "";
    }

    /**
     * Returns a string array in the format label,description,isrequired,renderer for the given custom attribute ID.
     *
     * @param id A custom attribute (parent item) ID
     * @return the array of string with the label,description,isrequired,renderer all in one spot
     */

    public String[] getCommonAttributeInfoForId(final int id) {
        // Returns null for an unknown ID or for an attribute that has no options.
        if (customAVInfo.containsKey(id)) {
            return customAVInfo.get(id);
        }
        return null;
    }

    /**
     * CustomAttributeMonitor is a utility inner class used for maintaining a
     * list of current custom attributes for a term. Once a custom attribute has
     * been associated with this class, it will no longer retrieve the default
     * value Versionable Item Value for it.
     * <br>Note that this class does not pay attention to the lexical value of
     * the standard Attribute Values.
     */
    public class CustomAttributeMonitor {
        /** a list of strings which contains the label for each custom attr with default values */
        private List<String> defaults;

        /** Initializes defaults to contain labels for all custom attributes that have default values */
        public CustomAttributeMonitor() {
            defaults = new ArrayList<String>();
            // The labels are copied so removals from the monitor never change the shared
            // defaultCustomAVLookup.
            for (final String label : defaultCustomAVLookup.keySet()) {
                defaults.add(label);
            }
        }

        /**
         * Returns the default values of the custom attributes not used yet.
         *
         * @return the default values of the unused attributes
         */
        public List<TermItem> getRemainingDefaults() {
            List<TermItem> result = new ArrayList<TermItem>();
            for (final String label : defaults) {
                // Adds every default item of each attribute that has not yet been looked up. With
                // no defaults, the list is empty.
                result.addAll(defaultCustomAVLookup.get(label));
            }
            return result;
        }

        /**
         * Returns a custom attribute value, removing it from the monitor once
         * it has been used.
         *
         * @param customAttributeName A custom attribute name
         * @param value label or text value of the attribute
         * @return the corresponding TermItem
         */
        public TermItem getCustomAttributeValue(final String customAttributeName, final String value) {
            TermItem ti = getCommonCustomAttributeValue(customAttributeName, value);
            // A label is dropped only after a successful lookup. Any value given for a text
            // attribute counts as a successful lookup.
            if (ti != null && defaults.contains(customAttributeName)) {
                defaults.remove(customAttributeName);
            }
            return ti;
        }
    }

}
