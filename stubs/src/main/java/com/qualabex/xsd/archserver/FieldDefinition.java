package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's field definition: a named, typed column of a service's input or
 * answer.
 */
public class FieldDefinition
{
    private final String name;
    private final FieldType type;
    private final int length;

    public FieldDefinition(String name, FieldType type, int length)
    {
        this.name = name;
        this.type = type;
        this.length = length;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name + " " + type + "(" + length + ")";
    }
}
