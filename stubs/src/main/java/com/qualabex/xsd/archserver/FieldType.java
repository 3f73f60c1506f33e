package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's field types.
 */
public enum FieldType
{
    STRING, INTEGER, DATE
}
