package com.qualabex.soap;

/**
 * Stand-in for the DMS data-management server's client factory. Every address reaches the one
 * in-process engine; the default address is the system property dms.url.
 */
public final class DMSClientFactory
{
    private DMSClientFactory()
    {
    }

    public static DMSWebServiceClient create(String url, String username, String password)
    {
        return new DMSWebServiceClient(url, username, password);
    }

    public static DMSWebServiceClient create(String username, String password)
    {
        return create(getUrl(), username, password);
    }

    public static String getUrl()
    {
        return System.getProperty("dms.url", "http://localhost:21036");
    }
}
