/*
 * Answers lookups from a Properties directory of comma-separated lists. A "user." entry holds the
 * password, the ID, then group names. A "group." entry holds the group ID, then member group
 * names. A principal is public when PUBLIC is its only group.
 */
package com.qualabex.das.client;

import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.das.client.model.DfxPrincipal;
import com.qualabex.das.client.model.DfxUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the DAS sign-in server's client: answers for one signed-in user from the
 * directory in das.properties.
 */
public class DfxAuthClient
{
    private static final String USER = "user.";
    private static final String GROUP = "group.";

    private final Properties directory;
    private final String username;

    DfxAuthClient(Properties directory, String username)
    {
        this.directory = directory;
        this.username = username;
    }

    static String[] entry(Properties directory, String key)
    {
        String value = directory.getProperty(key);
        return value == null ? new String[0] : value.trim().split("\\s*,\\s*");
    }

    public DfxPrincipal getAuthenticationPrincipal() throws DfxAuthException
    {
        List<DfxGroup> groups = getUserGroups();
        boolean publicUser = groups.size() == 1 && "PUBLIC".equals(groups.get(0).getName());
        return new DfxPrincipal(entry(directory, USER + username)[1], username,
                directory.getProperty("domain"), publicUser);
    }

    public List<DfxGroup> getUserGroups() throws DfxAuthException
    {
        List<DfxGroup> groups = new ArrayList<DfxGroup>();
        String[] user = entry(directory, USER + username);
        for (int i = 2; i < user.length; i++)
        {
            groups.add(getGroup(user[i]));
        }
        return groups;
    }

    public DfxGroup getGroup(String name) throws DfxAuthException
    {
        String[] group = entry(directory, GROUP + name);
        return group.length == 0 ? null : new DfxGroup(group[0], name);
    }

    public DfxGroup getGroupById(String id) throws DfxAuthException
    {
        for (String key : directory.stringPropertyNames())
        {
            if (key.startsWith(GROUP) && entry(directory, key)[0].equals(id))
            {
                return new DfxGroup(id, key.substring(GROUP.length()));
            }
        }
        return null;
    }

    /**
     * The users listed directly in the group.
     */
    public List<DfxUser> getGroupMembers(String groupName) throws DfxAuthException
    {
        List<DfxUser> users = new ArrayList<DfxUser>();
        for (String key : directory.stringPropertyNames())
        {
            String[] user = entry(directory, key);
            if (key.startsWith(USER) && Arrays.asList(user).subList(2, user.length).contains(groupName))
            {
                users.add(new DfxUser(user[1], key.substring(USER.length())));
            }
        }
        return users;
    }

    /**
     * The groups that are members of the group, and with recursive their members in turn.
     */
    public List<DfxGroup> getGroupMemberGroups(String groupName, boolean recursive)
            throws DfxAuthException
    {
        List<DfxGroup> groups = new ArrayList<DfxGroup>();
        String[] group = entry(directory, GROUP + groupName);
        for (int i = 1; i < group.length; i++)
        {
            groups.add(getGroup(group[i]));
            if (recursive)
            {
                groups.addAll(getGroupMemberGroups(group[i], true));
            }
        }
        return groups;
    }
}
