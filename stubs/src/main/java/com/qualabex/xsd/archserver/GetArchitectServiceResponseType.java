package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's answer to a data service: its fields and rows.
 */
public class GetArchitectServiceResponseType
{
    private final FieldDefinition[] fieldDefinitions;
    private final DataRow[] dataRows;

    public GetArchitectServiceResponseType(FieldDefinition[] fieldDefinitions, DataRow[] dataRows)
    {
        this.fieldDefinitions = fieldDefinitions;
        this.dataRows = dataRows;
    }

    public FieldDefinition[] getFieldDefinitions()
    {
        return fieldDefinitions;
    }

    public DataRow[] getDataRows()
    {
        return dataRows;
    }
}
