package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's named variable value, the output of a process service.
 */
public class ArchitectVarValueType
{
    private final String varName;
    private final String varValue;

    public ArchitectVarValueType(String varName, String varValue)
    {
        this.varName = varName;
        this.varValue = varValue;
    }

    public String getVarName()
    {
        return varName;
    }

    public String getVarValue()
    {
        return varValue;
    }
}
