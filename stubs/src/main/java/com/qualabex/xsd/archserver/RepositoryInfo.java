package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's repository description.
 */
public class RepositoryInfo
{
    private final String uuid;

    public RepositoryInfo(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUuid()
    {
        return uuid;
    }
}
