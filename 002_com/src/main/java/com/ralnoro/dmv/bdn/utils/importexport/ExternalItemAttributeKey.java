/*
 * Translates the six generic attribute labels (Description, ID, Location, Type, Note, Name) into
 * external item column names and back. It uses two unmodifiable maps that are built once, when the
 * class loads.
 */
package com.ralnoro.dmv.bdn.utils.importexport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExternalItemAttributeKey
{
    private final static Map<String, String> AttributeKeysIn;
    private final static Map<String, String> AttributeKeysOut;

    static
    {
        Map<String, String> keys = new HashMap<String, String>();

        keys.put(ImportExportConstants.ATTRIBUTE_DESCRIPTION, ImportExportConstants.ITEMDESCRIPTION);
        keys.put(ImportExportConstants.ATTRIBUTE_ID, ImportExportConstants.ITEMGUID);
        keys.put(ImportExportConstants.ATTRIBUTE_LOCATION, ImportExportConstants.ITEMLOCATION);
        keys.put(ImportExportConstants.ATTRIBUTE_TYPE, ImportExportConstants.ITEMTYPE);
        keys.put(ImportExportConstants.ATTRIBUTE_NOTE, ImportExportConstants.ITEMNOTE);
        keys.put(ImportExportConstants.ATTRIBUTE_NAME, ImportExportConstants.ITEMNAME);

        AttributeKeysIn = Collections.unmodifiableMap(keys);

        keys = new HashMap<String, String>();

        // Inverts the first map. Its six values are distinct, so no entry is lost in the reverse
        // map.
        for(String key : AttributeKeysIn.keySet())
        {
            keys.put(AttributeKeysIn.get(key), key);
        }

        AttributeKeysOut = Collections.unmodifiableMap(keys);
    }

    /**
     * For example, getOutboundKey("ID") returns "ITEM_GUID"; any unmapped key returns null.
     */
    public static String getOutboundKey(String key)
    {
        return AttributeKeysIn.get(key);
    }

    /**
     * Reverse lookup: getInboundKey("TYPE") returns "Type", and an unknown column name returns
     * null.
     */
    public static String getInboundKey(String key)
    {
        return AttributeKeysOut.get(key);
    }
}
