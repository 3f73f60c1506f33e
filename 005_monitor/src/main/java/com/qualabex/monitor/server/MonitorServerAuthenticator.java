package com.qualabex.monitor.server;

import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.das.client.DfxAuthClient;
import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.das.client.model.DfxPrincipal;
import com.qualabex.das.client.model.DfxUser;
import com.qualabex.services.monitor.spi.model.MonitorUser;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.ACElement;
import com.qualabex.xsd.archserver.ACList;
import com.qualabex.xsd.archserver.AccessValue;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs authentication.
 */
public class MonitorServerAuthenticator {

  /**
   * Appended to a non-empty server name before the client is created. For example, "host" becomes
   * "host;BRIDGE", and a name that already ends with the suffix is left as is.
   */
  private static final String AUTHSERVER_SUFFIX = ";BRIDGE";

  private static final Logger logger = LoggerFactory.getLogger(MonitorServerAuthenticator.class);

  /**
   * Authenticates with the auth server.
   * 
   * @param authServer Auth server name.
   * @param username Username.
   * @param password Password.
   * @return The Monitor User.
   */
  public static MonitorUser DoAuthentication(String authServer, String username, String password)
      throws DfxAuthException {

    MonitorUser user = new MonitorUser();

    user.setUsername(username);
    // A null password throws NullPointerException here, before any server is contacted.
    user.setPassword(password.toString());

    // An empty server name skips the auth server entirely. The user keeps the given name and
    // password, gets an empty uid and domain, and gets no roles.
    if (authServer.length() == 0) {
      logger.debug("Unsecure Authentication server detected.  Skipping authentication.");
      user.setUid("");
      user.setDomain("");
    } else {

      // Initialize the authentication server URL.
      if (!authServer.endsWith(AUTHSERVER_SUFFIX)) {
        authServer = authServer.concat(AUTHSERVER_SUFFIX);
      }

      try {
        // Create the Das authentication client.
        DfxAuthClient authClient =
            DfxAuthClientFactory.create(authServer, user.getUsername(), user.getPassword());

        // Get the authenticated principal.
        DfxPrincipal principal = authClient.getAuthenticationPrincipal();

        // Set the domain if one was returned.
        if (principal.getDomain() != null) {
          // The username is replaced by the principal's only when a domain comes back, so name and
          // domain always come from the same source.
          user.setUsername(principal.getUsername());
          user.setDomain(principal.getDomain());
        }

        // Set the user ID and groups if this is not the Public user.
        if (!principal.isPublicUser()) {
          // The Public user gets no uid and no roles from the server.
          user.setUid(principal.getId());

          // Add each group as a role.
          for (DfxGroup group : authClient.getUserGroups()) {
            user.addRoles(group.getName());
          }
        }

        // Return authenticated user.
        return user;
      } catch (DfxAuthException dfxAuthEx) {
        logger.error("Login failed for user: {}", user.getUsername(), dfxAuthEx);
        // The failure is logged and rethrown unchanged, and no partly filled user is returned.
        throw dfxAuthEx;
      }
    } // end if/else

    // Reached only on the empty-server path, since the authenticated path returns inside the try.
    return user;

  }

  /**
   * Determines resource permissions based on user ID.
   * 
   * @param user User.
   * @param aclist ACLIst.
   * @return True if is owner or has full permissions.
   */
  public static boolean HasMonitorPermissions(User user, ACList aclist) {

    DfxAuthClient authClient;
    try {
      // Failing to create the client denies access without looking at the list or the owner.
      authClient =
          DfxAuthClientFactory.create(WebStudioConfig.getWebStudioAuthServerAddress(),
              user.getUsername(), user.getPassword());
    } catch (Exception ex) {
      logger.info("Exception thrown while checking for Monitor Repository Permissions: {}",
          ex.getMessage());
      return false;
    }

    ACElement[] acElements = aclist.getACEs();
    String uid = user.getUid();

    logger.debug("Checking permissions for user: {}", uid);

    if (acElements != null) {
      logger.debug("{} elements returned from getACEs()", acElements.length);

      // Entries are scanned in order, and the first ALLOW that matches the user directly or
      // through group membership grants access. DENY and INHERIT do not stop the scan, so a later
      // ALLOW still grants access and the owner check still runs.
      for (ACElement element : acElements) {
        String elementID = element.getAccId();

        if (elementID == null) {
          logger.debug("no ID associated with ACElement, continuing");
          continue;
        }

        boolean IDFound = false;
        boolean IsGroup = false;
        DfxGroup elementgroup = null;

        // Check if this is a group ID.
        try {
          // A failed lookup is treated as "not a group", so the entry ID is then compared directly
          // with the uid.
          elementgroup = authClient.getGroupById(elementID);

          if (elementgroup != null) {
            IsGroup = true;
            logger.debug("ACElement is a group with ID {}", elementID);
          }
        } catch (Exception e) {
          logger.debug("Exception caught from authClient.getGroupByID()", e);
        }

        // If this is an element group, look for the user ID
        // in the group's member list.
        if (IsGroup) {
          LinkedList<DfxUser> userList = new LinkedList<DfxUser>();
          // Membership includes members of nested subgroups.
          BuildGroupUserList(elementgroup.getName(), authClient, userList);

          if (userList != null) {
            for (DfxUser thisUser : userList) {
              if (thisUser.getId().equals(uid)) {
                logger.debug("{} is a member of group: {}", uid, elementgroup.getName());
                IDFound = true;
                break;
              }
            }
          }
        } else if (elementID.equals(uid)) {
          // else, simply compare user IDs.
          logger.debug("{} found in ACList", uid);
          IDFound = true;
        }

        // If the user ID is found, examine the permissions.
        if (IDFound) {
          AccessValue perms = element.getPerm();

          if (perms == AccessValue.ALLOW) {
            logger.info("{} permissions found: ALLOW", uid);
            return true;
          } else if (perms == AccessValue.DENY) {
            logger.debug("{} permissions found: DENY - Continuing.", uid);
          } else if (perms == AccessValue.INHERIT) {
            logger.warn("INHERIT permissions not implemented - Continuing");
          }
        }
      }
    } else {
      logger.debug("No elements returned from getACEs()");
    }

    // if the element is not found in the ACElement array, check if user is owner.
    if (IsOwnerOfACList(uid, aclist, authClient)) {
      logger.info("{} is owner of resource.", uid);
      return true;
    } else {
      logger.info("{} has insufficient permissions to access resource.", uid);
      return false;
    }
  }

  /**
   * Adds the members of a group and of all its subgroups to the user list.
   * 
   * @param groupname Group name.
   * @param authClient Auth client.
   * @param userList User list.
   */
  public static void BuildGroupUserList(String groupname, DfxAuthClient authClient,
      List<DfxUser> userList) {
    BuildGroupUserList(groupname, authClient, userList, new HashSet<String>());
  }

  private static void BuildGroupUserList(String groupname, DfxAuthClient authClient,
      List<DfxUser> userList, Set<String> visited) {
    if (!visited.add(groupname)) {
      return;
    }
    // Results are appended to userList, which is never cleared, so a user in several groups can
    // appear more than once. A failed lookup is logged and skipped, so the list may be partial.
    List<DfxUser> users = null;
    try {
      users = authClient.getGroupMembers(groupname);

      if (users != null) {
        userList.addAll(users);
      }
    } catch (Exception ex) {
      logger.debug("Exception thrown while getting members of {}", groupname, ex);
    }

    List<DfxGroup> childgroups = null;

    try {
      childgroups = authClient.getGroupMemberGroups(groupname, false);
    } catch (Exception ex) {
      logger.debug("Exception thrown from authClient.getGroupMemberGroups for {}", groupname, ex);
    }

    if (childgroups != null) {
      for (DfxGroup group : childgroups) {
        logger.debug("adding users from {} to userList", group.getName());
        BuildGroupUserList(group.getName(), authClient, userList, visited);
      }
    }
  }


  /**
   * Determines if the user ID or if any of its groups own the set of resources.
   * 
   * @param uid User ID.
   * @param aclist ACList.
   * @param authClient Auth client.
   * @return True if is the owner.
   */
  public static boolean IsOwnerOfACList(String uid, ACList aclist, DfxAuthClient authClient) {
    logger.debug("Begin IsOwnerOfACList");

    // Pull the Owner ID from the provided ACList
    String ownerID = aclist.getOwnerId();

    // A list with no owner never grants ownership.
    if (ownerID == null) {
      logger.debug("ownerID is null");
      return false;
    }

    // If the owner ID does not match, it may be a group.
    else if (ownerID.equals(uid)) {
      logger.debug("{} is sole owner of resource", uid);
      return true;
    } else {

      DfxGroup ownergroup = null;

      try {
        // Any exception while resolving the owner group or its members results in false.
        ownergroup = authClient.getGroupById(ownerID);

        if (ownergroup != null) {
          LinkedList<DfxUser> userList = new LinkedList<DfxUser>();
          BuildGroupUserList(ownergroup.getName(), authClient, userList);

          for (DfxUser thisUser : userList) {
            if (thisUser.getId().equals(uid)) {
              logger.debug("{} is a member of the owner group {}", uid, ownergroup.getName());
              return true;
            }
          }
        }
      } catch (Exception e) {
        logger.debug("Exception thrown while populating group user list: ", e);
      }
    }
    // the user has failed to match the ownerID to their own user ID or any of the groups.
    logger.debug("{} is not the owner", uid);
    return false;
  }



}
