package com.qualabex.das.client.model;

/**
 * Stand-in for the DAS sign-in server's client: a user known to the server.
 */
public class DfxUser
{
    private final String id;
    private final String username;

    public DfxUser(String id, String username)
    {
        this.id = id;
        this.username = username;
    }

    public String getId()
    {
        return id;
    }

    public String getUsername()
    {
        return username;
    }
}
