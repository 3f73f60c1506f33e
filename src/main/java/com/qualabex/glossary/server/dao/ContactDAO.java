package com.qualabex.glossary.server.dao;

import static com.qualabex.glossary.server.util.Fields.*;

import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and sets the contacts of terms (an account holding a role for a term) and notifies them
 * through the glossary DMS services.
 */
public class ContactDAO extends GlossaryDAO {

  private ContactDAO() {}

  public Contact[] query(User user, int termID) throws RemotableException {
    return query(user, new int[] {termID});
  }

  /** The contacts of the terms, each with its term id. */
  public Contact[] query(User user, int[] termIDs) throws RemotableException {
    List<String[]> rows = new ArrayList<String[]>();
    for (int termID : termIDs) {
      rows.add(new String[] {text(termID)});
    }
    Response r = run(user, GlossaryDataServices.GET_CONTACTS_FOR_TERM, new String[] {FIELD_TERM_ID_TO_GET}, rows);
    Contact[] contacts = new Contact[r.rows.length];
    for (int i = 0; i < contacts.length; i++) {
      DataRow row = r.rows[i];
      Contact contact = contacts[i] = new Contact();
      contact.termID = r.number(row, FIELD_TERM_ID);
      contact.role = new Role();
      contact.role.id = r.number(row, FIELD_ROLE_ID);
      contact.role.name = r.text(row, FIELD_ROLE_NAME);
      contact.role.desc = r.text(row, FIELD_ROLE_DESC);
      contact.account = new Account();
      contact.account.id = r.number(row, FIELD_ACCOUNT_ID);
      contact.account.name = r.text(row, FIELD_NAME);
      contact.account.type = r.text(row, FIELD_TYPE);
      contact.account.authId = r.text(row, FIELD_AUTHSRVR_ID);
      contact.account.email = r.text(row, FIELD_EMAIL);
      contact.account.phone = r.text(row, FIELD_PHONE);
      contact.account.address = r.text(row, FIELD_ADDRESS);
      contact.account.notify = r.flag(row, FIELD_NOTIFY);
      contact.account.createDate = r.date(row, FIELD_CREATE_DATE);
    }
    return contacts;
  }

  /** The ids of the terms the account is a contact of. */
  public int[] getTermsForContact(User user, int accountID) throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_TERMS_FOR_CONTACT, new String[] {FIELD_ACCOUNT_ID_TO_GET},
        text(accountID));
    int[] ids = new int[r.rows.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = r.number(r.rows[i], FIELD_TERM_ID);
    }
    return ids;
  }

  /** Adds the contacts to the term; the first failure, if any. */
  public QueryResult create(User user, int termID, Contact[] contacts, int accountID) throws RemotableException {
    return update(user, termID, contacts, accountID, false);
  }

  /** Makes the contacts the term's only ones; the first failure, if any. */
  public QueryResult updateAll(User user, int termID, Contact[] contacts, int accountID)
      throws RemotableException {
    return update(user, termID, contacts, accountID, true);
  }

  private QueryResult update(User user, int termID, Contact[] contacts, int accountID, boolean replace) {
    String account = text(accountID);
    String term = text(termID);
    List<String[]> rows = new ArrayList<String[]>();
    if (replace) {
      rows.add(new String[] {account, "DELETE", term, null, null});
    }
    for (Contact contact : contacts == null ? new Contact[0] : contacts) {
      rows.add(new String[] {account, "INSERT", term, text(contact.account.id), text(contact.role.id)});
    }
    rows.add(new String[] {account, "DONE", term, null, null});
    return run(user, GlossaryDataServices.UPDATE_TERM_CONTACT,
        new String[] {FIELD_REQUEST_ACCOUNT_ID, FIELD_ACTION, FIELD_TERM_ID, FIELD_ACCOUNT_ID, FIELD_ROLE_ID}, rows)
        .firstFailure();
  }

  /**
   * Sends the message to the term's contacts by a data job: to all of them with notifyAll, else to
   * those whose accounts ask for notices.
   */
  public void notifyTermContacts(User user, int termID, String subject, String body, int accountID,
      boolean notifyAll) throws RemotableException {
    Map<String, String> macros = new HashMap<String, String>();
    macros.put(VAR_TERM_ID, text(termID));
    macros.put(VAR_SUBJECT, subject);
    macros.put(VAR_MESSAGE, body);
    macros.put(VAR_ACCOUNT_ID, text(accountID));
    macros.put(VAR_NOTIFY_ALL, notifyAll ? "Y" : "N");
    runDataJob(user, GlossaryDataServices.NOTIFY_CONTACTS.getPath(), macros);
  }
}
