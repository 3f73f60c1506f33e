package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's version answer: the version, the authentication server it signs
 * users in with, and its repositories.
 */
public class GetServerVersionResponseType
{
    private final int major;
    private final int minor;
    private final String authSvrConn;
    private final RepositoryInfo[] reposInfo;

    public GetServerVersionResponseType(int major, int minor, String authSvrConn,
            RepositoryInfo[] reposInfo)
    {
        this.major = major;
        this.minor = minor;
        this.authSvrConn = authSvrConn;
        this.reposInfo = reposInfo;
    }

    public int getMajorProductVersion()
    {
        return major;
    }

    public int getMinorProductVersion()
    {
        return minor;
    }

    public String getFullVersionStr()
    {
        return major + "." + minor;
    }

    public String getAuthSvrConn()
    {
        return authSvrConn;
    }

    public RepositoryInfo[] getReposInfo()
    {
        return reposInfo;
    }
}
