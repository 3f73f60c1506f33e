package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's access-control list of a repository object: its owner and
 * entries.
 */
public class ACList
{
    private final String ownerId;
    private final ACElement[] aces;

    public ACList(String ownerId, ACElement[] aces)
    {
        this.ownerId = ownerId;
        this.aces = aces;
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public ACElement[] getACEs()
    {
        return aces;
    }
}
