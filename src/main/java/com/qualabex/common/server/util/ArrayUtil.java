package com.qualabex.common.server.util;

/**
 * Array helpers.
 */
public final class ArrayUtil
{
    private ArrayUtil()
    {
    }

    /**
     * True for a null or zero-length array.
     */
    public static boolean isEmpty(Object[] array)
    {
        return array == null || array.length == 0;
    }
}
