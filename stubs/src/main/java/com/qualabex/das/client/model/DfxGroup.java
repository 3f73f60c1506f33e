package com.qualabex.das.client.model;

/**
 * Stand-in for the DAS sign-in server's client: a group of users.
 */
public class DfxGroup
{
    private final String id;
    private final String name;

    public DfxGroup(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
