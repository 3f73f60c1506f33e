/*
 * Holds what a monitor server reports about a signed-in user on top of the shared User fields: a
 * domain, a growing list of group names and six flags, one for each monitor service. Every flag
 * starts true, so the user counts as allowed to call every service until something calls the
 * matching setter with false. The class only stores the flags and never checks them itself.
 */
package com.qualabex.services.monitor.spi.model;

import com.qualabex.services.session.spi.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A user signed in to a monitor server: the domain and groups (roles) from its authentication
 * server and which monitor services the user may call: all of them, until a permission check
 * turns off what the server refuses.
 */
public class MonitorUser extends User
{
    private static final long serialVersionUID = 1L;

    private String domain;
    /**
     * Created once and handed out live by getRoles, so a caller that adds to the returned list
     * changes this user. addRoles appends without checking for null or duplicates.
     */
    private final List<String> roles = new ArrayList<String>();
    /**
     * Defaults to true. Only a setter call changes a flag, and only another setter call turns it
     * back on.
     */
    private boolean permittedGetDetails = true;
    private boolean permittedGetDefaults = true;
    private boolean permittedGetRecordDetail = true;
    private boolean permittedRuleInfo = true;
    private boolean permittedUpdateDetail = true;
    private boolean permittedDeleteDetail = true;

    public String getDomain() { return domain; }

    public void setDomain(String domain) { this.domain = domain; }

    public List<String> getRoles() { return roles; }

    public void addRoles(String role) { roles.add(role); }

    public boolean isPermittedGetDetails() { return permittedGetDetails; }

    public void setPermittedGetDetails(boolean permitted) { permittedGetDetails = permitted; }

    public boolean isPermittedGetDefaults() { return permittedGetDefaults; }

    public void setPermittedGetDefaults(boolean permitted) { permittedGetDefaults = permitted; }

    public boolean isPermittedGetRecordDetail() { return permittedGetRecordDetail; }

    public void setPermittedGetRecordDetail(boolean permitted) { permittedGetRecordDetail = permitted; }

    public boolean isPermittedRuleInfo() { return permittedRuleInfo; }

    public void setPermittedRuleInfo(boolean permitted) { permittedRuleInfo = permitted; }

    public boolean isPermittedUpdateDetail() { return permittedUpdateDetail; }

    public void setPermittedUpdateDetail(boolean permitted) { permittedUpdateDetail = permitted; }

    public boolean isPermittedDeleteDetail() { return permittedDeleteDetail; }

    public void setPermittedDeleteDetail(boolean permitted) { permittedDeleteDetail = permitted; }
}
