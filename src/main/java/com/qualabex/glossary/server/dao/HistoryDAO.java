package com.qualabex.glossary.server.dao;

import static com.qualabex.glossary.server.util.Fields.*;

import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.HistoryItem;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;

/**
 * Reads the versions of terms and restores old ones through the glossary DMS services.
 */
public class HistoryDAO extends GlossaryDAO {

  private HistoryDAO() {}

  /** The term's versions, the newest first. */
  public HistoryItem[] query(User user, int termID) throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_TERM_HISTORY, new String[] {FIELD_TERM_ID}, text(termID));
    HistoryItem[] items = new HistoryItem[r.rows.length];
    for (int i = 0; i < items.length; i++) {
      DataRow row = r.rows[i];
      HistoryItem item = items[i] = new HistoryItem();
      item.termID = r.number(row, FIELD_TERM_ID);
      item.versionID = r.number(row, FIELD_TERM_VERSION_ID);
      item.version = r.number(row, FIELD_VERSION);
      item.versionLabel = r.text(row, FIELD_VERSION_LABEL);
      item.name = r.text(row, FIELD_TERM_NAME);
      item.accountName = r.text(row, FIELD_CREATED_BY_NAME);
      item.createDate = r.date(row, FIELD_CREATE_DATE);
      item.current = r.flag(row, FIELD_CURRENT_TERM_VERSION);
    }
    return items;
  }

  /**
   * Makes a new current version of the term with the name, description and items of the history
   * item's version, labelled with the given label; data is the new version id.
   */
  public QueryResult restore(User user, int termID, HistoryItem historyItem, int accountID, String label)
      throws RemotableException {
    Response r = run(user, GlossaryDataServices.RESTORE_TERM_VERSION,
        new String[] {FIELD_TERM_ID, FIELD_VERSION_ID_TO_GET, FIELD_ACCOUNT_ID, FIELD_VERSION_LABEL},
        text(termID), text(historyItem.versionID), text(accountID), label);
    QueryResult result = r.result(r.rows[0]);
    result.data = r.number(r.rows[0], FIELD_NEW_TERM_VERSION_ID);
    return result;
  }
}
