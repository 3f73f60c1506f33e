package com.qualabex.common.server.util;

/**
 * Helpers for resource property files.
 */
public final class PropertiesUtil
{
    private PropertiesUtil()
    {
    }

    /**
     * Joins the parts of a property key with dots: {"BDN", "PROVIDERICON"} gives
     * "BDN.PROVIDERICON".
     */
    public static String generateKey(String[] parts)
    {
        return String.join(".", parts);
    }
}
