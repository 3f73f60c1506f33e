package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's repository object types: batch job files, data services and
 * process services.
 */
public enum ObjectType
{
    ARCHITECT, ARCHSERVICE, PROCSERVICE
}
