package com.ralnoro.dmv.bdn.server.importexport.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.glossary.server.dao.TagDAO;
import com.qualabex.glossary.server.dao.TermDAO;
import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.businessdata.spi.model.Tag;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.businessdata.spi.model.TermUpdate;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs glossary term operations in batches of at most {@code maxBatchSize}
 * rows per service call.
 */
public class BatchCreateDAO extends AbstractDAO {

	/**
	 * The logger is created for the runtime class, so a subclass logs under its own name.
	 */
	private BatchCreateDAO() {
		super();
		_logger = LoggerFactory.getLogger(this.getClass());
	}
	
	/**
	 * Adds roles for a set of users/accounts to a set of terms. The Map keys are
	 * the Term IDs and the Map values are the Contacts associated to each Term.
	 * 
	 * @param  contactsByTermId The Map of Contact Lists.
	 * @param  accountId        The ID of the account which performs this
	 *                          operation.
	 * @return                  An array containing the query result for each
	 *                          response row. (The result will either be
	 *                          successful or contain an error code and message.)
	 **/
	public QueryResult[] addContactsToTerms(User user, Map<Integer, List<Contact>> contactsByTermId, int accountId) {
		QueryResult[] retVals = new QueryResult[0];
		// An empty map returns an empty array without calling the service.
		if (contactsByTermId.size() == 0) {
			return retVals;
		}

		List<QueryResult> resultList = new ArrayList<>();

		DataRow dataRow;
		Contact contact;
		FieldDefinition[] fieldDefs = new FieldDefinition[5];
		fieldDefs[0] = new FieldDefinition("REQUEST_ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("ACTION", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);
		fieldDefs[3] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[4] = new FieldDefinition("ROLE_ID", FieldType.STRING, 0);

		List<DataRow> dataRows = new ArrayList<>();
		// Map iteration order decides the order of the rows, and so the order of the returned
		// results.
		for (Integer termId : contactsByTermId.keySet()) {
			for (Iterator<Contact> iter = contactsByTermId.get(termId).iterator(); iter.hasNext();) {
				contact = (Contact) iter.next();
				dataRow = new DataRow(new String[] { Integer.toString(accountId), "INSERT", Integer.toString(termId),
						Integer.toString(contact.account.id), Integer.toString(contact.role.id) });
				dataRows.add(dataRow);
			}
			// A DONE row follows each term's INSERT rows and closes that term's contact list. A
			// term's rows may be split across two batches when they straddle a multiple of
			// maxBatchSize.
			dataRow = new DataRow(new String[] { Integer.toString(accountId), "DONE", Integer.toString(termId), null, null });
			dataRows.add(dataRow);
		}
		DataRow[] allDataRows = dataRows.toArray(new DataRow[0]);

		DataRow[] batchDataRows;
		int batchAmount = calculateBatchCount(allDataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				// The last batch takes whatever remains. With 5001 rows, batch 2 starts at 5000
				// and holds 5001 - 2 * 2500 = 1 row.
				actualBatchSize = allDataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchDataRows = Arrays.copyOfRange(allDataRows, startIndex, endIndex);

			GetArchitectServiceResponseType response = runService(user,
					GlossaryDataServices.UPDATE_TERM_CONTACT.getPath(), fieldDefs, batchDataRows);

			Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
			DataRow[] responseRows = response.getDataRows();
			if ((responseRows == null) || (responseRows.length == 0)) {
				continue;
			}

			for (int j = 0; j < responseRows.length; j++) {
				dataRow = responseRows[j];
				QueryResult result = new QueryResult();
				int errorCode = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				if (errorCode != 0) {
					result.code = errorCode;
					result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
					int accountIdValue = getIntegerValue(dataRow, fieldMap.get("ACCOUNT_ID"));
					int roleId = getIntegerValue(dataRow, fieldMap.get("ROLE_ID"));
					int termId = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
					if (_logger.isErrorEnabled()) {
						_logger.error(String.format(
								"Term Import: adding contact failed for acctID:%d, roleID:%d on termID:%d with result: %s(%d)",
								new Object[] { Integer.valueOf(accountIdValue), Integer.valueOf(roleId),
										Integer.valueOf(termId), result.message, Integer.valueOf(result.code) }));
					}
				}
				// One result is added per response row whatever its code. Only failures get a code
				// and message set.
				resultList.add(result);
			}
		}

		retVals = resultList.toArray(new QueryResult[0]);
		return retVals;
	}

	/**
	 * Adds all related terms provided for a set of SUBJECT terms. The Map keys are
	 * the IDs of the SUBJECT Terms requiring updates and the Map values are the
	 * Lists of related Term IDs to be added to each SUBJECT Term. A related ID of
	 * 0 produces a DELETE request.
	 * 
	 * @param   relatedIdsByTermId  The mapped Lists of related Term IDs for
	 *                              each Subject Term provided.
	 * @param   accountId           The ID of the account which performs this
	 *                              operation.
	 * 
	 * @return                      An array containing the query result for each
	 *                              request row. (The result will either be
	 *                              successful or contain an error code and
	 *                              message. On failure the IDs of the
	 *                              subject/related term pair can be found by
	 *                              casting the returned data Object to a Pair
	 *                              Object.)
	 **/
	public QueryResult[] addRelatedTermsForTerms(User user, Map<Integer, List<Integer>> relatedIdsByTermId, int accountId) {
		QueryResult[] retVals = new QueryResult[0];

		if (relatedIdsByTermId.size() == 0) {
			return retVals;
		}

		FieldDefinition[] fieldDefs;
		GetArchitectServiceResponseType response;
		Map<String, Integer> fieldMap;
		DataRow dataRow;
		QueryResult result;
		int itemId;

		fieldDefs = new FieldDefinition[4];
		fieldDefs[0] = new FieldDefinition("ACTION", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);
		fieldDefs[3] = new FieldDefinition("RELATED_TERM_ID", FieldType.STRING, 0);

		List<DataRow> dataRows = new ArrayList<>();
		if ((relatedIdsByTermId != null) && (relatedIdsByTermId.values().size() > 0)) {
			String action;
			for (Iterator<Integer> iter = relatedIdsByTermId.keySet().iterator(); iter.hasNext();) {
				Integer subjectId = iter.next();
				for (Integer relatedId : relatedIdsByTermId.get(subjectId)) {
					// A related ID of 0 turns the row into a DELETE for the subject term.
					action = (relatedId.intValue() == 0) ? "DELETE" : "INSERT";
					dataRow = new DataRow(new String[] { action, Integer.toString(accountId),
							Integer.toString(subjectId.intValue()), Integer.toString(relatedId.intValue()) });
					dataRows.add(dataRow);
				}

				// The DONE row closes the subject term's list and carries no related ID.
				dataRow = new DataRow(new String[] { "DONE", Integer.toString(accountId),
						Integer.toString(subjectId.intValue()), null });
				dataRows.add(dataRow);
			}

			DataRow[] allDataRows = dataRows.toArray(new DataRow[dataRows.size()]);

			// Sized to the request rows. Response row j of a batch is stored at startIndex + j, so
			// responses are taken to line up one-to-one with request rows. Slots without a
			// response row stay null.
			retVals = new QueryResult[allDataRows.length];
			DataRow[] batchDataRows;
			int batchAmount = calculateBatchCount(allDataRows.length, maxBatchSize);
			for (int i = 0; i < batchAmount; i++) {
				int actualBatchSize;
				if (i == (batchAmount - 1)) {
					actualBatchSize = allDataRows.length - (i * maxBatchSize);
				} else {
					actualBatchSize = maxBatchSize;
				}

				int startIndex = i * maxBatchSize;
				int endIndex = startIndex + actualBatchSize;
				batchDataRows = Arrays.copyOfRange(allDataRows, startIndex, endIndex);

				response = runService(user, GlossaryDataServices.UPDATE_RELATED_TERMS_FOR_TERM.getPath(),
						fieldDefs, batchDataRows);

				fieldMap = getFieldMap(response.getFieldDefinitions());
				DataRow[] response1 = response.getDataRows();
				// An empty or missing response in any batch returns an empty array and discards
				// the results of earlier batches.
				if ((response1 == null) || (response1.length == 0)) {
					retVals = new QueryResult[0];
					return retVals;
				}

				for (int j = 0; j < response1.length; j++) {
					dataRow = response1[j];
					result = new QueryResult();
					int errorCode = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
					if (errorCode != 0) {
						result.code = errorCode;
						result.message = getStringValue(dataRow,
								fieldMap.get("RESULT_MESSAGE"));
						int termId = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
						int relatedId = getIntegerValue(dataRow,
								fieldMap.get("RELATED_TERM_ID"));
						// On failure, data holds an ImmutablePair of (termId, relatedId) so the
						// caller can tell which pair failed.
						result.data = new ImmutablePair(termId, relatedId);
						if (_logger.isErrorEnabled()) {
							_logger.error(String.format(
									"%s.addRelatedTermsForTerm: updateRelatedTermsForTerm failed for termID: %d; relatedTermID: %d with message: %s%n",
									new Object[] { getClass(), Integer.valueOf(termId), Integer.valueOf(relatedId),
											result.message }));
						}
					}
					itemId = startIndex + j;
					retVals[itemId] = result;
				}
			}
		}
		return retVals;
	}

	/**
	 * Creates one or more Notes for a set of Terms. The Map keys are the Term IDs
	 * and the Map values are the Notes to be created for each Term.
	 * 
	 * @param  notesByTermId The Map of Note Lists.
	 * @param  accountId     The ID of the account which performs this operation.
	 * 
	 * @return               An array containing the query results of the Notes
	 *                       that could not be created (error code and message).
	 */
	public QueryResult[] createNotesForTerms(User user, Map<Integer, List<Note>> notesByTermId, int accountId) {
		QueryResult[] retVals = new QueryResult[0];
		if (notesByTermId.size() == 0) {
			return retVals;
		}

		FieldDefinition[] fieldDefs;
		List<DataRow> dataRows;
		DataRow[] allDataRows;
		GetArchitectServiceResponseType response;
		Map<String, Integer> fieldMap;
		DataRow[] responseRows;
		DataRow dataRow;
		QueryResult result;

		fieldDefs = new FieldDefinition[5];
		fieldDefs[0] = new FieldDefinition("ACTION", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("TEXT", FieldType.STRING, 0);
		fieldDefs[3] = new FieldDefinition("LANGUAGE_ID", FieldType.STRING, 0);
		fieldDefs[4] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);

		// The capacity is the number of terms, not notes; the list grows as needed.
		dataRows = new ArrayList<>(notesByTermId.size());
		Note note;
		for (Integer termId : notesByTermId.keySet()) {
			for (Iterator<Note> iter = notesByTermId.get(termId).iterator(); iter.hasNext();) {
				note = (Note) iter.next();
				// Each note becomes one INSERT row, and the language ID is always sent as "1".
				dataRow = new DataRow(new String[] { "INSERT", Integer.toString(termId.intValue()), note.text, "1",
						Integer.toString(accountId) });
				dataRows.add(dataRow);
			}
		}

		allDataRows = dataRows.toArray(new DataRow[0]);

		DataRow[] batchDataRows;
		int batchAmount = calculateBatchCount(allDataRows.length, maxBatchSize);
		List<QueryResult> resultList = new ArrayList<>();
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = allDataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchDataRows = Arrays.copyOfRange(allDataRows, startIndex, endIndex);

			response = runService(user, GlossaryDataServices.UPDATE_TERM_NOTES.getPath(),
					fieldDefs, batchDataRows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			responseRows = response.getDataRows();
			if ((responseRows == null) || (responseRows.length == 0)) {
				retVals = new QueryResult[0];
				return retVals;
			}

			for (int k = 0; k < responseRows.length; k++) {
				dataRow = responseRows[k];
				result = new QueryResult();
				int errorCode = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				if (errorCode != 0) {
					result.code = errorCode;
					result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
					int noteId = getIntegerValue(dataRow, fieldMap.get("NOTE_ID"));
					if (_logger.isErrorEnabled()) {
						int termId = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
						_logger.error(String.format(
								"Term Import: create note failed for termID:%d; noteID:%d with result: %s (%d)%n",
								new Object[] { Integer.valueOf(termId), Integer.valueOf(noteId), result.message,
										Integer.valueOf(result.code) }));
					}
					// Only failed rows are collected, so an import where every note succeeds
					// returns an empty array.
					resultList.add(result);
				}
			}
		}

		retVals = resultList.toArray(new QueryResult[0]);
		return retVals;
	}

	/**
	 * Creates one or more New Terms. The names, version labels, parent IDs and
	 * account IDs are provided as parallel arrays; the order of each array must
	 * match exactly.
	 * 
	 * @param   names         The names of Terms to be created.
	 * @param   versionLabels The version labels of Terms to be created.
	 * @param   parentIds     The parent IDs of Terms to be created.
	 * @param   accountIds    The IDs of the accounts which perform the operation.
	 * 
	 * @return                An array containing the query result for each Term
	 *                        in the parallel arrays that was recorded. (The
	 *                        result will either be successful or contain an error
	 *                        code and message. The created Term can be found in
	 *                        the result's data field for success cases.)
	 **/
	public QueryResult[] createTerms(User user, String[] names, String[] versionLabels, int[] parentIds, int[] accountIds) {
		// One slot per name. All four parallel arrays are read with the same index and must be at
		// least names.length long.
		QueryResult[] retVals = new QueryResult[names.length];

		DataRow dataRow;
		QueryResult result;
		GetArchitectServiceResponseType response;
		Map<String, Integer> fieldMap;

		FieldDefinition[] fieldDefs = new FieldDefinition[6];
		fieldDefs[0] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("TERM_NAME", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("TERM_DESC", FieldType.STRING, 0);
		fieldDefs[3] = new FieldDefinition("TERM_LANG_ID", FieldType.STRING, 0);
		fieldDefs[4] = new FieldDefinition("VERSION_LABEL", FieldType.STRING, 0);
		fieldDefs[5] = new FieldDefinition("TERM_PARENT_ID", FieldType.STRING, 0);

		int batchAmount = calculateBatchCount(names.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = names.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}
			
			DataRow[] rows = new DataRow[actualBatchSize];
			for (int j = 0; j < rows.length; j++) {
				// The index i * maxBatchSize + j maps a batch position back to the input arrays,
				// so batch 1, row 3 reads element 2503. The description is sent empty and the
				// language as "1".
				rows[j] = new DataRow(new String[] { Integer.toString(accountIds[(i * maxBatchSize) + j]),
						names[(i * maxBatchSize) + j], "", "1", versionLabels[(i * maxBatchSize) + j],
						Integer.toString(parentIds[(i * maxBatchSize) + j]) }, 0);
			}
			
			response = runService(user, GlossaryDataServices.CREATE_TERM.getPath(),
					fieldDefs, rows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			DataRow[] responseRows = response.getDataRows();
			// An empty or missing response in any batch returns an empty array and discards the
			// results already filled in.
			if ((responseRows == null) || (responseRows.length == 0)) {
				retVals = new QueryResult[0];
				return retVals;
			}
			
			// Successful term IDs are packed at the front of termIds and counted by termIdIndex.
			// termIndexById remembers each ID's response position so the fetched Term lands on the
			// right result.
			int[] termIds = new int[responseRows.length];
			Map<Integer, Integer> termIndexById = new HashMap<>();
			int termIdIndex = 0;
			for (int j = 0; j < responseRows.length; j++) {
				dataRow = responseRows[j];
				result = new QueryResult();

				result.code = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
				if (result.code == 0) {
					int termId = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
					termIds[termIdIndex] = termId;
					termIndexById.put(termId, j);
					termIdIndex++;
				} else {
					if (_logger.isErrorEnabled()) {
						String name = getStringValue(dataRow, (fieldMap.get("TERM_NAME")).intValue());
						_logger.error("Term Import: Term with name {} could not be added. Failed with message {} error code {}",
								new Object[] { name, result.message, Integer.valueOf(result.code) });
					}
				}
				// Assumes response row j answers request row j of this batch.
				retVals[(i * maxBatchSize) + j] = result;
			}

			// Only the first termIdIndex entries are filled; the rest of termIds holds zeros.
			int[] termIdsToGet = Arrays.copyOfRange(termIds, 0, termIdIndex);
			for (Term term : _termDAO.getTerms(user, termIdsToGet)) {
				// If a batch returns the same term ID twice, the map keeps the later position, and
				// only that result receives the Term.
				int oldIndex = ((Integer) termIndexById.get(Integer.valueOf(term.id))).intValue();
				retVals[(i * maxBatchSize) + oldIndex].data = term;
			}
		}
		return retVals;
	}

	/**
	 * Gets the Current Term Version ID for a set of Terms.
	 * 
	 * @param  termIds The Term IDs of the terms for which the Current Term Version
	 *                 is requested.
	 * @return         The set of query results where each data field holds a
	 *                 TermUpdate object storing a single Term's ID along with its
	 *                 Current Term Version ID.
	 **/
	public QueryResult[] getCurrentTermVersionIDs(User user, int[] termIds) {
		QueryResult[] retVals = new QueryResult[0];
		if (termIds.length == 0) {
			return retVals;
		}

		QueryResult result;
		FieldDefinition[] fieldDefs;
		GetArchitectServiceResponseType response;
		Map<String, Integer> fieldMap;

		fieldDefs = new FieldDefinition[1];
		fieldDefs[0] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);

		List<QueryResult> resultList = new ArrayList<>();
		DataRow[] requestRows = new DataRow[termIds.length];
		for (int i = 0; i < termIds.length; i++) {
			requestRows[i] = new DataRow(new String[] { Integer.toString(termIds[i]) });
		}

		DataRow[] batchRows;
		DataRow[] responseRows;
		int batchAmount = calculateBatchCount(requestRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = requestRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(requestRows, startIndex, endIndex);

			response = runService(user, GlossaryDataServices.GET_CURRENT_TERM_VERSION_ID.getPath(),
					fieldDefs, batchRows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			responseRows = response.getDataRows();
			if (responseRows == null) {
				continue;
			}
			// One result per response row. data always holds a TermUpdate with the term ID and its
			// current version ID, even when RESULT_CODE is non-zero.
			for (int j = 0; j < responseRows.length; j++) {
				DataRow dataRow = responseRows[j];
				result = new QueryResult();
				result.code = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
				TermUpdate update = new TermUpdate();
				update.id = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
				update.versionID = getIntegerValue(dataRow,
						fieldMap.get("TERM_VERSION_ID"));
				result.data = update;
				resultList.add(result);
			}
		}
		retVals = resultList.toArray(new QueryResult[0]);
		return retVals;
	}

	/**
	 * Retrieves the Term IDs (integers) for an array of Term Names.
	 * 
	 * @param   termNames The array of Term Names to be retrieved.
	 * @param   accountId The account ID of the requesting user.
	 * 
	 * @return            Returns a Map of Term Names to the retrieved Term IDs
	 **/
	public Map<String, Integer> getTermIDsByName(User user, String[] termNames, int accountId) {
		Map<String, Integer> allIDs = new HashMap<>();
		Map<String, Integer> batchIDs;
		int batchAmount = calculateBatchCount(termNames.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = termNames.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;

			// ArrayUtils.subarray takes an exclusive end index, like Arrays.copyOfRange.
			String[] batchNames = ArrayUtils.subarray(termNames, startIndex, startIndex + actualBatchSize);
			batchIDs = _termDAO.getTermIDsByName(user, batchNames, accountId);
			if (batchIDs != null) {
				// A name returned by several batches keeps the ID from the later batch. A null
				// batch map adds nothing.
				allIDs.putAll(batchIDs);
			}
		}
		return allIDs;
	}

	/**
	 * Method to lock a set of Terms.
	 * 
	 * @param   termIds   An array of Integer Term IDs of Terms to be locked.
	 * @param   accountId The ID of the account which performs this operation.
	 * 
	 * @return            An array containing the query result for each Term.
	 *                    (The result will either be successful or contain an
	 *                    error code and message.)
	 */
	public QueryResult[] lockTerms(User user, int[] termIds, int accountId) {
		QueryResult[] retVals = new QueryResult[0];
		if (termIds.length == 0) {
			return retVals;
		}

		List<QueryResult> queryResults = new ArrayList<>();
		GetArchitectServiceResponseType response;
		DataRow dataRow;
		QueryResult result;
		Map<String, Integer> fieldMap;

		FieldDefinition[] fieldDefs = new FieldDefinition[2];
		fieldDefs[0] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);

		DataRow[] dataRows = new DataRow[termIds.length];
		for (int i = 0; i < termIds.length; i++) {
			dataRows[i] = new DataRow(new String[] { Integer.toString(accountId), Integer.toString(termIds[i]) }, 0);
		}

		DataRow[] batchRows;
		DataRow[] responseRows;
		int batchAmount = calculateBatchCount(dataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = dataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(dataRows, startIndex, endIndex);

			response = runService(user, GlossaryDataServices.LOCK_TERM.getPath(),
					fieldDefs, batchRows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			responseRows = response.getDataRows();
			if ((responseRows == null) || (responseRows.length == 0)) {
				retVals = new QueryResult[0];
				return retVals;
			}

			for (int j = 0; j < responseRows.length; j++) {
				dataRow = responseRows[j];
				result = new QueryResult();
				result.code = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
				int termId = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
				// result code 5: object not found
				if ((result.code == 5) && (_logger.isErrorEnabled())) {
					_logger.error(String.format("%s.unlock - Term %d - failed. Object not found.",
							new Object[] { getClass(), Integer.valueOf(termId) }));
				}
				if ((result.code != 0) && (_logger.isErrorEnabled())) {
					_logger.error("{}.lockTerms: Lock term failed for term {}", new Object[] { getClass(),
							Integer.valueOf(termId) });
				}

				queryResults.add(result);
			}
		}

		retVals = queryResults.toArray(new QueryResult[0]);
		return retVals;
	}

	/**
	 * Renames a set of Terms as defined by the parallel arrays newTermNames and
	 * termIds. The order of each array must match up exactly (i.e.
	 * newTermNames[0] tells us the new name for Term termIds[0]).
	 * 
	 * @param  newTermNames The new names for terms to be renamed.
	 * @param  termIds      The IDs of Terms to be renamed.
	 * @param  accountId    The ID of the account performing the operation.
	 * @return              An array containing the query result for each Term
	 *                      renamed. (The result will either be successful or
	 *                      contain an error code and message. The associated
	 *                      Term-ID can be found in the result's data field.)
	 **/
	public QueryResult[] renameTerms(User user, String[] newTermNames, int[] termIds, int accountId) throws RemotableException {
		QueryResult[] retVals = new QueryResult[0];
		if (termIds.length == 0) {
			return retVals;
		}

		FieldDefinition[] fieldDefs;
		GetArchitectServiceResponseType response;
		Map<String, Integer> fieldMap;
		DataRow[] responseRows;
		DataRow[] batchRows;
		DataRow dataRow;
		QueryResult result;

		fieldDefs = new FieldDefinition[3];
		fieldDefs[0] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("NEW_TERM_NAME", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);

		// Sized by termIds but batched by newTermNames.length, so the two parallel arrays must
		// have the same length.
		retVals = new QueryResult[termIds.length];
		int batchAmount = calculateBatchCount(newTermNames.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = newTermNames.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			batchRows = new DataRow[actualBatchSize];
			for (int j = 0; j < batchRows.length; j++) {
				int arrayIndex = (i * maxBatchSize) + j;
				batchRows[j] = new DataRow(new String[] { Integer.toString(termIds[arrayIndex]), newTermNames[arrayIndex],
						Integer.toString(accountId) }, 0);
			}

			response = runService(user,
					GlossaryDataServices.RENAME_TERM.getPath(), fieldDefs, batchRows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			responseRows = response.getDataRows();
			if ((responseRows == null) || (responseRows.length == 0)) {
				retVals = new QueryResult[0];
				return retVals;
			}

			int counter = 0;
			for (int j = 0; j < responseRows.length; j++) {
				dataRow = responseRows[j];
				int termId = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
				// Rows without a positive TERM_ID produce no result. counter then packs the
				// remaining results to the front of the batch's slice, leaving trailing slots
				// null.
				if (termId <= 0) {
					continue;
				}

				result = new QueryResult();
				result.code = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
				result.data = Integer.valueOf(termId);
				if (result.code != 0) {
					// The index of the id is used on the parallel newTermNames array.
					int termIdIndex = ArrayUtils.indexOf(termIds, termId);
					String name = newTermNames[termIdIndex];
					
					_logger.debug("{}.renameTerms: Term with name {} (ID:{}) could not be renamed. Failed with message {} error code {}. Term will be deleted.", new Object[] { getClass(), name, Integer.valueOf(termId), result.message, Integer.valueOf(result.code) });
				}

				// The slot is the batch start plus counter, not the batch start plus the response
				// index j.
				retVals[(i * maxBatchSize) + counter] = result;
				counter++;
			}
		}
		return retVals;
	}

	/**
	 * Method to unlock a set of Terms. The set of Terms are provided via an
	 * array of Term Integer IDs.
	 * 
	 * @param   termIds   An array of Integer Term IDs of Terms to be unlocked.
	 * @param   accountId The ID of the account which performs this operation.
	 * 
	 * @return            An array containing the query result for each Term.
	 *                    (The result will either be successful or contain an
	 *                    error code and message.)
	 */
	public QueryResult[] unlockTerms(User user, int[] termIds, int accountId) {
		QueryResult[] retVals = new QueryResult[0];
		if (termIds.length == 0) {
			return retVals;
		}

		List<QueryResult> queryResults = new ArrayList<>();
		GetArchitectServiceResponseType response;
		DataRow dataRow;
		QueryResult result;
		Map<String, Integer> fieldMap;

		FieldDefinition[] fieldDefs = new FieldDefinition[2];
		fieldDefs[0] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);

		DataRow[] dataRows = new DataRow[termIds.length];
		for (int i = 0; i < termIds.length; i++) {
			dataRows[i] = new DataRow(new String[] { Integer.toString(accountId), Integer.toString(termIds[i]) }, 0);
		}

		DataRow[] batchRows;
		DataRow[] responseRows;
		int batchAmount = calculateBatchCount(dataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = dataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(dataRows, startIndex, endIndex);

			response = runService(user, GlossaryDataServices.UNLOCK_TERM.getPath(),
					fieldDefs, batchRows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			responseRows = response.getDataRows();
			if ((responseRows == null) || (responseRows.length == 0)) {
				retVals = new QueryResult[0];
				return retVals;
			}

			for (int j = 0; j < responseRows.length; j++) {
				dataRow = responseRows[j];
				result = new QueryResult();
				result.code = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
				int termId = getIntegerValue(dataRow, fieldMap.get("TERM_ID"));
				// result code 5: object not found
				if ((result.code == 5) && (_logger.isErrorEnabled())) {
					_logger.error(String.format("%s.unlock - Term %d - failed. Object not found.",
							new Object[] { getClass(), Integer.valueOf(termId) }));
				}
				if ((result.code != 0) && (_logger.isErrorEnabled())) {
					_logger.error("{}.unlockTerms: Unlock term failed for term {}", new Object[] { getClass(),
							Integer.valueOf(termId) });
				}

				queryResults.add(result);
			}
		}

		retVals = queryResults.toArray(new QueryResult[0]);
		return retVals;
	}

	/**
	 * Sets the parent of each term in a set of terms. The two input arrays are
	 * parallel: parentIds[m] is the new parent of termIds[m]. Entries with a
	 * parent ID of 0 are skipped. Terms whose parent could not be set are
	 * deleted.
	 * 
	 * @param  termIds   An array containing the IDs of the child terms.
	 * @param  parentIds An array containing the IDs of the parent terms.
	 * @param  accountId The ID of the account which performs this operation.
	 * 
	 * @return           An array containing the query result for each term's
	 *                   setTermParent result. (The result will either be
	 *                   successful or contain an error code and message. The
	 *                   result's data field stores the associated Child-ID.)
	 **/
	public QueryResult[] updateTermParents(User user, int[] termIds, int[] parentIds, int accountId) {
		QueryResult[] retVals = new QueryResult[0];
		if (termIds.length == 0) {
			return retVals;
		}

		retVals = new QueryResult[termIds.length];

		int resultCount;

		FieldDefinition[] fieldDefs;
		GetArchitectServiceResponseType response;
		DataRow[] dataRows;
		DataRow dataRow;
		Map<String, Integer> fieldMap;

		fieldDefs = new FieldDefinition[3];
		fieldDefs[0] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("TERM_PARENT_ID", FieldType.STRING, 0);
		
		int batchAmount = calculateBatchCount(termIds.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize = maxBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = termIds.length - (i * maxBatchSize);
			}
			
			if (actualBatchSize == 0) {
				break;
			}

			dataRows = new DataRow[actualBatchSize];
			resultCount = 0;
			for (int j = 0; j < dataRows.length; j++) {
				int index = i * maxBatchSize + j;

				// Entries with parent ID 0 send no row. resultCount packs the kept rows to the
				// front of dataRows.
				if (parentIds[index] == 0) {
					continue;
				}
				dataRows[resultCount] = new DataRow(new String[] { Integer.toString(accountId),
						Integer.toString(termIds[index]), Integer.toString(parentIds[index]) });
				resultCount++;
			}
			// Trims the unused tail so only built rows are sent. A batch in which every parent ID
			// is 0 is not sent.
			if (resultCount != dataRows.length) {
				dataRows = Arrays.copyOfRange(dataRows, 0, resultCount);
			}
			if (resultCount == 0) {
				continue;
			}
			
			response = runService(user, GlossaryDataServices.UPDATE_TERM_PARENT.getPath(),
					fieldDefs, dataRows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			DataRow[] responseRows = response.getDataRows();
			if ((responseRows == null) || (responseRows.length == 0)) {
				retVals = new QueryResult[0];
				return retVals;
			}
			
			int counter = 0;
resultIterator:
			for (int j = 0; j < responseRows.length; j++) {
				dataRow = responseRows[j];
				QueryResult result = new QueryResult();
				int childId = getIntegerValue(dataRow, fieldMap.get("TERM_ID")).intValue();
				
				int errorCode = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
				result.code = errorCode;
				result.message = getStringValue(dataRow, fieldMap.get("RESULT_MESSAGE"));
				result.data = Integer.valueOf(childId);
				// A failed parent update deletes the child term at once, with one delete call per
				// failed row. This happens before the childId check below.
				if (errorCode != 0) {
					_logger.debug(String.format("%s.updateTermParents: Setting parent for term failed for termID: %d; parentTermID: with message: %s%n. Term will be deleted.",
										new Object[] { getClass(), Integer.valueOf(childId), result.message }));

					int [] termIdToDelete = new int[] { childId };
					_termDAO.delete(user, termIdToDelete, accountId);
				}

				// Rows without a positive TERM_ID are left out of the results. A failure on such a
				// row has already triggered the delete above.
				if (childId <= 0) {
					continue resultIterator;
				}
				
				// Results are packed by counter from the start of the batch's slice. Slots for
				// skipped or missing rows stay null at the end of each slice.
				retVals[i * maxBatchSize + counter] = result;
				counter++;
			}
		}
		return retVals;
	}

	/**
	 * Updates a set of terms provided as a collection of TermUpdate objects by
	 * creating a new term version for each, replacing the term's attributes on
	 * that version and enabling it. Versions that could not be enabled are
	 * deleted again.
	 * 
	 * @param   updateCollection The collection of term updates
	 * @param   accountId        The ID of the user or group which performs this
	 *                           operation.
	 * @return                   The results of the failed version creations and
	 *                           attribute updates, and the results of all
	 *                           enable calls.
	 * @throws  RemotableException
	 */
	public QueryResult[] updateTerms(User user, Collection<TermUpdate> updateCollection, int accountId) throws RemotableException {
		QueryResult[] retVals = new QueryResult[0];
		if (updateCollection.size() == 0) {
			return retVals;
		}

		List<QueryResult> resultList = new ArrayList<>();

		// The iteration order of the collection decides which batch each update lands in and the
		// order of the results.
		TermUpdate[] updates = updateCollection.toArray(new TermUpdate[0]);

		QueryResult[] versionResults;
		TermUpdate[] batchUpdates;
		List<TermUpdate> versionUpdates;
		int batchAmount = calculateBatchCount(updates.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = updates.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchUpdates = Arrays.copyOfRange(updates, startIndex, endIndex);

			// Each batch of at most maxBatchSize updates goes through create, attribute update,
			// enable and, on enable failure, delete, before the next batch starts.
			versionResults = createTermVersions(user, batchUpdates, accountId);

			versionUpdates = new ArrayList<>();
			// Only updates that received a new version continue. Version-creation failures are
			// reported in the results and not retried.
			for (QueryResult result : versionResults) {
				if (result.code == 0) {
					versionUpdates.add((TermUpdate) result.data);
				} else {
					resultList.add(result);
				}
			}

			TermUpdate[] successUpdates = versionUpdates.toArray(new TermUpdate[0]);
			// successUpdates already carry the new version IDs set by createTermVersions, so the
			// attributes are written to the new versions.
			QueryResult[] attrResults = updateTermAttributes(user, successUpdates, accountId);
			List<TermUpdate> failUpdates = new ArrayList<>();
			for (QueryResult result : attrResults) {
				boolean isFailure = result.code != 0;
				if (!isFailure) {
					continue;
				}
				if ((_logger.isErrorEnabled()) && (result.data != null)) {
					_logger.error(String.format("%s.update to termVersionID: %d failed on call to updateAttributes with result: %d.", new Object[] {
							getClass(),
							Integer.valueOf(((TermUpdate) result.data).versionID), Integer.valueOf(result.code) }));
				}

				resultList.add(result);
			}

			// Enable runs for every newly created version, including those whose attribute update
			// failed. Only enable failures lead to deletion.
			QueryResult[] enableResults = enableTermVersions(user, successUpdates, accountId);
			for (QueryResult result : enableResults) {
				resultList.add(result);
				boolean isFailure = result.code != 0;
				if (isFailure) {
					if ((_logger.isErrorEnabled()) && (result.data != null)) {
						_logger.error(String.format("%s.update to termVersionID: %d failed on call to updateAttributes with result: %d.", new Object[] {
								getClass(),
								Integer.valueOf(((TermUpdate) result.data).versionID), Integer.valueOf(result.code) }));
					}

					// contains uses TermUpdate equality, so a version reported twice is deleted
					// once.
					if (!failUpdates.contains(result.data)) {
						failUpdates.add((TermUpdate) result.data);
					}
				}
			}

			if (failUpdates.size() > 0) {
				TermUpdate[] deleteUpdates = failUpdates.toArray(new TermUpdate[0]);
				// Delete results are logged inside deleteTermVersions but are not added to the
				// returned results.
				deleteTermVersions(user, deleteUpdates, accountId);
			}
		}
		retVals = resultList.toArray(new QueryResult[0]);
		return retVals;
	}

	/**
	 * Creates a new term version for each Term in the set of provided TermUpdate
	 * objects.
	 * 
	 * @param   termUpdates The term updates for which a new term version is
	 *                      created.
	 * @param   accountId   The account of the user or group that created them.
	 * 
	 * @return              Query result for each response row. On success the
	 *                      data field holds the TermUpdate with its new version
	 *                      and version ID.
	 * @throws  RemotableException
	 */
	private QueryResult[] createTermVersions(User user, TermUpdate[] termUpdates, int accountId) throws RemotableException {
		QueryResult[] result = new QueryResult[0];
		FieldDefinition[] fieldDefs = new FieldDefinition[4];
		fieldDefs[0] = new FieldDefinition("CURRENT_TERM_VERSION_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[3] = new FieldDefinition("VERSION_LABEL", FieldType.STRING, 0);

		TermUpdate update;
		DataRow[] dataRows = new DataRow[termUpdates.length];
		Map<Integer, TermUpdate> updateHash = new HashMap<>();
		// Not batched here, because updateTerms passes at most maxBatchSize updates. The map is
		// keyed by term ID, so with two updates for one term in the same call only the later one
		// is reachable.
		for (int i = 0; i < termUpdates.length; i++) {
			update = termUpdates[i];
			updateHash.put(Integer.valueOf(update.id), update);
			dataRows[i] = new DataRow(new String[] { Integer.toString(update.versionID),
					Integer.toString(update.id), Integer.toString(accountId), update.versionLabel }, 0);
		}

		GetArchitectServiceResponseType response = runService(user,
				GlossaryDataServices.CREATE_TERM_VERSION.getPath(), fieldDefs, dataRows);
		DataRow[] responseRows = response.getDataRows();
		// With no response rows the method returns an empty array, so the whole batch counts as
		// having no successful versions.
		if ((responseRows != null) && (responseRows.length != 0)) {
			result = new QueryResult[responseRows.length];

			Map<String, Integer> fieldIndices = getFieldMap(response.getFieldDefinitions());
			for (int i = 0; i < responseRows.length; i++) {
				DataRow row = responseRows[i];
				QueryResult res = new QueryResult();
				res.code = getIntegerValue(row, (Integer) fieldIndices.get("RESULT_CODE"));
				res.message = getStringValue(row, (Integer) fieldIndices.get("RESULT_MESSAGE"));
				if (res.code == 0) {
					int termId = getIntegerValue(row, (Integer) fieldIndices.get("TERM_ID"))
							.intValue();
					update = (TermUpdate) updateHash.get(Integer.valueOf(termId));

					int newVer = getIntegerValue(row, (Integer) fieldIndices.get("NEW_VERSION"))
							.intValue();
					// The caller's TermUpdate is changed in place. From here on its version and
					// versionID refer to the new version, not to the one the update came in with.
					update.version = newVer;

					int newVerID = getIntegerValue(row, (Integer) fieldIndices.get("NEW_TERM_VERSION_ID"))
							.intValue();
					update.versionID = newVerID;
					res.data = update;
				} else {
					if (_logger.isErrorEnabled()) {
						int termId = getIntegerValue(row, (Integer) fieldIndices.get("TERM_ID"))
								.intValue();
						_logger.error(String.format(
								"%s.create new term version id for term: %d failed on call to updateAttributes with result: %d.",
								new Object[] { getClass(), Integer.valueOf(termId), Integer.valueOf(res.code) }));
					}
				}
				// Failed rows leave data null, and updateTerms collects them as failures.
				result[i] = res;
			}
		}
		return result;
	}

	/**
	 * Deletes the term versions referenced by the versionID of each provided
	 * TermUpdate object.
	 * 
	 * @param  termUpdates The set of TermUpdate objects whose versions are to be
	 *                     deleted.
	 * @param  accountId   The account of the user or group that created them.
	 * 
	 * @return             The result code and message for each
	 *                     deleteTermVersion() response row.
	 * @throws RemotableException
	 */
	private QueryResult[] deleteTermVersions(User user, TermUpdate[] termUpdates, int accountId) throws RemotableException {
		QueryResult[] result = new QueryResult[0];
		QueryResult res;

		FieldDefinition[] fieldDefs = new FieldDefinition[2];
		fieldDefs[0] = new FieldDefinition("TERM_VERSION_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);

		DataRow[] dataRows = new DataRow[termUpdates.length];
		for (int i = 0; i < termUpdates.length; i++) {
			dataRows[i] = new DataRow(new String[] { Integer.toString(termUpdates[i].versionID),
					Integer.toString(accountId) }, 0);
		}

		GetArchitectServiceResponseType response = runService(user,
				GlossaryDataServices.DELETE_TERM_VERSION.getPath(), fieldDefs, dataRows);

		Map<String, Integer> fieldIndices = getFieldMap(response.getFieldDefinitions());
		DataRow[] responseRows = response.getDataRows();
		List<QueryResult> resultList = new ArrayList<>();
		if (responseRows != null) {
			for (DataRow row : responseRows) {
				res = new QueryResult();
				res.code = getIntegerValue(row, (Integer) fieldIndices.get("RESULT_CODE"));
				res.message = getStringValue(row, (Integer) fieldIndices.get("RESULT_MESSAGE"));
				if (res.code != 0) {
					// Failure logs read the CURRENT_TERM_VERSION fields of the response row, not
					// the version ID that was sent.
					int termVersion = getIntegerValue(row,
							(Integer) fieldIndices.get("CURRENT_TERM_VERSION")).intValue();
					int termVerID = getIntegerValue(row, (Integer) fieldIndices.get("CURRENT_TERM_VERSION_ID"))
							.intValue();
					if (_logger.isErrorEnabled()) {
						_logger.error(String.format("%s. deleteTermVersion failed for term version: %d versionID: %d with error(%d): %s", new Object[] {
								getClass(),
								Integer.valueOf(termVersion), Integer.valueOf(termVerID), Integer.valueOf(res.code),
								res.message }));
					}
				}

				resultList.add(res);
			}
		}

		result = resultList.toArray(new QueryResult[0]);
		return result;
	}

	/**
	 * Enables the term versions referenced by the provided TermUpdate objects
	 * (term ID and versionID of each).
	 * 
	 * @param termUpdates The set of TermUpdate objects to be enabled.
	 * @param accountId   The account of the user or group that created them.
	 * @return Each TermUpdate object provided along with the associated result code
	 *         for each enableTermVersion() call.
	 * @throws RemotableException
	 */
	private QueryResult[] enableTermVersions(User user, TermUpdate[] termUpdates, int accountId)
			throws RemotableException {
		QueryResult[] retVals = new QueryResult[0];

		FieldDefinition[] fieldDefs = new FieldDefinition[3];
		fieldDefs[0] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("TERM_VERSION_ID", FieldType.STRING, 0);

		DataRow dataRow;
		DataRow[] dataRows = new DataRow[termUpdates.length];
		TermUpdate update;
		Map<Integer, TermUpdate> updateHash = new HashMap<>();
		// Keyed by term ID so each response row's TERM_ID finds its TermUpdate. With two updates
		// for one term, only the later one is found.
		for (int i = 0; i < dataRows.length; i++) {
			update = termUpdates[i];
			updateHash.put(Integer.valueOf(update.id), update);
			dataRows[i] = new DataRow(new String[] { Integer.toString(accountId), Integer.toString(update.id),
					Integer.toString(update.versionID) }, 0);
		}
		GetArchitectServiceResponseType response = runService(user,
				GlossaryDataServices.ENABLE_TERM_VERSION.getPath(), fieldDefs, dataRows);

		Map<String, Integer> fieldIndices = getFieldMap(response.getFieldDefinitions());
		DataRow[] responseRows = response.getDataRows();
		// No response rows give an empty array. updateTerms then adds no enable results and
		// deletes nothing for this batch.
		if ((responseRows != null) && (responseRows.length != 0)) {
			retVals = new QueryResult[responseRows.length];

			for (int i = 0; i < responseRows.length; i++) {
				dataRow = responseRows[i];
				QueryResult result = new QueryResult();
				result.code = getIntegerValue(dataRow, (Integer) fieldIndices.get("RESULT_CODE"));
				result.message = getStringValue(dataRow, (Integer) fieldIndices.get("RESULT_MESSAGE"));
				
				int termId = getIntegerValue(dataRow, (Integer) fieldIndices.get("TERM_ID"))
						.intValue();
				update = (TermUpdate) updateHash.get(Integer.valueOf(termId));
				// data carries the TermUpdate so that updateTerms can delete its version when
				// enabling fails.
				result.data = update;
				if ((result.code != 0) && (_logger.isErrorEnabled())) {
					_logger.error(String.format("%s.enableTermVersions failed for versionID: %d with error: (%d) %s",
							new Object[] { getClass(), Integer.valueOf(update.versionID), Integer.valueOf(result.code),
									result.message }));
				}
				retVals[i] = result;
			}
		}
		return retVals;
	}

	/**
	 * Replaces the attributes of a set of term versions. For each TermUpdate the
	 * existing attributes of its versionID are deleted and the attributes of its
	 * update items are inserted.
	 * 
	 * @param termUpdates The set of TermUpdate objects which are to have their
	 *                    attributes updated.
	 * @param accountId   The account of the user or group that created them.
	 * 
	 * @return            The result code for each updateTermAttribute() response
	 *                    row.
	 */
	private QueryResult[] updateTermAttributes(User user, TermUpdate[] termUpdates, int accountId)
			throws RemotableException {
		List<QueryResult> queryResults = new ArrayList<>();

		FieldDefinition[] fieldDefs = new FieldDefinition[11];
		fieldDefs[0] = new FieldDefinition("REQUEST_ROW_ID", FieldType.STRING, 0);
		fieldDefs[1] = new FieldDefinition("ACCOUNT_ID", FieldType.STRING, 0);
		fieldDefs[2] = new FieldDefinition("TERM_VERSION_ID", FieldType.STRING, 0);
		fieldDefs[3] = new FieldDefinition("ACTION", FieldType.STRING, 0);
		fieldDefs[4] = new FieldDefinition("LANGUAGE_ID", FieldType.STRING, 0);
		fieldDefs[5] = new FieldDefinition("CONTEXT_TYPE", FieldType.STRING, 0);
		fieldDefs[6] = new FieldDefinition("ITEM_KEY", FieldType.STRING, 0);
		fieldDefs[7] = new FieldDefinition("ITEM_ID", FieldType.STRING, 0);
		fieldDefs[8] = new FieldDefinition("ITEM_ATTRIBUTE_VALUE", FieldType.STRING, 0);
		fieldDefs[9] = new FieldDefinition("ITEM_ATTRIBUTE_VALUE_ID", FieldType.STRING, 0);
		fieldDefs[10] = new FieldDefinition("ATTRIBUTE_NAME", FieldType.STRING, 0);

		List<DataRow> dataRows = new ArrayList<>();
		// REQUEST_ROW_ID counts across all updates and batches, and failures are logged by the
		// echoed value. Example: two updates, the first with one item of 3 attributes and the
		// second with none, give row 0 DELETE, rows 1 to 3 INSERT, row 4 DONE, row 5 DELETE and
		// row 6 DONE.
		int rowId = 0;
		TermUpdate update;
		Map updateItems;
		Set<String> keys;
		for (int i = 0; i < termUpdates.length; i++) {
			update = termUpdates[i];
			updateItems = update.updateItems;
			// Each version's block starts with a DELETE that clears its existing attributes, so
			// the INSERT rows below replace the attributes rather than add to them.
			dataRows.add(new DataRow(new String[] { Integer.toString(rowId++), Integer.toString(accountId),
					Integer.toString(update.versionID), "DELETE", "1", null, null, null, null, null, null }));

			keys = (Set<String>) updateItems.keySet();
			for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				// Each updateItems value is an array of TermItem. The map key is sent as both
				// CONTEXT_TYPE and ITEM_KEY, and each attribute of each item becomes its own
				// INSERT row.
				Object[] updateAttributes = (Object[]) updateItems.get(key);
				for (Object updateObj : updateAttributes) {
					TermItem item = (TermItem) updateObj;
					for (TermItemAttribute att : item.getAttributes()) {
						dataRows.add(new DataRow(new String[] { Integer.toString(rowId++),
								Integer.toString(accountId), Integer.toString(update.versionID), "INSERT", "1", key,
								key, Integer.toString(item.id), att.value, Integer.toString(att.valueID), att.name }));
					}
				}
			}

			// DONE ends the version's block. Like any other rows, a block may be split across two
			// batches when it straddles a multiple of maxBatchSize.
			dataRows.add(new DataRow(new String[] { Integer.toString(rowId++), Integer.toString(accountId),
					Integer.toString(update.versionID), "DONE", null, null, null, null, null, null, null }));
		}

		DataRow[] requestRows = dataRows.toArray(new DataRow[0]);

		DataRow[] batchRows;
		DataRow[] responseRows;
		DataRow dataRow;
		QueryResult result;
		int errorCode;
		Map<String, Integer> fieldMap;
		GetArchitectServiceResponseType response;
		int batchAmount = calculateBatchCount(requestRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = requestRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(requestRows, startIndex, endIndex);

			response = runService(user, GlossaryDataServices.UPDATE_TERM_ATTRIBUTE.getPath(), fieldDefs,
					batchRows);

			fieldMap = getFieldMap(response.getFieldDefinitions());
			responseRows = response.getDataRows();
			// A null response contributes no results for that batch, and later batches still run.
			if (responseRows != null) {
				for (int j = 0; j < responseRows.length; j++) {
					dataRow = responseRows[j];
					result = new QueryResult();

					errorCode = getIntegerValue(dataRow, fieldMap.get("RESULT_CODE"));
					int requestRowId = getIntegerValue(dataRow, fieldMap.get("REQUEST_ROW_ID")).intValue();
					
					boolean hasError = errorCode != 0;
					if (hasError) {
						result.code = errorCode;
						result.message = getStringValue(dataRow,
								fieldMap.get("RESULT_MESSAGE"));
						if (_logger.isErrorEnabled()) {
							_logger.error(String.format(
									"%s.updateTermAttributes failed for input row: %d with error: (%d) %s",
									new Object[] { getClass(), Integer.valueOf(requestRowId),
											Integer.valueOf(result.code), result.message }));
						}
					}
					// One result is added per response row. Successes keep the QueryResult
					// defaults, and data is not set on any result.
					queryResults.add(result);
				}
			}
		}
		return queryResults.toArray(new QueryResult[0]);
	}

	/**
	 * Retrieves the child term IDs for each provided parent term ID. The results are
	 * stored in a map where each key in the Map is a parent term ID and the
	 * associated value for a key is a List of child IDs. If a requested parent
	 * term has no children the value will contain an empty list.
	 * 
	 * @param parentTermIds Array of IDs of parent terms to retrieve child term IDs
	 *                      for.
	 * 
	 * @return A map with keys of parent term IDs and values of child term IDs.
	 */
	public Map<Integer, List<Integer>> getChildTermIDs(User user, int[] parentTermIds) {
		FieldDefinition[] fieldDefs = new FieldDefinition[1];
		fieldDefs[0] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);

		// one request row per positive parent ID; other slots stay null
		DataRow[] requestDataRows = new DataRow[parentTermIds.length];
		Map<Integer, List<Integer>> childIdsByParentId = new HashMap<>();
		for (int i = 0; i < parentTermIds.length; i++) {
			int parentId = parentTermIds[i];
			if (parentId <= 0) {
				continue;
			}
			requestDataRows[i] = new DataRow(new String[] { Integer.toString(parentId) }, 0);
			// Every requested parent gets an empty list up front, so parents without children
			// still appear in the map.
			childIdsByParentId.put(Integer.valueOf(parentId), new ArrayList<Integer>());
		}

		DataRow[] batchRows;
		// Batches are cut from the full array with its null slots, so a batch may carry null rows
		// for skipped parent IDs.
		int batchAmount = calculateBatchCount(requestDataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = requestDataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(requestDataRows, startIndex, endIndex);

			GetArchitectServiceResponseType rsi1 = runService(user,
					GlossaryDataServices.GET_TERM_CHILD_INFO.getPath(), fieldDefs, batchRows);

			// get the response data rows
			DataRow[] responseDataRows = rsi1.getDataRows();
			Map<String, Integer> fieldMap = getFieldMap(rsi1.getFieldDefinitions());
			// assemble the results
			if (responseDataRows != null) {
				for (DataRow dr : responseDataRows) {
					int childId = getIntegerValue(dr, fieldMap.get("TERM_ID")).intValue();
					int parentId = getIntegerValue(dr, fieldMap.get("TERM_PARENT_ID"))
							.intValue();
					// Parents that appear in the response without being requested also get a list.
					if (!childIdsByParentId.containsKey(Integer.valueOf(parentId))) {
						childIdsByParentId.put(Integer.valueOf(parentId), new ArrayList<Integer>());
					}
					((List<Integer>) childIdsByParentId.get(Integer.valueOf(parentId))).add(Integer.valueOf(childId));
				}
			}
		}

		return childIdsByParentId;
	}

	/**
	 * Retrieves the related term IDs for each Subject Term ID. The results
	 * are provided using a Map where the key stores a Subject Term-ID and the value
	 * for that key is a List of Term-IDs that are related to the Term-ID key.
	 * 
	 * @param termIds The array of term IDs to get related term IDs from.
	 * 
	 * @return A Map containing the results of the retrieval of the term IDs.
	 */
	public Map<Integer, List<Integer>> getRelatedTermIDs(User user, int[] termIds) {
		FieldDefinition[] fieldDefs = new FieldDefinition[1];
		fieldDefs[0] = new FieldDefinition("TERM_ID", FieldType.STRING, 0);

		// one request row per term ID
		DataRow[] requestDataRows = new DataRow[termIds.length];
		Map<Integer, List<Integer>> relatedIdsByTermId = new HashMap<>();
		for (int i = 0; i < termIds.length; i++) {
			requestDataRows[i] = new DataRow(new String[] { Integer.toString(termIds[i]) }, 0);
		}

		DataRow[] batchRows;
		int batchAmount = calculateBatchCount(requestDataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = requestDataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(requestDataRows, startIndex, endIndex);

			GetArchitectServiceResponseType rsi1 = runService(user,
					GlossaryDataServices.GET_RELATED_TERMS_FOR_TERM.getPath(), fieldDefs, batchRows);

			// get the response data rows
			DataRow[] responseDataRows = rsi1.getDataRows();
			Map<String, Integer> fieldMap = getFieldMap(rsi1.getFieldDefinitions());
			// assemble the results
			if (responseDataRows != null) {
				for (DataRow dr : responseDataRows) {
					int subjectTerm = getIntegerValue(dr, fieldMap.get("SUBJ_TERM_ID"))
							.intValue();
					int relatedTerm = getIntegerValue(dr, fieldMap.get("RELATED_TERM_ID"))
							.intValue();
					// Only subjects found in the response get an entry. A term with no related
					// terms is absent from the map, unlike in getChildTermIDs.
					if (!relatedIdsByTermId.containsKey(Integer.valueOf(subjectTerm))) {
						relatedIdsByTermId.put(Integer.valueOf(subjectTerm), new ArrayList<Integer>());
					}
					((List<Integer>) relatedIdsByTermId.get(Integer.valueOf(subjectTerm))).add(Integer.valueOf(relatedTerm));
				}
			}
		}

		return relatedIdsByTermId;
	}

	/**
	 * Retrieves the accounts that are attached to the requested Terms. Any
	 * Account attached to a Term / Role association will be stored as a Contact
	 * in the List contained in the returned map.
	 * 
	 * @param termIds The array of term IDs for which the Contacts are desired.
	 * @return A Map containing the Contacts gathered for the requested terms.
	 */
	public Map<Integer, List<Contact>> getContactsForTerms(User user, int[] termIds) {
		Map<Integer, List<Contact>> contactsByTermId = new HashMap<>();

		FieldDefinition[] fieldDefs = new FieldDefinition[1];
		fieldDefs[0] = new FieldDefinition("TERM_ID_TO_GET", FieldType.STRING, 0);

		DataRow[] requestDataRows = new DataRow[termIds.length];
		for (int i = 0; i < termIds.length; i++) {
			requestDataRows[i] = new DataRow(new String[] { Integer.toString(termIds[i]) }, 0);
		}

		DataRow[] batchRows;
		int batchAmount = calculateBatchCount(requestDataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = requestDataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(requestDataRows, startIndex, endIndex);

			GetArchitectServiceResponseType rsi1 = runService(user,
					GlossaryDataServices.GET_CONTACTS_FOR_TERM.getPath(), fieldDefs, batchRows);
			if (!ArrayUtil.isEmpty(rsi1.getDataRows())) {
				DataRow[] responseDataRows = rsi1.getDataRows();
				Map<String, Integer> fieldMap = getFieldMap(rsi1.getFieldDefinitions());

				// assemble the results
				for (DataRow dr : responseDataRows) {
					Contact contact = new Contact();
					Role role = new Role();
					Account acct = new Account();

					int termId = getIntegerValue(dr, fieldMap.get("TERM_ID"))
							.intValue();

					role.id = getIntegerValue(dr, fieldMap.get("ROLE_ID"))
							.intValue();
					role.name = getStringValue(dr, fieldMap.get("ROLE_NAME"));
					role.desc = getStringValue(dr,
							fieldMap.get("ROLE_DESCRIPTION"));
					acct.id = getIntegerValue(dr, fieldMap.get("ACCOUNT_ID"))
							.intValue();

					acct.name = getStringValue(dr, fieldMap.get("NAME"));
					acct.type = getStringValue(dr, fieldMap.get("TYPE"));
					acct.authId = getStringValue(dr, fieldMap.get("AUTHSRVR_ID"));
					acct.email = getStringValue(dr, fieldMap.get("EMAIL"));
					acct.phone = getStringValue(dr, fieldMap.get("PHONE"));
					acct.address = getStringValue(dr, fieldMap.get("ADDRESS"));
					acct.notify = getBooleanValue(dr, fieldMap.get("NOTIFY"));
					acct.createDate = getDateValue(dr, fieldMap.get("CREATE_DATE"));
					contact.role = role;
					contact.account = acct;
					// Only terms found in the response get an entry. A term without contacts is
					// absent from the map.
					if (!contactsByTermId.containsKey(Integer.valueOf(termId))) {
						contactsByTermId.put(Integer.valueOf(termId), new ArrayList<Contact>());
					}
					((List<Contact>) contactsByTermId.get(Integer.valueOf(termId))).add(contact);
				}
			}
		}
		return contactsByTermId;
	}

	/**
	 * Replaces the tags of a set of terms. Entries whose term ID is null or less
	 * than 1 are skipped.
	 * 
	 * @param tagsByTermId The tags to assign, keyed by term ID.
	 * @param accountId    The ID of the account performing the operation.
	 * @return The results of the tag replacement calls.
	 */
	public QueryResult[] updateTags(User user, Map<Integer, Collection<Tag>> tagsByTermId, int accountId) {
		Collection<Tag> collection;
		// The map is copied into a list of pairs so it can be cut into index ranges. Each batch is
		// then rebuilt as its own map.
		List<Pair<Integer, Collection<Tag>>> pairs = new ArrayList<>();
		for (Iterator<Integer> iter = tagsByTermId.keySet().iterator(); iter.hasNext();) {
			Integer termId = (Integer) iter.next();
			// Null and non-positive term IDs are dropped before batching, so they never reach the
			// tag service.
			if ((termId == null) || (termId.intValue() < 1)) {
				continue;
			}
			collection = (Collection<Tag>) tagsByTermId.get(termId);
			pairs.add(new ImmutablePair<Integer, Collection<Tag>>(termId, collection));
		}
		
		int batchAmount = calculateBatchCount(pairs.size(), maxBatchSize);
		List<QueryResult> resultList = new ArrayList<>();
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = pairs.size() - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}
			
			Map<Integer, Collection<Tag>> batchMap = new HashMap<>();
			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			for (int j = startIndex; j < endIndex; j++) {
				Pair<Integer, Collection<Tag>> pair = (Pair<Integer, Collection<Tag>>) pairs.get(j);
				batchMap.put(pair.getLeft(), pair.getRight());
			}
			
			QueryResult[] results = _tagDAO.replaceTagsForTerms(user, batchMap, accountId);
			// Results of each batch are appended in batch order.
			resultList.addAll(Arrays.asList(results));
		}

		return resultList.toArray(new QueryResult[resultList.size()]);
	}

	/**
	 * Creates new tags with the given names.
	 * 
	 * @param  tagNames    The names of the tags to create.
	 * @param  accountId   The ID of the account creating the tag.
	 * @return             The results of the create calls, or null if no names
	 *                     were given.
	 */
	public QueryResult[] createTags(User user, final String[] tagNames, int accountId) {

		// Stop processing if it's a null or empty array of incoming Tag names
		if ((tagNames == null) || (tagNames.length < 1)) {
			// Returns null, not an empty array, for null or empty input, unlike the term methods
			// above.
			return null;
		}

		List<QueryResult> resultList = new ArrayList<>(tagNames.length);

		int batchAmount = calculateBatchCount(tagNames.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = tagNames.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}
			
			int startIndex = i * maxBatchSize;
			String[] batchNames = ArrayUtils.subarray(tagNames, startIndex, startIndex + actualBatchSize);
			QueryResult[] result = _tagDAO.create(user, batchNames, accountId);
			// A null or empty result from a batch adds nothing to the list.
			if ((result != null) && (result.length > 0)) {
				resultList.addAll(Arrays.asList(result));
			}
		}
		return resultList.toArray(new QueryResult[resultList.size()]);
	}

	/**
	 * Deletes all tag associations from an array of term ids.
	 * 
	 * @param  termIds   An array of Term IDs from which Tags are to be removed.
	 * @param  accountId The ID of the account accessing the service in order to
	 *                   update tags.
	 * @return An array of results, or null if no term IDs were given.
	 **/
	public QueryResult[] clearTags(User user, int[] termIds, int accountId) {

		// Stop processing if it's a null or empty array of incoming term IDs
		if ((termIds == null) || (termIds.length < 1)) {
			// Returns null, not an empty array, for null or empty input.
			return null;
		}

		List<QueryResult> resultList = new ArrayList<>(termIds.length);

		int batchAmount = calculateBatchCount(termIds.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = termIds.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}
			
			int startIndex = i * maxBatchSize;
			int[] batchIds = ArrayUtils.subarray(termIds, startIndex, startIndex + actualBatchSize);
			QueryResult[] result = _tagDAO.clearTagsFromTerms(user, batchIds, accountId);
			if ((result != null) && (result.length > 0)) {
				resultList.addAll(Arrays.asList(result));
			}
		}

		return resultList.toArray(new QueryResult[resultList.size()]);
	}

	/**
	 * Retrieves the tags that are attached to the requested Terms. All Tags
	 * attached to a Term will be stored in its Map value mapped to its Term Key in
	 * the returned Map.
	 * 
	 * @param termIds The array of Term IDs for which the Tags are desired.
	 * @return A Map containing the Tags gathered for the requested terms. Each Tag
	 *         List is stored at the Map Key of the Term ID to which it belongs.
	 */
	public Map<Integer, List<Tag>> getTagsForTerms(User user, int[] termIds) {
		Map<Integer, List<Tag>> retVal = new HashMap<>();

		DataRow[] requestDataRows;
		FieldDefinition[] fieldDefs;
		DataRow[] batchRows;
		GetArchitectServiceResponseType rsi;
		DataRow[] responseDataRows;
		Map<String, Integer> fieldMap;
		Tag tag;
		int termId;

		fieldDefs = new FieldDefinition[1];
		fieldDefs[0] = new FieldDefinition("TERM_ID_TO_GET", FieldType.STRING, 0);

		requestDataRows = new DataRow[termIds.length];
		for (int i = 0; i < termIds.length; i++) {
			requestDataRows[i] = new DataRow(new String[] { Integer.toString(termIds[i]) }, 0);
		}

		int batchAmount = calculateBatchCount(requestDataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = requestDataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(requestDataRows, startIndex, endIndex);

			rsi = runService(user, GlossaryDataServices.GET_TAGS_FOR_TERM.getPath(),
					fieldDefs, batchRows);

			fieldMap = getFieldMap(rsi.getFieldDefinitions());
			responseDataRows = rsi.getDataRows();
			// Each response row's TAG_ID is checked. Rows with an empty TAG_ID are skipped; every
			// other row is read.
			if (!ArrayUtil.isEmpty(responseDataRows)) {
				for (DataRow dr : responseDataRows) {
					if (dr.getValue(fieldMap.get("TAG_ID")).isEmpty()) {
						continue;
					}
					tag = new Tag();
					termId = getIntegerValue(dr, fieldMap.get("TERM_ID_TO_GET"))
							.intValue();
					tag.id = getIntegerValue(dr, fieldMap.get("TAG_ID"))
							.intValue();
					tag.name = getStringValue(dr, fieldMap.get("TAG_NAME"));

					// Terms without tags get no entry in the map.
					if (!retVal.containsKey(Integer.valueOf(termId))) {
						retVal.put(Integer.valueOf(termId), new ArrayList<Tag>());
					}
					((List<Tag>) retVal.get(Integer.valueOf(termId))).add(tag);
				}
			}
		}

		return retVal;
	}

	/**
	 * Retrieves the notes that are attached to the provided Term IDs. The
	 * returned object is a map with the Term-IDs as keys and the Lists of notes
	 * attached to that Term stored in the Map Values.
	 * 
	 * @param termIds The array of Term IDs to retrieve all associated notes from.
	 * @return A Map containing the notes for each requested Term.
	 */
	public Map<Integer, List<Note>> getNotesForTerms(User user, int[] termIds) {
		Map<Integer, List<Note>> notesByTermId = new HashMap<>();

		FieldDefinition[] fieldDefs = new FieldDefinition[1];
		fieldDefs[0] = new FieldDefinition("TERM_ID_TO_GET", FieldType.STRING, 0);

		DataRow[] requestDataRows = new DataRow[termIds.length];
		for (int i = 0; i < termIds.length; i++) {
			requestDataRows[i] = new DataRow(new String[] { Integer.toString(termIds[i]) }, 0);
		}

		DataRow[] batchRows;
		int batchAmount = calculateBatchCount(requestDataRows.length, maxBatchSize);
		for (int i = 0; i < batchAmount; i++) {
			int actualBatchSize;
			if (i == (batchAmount - 1)) {
				actualBatchSize = requestDataRows.length - (i * maxBatchSize);
			} else {
				actualBatchSize = maxBatchSize;
			}

			int startIndex = i * maxBatchSize;
			int endIndex = startIndex + actualBatchSize;
			batchRows = Arrays.copyOfRange(requestDataRows, startIndex, endIndex);

			GetArchitectServiceResponseType rsi1 = runService(user,
					GlossaryDataServices.GET_NOTES_FOR_TERM.getPath(), fieldDefs, batchRows);
			if (!ArrayUtil.isEmpty(rsi1.getDataRows())) {
				DataRow[] responseDataRows = rsi1.getDataRows();
				Map<String, Integer> fieldMap = getFieldMap(rsi1.getFieldDefinitions());

				for (DataRow dr : responseDataRows) {
					Note note = new Note();
					int termId = getIntegerValue(dr, fieldMap.get("TERM_ID_TO_GET"))
							.intValue();
					note.id = getIntegerValue(dr, fieldMap.get("NOTE_ID"))
							.intValue();
					note.text = getStringValue(dr, fieldMap.get("TEXT"));
					note.languageId = getStringValue(dr, fieldMap.get("LANGUAGE_ID"));
					note.accountId = getIntegerValue(dr, fieldMap.get("ACCOUNT_ID"))
							.intValue();
					note.accountName = getStringValue(dr, fieldMap.get("ACCOUNT_NAME"));
					note.createDate = getDateValue(dr, fieldMap.get("CREATE_DATE"));

					// Terms without notes get no entry in the map.
					if (!notesByTermId.containsKey(Integer.valueOf(termId))) {
						notesByTermId.put(Integer.valueOf(termId), new ArrayList<Note>());
					}
					((List<Note>) notesByTermId.get(Integer.valueOf(termId))).add(note);
				}
			}
		}
		return notesByTermId;
	}

	/**
	 * Gets the DMS address
	 * 
	 * @return The DMS address.
	 */
	protected String getDMSAddress() {
		return WebStudioConfig.getGlossaryDmsAddress();
	}

	/**
	 * Rounds the batch count up: totalSize / maxBatchSize, plus one for any remainder. Example:
	 * 5001 rows at 2500 per batch give floor 2 plus 1 = 3 batches of 2500, 2500 and 1 row. 5000
	 * rows give exactly 2 batches. 0 rows give 0 batches, so the callers' batch loops do not run.
	 */
	protected int calculateBatchCount(int totalSize, int maxBatchSize) {
		int batchAmount = (int) Math.floor((double) totalSize / maxBatchSize);
		if (totalSize % maxBatchSize > 0) {
			batchAmount++;
		}
		return batchAmount;
	}

	/**
	 * Upper bound on the rows sent in one service call. Every public method cuts its request rows
	 * into consecutive chunks of at most this many.
	 */
	private static final int maxBatchSize = 2500;

	@Autowired
	private TermDAO _termDAO;

	@Autowired
	private TagDAO _tagDAO;
}
