package com.qualabex.das.client.model;

/**
 * Stand-in for the DAS sign-in server's client: the user who signed in, with the server's domain.
 */
public class DfxPrincipal extends DfxUser
{
    private final String domain;
    private final boolean publicUser;

    public DfxPrincipal(String id, String username, String domain, boolean publicUser)
    {
        super(id, username);
        this.domain = domain;
        this.publicUser = publicUser;
    }

    public String getDomain()
    {
        return domain;
    }

    public boolean isPublicUser()
    {
        return publicUser;
    }
}
