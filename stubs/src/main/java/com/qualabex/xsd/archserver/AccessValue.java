package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's access values in an access-control list.
 */
public enum AccessValue
{
    ALLOW, DENY, INHERIT
}
