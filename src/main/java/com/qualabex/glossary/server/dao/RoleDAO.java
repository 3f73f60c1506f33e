/*
 * Reads every role through the roles-list service, which is called with no fields, and turns each
 * response row into a Role in the order the rows arrive, reading its id, name and description
 * columns.
 */
package com.qualabex.glossary.server.dao;

import static com.qualabex.glossary.server.util.Fields.*;

import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;

/**
 * Reads the roles contacts can hold through the glossary DMS services.
 */
public class RoleDAO extends GlossaryDAO {

  private RoleDAO() {}

  public Role[] query(User user) throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_ALL_ROLES_LIST, new String[0]);
    // The array is sized to the response rows, so a response with no rows gives an empty array
    // rather than null.
    Role[] roles = new Role[r.rows.length];
    for (int i = 0; i < roles.length; i++) {
      roles[i] = new Role();
      roles[i].id = r.number(r.rows[i], FIELD_ROLE_ID);
      roles[i].name = r.text(r.rows[i], FIELD_ROLE_NAME);
      roles[i].desc = r.text(r.rows[i], FIELD_ROLE_DESC);
    }
    return roles;
  }
}
