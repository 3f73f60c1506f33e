package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's data row: one value a field, as text.
 */
public class DataRow
{
    private final String[] values;

    public DataRow(String[] values)
    {
        this.values = values;
    }

    /**
     * The second argument is the row's status flag on the wire; the stand-in has no use for it.
     */
    public DataRow(String[] values, int status)
    {
        this(values);
    }

    public String getValue(int index)
    {
        return values[index];
    }
}
