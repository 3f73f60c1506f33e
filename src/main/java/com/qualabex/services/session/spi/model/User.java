/*
 * Signed-in user that doubles as a Principal, so code that holds only the Principal still gets the
 * sign-in name.
 */
package com.qualabex.services.session.spi.model;

import java.io.Serializable;
import java.security.Principal;

/**
 * A signed-in user: the name and password given at sign-in and the user's ID on the
 * authentication server.
 */
public class User implements Principal, Serializable
{
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    /**
     * The two-argument constructor leaves uid null; callers such as RdmUser's copy constructor set
     * it afterwards.
     */
    private String uid;

    public User()
    {
    }

    public User(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    /**
     * getName and getUsername read the same field, so setUsername also changes the Principal name.
     */
    @Override
    public String getName()
    {
        return username;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }
}
