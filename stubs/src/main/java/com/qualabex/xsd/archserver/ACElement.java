package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's access-control entry: a user or group ID and its access.
 */
public class ACElement
{
    private String accId;
    private AccessValue perm;

    public String getAccId()
    {
        return accId;
    }

    public void setAccId(String accId)
    {
        this.accId = accId;
    }

    public AccessValue getPerm()
    {
        return perm;
    }

    public void setPerm(AccessValue perm)
    {
        this.perm = perm;
    }
}
