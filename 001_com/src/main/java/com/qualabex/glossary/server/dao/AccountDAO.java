/*
 * Reads glossary accounts from a DMS service and turns each returned row into an Account. The data
 * methods call AbstractDAO.runService, and getDMSAddress supplies the glossary DMS address. query
 * fetches the whole account list. getAccountForUser and getAccountIDForUser call query and search
 * that list in memory, matching the user's uid against authId. isAlive only asks the server for
 * its version. updateNotifyFlag sends a one-row update and wraps the service's result code and
 * message.
 */
package com.qualabex.glossary.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.IsAliveResult;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;

import java.rmi.RemoteException;
import java.util.Map;

import org.apache.axis2.AxisFault;

public class AccountDAO extends AbstractDAO {

  private AccountDAO() {}

  /**
   * Points this DAO at the glossary DMS address taken from WebStudioConfig.
   */
  @Override
  protected String getDMSAddress() {
    return WebStudioConfig.getGlossaryDmsAddress();
  }

  /**
   * Asks the DMS server for its product version as the user. A server that refuses the user gives
   * a result that is not alive, with the server's answer as the cause.
   */
  public IsAliveResult isAlive(String username, String password) throws RemoteException {
    // If a fault occurs, isAlive and the version fields keep the defaults of a new IsAliveResult.
    IsAliveResult result = new IsAliveResult();
    // Only AxisFault is caught here. Any other RemoteException from the client goes to the caller.
    try {
      GetServerVersionResponseType version = getDmsClient(new User(username, password)).serverVersion();
      result.isAlive = true;
      result.serverMajorProductVersion = version.getMajorProductVersion();
      result.serverMinorProductVersion = version.getMinorProductVersion();
    } catch (AxisFault fault) {
      result.message = "The data management server refused the user.";
      result.cause = fault.getMessage();
    }
    return result;
  }

  // get a list of all accounts
  public Account[] query(User user) throws RemotableException {
    // set up response field definitions
    FieldDefinition[] returnFieldDefins = new FieldDefinition[0];
    // Both arrays are empty because the all-accounts service is called with no input rows and no
    // field definitions.
    DataRow[] inputDataRows = new DataRow[0];

    GetArchitectServiceResponseType serviceResponse =
        runService(
            user,
            GlossaryDataServices.GET_ALL_ACCOUNTS_LIST.getPath(),
            returnFieldDefins,
            inputDataRows);

    // A response with no rows gives null, not an empty array, so callers must check for null
    // before iterating.
    if (ArrayUtil.isEmpty(serviceResponse.getDataRows())) {
      return null;
    }
    DataRow[] rows = serviceResponse.getDataRows();
    // Columns are read by name through this map, so their order in the response does not matter.
    Map<String, Integer> fieldNameToIndexMap = getFieldMap(serviceResponse.getFieldDefinitions());

    Account[] accounts = new Account[rows.length];
    for (int i = 0; i < accounts.length; i++) {
      accounts[i] = new Account();
      // Numeric, boolean and date columns go through the AbstractDAO helpers. Text columns are
      // taken from the row as they are.
      accounts[i].id = getIntegerValue(rows[i], fieldNameToIndexMap.get("ACCOUNT_ID"));
      accounts[i].name = rows[i].getValue(fieldNameToIndexMap.get("NAME"));
      accounts[i].type = rows[i].getValue(fieldNameToIndexMap.get("TYPE"));
      accounts[i].authId = rows[i].getValue(fieldNameToIndexMap.get("AUTHSRVR_ID"));
      accounts[i].email = rows[i].getValue(fieldNameToIndexMap.get("EMAIL"));
      accounts[i].phone = rows[i].getValue(fieldNameToIndexMap.get("PHONE"));
      accounts[i].address = rows[i].getValue(fieldNameToIndexMap.get("ADDRESS"));
      accounts[i].defaultRoleId =
          getIntegerValue(rows[i], fieldNameToIndexMap.get("DEFAULT_ROLE_ID"));
      accounts[i].notify = getBooleanValue(rows[i], fieldNameToIndexMap.get("NOTIFY"));
      accounts[i].createDate = getDateValue(rows[i], fieldNameToIndexMap.get("CREATE_DATE"));
      accounts[i].enabled = getBooleanValue(rows[i], fieldNameToIndexMap.get("ENABLED"));
    }
    return accounts;
  }

  /**
   * Each call costs a full account-list query. The search runs only after the list returns. The
   * first account whose authId equals the user's uid, ignoring case, is returned, and null if none
   * matches.
   */
  public Account getAccountForUser(User pUser) {
    Account[] accounts = query(pUser);
    final String authID = pUser.getUid();
    if (authID == null || accounts == null) {
      return null;
    }

    for (Account account : accounts) {
      // equalsIgnoreCase returns false for a null argument, so accounts with no authId never
      // match.
      if (authID.equalsIgnoreCase(account.authId)) {
        return account;
      }
    }
    return null;
  }

  public int getAccountIDForUser(User pUser) {
    // -1 is returned when no account matches the user or the account list is empty.
    int accountID = -1;

    Account account = getAccountForUser(pUser);
    if (account != null) {
      accountID = account.id;
    }

    return accountID;
  }

  /**
   * Updates the notify flag on an account.
   *
   * @param i_user - User who's permission this will be run under.
   * @param account - account to modify.
   * @return - QueryResult containing a valid instance of Account which contains modifications, if
   *     successful.
   * @throws RemotableException
   */
  public QueryResult updateNotifyFlag(User i_user, Account account) throws RemotableException {
    // Both input columns are sent as strings, in the same order as the values in the row below.
    FieldDefinition[] fieldDefinitions = {
      new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("NOTIFY", FieldType.STRING, 0)
    };

    // The boolean flag is sent as "Y" for true and "N" for false.
    String newNotifyFlag = account.notify ? "Y" : "N";
    DataRow[] rows = { new DataRow(new String[] {Integer.toString(account.id), newNotifyFlag}) };
    GetArchitectServiceResponseType response =
        this.runService(
            i_user, GlossaryDataServices.UPDATE_NOTIFY_FLAG.getPath(), fieldDefinitions, rows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());
    DataRow[] resultRow = response.getDataRows();
    QueryResult result = new QueryResult();
    // Only the first response row is read. result.data is the account passed in, not anything the
    // service returned.
    result.code = getIntegerValue(resultRow[0], fieldNameToIndexMap.get("RESULT_CODE"));
    result.message = resultRow[0].getValue(fieldNameToIndexMap.get("RESULT_MESSAGE"));
    result.data = account;
    return result;
  }
}
