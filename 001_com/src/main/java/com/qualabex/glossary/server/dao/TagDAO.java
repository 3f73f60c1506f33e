/*
 * Runs the glossary tag services through AbstractDAO.runService. Each method builds a
 * FieldDefinition column list and string DataRows, calls one GlossaryDataServices path, and reads
 * result columns by name through getFieldMap. getAllTags and getTagsForTerms turn rows into Tag
 * objects through populateTags. create, rename and delete wrap RESULT_CODE and RESULT_MESSAGE in
 * QueryResult objects. The four term–tag methods send batches of five-column rows (account,
 * action, term, tag, name) to UPDATE_TAGS_FOR_TERM, and in every batch a DONE row closes each
 * group of DELETE and INSERT rows.
 */
package com.qualabex.glossary.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Tag;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

public class TagDAO extends AbstractDAO {
  private TagDAO() {};

  /**
   * Points this DAO at the glossary DMS address taken from WebStudioConfig.
   */
  protected String getDMSAddress() {
    return WebStudioConfig.getGlossaryDmsAddress();
  }

  /**
   * getAllTags returns all the tags that exist in the database.
   *
   * @param i_user // User passed down by the UI used for auth
   * @return Tag[] - A list of all tags
   */
  public Tag[] getAllTags(User i_user) throws RemotableException {
    // define the response fields
    FieldDefinition[] returnFieldDefins = new FieldDefinition[0];
    // No input rows are sent, so the service is not narrowed to any term or account.
    DataRow[] inputDataRows = new DataRow[0];

    // get the response
    GetArchitectServiceResponseType response =
        this.runService(
            i_user,
            GlossaryDataServices.GET_TAG_LIST.getPath(),
            returnFieldDefins,
            inputDataRows);

    // No rows gives an empty array here, while AccountDAO.query returns null in the same case.
    if (ArrayUtil.isEmpty(response.getDataRows())) {
      return new Tag[0];
    }

    return populateTags(response);
  }

  /**
   * getTagsForTerm returns all the tags connected to a specific term.
   *
   * @param i_user - The user who's privs will be used
   * @param i_term_id - the ID of the term to find tags for
   * @return - A list of the Tags linked to this term
   */
  public Tag[] getTagsForTerm(User i_user, int i_term_id) throws RemotableException {
    // Wraps the single id in a one-element array, so the result is the same as getTagsForTerms
    // with that one term.
    return getTagsForTerms(i_user, new int[] {i_term_id});
  }

  /**
   * getTagsForTerms returns all the tags connected to the given terms.
   *
   * @param i_user - The user who's privs will be used
   * @param i_term_ids - the IDs of the terms to find tags for
   * @return - A list of the Tags linked to these terms
   */
  public Tag[] getTagsForTerms(User i_user, int[] i_term_ids) throws RemotableException {
    // define fields
    FieldDefinition[] fieldDefinitions =
        new FieldDefinition[] {new FieldDefinition("TERM_ID_TO_GET", FieldType.STRING, 0)};
    // define data row
    DataRow[] inputDataRows = new DataRow[i_term_ids.length];
    // Each term id becomes its own input row, and all of them go in one service call. The returned
    // tags are not grouped by term.
    for (int i = 0; i < i_term_ids.length; i++) {
      inputDataRows[i] = new DataRow(new String[] {Integer.toString(i_term_ids[i])}, 0);
    }

    // get the response
    GetArchitectServiceResponseType response =
        this.runService(
            i_user,
            GlossaryDataServices.GET_TAGS_FOR_TERM.getPath(),
            fieldDefinitions,
            inputDataRows);

    if (ArrayUtil.isEmpty(response.getDataRows())) {
      return new Tag[0];
    }

    return populateTags(response);
  }

  public QueryResult create(User i_user, String tagName, int i_accountID)
      throws RemotableException {
    // Wraps the name in a one-element array and returns the first result, so this form reports the
    // same code, message and Tag as the batch form.
    return create(i_user, new String[] {tagName}, i_accountID)[0];
  }

  public QueryResult[] create(User i_user, String[] tagName, int i_accountID)
      throws RemotableException {
    // A null array returns null without calling the service. An empty array still calls it, with
    // zero input rows.
    if (tagName == null) {
      return null;
    }
    // define the service parameters
    FieldDefinition[] fieldDefinitions =
        new FieldDefinition[] {
          new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_NAME", FieldType.STRING, 50)
        };

    // Every row uses the same account id string, built once here.
    String accIDString = Integer.toString(i_accountID);

    DataRow[] inputDataRows = new DataRow[tagName.length];
    int index = 0;
    // One input row per name, in array order. Names are sent unchanged, including null or
    // duplicate ones.
    for (String name : tagName) {
      inputDataRows[index] = new DataRow(new String[] {accIDString, name}, 0);
      index++;
    }

    // get the response
    GetArchitectServiceResponseType response =
        this.runService(
            i_user, GlossaryDataServices.CREATE_TAG.getPath(), fieldDefinitions, inputDataRows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());
    DataRow[] resultRows = response.getDataRows();
    // The result array is sized by the response rows, not the input count. Null response rows
    // leave null entries in the result.
    QueryResult[] result = new QueryResult[resultRows.length];
    for (int i = 0; i < resultRows.length; i++) {
      DataRow resultRow = resultRows[i];
      if (resultRow != null) {
        QueryResult someResult = new QueryResult();
        someResult.code =
            getIntegerValue(resultRow, fieldNameToIndexMap.get("RESULT_CODE"));
        someResult.message =
            getStringValue(resultRow, fieldNameToIndexMap.get("RESULT_MESSAGE"));
        // Each result carries a Tag built from TAG_ID and TAG_NAME in the same response row.
        Tag tag = new Tag();
        tag.id = getIntegerValue(resultRow, fieldNameToIndexMap.get("TAG_ID"));
        tag.name = getStringValue(resultRow, fieldNameToIndexMap.get("TAG_NAME"));
        someResult.data = tag;
        // A non-zero code is only logged, and only when debug is enabled. The failed result still
        // goes back to the caller in its slot.
        if (someResult.code != 0) {
          if(_logger.isDebugEnabled()) {
            _logger.debug(
                String.format("%s.create failed with result: %d", this.getClass(), someResult.code));
          }
        }
        result[i] = someResult;
      }
    }

    return result;
  }

  public QueryResult rename(User i_user, int i_tagID, String i_newTagName, int i_accountID)
      throws RemotableException {
    // define the service parameters
    FieldDefinition[] fieldDefinitions =
        new FieldDefinition[] {
          new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_ID", FieldType.STRING, 0),
          new FieldDefinition("NEW_TAG_NAME", FieldType.STRING, 50)
        };

    // The ids are turned into strings because every input column is declared as STRING.
    String accIDString = Integer.toString(i_accountID);
    String tagIDString = Integer.toString(i_tagID);
    DataRow[] inputDataRows =
        new DataRow[] {new DataRow(new String[] {accIDString, tagIDString, i_newTagName}, 0)};

    // get the response
    GetArchitectServiceResponseType response =
        this.runService(
            i_user, GlossaryDataServices.RENAME_TAG.getPath(), fieldDefinitions, inputDataRows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());
    // Only the first response row is read.
    DataRow row = response.getDataRows()[0];
    QueryResult renameResult = new QueryResult();
    renameResult.code = getIntegerValue(row, fieldNameToIndexMap.get("RESULT_CODE"));
    renameResult.message = getStringValue(row, fieldNameToIndexMap.get("RESULT_MESSAGE"));
    // data here is the TAG_NAME string from the response, not a Tag object.
    renameResult.data = getStringValue(row, fieldNameToIndexMap.get("TAG_NAME"));

    return renameResult;
  }

  public QueryResult delete(User i_user, int i_tagID, int i_accountID) throws RemotableException {
    // define the service parameters
    FieldDefinition[] fieldDefinitions =
        new FieldDefinition[] {
          new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_ID", FieldType.STRING, 0)
        };

    String accIDString = Integer.toString(i_accountID);
    String tagIDString = Integer.toString(i_tagID);
    DataRow[] inputDataRows = new DataRow[] {new DataRow(new String[] {accIDString, tagIDString}, 0)};

    // get the response
    GetArchitectServiceResponseType response =
        this.runService(
            i_user, GlossaryDataServices.DELETE_TAG.getPath(), fieldDefinitions, inputDataRows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());
    // Only the first response row is read. result.data stays unset for deletes.
    DataRow row = response.getDataRows()[0];
    QueryResult result = new QueryResult();
    result.code = getIntegerValue(row, fieldNameToIndexMap.get("RESULT_CODE"));
    result.message = getStringValue(row, fieldNameToIndexMap.get("RESULT_MESSAGE"));

    return result;
  }

  /**
   * Replaces the tags associated with a term.
   *
   * @param user User making the call
   * @param termTags Map where the key is a term id and value is a collection of the associated
   *     tags.
   * @return QueryResult[] of the results for each term.
   */
  public QueryResult[] replaceTagsForTerms(
      User user, Map<Integer, Collection<Tag>> termTags, int account) {
    // For each valid term, builds a DELETE row, then one INSERT row per usable tag, then a DONE
    // row, and sends everything in one call. Example: account 12, term 7 with tag {id 3, name
    // "alpha"} gives [12,DELETE,7,0,null], [12,INSERT,7,3,alpha], [12,DONE,7,null,null].
    FieldDefinition[] fieldDefinitions;
    DataRow[] inputDataRows;
    GetArchitectServiceResponseType response;

    // If a term has one or more tags associated with it, then associate those tags with the term.
    String accountID = Integer.toString(account);
    // Every per-term DELETE row sends this fixed tag id "0" instead of the id of an actual tag.
    final String defaultTagID = "0";

    // Initialize the data row list with room for two rows per term.
    List<DataRow> dataRowList = new ArrayList<>(termTags.size() * 2);

    // Terms are visited in the map's key order. Null or non-positive term ids add no rows, so they
    // get no result row either.
    for (Integer termID : termTags.keySet()) {
      if (termID == null || termID < 1) {
        continue;
      }

      // Add a row to delete the tags.
      dataRowList.add(
          new DataRow(
              new String[] {accountID, "DELETE", Integer.toString(termID), defaultTagID, null}));

      // Add rows to associate the newly selected tags with the term.
      Collection<Tag> tagNames = termTags.get(termID);
      // A null or empty tag collection still leaves the DELETE and DONE rows for that term.
      if (tagNames != null && tagNames.size() > 0) {
        for (Tag tag : tagNames) {
          // Tags that are null, have an empty or null name, or have a non-positive id are skipped
          // silently. No result reports them.
          if (tag == null || StringUtils.isEmpty(tag.name) || tag.id <= 0) {
            continue;
          }

          DataRow row =
              new DataRow(
                  new String[] {
                    accountID, "INSERT", Integer.toString(termID), Integer.toString(tag.id), tag.name
                  });

          dataRowList.add(row);
        }
      }

      // Let the stored procedure know we are done processing tags for this term.
      dataRowList.add(
          new DataRow(
              new String[] {accountID, "DONE", Integer.toString(termID), null, null}));
    }

    // Define the service input fields.
    fieldDefinitions =
        new FieldDefinition[] {
          new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("ACTION", FieldType.STRING, 0),
          new FieldDefinition("TERM_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_NAME", FieldType.STRING, 0)
        };

    // If every key was skipped, the list is empty and the service is still called with zero rows.
    inputDataRows = dataRowList.toArray(new DataRow[dataRowList.size()]);

    // Run the logic to update the tags.
    response =
        runService(
            user,
            GlossaryDataServices.UPDATE_TAGS_FOR_TERM.getPath(),
            fieldDefinitions,
            inputDataRows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());
    List<QueryResult> resultList = new ArrayList<>();

    DataRow[] resultRows = response.getDataRows();
    // No result rows gives null, not an empty array.
    if (ArrayUtil.isEmpty(resultRows)) {
      return null;
    }

    int code;
    QueryResult result;
    for (DataRow resultRow : resultRows) {
      result = new QueryResult();

      code = getIntegerValue(resultRow, fieldNameToIndexMap.get("RESULT_CODE"));
      result.code = code;
      result.message = getStringValue(resultRow, fieldNameToIndexMap.get("RESULT_MESSAGE"));
      // data is a (term id, tag name) pair taken from the response row. The cast boxes the int so
      // the pair is typed Integer.
      ImmutablePair<Integer, String> identifier =
          ImmutablePair.of(
              (Integer) getIntegerValue(resultRow, fieldNameToIndexMap.get("TERM_ID")),
              getStringValue(resultRow, fieldNameToIndexMap.get("TAG_NAME")));
      result.data = identifier;
      // Failures are only logged. Every response row, successful or not, goes into the returned
      // array.
      if (code != 0) {
        _logger.debug("Unable to add tag {} from term with id {}.  {}", identifier.right, identifier.left, result.message);
      }

      resultList.add(result);
    }

    return resultList.toArray(new QueryResult[resultList.size()]);
  }

  /**
   * Sends, for each term id in array order, a DELETE row with tag id "0" followed by a DONE row,
   * with no check on the ids. Example: account 2, termIDs {4, 9} gives [2,DELETE,4,0,null],
   * [2,DONE,4,null,null], [2,DELETE,9,0,null], [2,DONE,9,null,null].
   */
  public QueryResult[] clearTagsFromTerms(User user, int[] termIDs, int account) {
    FieldDefinition[] fieldDefinitions;
    DataRow[] inputDataRows;
    GetArchitectServiceResponseType response;

    // Initialize the data row list with room for two rows per term.
    List<DataRow> dataRowList = new ArrayList<>(termIDs.length * 2);

    // Add rows to delete tags from each term:
    String accountID = Integer.toString(account);
    final String defaultTagID = "0";
    for (int termID : termIDs) {

      // Set the update action to be DELETE
      DataRow row =
          new DataRow(
              new String[] {accountID, "DELETE", Integer.toString(termID), defaultTagID, null});
      dataRowList.add(row);

      // Cause the logic to be run for deleting the tag:
      row = new DataRow(new String[] {accountID, "DONE", Integer.toString(termID), null, null});
      dataRowList.add(row);
    }

    // Define the service input fields.
    fieldDefinitions =
        new FieldDefinition[] {
          new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("ACTION", FieldType.STRING, 0),
          new FieldDefinition("TERM_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_NAME", FieldType.STRING, 0)
        };

    // An empty termIDs array still calls the service, with zero rows.
    inputDataRows = dataRowList.toArray(new DataRow[dataRowList.size()]);

    // Run the logic to update the tags.
    response =
        runService(
            user,
            GlossaryDataServices.UPDATE_TAGS_FOR_TERM.getPath(),
            fieldDefinitions,
            inputDataRows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());
    List<QueryResult> resultList = new ArrayList<>();

    DataRow[] resultRows = response.getDataRows();
    // No result rows gives null, not an empty array.
    if (ArrayUtil.isEmpty(resultRows)) {
      return null;
    }

    int code;
    QueryResult result;
    int termID;
    for (DataRow resultRow : resultRows) {
      result = new QueryResult();

      code = getIntegerValue(resultRow, fieldNameToIndexMap.get("RESULT_CODE"));
      result.code = code;
      result.message = getStringValue(resultRow, fieldNameToIndexMap.get("RESULT_MESSAGE"));
      termID = getIntegerValue(resultRow, fieldNameToIndexMap.get("TERM_ID"));
      // data holds the boxed term id read back from the response, so callers can match each result
      // to a term.
      result.data = termID;
      // A non-zero code is only logged. The result is still added to the list.
      if (code != 0) {
        _logger.debug("Unable to delete tags from term with id {}.  {}", result.data, result.message);
      }

      resultList.add(result);
    }

    return resultList.toArray(new QueryResult[resultList.size()]);
  }

  /**
   * Sends every DELETE row, then every INSERT row, then one DONE row for the term. Unlike
   * replaceTagsForTerms, the rows carry real tag ids and null names. Example: account 8, term 5,
   * delete {1}, insert {2, 3} gives [8,DELETE,5,1,null], [8,INSERT,5,2,null], [8,INSERT,5,3,null],
   * [8,DONE,5,null,null].
   */
  public QueryResult updateTagsForTerm(
      User user, int termID, int[] tagIDsToDelete, int[] tagIDsToInsert, int account)
      throws RemotableException {
    // The guard keeps the String.format and Arrays.toString calls from running when debug is off.
    if(_logger.isDebugEnabled()) {
      _logger.debug(
              String.format(
                      "%s.updateTagsForTerm started for termID: %d%n", this.getClass(), termID));
      _logger.debug(String.format("tagIDsToRemove: %s", Arrays.toString(tagIDsToDelete)));
      _logger.debug(String.format("tagIDsToAdd: %s", Arrays.toString(tagIDsToInsert)));
    }

    List<DataRow> dataRowList = new ArrayList<>();

    // Set up the input parameters
    FieldDefinition[] fieldDefinitions =
        new FieldDefinition[] {
          new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("ACTION", FieldType.STRING, 0),
          new FieldDefinition("TERM_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_NAME", FieldType.STRING, 0)
        };

    // Null or empty arrays add no rows. The DONE row is added anyway, so with both arrays empty
    // the request is that single row.
    if (tagIDsToDelete != null && tagIDsToDelete.length > 0) {
      for (int tagID : tagIDsToDelete) {
        DataRow deleteRow =
            new DataRow(
                new String[] {
                  Integer.toString(account), "DELETE", Integer.toString(termID), Integer.toString(tagID), null
                });
        dataRowList.add(deleteRow);
      }
    }

    if (tagIDsToInsert != null && tagIDsToInsert.length > 0) {
      for (int tagID : tagIDsToInsert) {
        DataRow insertRow =
            new DataRow(
                new String[] {
                  Integer.toString(account), "INSERT", Integer.toString(termID), Integer.toString(tagID), null
                });
        dataRowList.add(insertRow);
      }
    }

    // Run final command to finish adding tags to the term:
    DataRow row =
        new DataRow(new String[] {Integer.toString(account), "DONE", Integer.toString(termID), null, null});
    dataRowList.add(row);

    DataRow[] inputDataRows = dataRowList.toArray(new DataRow[dataRowList.size()]);

    GetArchitectServiceResponseType response =
        runService(
            user,
            GlossaryDataServices.UPDATE_TAGS_FOR_TERM.getPath(),
            fieldDefinitions,
            inputDataRows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());

    // One QueryResult sums up the whole batch and never carries data. With no response rows, it
    // comes back exactly as newly built.
    QueryResult queryResult = new QueryResult();

    DataRow[] resultRows = response.getDataRows();
    if (ArrayUtil.isEmpty(resultRows)) {
      return queryResult;
    }

    int code;
    // The first row with a non-zero code sets code and message and ends the method. Later rows are
    // not read.
    for (DataRow resultRow : resultRows) {
      code = getIntegerValue(resultRow, fieldNameToIndexMap.get("RESULT_CODE"));
      if(code != 0) {
        queryResult.code = code;
        queryResult.message = getStringValue(resultRow, fieldNameToIndexMap.get("RESULT_MESSAGE"));

        if(_logger.isDebugEnabled()) {
          int tagID = getIntegerValue(resultRow, fieldNameToIndexMap.get("TAG_ID"));
          _logger.debug(
                  String.format(
                          "%s.updateTagsForTerm failed for tagID: %d with result %s(%d)",
                          this.getClass(), tagID, queryResult.message, queryResult.code));
        }
        return queryResult;
      }
    }

    // This call has no isDebugEnabled guard, so the message is formatted on every successful pass.
    _logger.debug(
            String.format(
                    "%s.updateTagsForTerm complete for termID:%d", this.getClass(), termID));
    return queryResult;
  }

  /** Updates the terms associated with the tagId given. */
  public QueryResult updateTermsForTag(
      User user, int tagID, int[] termIDsToDelete, int[] termIDsToInsert, int account)
      throws RemotableException {

    if(_logger.isDebugEnabled()) {
      _logger.debug(
                  String.format("%s.updateTermsForTag started for tagID: %d%n", this.getClass(), tagID));
      _logger.debug(String.format("termIDsToRemove: %s", Arrays.toString(termIDsToDelete)));
      _logger.debug(String.format("termIDsToAdd: %s", Arrays.toString(termIDsToInsert)));
    }

    // Mirrors updateTagsForTerm with the tag fixed and the terms varying, and uses the same
    // service path. Example: account 8, tag 6, delete {10}, insert {11} gives
    // [8,DELETE,10,6,null], [8,INSERT,11,6,null], [8,DONE,null,6,null].
    List<DataRow> dataRowList = new ArrayList<>();

    // Set up the input parameters
    FieldDefinition[] fieldDefinitions =
        new FieldDefinition[] {
          new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0),
          new FieldDefinition("ACTION", FieldType.STRING, 0),
          new FieldDefinition("TERM_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_ID", FieldType.STRING, 0),
          new FieldDefinition("TAG_NAME", FieldType.STRING, 0)
        };

    // Null or empty term arrays add no rows. The DONE row is still sent.
    if (termIDsToDelete != null && termIDsToDelete.length > 0) {
      for (int termID : termIDsToDelete) {
        DataRow deleteRow =
            new DataRow(
                new String[] {
                  Integer.toString(account), "DELETE", Integer.toString(termID), Integer.toString(tagID), null
                });
        dataRowList.add(deleteRow);
      }
    }

    if (termIDsToInsert != null && termIDsToInsert.length > 0) {
      for (int termID : termIDsToInsert) {
        DataRow insertRow =
            new DataRow(
                new String[] {
                  Integer.toString(account), "INSERT", Integer.toString(termID), Integer.toString(tagID), null
                });
        dataRowList.add(insertRow);
      }
    }

    // Run final command to finish updating the terms for the tag:
    DataRow row = new DataRow(new String[] {Integer.toString(account), "DONE", null, Integer.toString(tagID), null});
    // This DONE row carries the tag id and a null term id, the opposite of the DONE row in
    // updateTagsForTerm.
    dataRowList.add(row);

    DataRow[] inputDataRows = dataRowList.toArray(new DataRow[dataRowList.size()]);

    GetArchitectServiceResponseType response =
        runService(
            user,
            GlossaryDataServices.UPDATE_TAGS_FOR_TERM.getPath(),
            fieldDefinitions,
            inputDataRows);

    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());

    QueryResult queryResult = new QueryResult();

    DataRow[] resultRows = response.getDataRows();
    if (ArrayUtil.isEmpty(resultRows)) {
      return queryResult;
    }

    int code;
    // The first non-zero code is copied and the loop stops. If every code is zero, the fresh
    // QueryResult is returned.
    for (DataRow resultRow : resultRows) {
      code = getIntegerValue(resultRow, fieldNameToIndexMap.get("RESULT_CODE"));
      if(code != 0) {
        queryResult.code = code;
        queryResult.message = getStringValue(resultRow, fieldNameToIndexMap.get("RESULT_MESSAGE"));

        if(_logger.isDebugEnabled()) {
          int termID = getIntegerValue(resultRow, fieldNameToIndexMap.get("TERM_ID"));
          _logger.debug(
                  String.format(
                          "%s.updateTagsForTerm failed for termID: %d with result %s(%d)",
                          this.getClass(), termID, queryResult.message, queryResult.code));
        }
        break;
      }
    }

    return queryResult;
  }

  /**
   * Callers pass only responses they have already checked are not empty, so resultRows[0] exists
   * here.
   */
  private Tag[] populateTags(GetArchitectServiceResponseType response) {
    DataRow[] resultRows = response.getDataRows();
    Map<String, Integer> fieldNameToIndexMap = getFieldMap(response.getFieldDefinitions());

    // if the first row has no tag id then return an empty array
    if (resultRows[0].getValue(fieldNameToIndexMap.get("TAG_ID")).isEmpty()) {
      return new Tag[0];
    }

    // else populate tag
    Tag[] tags = new Tag[resultRows.length];
    for (int i = 0; i < tags.length; i++) {
      tags[i] = new Tag();
      tags[i].id = getIntegerValue(resultRows[i], fieldNameToIndexMap.get("TAG_ID"));
      tags[i].name = getStringValue(resultRows[i], fieldNameToIndexMap.get("TAG_NAME"));
    }

    return tags;
  }
}
