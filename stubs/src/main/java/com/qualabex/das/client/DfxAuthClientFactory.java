package com.qualabex.das.client;

import com.qualabex.das.client.exception.DfxAuthException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in for the DAS sign-in server's client factory. Every address reaches the one directory
 * read from das.properties; create signs the user in and fails on an unknown user or a wrong
 * password.
 */
public final class DfxAuthClientFactory
{
    private static final Properties DIRECTORY = new Properties();

    static
    {
        try (InputStream in = DfxAuthClientFactory.class.getResourceAsStream("/das.properties"))
        {
            DIRECTORY.load(in);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private DfxAuthClientFactory()
    {
    }

    public static DfxAuthClient create(String address, String username, String password)
            throws DfxAuthException
    {
        if (address == null || address.trim().isEmpty())
        {
            throw new DfxAuthException("Cannot connect to the authentication server: no address");
        }
        String[] entry = DfxAuthClient.entry(DIRECTORY, "user." + username);
        if (entry.length < 2 || !entry[0].equals(password))
        {
            throw new DfxAuthException("Invalid user name or password for " + username);
        }
        return new DfxAuthClient(DIRECTORY, username);
    }
}
