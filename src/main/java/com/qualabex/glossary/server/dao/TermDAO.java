package com.qualabex.glossary.server.dao;

import static com.qualabex.glossary.server.util.Fields.*;

import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.BasicTerm;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.businessdata.spi.model.TermLockStatus;
import com.qualabex.services.businessdata.spi.model.TermUpdate;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and edits glossary terms, their versions, locks, parents and related terms through the
 * glossary DMS services. A nonzero result code comes back in the QueryResult (see
 * ImportExportConstants for the reasons; 5 not found, 10 locked by another account).
 */
public class TermDAO extends GlossaryDAO {

  private static final String[] ACCOUNT_TERM = {FIELD_ACCOUNT_ID, FIELD_TERM_ID};

  private TermDAO() {}

  /** Creates a term under parentID (0 for the root); data is the new term. */
  public QueryResult create(User user, String name, String description, int parentID, int accountID)
      throws RemotableException {
    Response r = run(user, GlossaryDataServices.CREATE_TERM,
        new String[] {FIELD_ACCOUNT_ID, FIELD_TERM_NAME, FIELD_TERM_DESC, FIELD_TERM_LANG_ID,
          FIELD_VERSION_LABEL, FIELD_TERM_PARENT_ID},
        text(accountID), name, description, "1", "Created", text(parentID));
    return withTerm(user, r, FIELD_TERM_ID);
  }

  /**
   * Creates a term with the items, tags, contacts and related terms of the source term; data is the
   * new term.
   */
  public QueryResult duplicate(User user, int sourceTermID, String name, String description, int parentID,
      int accountID) throws RemotableException {
    Response r = run(user, GlossaryDataServices.CREATE_TERM_FROM,
        new String[] {FIELD_SRC_TERM_ID, FIELD_TARGET_TERM_NAME, FIELD_TARGET_TERM_DESC,
          FIELD_TARGET_TERM_PARENT_ID, FIELD_TARGET_TERM_DEF_LANG_ID, FIELD_TARGET_TERM_VERSION_LABEL,
          FIELD_REQ_ACCOUNT_ID},
        text(sourceTermID), name, description, text(parentID), "1", "Duplicated", text(accountID));
    return withTerm(user, r, FIELD_TARGET_TERM_ID);
  }

  private QueryResult withTerm(User user, Response r, String idField) {
    QueryResult result = r.result(r.rows[0]);
    if (result.code == 0) {
      result.data = getTerm(user, r.number(r.rows[0], idField));
    }
    return result;
  }

  /** Renames a term; data is the name it has afterwards. */
  public QueryResult rename(User user, int termID, String newName, int accountID) throws RemotableException {
    Response r = run(user, GlossaryDataServices.RENAME_TERM,
        new String[] {FIELD_TERM_ID, FIELD_NEW_TERM_NAME, FIELD_ACCOUNT_ID}, text(termID), newName, text(accountID));
    QueryResult result = r.result(r.rows[0]);
    result.data = r.text(r.rows[0], FIELD_TERM_NAME);
    return result;
  }

  /** Hides the terms and everything under them. */
  public QueryResult[] cascadingDelete(User user, int[] termIDs, int accountID) throws RemotableException {
    return delete(user, GlossaryDataServices.CASCADE_DISABLE_TERM, termIDs, accountID);
  }

  /** Removes the terms and everything under them for good. */
  public QueryResult[] cascadingPermanentDelete(User user, int[] termIDs, int accountID)
      throws RemotableException {
    return delete(user, GlossaryDataServices.CASCADE_DELETE_TERM, termIDs, accountID);
  }

  /** Hides the terms alone; their children move up to the terms' parents. */
  public QueryResult[] delete(User user, int[] termIDs, int accountID) throws RemotableException {
    return delete(user, GlossaryDataServices.DISABLE_TERM, termIDs, accountID);
  }

  /** One result a term: data is the term id, or its lock status where it is locked (code 10). */
  private QueryResult[] delete(User user, GlossaryDataServices service, int[] termIDs, int accountID) {
    Response r = run(user, service, ACCOUNT_TERM, rows(accountID, termIDs));
    QueryResult[] results = new QueryResult[r.rows.length];
    for (int i = 0; i < results.length; i++) {
      results[i] = r.result(r.rows[i]);
      results[i].data = results[i].code == 10 ? lockStatus(r, r.rows[i]) : r.number(r.rows[i], FIELD_TERM_ID);
    }
    return results;
  }

  private static List<String[]> rows(int accountID, int[] termIDs) {
    List<String[]> rows = new ArrayList<String[]>();
    for (int termID : termIDs) {
      rows.add(new String[] {text(accountID), text(termID)});
    }
    return rows;
  }

  /** Every term with its items. */
  public Term[] getAllTerms(User user) throws RemotableException {
    return readTerms(run(user, GlossaryDataServices.GET_ALL_TERMS_LIST, new String[0]));
  }

  /** Every term, without items. */
  public Term[] getAllTermsInfo(User user) throws RemotableException {
    return readTerms(run(user, GlossaryDataServices.GET_ALL_TERMS_INFO, new String[0]));
  }

  /**
   * The ids of the terms with the given fully qualified names (parent names and the name joined by
   * backslashes, matched ignoring case), keyed by the names as given; names not found are left out.
   */
  public Map<String, Integer> getTermIDsByName(User user, String[] termNames, int accountID) {
    Map<String, Integer> ids = new HashMap<String, Integer>();
    if (termNames.length == 0) {
      return ids;
    }
    List<String[]> rows = new ArrayList<String[]>();
    for (String name : termNames) {
      rows.add(new String[] {name, text(accountID)});
    }
    Response r = run(user, GlossaryDataServices.GET_TERM_IDS_BY_NAME, new String[] {FIELD_FQ_NAME, FIELD_ACCOUNT_ID},
        rows);
    for (DataRow row : r.rows) {
      ids.put(r.text(row, FIELD_FQ_NAME), r.number(row, FIELD_TERM_ID));
    }
    return ids;
  }

  public Term[] getTermsForTag(User user, int tagID) throws RemotableException {
    return readTerms(run(user, GlossaryDataServices.GET_TERMS_FOR_TAG, new String[] {FIELD_TAG_ID_TO_GET}, text(tagID)));
  }

  public Term[] getTermsInfoForTag(User user, int tagID) throws RemotableException {
    return readTerms(
        run(user, GlossaryDataServices.GET_ALL_TERMS_INFO_FOR_TAG, new String[] {FIELD_TAG_ID_TO_GET}, text(tagID)));
  }

  /** The terms whose name or description holds the text, ignoring case. */
  public Term[] getTermsForSearch(User user, String searchText) throws RemotableException {
    return readTerms(run(user, GlossaryDataServices.SEARCH_TERMS, new String[] {FIELD_SEARCH_KEY}, searchText));
  }

  public Term[] getTermsInfoForSearch(User user, String searchText) throws RemotableException {
    return readTerms(run(user, GlossaryDataServices.SEARCH_TERMS_INFO, new String[] {FIELD_SEARCH_KEY}, searchText));
  }

  /**
   * The terms with an item of the monitor trigger: valueType names the kind of value (RuleName or
   * TaskName), key the rule or task, keyspace the repository it lives in (any when empty).
   */
  public Term[] getTermsForMonitorTrigger(User user, String valueType, String keyspace, String key)
      throws RemotableException {
    Map<String, String> macros = new HashMap<String, String>();
    macros.put(MACRO_REPOS_GUID, keyspace);
    macros.put(valueType, key);
    return readTerms(new Response(
        runService(user, GlossaryDataServices.GET_TERMS_FOR_TRIGGER.getPath(), null, null, macros)));
  }

  /** The children of the term, or the root terms for 0. Terms keep one parent over all versions. */
  public Term[] getTermChildrenInfo(User user, int termID, int versionID) throws RemotableException {
    return readTerms(run(user, GlossaryDataServices.GET_TERM_CHILD_INFO, new String[] {FIELD_TERM_ID}, text(termID)));
  }

  /** The ancestors of the term, the root first. */
  public Term[] getTermAncestorInfo(User user, int termID, int versionID) throws RemotableException {
    List<Term> terms = new ArrayList<Term>();
    for (BasicTerm basic : getBasicTermAncestorInfo(user, termID, versionID, false)) {
      Term term = new Term();
      term.id = basic.id;
      term.name = basic.name;
      term.parentID = basic.parentID;
      terms.add(term);
    }
    return terms.toArray(new Term[0]);
  }

  /** The ancestors of the term, the root first, and the term itself last where asked. */
  public BasicTerm[] getBasicTermAncestorInfo(User user, int termID, int versionID, boolean includeStartTerm)
      throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_TERM_ANCESTORS, new String[] {FIELD_TERM_ID}, text(termID));
    List<BasicTerm> terms = new ArrayList<BasicTerm>();
    for (DataRow row : r.rows) {
      BasicTerm term = new BasicTerm();
      term.id = r.number(row, FIELD_ANCESTOR_TERM_ID);
      term.name = r.text(row, FIELD_ANCESTOR_TERM_NAME);
      term.parentID = r.number(row, FIELD_ANCESTOR_TERM_PARENT_ID);
      if (term.id != termID || includeStartTerm) {
        terms.add(term);
      }
    }
    return terms.toArray(new BasicTerm[0]);
  }

  /** The terms with their items at the version (0 for each term's current version). */
  public Term[] getTermInfo(User user, int[] termIDs, int versionID) throws RemotableException {
    List<String[]> rows = new ArrayList<String[]>();
    for (int termID : termIDs) {
      rows.add(new String[] {text(termID), text(versionID)});
    }
    return readTerms(run(user, GlossaryDataServices.GET_TERM_INFO,
        new String[] {FIELD_TERM_ID_TO_GET, FIELD_VERSION_ID_TO_GET}, rows));
  }

  /** The term at the version; null where there is no such term or version. */
  public Term getTermFromVersion(User user, int termID, int versionID) throws RemotableException {
    Term[] terms = getTermInfo(user, new int[] {termID}, versionID);
    return terms.length == 0 ? null : terms[0];
  }

  public Term getTerm(User user, int termID) throws RemotableException {
    return getTermFromVersion(user, termID, 0);
  }

  public Term[] getTerms(User user, int[] termIDs) throws RemotableException {
    return getTermInfo(user, termIDs, 0);
  }

  /** data is the id of the term's current version. */
  public QueryResult getCurrentTermVersionID(User user, int termID) throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_CURRENT_TERM_VERSION_ID, new String[] {FIELD_TERM_ID},
        text(termID));
    QueryResult result = r.result(r.rows[0]);
    result.data = r.number(r.rows[0], FIELD_TERM_VERSION_ID);
    return result;
  }

  /** Locks the term for the account; data is its lock status, code 10 where another holds it. */
  public QueryResult lock(User user, int termID, int accountID) throws RemotableException {
    return lockResult(run(user, GlossaryDataServices.LOCK_TERM, ACCOUNT_TERM, text(accountID), text(termID)));
  }

  /** Unlocks the term the account holds; data is its lock status. */
  public QueryResult unlock(User user, int termID, int accountID) throws RemotableException {
    return lockResult(run(user, GlossaryDataServices.UNLOCK_TERM, ACCOUNT_TERM, text(accountID), text(termID)));
  }

  public QueryResult getLockStatus(User user, int termID) throws RemotableException {
    return lockResult(run(user, GlossaryDataServices.GET_TERM_LOCK_STATUS, new String[] {FIELD_TERM_ID}, text(termID)));
  }

  private QueryResult lockResult(Response r) {
    QueryResult result = r.result(r.rows[0]);
    result.data = lockStatus(r, r.rows[0]);
    return result;
  }

  private TermLockStatus lockStatus(Response r, DataRow row) {
    TermLockStatus status = new TermLockStatus();
    status.termID = r.number(row, FIELD_TERM_ID);
    status.isLocked = r.flag(row, FIELD_IS_LOCKED);
    status.lockedByID = r.number(row, FIELD_LOCKED_BY_ID);
    status.lockedByName = r.text(row, FIELD_LOCKED_BY_NAME);
    status.lockedDate = r.date(row, FIELD_LOCKED_DATE);
    return status;
  }

  /**
   * Makes a new version of the term after update.versionID, which must be its current version,
   * with the update's items, and makes it current; data is the term. A version that cannot be
   * completed is removed again.
   */
  @SuppressWarnings("rawtypes")
  public QueryResult update(User user, TermUpdate update, int accountID) throws RemotableException {
    Response r = run(user, GlossaryDataServices.CREATE_TERM_VERSION,
        new String[] {FIELD_CURRENT_TERM_VERSION_ID, FIELD_TERM_ID, FIELD_ACCOUNT_ID, FIELD_VERSION_LABEL},
        text(update.versionID), text(update.id), text(accountID), update.versionLabel);
    QueryResult result = r.result(r.rows[0]);
    if (result.code != 0) {
      return result;
    }
    String versionID = r.text(r.rows[0], FIELD_NEW_TERM_VERSION_ID);
    String account = text(accountID);
    List<String[]> rows = new ArrayList<String[]>();
    rows.add(new String[] {"0", account, versionID, "DELETE", "1", null, null, null, null, null, null});
    Map items = update.updateItems == null ? new LinkedHashMap() : update.updateItems;
    for (Object key : items.keySet()) {
      for (Object value : (Object[]) items.get(key)) {
        TermItem item = (TermItem) value;
        for (TermItemAttribute att : item.getAttributes()) {
          rows.add(new String[] {text(rows.size()), account, versionID, "INSERT", "1", (String) key, (String) key,
            text(item.id), att.value, text(att.valueID), att.name});
        }
      }
    }
    rows.add(new String[] {text(rows.size()), account, versionID, "DONE", null, null, null, null, null, null, null});
    result = run(user, GlossaryDataServices.UPDATE_TERM_ATTRIBUTE,
        new String[] {FIELD_REQUEST_ROW_ID, FIELD_ACCOUNT_ID, FIELD_TERM_VERSION_ID, FIELD_ACTION, FIELD_LANGUAGE_ID,
          FIELD_CONTEXT_TYPE, FIELD_ITEM_KEY, FIELD_ITEM_ID, FIELD_ITEM_ATTRIBUTE_VALUE,
          FIELD_ITEM_ATTRIBUTE_VALUE_ID, FIELD_ATTRIBUTE_NAME}, rows).firstFailure();
    if (result.code == 0) {
      Response enabled = run(user, GlossaryDataServices.ENABLE_TERM_VERSION,
          new String[] {FIELD_ACCOUNT_ID, FIELD_TERM_ID, FIELD_TERM_VERSION_ID}, account, text(update.id), versionID);
      result = enabled.result(enabled.rows[0]);
    }
    if (result.code != 0) {
      run(user, GlossaryDataServices.DELETE_TERM_VERSION, new String[] {FIELD_TERM_VERSION_ID, FIELD_ACCOUNT_ID},
          versionID, account);
      return result;
    }
    result.data = getTerm(user, update.id);
    return result;
  }

  public int[] getRelatedTermIDs(User user, int termID) throws RemotableException {
    Response r = relatedTerms(user, termID);
    int[] ids = new int[r.rows.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = r.number(r.rows[i], FIELD_RELATED_TERM_ID);
    }
    return ids;
  }

  /** The terms related to the term, either way. Relationships hold over all versions. */
  public Term[] getRelatedTerms(User user, int termID, int versionID) throws RemotableException {
    return readTerms(relatedTerms(user, termID));
  }

  private Response relatedTerms(User user, int termID) {
    return run(user, GlossaryDataServices.GET_RELATED_TERMS_FOR_TERM, new String[] {FIELD_TERM_ID}, text(termID));
  }

  /** Relates the added terms to the term and unrelates the removed ones; the first failure, if any. */
  public QueryResult updateRelatedTermsForTerm(User user, int termID, int[] addedIDs, int[] removedIDs,
      int accountID) throws RemotableException {
    List<String[]> rows = new ArrayList<String[]>();
    for (int id : removedIDs == null ? new int[0] : removedIDs) {
      rows.add(new String[] {"DELETE", text(accountID), text(termID), text(id)});
    }
    for (int id : addedIDs == null ? new int[0] : addedIDs) {
      rows.add(new String[] {"INSERT", text(accountID), text(termID), text(id)});
    }
    rows.add(new String[] {"DONE", text(accountID), text(termID), null});
    return run(user, GlossaryDataServices.UPDATE_RELATED_TERMS_FOR_TERM,
        new String[] {FIELD_ACTION, FIELD_ACCOUNT_ID, FIELD_TERM_ID, FIELD_RELATED_TERM_ID}, rows).firstFailure();
  }

  /** Moves the terms under parentID (0 for the root); the first failure, if any. */
  public QueryResult updateParentForTerms(User user, int[] termIDs, int parentID, int accountID)
      throws RemotableException {
    List<String[]> rows = new ArrayList<String[]>();
    for (int termID : termIDs) {
      rows.add(new String[] {text(accountID), text(termID), text(parentID)});
    }
    return run(user, GlossaryDataServices.UPDATE_TERM_PARENT,
        new String[] {FIELD_ACCOUNT_ID, FIELD_TERM_ID, FIELD_TERM_PARENT_ID}, rows).firstFailure();
  }

  /**
   * Sets the lineage flag of each term: whether its current version has items of other modules or
   * it has related terms. The first failure, if any.
   */
  public QueryResult updateTermLineage(User user, int[] termIDs, int accountID) throws RemotableException {
    return run(user, GlossaryDataServices.UPDATE_LINEAGE, ACCOUNT_TERM, rows(accountID, termIDs)).firstFailure();
  }
}
