/*
 * Reads and writes lineage relationship data in a remote repository. Each request is a table: an
 * array of FieldDefinition column headers plus DataRow value rows, sent to runService with a
 * DiagramDataServices path. Response rows are read through the column-name-to-index map from
 * getFieldMap. Lookups chain together: retrieveLineageObjectData resolves subjects to numeric
 * lineage ids, query attaches related items and relationships, and populateRelationshipAttributes
 * fills names and attributes for any map of lineage id to item. Many requests carry a REQUEST_ID
 * equal to the row's position, so each response row can be matched back to the item that caused
 * it. Write methods split their rows into batches of maxBatchSize, and resetAllLineage runs two
 * server data jobs in turn, polling each until it stops running.
 */
package com.qualabex.diagram.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.DataJobStatus;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.diagram.server.util.DiagramDataServices;
import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.relationship.spi.model.Relationship;
import com.qualabex.services.relationship.spi.model.RelationshipItem;
import com.qualabex.services.relationship.spi.model.SimpleRelationship;
import com.qualabex.services.relationship.spi.model.SimpleTableItem;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.ralnoro.dmv.relationship.ox.RelationshipType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * runService, runDataJob, getJobStatus, getFieldMap, the typed value getters and _logger are
 * inherited from AbstractDAO; this class keeps no per-instance state, only the shared batch-size
 * constant.
 */
public class RelationshipsDAO extends AbstractDAO {

	/**
	 * Upper bound on rows per service call in the batched methods; for example, 1200 rows go out
	 * as calls of 500, 500 and 200.
	 */
	private static final int		maxBatchSize = 500;
	
	/**
	 * Private, so code outside this class cannot create instances with new.
	 */
	private RelationshipsDAO() {
	}

	/**
	 * Supplies the address that AbstractDAO asks its subclasses for; this DAO answers with the
	 * glossary DMS address from WebStudioConfig.
	 */
	@Override
	protected String getDMSAddress() {
		return WebStudioConfig.getGlossaryDmsAddress();
	}
	
	/**
	 * Gets objects related to the given subjects
	 * @param user
	 * @param subjects
	 * @param accountId
	 * @param useSubjects
	 * @return Returns the subjects with their related relationship items attached. 
	 * @throws RemotableException
	 */
	public RelationshipItem[] query(User user, RelationshipItem[] subjects, int accountId, boolean useSubjects) throws RemotableException {
		
		// With useSubjects true, the caller's items are replaced by new items built from the
		// database lookup, and these carry the server's eType, name and attributes. With false,
		// the caller's own objects are used as given, so their id and eType must already be set.
		Collection<RelationshipItem>						relatedSubjectCollection = null;
		if (useSubjects) {
			// See if the subject id and subject type combo is in the database
			relatedSubjectCollection = populateSubjects(user, subjects, accountId);
		} else {
			// use the subjects (rather than querying the DB)
			relatedSubjectCollection = Arrays.asList(subjects);
		}

		// populateSubjects gives null when no subject was valid or none was found in the database.
		if (relatedSubjectCollection == null ) {
			return null;
		}
		
		// unique means (subjectId, eType) combinations
		Map<String, RelationshipItem>	relatedSubjects = new HashMap<String, RelationshipItem>();
		// Items without an id are dropped, and for a repeated id plus eType key the first
		// occurrence wins, so every later match lands on that one object. The key is plain
		// concatenation: id "a1" with eType "TBL" gives "a1TBL".
		for (RelationshipItem relatedSubject : relatedSubjectCollection) {
			if(relatedSubject != null && !StringUtils.isEmpty(relatedSubject.id)) {
			
				String 					key = relatedSubject.id + relatedSubject.geteType();
				if(!relatedSubjects.containsKey(key)) {
					relatedSubjects.put(key, relatedSubject);
				}
			}
		}
		// Callers get null, not an empty array, when no subject survived the filtering.
		if( relatedSubjects.size() < 1) {
			return null;
		}
		
		//build the GET_RELATIONSHIPS_ITEMS request
		FieldDefinition		requestFieldDefinition[]	= null;
		DataRow				requestDataRow[]			= null;
		
		// Column layout of the GET_RELATIONSHIPS_ITEMS request. Each value row must follow this
		// order: request id, account, subject guid, then the subject's eType in the SUBJECT_TYPE
		// column.
		requestFieldDefinition		= new FieldDefinition[4];
		requestFieldDefinition [0]	= new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		requestFieldDefinition [1]  = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		requestFieldDefinition [2]  = new FieldDefinition("SUBJECT_GUID",   FieldType.STRING, 0);
		requestFieldDefinition [3]  = new FieldDefinition("SUBJECT_TYPE", FieldType.STRING, 0);
		
		String accountIdStr = Integer.toString(accountId);
		
		// The array is sized to the map, and each row's REQUEST_ID equals its array index. That is
		// what lets a response row be traced back through requestDataRow[subjectID].
		requestDataRow		= new DataRow[relatedSubjects.size()];
		int					requestID	= 0;
		// HashMap order is arbitrary but fixed for this pass; only the index-to-row link matters,
		// not which subject gets which number.
		for (String key : relatedSubjects.keySet()) {
			if(key == null) {
				continue;
			}
			RelationshipItem st1 = relatedSubjects.get(key);
			
			if(st1 == null) {
				continue;
			}
			
			requestDataRow[requestID]		= new DataRow(new String[] {
				Integer.toString(requestID++), 
				accountIdStr,
				st1.id,
				st1.geteType()
			}, 0);
		}
		GetArchitectServiceResponseType			dataRowSet = null;
		
		//execute GET_RELATIONSHIPS_ITEMS service
		dataRowSet = runService(user, DiagramDataServices.GET_RELATIONSHIPS_ITEMS.getPath(), requestFieldDefinition, requestDataRow);
		
		//Populate relatedSubjects and attribute list
		DataRow[] dataRows		= dataRowSet.getDataRows();
		// When the response has no rows, every subject is still returned, just with no related
		// items attached.
		if(!ArrayUtil.isEmpty(dataRows)) {
			FieldDefinition[]			fieldDefinitions	= dataRowSet.getFieldDefinitions();
			// Response values below are read by column name through this name-to-index map.
			Map<String, Integer>		responseFields		= getFieldMap(fieldDefinitions);
		
			RelationshipItem 				relatedRelationship;
			Relationship					relationship;
			Integer							subjectID;
			String							subjectUUID;
			String							subjectEType;
			// idMap keys related objects by lineage id. An object related to several subjects
			// becomes one shared RelationshipItem, and its attributes are fetched once afterwards.
			Map<Integer, RelationshipItem>	idMap = new HashMap<Integer, RelationshipItem>();
			for(DataRow dr : dataRows) {
			
				// Fresh objects are made for each row; the item may be swapped further down for an
				// earlier one with the same lineage id.
				relationship = new Relationship();
				relatedRelationship = new RelationshipItem();
			
				//Get the subject
				subjectID 		= getIntegerValue(dr, responseFields.get("REQUEST_ID"));
				
				// REQUEST_ID indexes requestDataRow, so a value past the end is logged and skipped
				// rather than used as an index.
				if(subjectID >= requestDataRow.length) {
					_logger.warn("Skipping invalid request id {}.", subjectID);
					continue;
				}
					
				// The subject is recovered from the request row (column 2 holds the guid, column 3
				// the eType). It is rebuilt into the same concatenated key that was used to fill
				// relatedSubjects.
				subjectUUID 	= requestDataRow[subjectID].getValue(2);
				subjectEType	= requestDataRow[subjectID].getValue(3);
				if(StringUtils.isEmpty(subjectUUID)) {
					_logger.warn("Skipping objects related to invalid subject id {}.", subjectUUID);
					continue;
				}
				RelationshipItem	subject = relatedSubjects.get(subjectUUID + subjectEType);
				if(subject == null) {
					_logger.warn("Skipping objects related to null subject id");
					continue;
				}
			
				//Get the related object
				int rid = getIntegerValue(dr, responseFields.get("RELATED_OBJECT_ID"));
				relatedRelationship.id = dr.getValue(responseFields.get("RELATED_OBJECT_GUID"));
				relatedRelationship.name = dr.getValue(responseFields.get("RELATED_OBJECT_NAME"));
				relatedRelationship.type = dr.getValue(responseFields.get("RELATED_OBJECT_BTYPE"));
				relatedRelationship.seteType(dr.getValue(responseFields.get("RELATED_OBJECT_ETYPE")));
				relatedRelationship.isRelated = getBooleanValue(dr, responseFields.get("HAS_RELATED"));
			
				// A row needs a positive lineage id, a guid and a business type; the name and
				// eType may be empty.
				if(rid <= 0 || StringUtils.isEmpty(relatedRelationship.id) || StringUtils.isEmpty(relatedRelationship.type)  ) {
					_logger.warn("Skipping related item ({}) because of invalid id({}) or type({}). Subject id={}", rid, relatedRelationship.id, relatedRelationship.type, subject.id);
					continue;
				}

				// The first row for a lineage id keeps its freshly filled item. Later rows for the
				// same id reuse that item, and the values just read from them are discarded.
				RelationshipItem existingRelation = idMap.get(rid);
				if (null == existingRelation) {
					idMap.put(rid, relatedRelationship);
				} else {
					relatedRelationship = existingRelation;
				}

				// Each relationship gets a random UUID as its id, so ids differ between calls for
				// the same data.
				relationship.id = UUID.randomUUID().toString();
				relationship.item = relatedRelationship;
				relationship.typeOfRelationship = dr.getValue(responseFields.get("RELATIONSHIP_NAME"));
				// SUBJECT_IS_LHS_ID equal to 1 means the subject is on the left side; any other
				// value counts as the right side.
				boolean subjectIsLhs = getIntegerValue(dr, responseFields.get("SUBJECT_IS_LHS_ID").intValue()) == 1;
				// the direction follows the subject side for D relationships and is reversed otherwise
				boolean leftToRight;
				if(relationship.typeOfRelationship != null 
					&& relationship.typeOfRelationship.equals(RelationshipType.D.toString())) {
						
					leftToRight = subjectIsLhs;
				} else {
					
					leftToRight = !subjectIsLhs;
				}
			
				// direction 1 means left to right and 2 the reverse. For example, type D with the
				// subject on the left gives 1, while any other relationship name with the subject
				// on the left gives 2. A null name is treated as non-D.
				if(leftToRight) {
				
					relationship.direction = 1;
				} else {
					
					relationship.direction = 2;
				}

				// Relationships are attached to the subject object the caller gets back, so one
				// subject collects every row returned for it.
				subject.addRelated(relationship);

			}
			// Names and attributes are filled in after all rows are read, on the shared related
			// items. A NAME attribute from that service overwrites the name read from
			// RELATED_OBJECT_NAME.
			if (!idMap.isEmpty()) {
				populateRelationshipAttributes(user, idMap, accountId);
			}
		}
		// Every deduplicated subject is returned, including those that received no related items.
		return relatedSubjects.values().toArray(new RelationshipItem[relatedSubjects.size()]);
	}
	
	/**
	 * Wipe out all lineage data from dms repository and repopulate all lineage data 
	 * @param user
	 */
	public void resetAllLineage(User user) {
		
		// Order matters: the clear job runs first and must complete. If it throws, the update job
		// is never started.
		clearAllLineage(user);
		updateAllLineage(user);
	}

	
	/**
	 * Runs a data job and waits until it is no longer running.
	 * @param user
	 * @param jobName
	 * @param params
	 * @return true if the job completed; otherwise a RuntimeException is thrown
	 */
	private boolean runBatchJob(User user, String jobName, Map<String, String> params) {
		// The label only names the block; nothing breaks or continues to it.
		RunDataJob:
		{
			//Execute job
			GetRunArchitectJobResponseType runDataJobResp = runDataJob(user, jobName, params);
			// The status is first fetched after a 2.5 second sleep, and polling goes on as long as
			// the status maps to RUNNING.
			JobStatusDefinition jobStatus = null;
			do {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException ie) {
					// The interrupt flag is restored before the interrupt is turned into an
					// unchecked exception, so callers further up can still see it.
					Thread.currentThread().interrupt();
					throw new RuntimeException(jobName + " was interrupted.", ie);
				}
				//gets the current job level statuses.
				jobStatus = getJobStatus(user, runDataJobResp.getJobId());
			} while (DataJobStatus.RUNNING == DataJobStatus.fromStatusDef(jobStatus));
			
			StringBuilder		sb = new StringBuilder(jobName);
		
			// Only COMPLETE returns. Crashed, terminated and any other final status all throw with
			// the job name in the message, so a caller never receives false.
			if(DataJobStatus.COMPLETE == DataJobStatus.fromStatusDef(jobStatus)) {
			
				return true;
		
			} else if(DataJobStatus.STATUS_CRASHED == DataJobStatus.fromStatusDef(jobStatus)) {
			
				sb.append(" has crashed.");
			
				throw new RuntimeException(sb.toString());
		
			} else if(DataJobStatus.STATUS_TERMINATED == DataJobStatus.fromStatusDef(jobStatus)) {
			
				sb.append(" was terminated.");
			
				throw new RuntimeException(sb.toString());
			} else {
			
				sb.append(" unexpectedly ended.");
			
				throw new RuntimeException(sb.toString());
			}
		}//ends RunDataJob scope
	}
	
	/**
	 * Both lineage jobs take no parameters, so an empty map is passed. Each call blocks until its
	 * job finishes or throws.
	 */
	private void clearAllLineage(User user) {
		runBatchJob(user, DiagramDataServices.CLEAR_ALL_LINEAGE.getPath(), new HashMap<String, String>());
	}
	
	private void updateAllLineage(User user) {
		// The update job's path comes from GlossaryDataServices, unlike the clear job's.
		runBatchJob(user, GlossaryDataServices.UPDATE_ALL_LINEAGE.getPath(), new HashMap<String, String>());
	}
	
	/* Retrieves attributes corresponding to a map of subjects and adds them to each subject
	 * described by the map keys. This method will ignore subjects that do not have a valid
	 * unique identifier and type.
	 */
	protected void populateSubjects(User user, Collection<RelationshipItem> subjects, int accountId) {
		
		// stMap links each guid to the caller's own item; when a guid repeats, the last item given
		// is kept.
		Map<String, RelationshipItem>		stMap = new HashMap<>();
		Collection<Pair<String, String>>	subjectPairs = new ArrayList<>();
		for(RelationshipItem subject : subjects) {
			if(subject == null) {
				continue;
			}
			// Both id and business type are required, because the lookup request sends them as
			// object guid and object type.
			if(StringUtils.isEmpty(subject.id) || StringUtils.isEmpty(subject.type)) {
				_logger.warn("Skipping attribute lookup for subject with invalid id({}) or type({})", subject.id, subject.type);
				continue;
			}

			stMap.put(subject.id, subject);
			subjectPairs.add(new ImmutablePair<String, String>(subject.id, subject.type));
		}
		//retrieve lineage ids for the items
		Map<Integer, RelationshipItem>	idMap = retrieveLineageObjectData(user, subjectPairs, accountId);
		RelationshipItem				stNew;
		// Replacing the value of an existing key inside a keySet loop is not a structural change,
		// so the iteration stays valid.
		for(Integer id : idMap.keySet()) {
			
			if(id == null) {
				continue;
			}
			RelationshipItem st = idMap.get(id);
			if(st == null) {
				continue;
			}
			String guid = st.id;
			if(guid == null) {
				
				continue;
			}
			// When no caller item matches, the lookup's own item stays in the map and still
			// receives attributes, though the caller never sees it.
			stNew = stMap.get(guid);
			if(stNew == null) {
				_logger.debug("unable to find subjectItem with matching guid {}", guid);
				continue;
			}
			_logger.debug("Found db id {} for subject item with id {}", id, guid);
			idMap.put(id, stNew);
		}
		if(idMap.size() > 0) {
			populateRelationshipAttributes(user, idMap, accountId);
		} else {
			_logger.debug("no relationships were located in the database for subjects");
		}
	}
		
	/*
	 * Retrieves a collection of RelationshipItems representing the given subjects and fills them with attributes
	*/
	protected Collection<RelationshipItem> generateRelationshipItems(User user, Collection<Pair<String, String>> subjectPairs, int accountId) {
			
		// Null, not an empty collection, signals that there was nothing to look up or nothing was
		// found.
		if(subjectPairs == null || subjectPairs.size() < 1) {
			_logger.warn("No valid subjects were provided.");
			return null;
		}
		//retrieve lineage ids for the items
		Map<Integer, RelationshipItem>	idMap = retrieveLineageObjectData(user, subjectPairs, accountId);
		if(idMap.size() == 0) {
			_logger.warn("None of the provided subjects were found in the database.");
			return null;
		}
			
		populateRelationshipAttributes(user, idMap, accountId);
		
		// This is the values view of idMap. Items are keyed by lineage id, so two inputs that
		// resolve to the same id come back as one item.
		return idMap.values();
	}

	/*
	 * Retrieves a list of RelationshipItems representing the given subjects and fills them with attributes
	*/
	protected Collection<RelationshipItem> populateSubjects(User user, RelationshipItem[] subjects, int accountId) {
			
		List<Pair<String, String>>	subjectPairs = new ArrayList<>();
		String 						id;
		String 						type;
		for(RelationshipItem subject : subjects) {
			
			if(subject == null) {
				continue;
			}
			id = subject.id;
			type = subject.type;
			if(StringUtils.isEmpty(id) || StringUtils.isEmpty(type)) {
				_logger.warn("supplied subject (id: {}, type: {}) is invalid and will be skipped", id, type);
				continue;
			}
			// Pairs hold (guid, business type) in that order; retrieveLineageObjectData reads left
			// as guid and right as type.
			subjectPairs.add(new ImmutablePair<String, String>(id, type));
		}

		return generateRelationshipItems(user, subjectPairs, accountId);
	}
	
	/*
	 * Finds the lineage database ids for the supplied subjects.
	 */
	protected Map<Integer, RelationshipItem> retrieveLineageObjectData(
		User user, 
		Collection<Pair<String, String>> subjectPairs, 
		int accountId
	) {
		FieldDefinition				requestFieldDefinition[]	= null;
		List<DataRow>				requestDataRowList			= new ArrayList<DataRow>();
		DataRow[]					requestDataRow				= null;
		int							requestId					= 0;
		DataRow						row;
		String						accountIdStr				= Integer.toString(accountId);
		
		// requestId advances only for rows that are added, so each REQUEST_ID equals the row's
		// position in requestDataRowList. For example, pairs (a,T), (null,T), (b,U) give ids 0 and
		// 1.
		for(Pair<String, String> subjectPair : subjectPairs) {
			String				id;
			String				type;
			
			id = subjectPair.getLeft();
			type = subjectPair.getRight();
			if(!StringUtils.isEmpty(id) && !StringUtils.isEmpty(type)) {
				row = new DataRow(new String[] {
					Integer.toString(requestId++), 
					accountIdStr,
					id,
					type
				}); 
				requestDataRowList.add(row);
			} else {
				_logger.warn("invalid guid ({}) bType ({}) combination. Item will be skipped.", id, type);
			}
		}
		requestFieldDefinition		= new FieldDefinition[4];
		requestFieldDefinition [0]	= new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		requestFieldDefinition [1]  = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		requestFieldDefinition [2]  = new FieldDefinition("OBJECT_GUID",   FieldType.STRING, 0);
		requestFieldDefinition [3]  = new FieldDefinition("OBJECT_TYPE", FieldType.STRING, 0);
		
		requestDataRow		= new DataRow[requestDataRowList.size()];
		
		// toArray fills the presized array. requestDataRow is then used only for its length in the
		// bounds check below.
		requestDataRow = requestDataRowList.toArray(requestDataRow);
		//execute GET_OBJECT_INFO service
		GetArchitectServiceResponseType			dataRowSet = null;
		dataRowSet = runService(user, DiagramDataServices.GET_OBJECT_INFO.getPath(), requestFieldDefinition, requestDataRow);
		
		RelationshipItem	st1;		
		Map<Integer, RelationshipItem>	idMap = new HashMap<Integer, RelationshipItem>();
		int								responseId;
		String							eType;
		String 							bType;
		String							guid;
		// The response columns read are OBJECT_ID as the lineage id and OBJECT_ETYPE as the eType.
		String							idField = "OBJECT_ID";
		String							eTypeField = "OBJECT_ETYPE";
		int								id;
		FieldDefinition[]				fieldDefinitions;
		Map<String, Integer>			fieldMap;
		DataRow[]						dataRows;
		
		fieldDefinitions = dataRowSet.getFieldDefinitions();
		fieldMap = getFieldMap(fieldDefinitions);
		dataRows = dataRowSet.getDataRows();
		// A response without rows yields an empty map, which callers treat as nothing found.
		if(dataRows == null) {
			return idMap;
		}
		for(DataRow dr : dataRows) {
			
			if(dr == null) {
				continue;
			}
			responseId = getIntegerValue(dr, fieldMap.get("REQUEST_ID"));
			// Both bounds are checked because the id indexes requestDataRowList directly.
			if(responseId < 0 || responseId >= requestDataRow.length) {
			
				_logger.debug("invalid requestID: {}", responseId);
				continue;
			} else {
				
				row = requestDataRowList.get(responseId);
			}
			if(row == null) {
				continue;
			}
			eType = getStringValue(dr, fieldMap.get(eTypeField));
			id = getIntegerValue(dr, fieldMap.get(idField));
			// Guid and business type come from the request row, not the response, so the new item
			// carries exactly what was asked for.
			guid = getStringValue(row, 2);
			bType = getStringValue(row, 3);
			// A lineage id below 1 means no usable match; the item is left out of the map and a
			// warning is logged.
			if(id < 1) {
				_logger.warn("invalid lineage ID returned for item with id {} and type {}", guid, bType);
				
			} else {
			
				st1 = new RelationshipItem();
				st1.id = guid; 
				st1.type = bType;
				st1.seteType(eType);
				// Keyed by lineage id; if two requests resolve to the same id, the later row
				// replaces the earlier item.
				idMap.put(id, st1);
			}
		}		
		return idMap;
	}

	/*
	 * Queries the repository for attributes of the supplied relationship items and adds them.
	 */
	protected void populateRelationshipAttributes(
		User user, 
		Map<Integer, RelationshipItem> stMap, 
		int accountId
	) {
		//execute GET_OBJECT_ATTRIBUTES service
		FieldDefinition				requestFieldDefinition[]	= null;
		List<DataRow>				requestDataRowList			= new ArrayList<DataRow>();
		DataRow[]					requestDataRow				= null;
		
		// Request columns are the request id, the account, and the numeric lineage id sent as a
		// string.
		requestFieldDefinition		= new FieldDefinition[3];
		requestFieldDefinition [0]	= new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		requestFieldDefinition [1]  = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		requestFieldDefinition [2]  = new FieldDefinition("OBJECT_ID",   FieldType.STRING, 0);

		String			accountIdStr = Integer.toString(accountId);
		
		// relatedSubjectList runs parallel to the request rows: entry idx is the item that row idx
		// asks about, which is how response rows find their item.
		List<RelationshipItem>	relatedSubjectList	= new ArrayList<RelationshipItem>(stMap.size());
		DataRow									row;
		int										idx;
		RelationshipItem						st;
		
		idx = 0;
		for(Integer i : stMap.keySet()) {
			
			// Non-positive ids and null items are skipped without using up an index, which keeps
			// the list and the rows aligned.
			if( i == null || i < 1) {
				continue;
			}
			st = stMap.get(i);
			if(st == null) {
			
				continue;
			}
			row = new DataRow(new String[] {
				Integer.toString(idx), 
				accountIdStr,
				Integer.toString(i)
			}); 
			relatedSubjectList.add(st);
			requestDataRowList.add(row);
			idx++;
		}
		
		int size = requestDataRowList.size();
		// No service call is made when there is nothing to ask for.
		if(size < 1) {
			
			return;
		}
		
		requestDataRow	= new DataRow[size];
		requestDataRow	= requestDataRowList.toArray(requestDataRow);
		
		
		GetArchitectServiceResponseType			dataRowSet = null;
		dataRowSet = runService(user, DiagramDataServices.GET_OBJECT_ATTRIBUTES.getPath(), requestFieldDefinition, requestDataRow);
		
		String							attrKeyField = "ATTRIBUTE_NAME";
		String							attrValueField = "ATTRIBUTE_VALUE";
		String							attrKey;
		String							attrValue;
								
		int								responseId;
		FieldDefinition[]				fieldDefinitions;
		Map<String, Integer>			fieldMap;
		DataRow[]						dataRows;
		
		fieldDefinitions = dataRowSet.getFieldDefinitions();
		fieldMap = getFieldMap(fieldDefinitions);
		dataRows = dataRowSet.getDataRows();
		if(dataRows == null) {
			return;
		}
		// Each response row is one attribute name/value pair for the item its REQUEST_ID points
		// at, and one item can receive many rows.
		for(DataRow dr : dataRows) {
			
			if(dr == null) {
				continue;
			}
			responseId = getIntegerValue(dr, fieldMap.get("REQUEST_ID"));
			if(responseId < 0 || responseId >= relatedSubjectList.size()) {
			
				_logger.debug("invalid requestID {}", responseId);
				continue;
			} else {
				
				st = relatedSubjectList.get(responseId);
			}
			if(st == null) {
				
				continue;
			}
			attrKey = getStringValue(dr, fieldMap.get(attrKeyField));
			if(StringUtils.isEmpty(attrKey)) {
				_logger.warn("invalid attribute key returned for item: ", st.id);
				continue;
			}
			attrValue = getStringValue(dr, fieldMap.get(attrValueField));
			// The NAME attribute sets the item's name field instead of going into the attribute
			// map; every other key goes through addAttribute.
			if("NAME".equals(attrKey)) {
				
				st.name = attrValue;
			} else {
				
				st.addAttribute(attrKey, attrValue);
			}
		} 
	}
	
	/**
	 * 
	 * @param user	A valid SAS Session Object
	 * @param subjects	The subjects to delete.
	 * @param accountId
	 */
	public void deleteRelationshipItems(User user, Collection<RelationshipItem> subjects, int accountId) {
		// Request columns are account, subject guid, mapped type, and the item's populated flag as
		// Y or N in the DELETE_RELATIONSHIPS column.
		FieldDefinition				requestFieldDefinition[]	= null;

		requestFieldDefinition		= new FieldDefinition[4];
		requestFieldDefinition [0]  = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		requestFieldDefinition [1]  = new FieldDefinition("SUBJECT_GUID",   FieldType.STRING, 0);
		requestFieldDefinition [2]  = new FieldDefinition("SUBJECT_TYPE", FieldType.STRING, 0);
		requestFieldDefinition [3]  = new FieldDefinition("DELETE_RELATIONSHIPS", FieldType.STRING, 0);

		DataRow[]				deleteItemsDataRows = null; //the array of data rows to delete subjects
		String populated = null;
		String type = null;
		List<DataRow> resultList = new ArrayList<>();

		// Each row has no REQUEST_ID column, so failures are identified by the SUBJECT_GUID echoed
		// back in the response.
		for (RelationshipItem subject : subjects) {

			populated = subject.populated ? "Y" : "N";
			// getType maps job and reference-data business types to lineage categories; other
			// types pass through unchanged.
			type = getType(subject);

			
			resultList.add(new DataRow(new String[] {Integer.toString(accountId),
					subject.id, type, populated}, 0));
		}

		deleteItemsDataRows = resultList.toArray(new DataRow[0]);

		// The division is integer division before ceil. For 1200 rows, 1200/500 is 2, so the loop
		// runs i = 0, 1, 2 and the last pass takes 1200 % 500 = 200 rows starting at index 1000.
		for(int i = 0; i <= Math.ceil(deleteItemsDataRows.length / maxBatchSize); i++) {

			int numIterations;
			if (i == Math.ceil(deleteItemsDataRows.length / maxBatchSize)) {
				numIterations = deleteItemsDataRows.length % maxBatchSize;
			} else {
				numIterations = maxBatchSize;
			}

			// copyOfRange takes rows from i*500 up to, but not including, i*500 + numIterations.
			DataRow currentRelationshipItems []= Arrays.copyOfRange(deleteItemsDataRows, i*maxBatchSize, (i*maxBatchSize) + numIterations);
			GetArchitectServiceResponseType deleteResultSet = runService(user, DiagramDataServices.DELETE_RELATIONSHIPS_ITEMS.getPath(), requestFieldDefinition, currentRelationshipItems);
			Map<String, Integer> map = getFieldMap(deleteResultSet.getFieldDefinitions());
			DataRow[] results = deleteResultSet.getDataRows();
			if (results == null || results.length == 0) {
				results = new DataRow[0];
			}
			for (DataRow row : results) {
				// The QueryResult only carries the code and message into the log line. Failures
				// are logged and not reported to the caller.
				QueryResult qr = new QueryResult();
				int resCode = getIntegerValue(row, map.get("RESULT_CODE"));
				if (resCode != 0) {
					String resGuid = getStringValue(row, map.get("SUBJECT_GUID"));
					qr.code = resCode;
					qr.message = getStringValue(row, map.get("RESULT_MESSAGE"));
					if (_logger.isErrorEnabled()) {
						_logger.error(String.format("Error deleting lineage item %s. Reason: %s (%d)", resGuid, qr.message, qr.code));
					}
				}
			}
		}
	}

	/**
	 * Creates the given subjects and then their attributes.
	 * @param user
	 * @param subjects
	 * @param accountId
	 */
	public void createRelationshipItemAttributes(User user, Set<RelationshipItem> subjects, int accountId) {
	
		// createSubjects returns a result for each response row, keyed by the item, failed ones
		// included.
		Map<RelationshipItem, QueryResult> subjectResults = new HashMap<>();
		
		//create subjects
		subjectResults = createSubjects(user, subjects, accountId);
		
		//create subject attributes 
		Map<Integer, RelationshipItem> subjectMap = new HashMap<>();
		QueryResult qr;
		for (RelationshipItem rit : subjectResults.keySet()) {
			
			if(rit == null) {
				continue;
			}
			qr = subjectResults.get(rit);
			if(qr == null) {
				continue;
			}
			// Subjects the server did not create (non-zero code) get no attributes.
			if(qr.code != 0) {
			
				continue;
			
			}
			// data holds the SUBJECT_ID that createSubjects stored as a boxed int, hence the cast.
			// That id becomes the key for attribute creation.
			Integer subjectID = (Integer)qr.data;
			if(subjectID != null) {
				subjectMap.put(subjectID, rit);
			} else {
				_logger.warn("Invalid database ID ({}) returned for relationship item with id {}.  Item will not be imported", qr.data, rit.id);
			}
			
		} 

		// Called even when subjectMap is empty; createSubjectAttributes then builds no rows and
		// makes no service call.
		createSubjectAttributes(user, subjectMap, accountId);
	}

	/**
	 * 
	 * @param user
	 * @param itemSet
	 * @param accountId
	 * @return A mapping between the provided relationship items and their query results
	 */
	public Map<RelationshipItem, QueryResult> createSubjects(User user, Set<RelationshipItem> itemSet, int accountId) {
	
		FieldDefinition			fieldDefinitions[];
		DataRow[]				dataRows;
		
		// Request columns are the request id, the account, the guid, the fixed lineage type
		// DF_EXTERNAL, and the item's business type sent as SUBJECT_ETYPE.
		fieldDefinitions	= new FieldDefinition[5];
		fieldDefinitions[0] = new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		fieldDefinitions[1] = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		fieldDefinitions[2] = new FieldDefinition("SUBJECT_GUID",   FieldType.STRING, 0);
		fieldDefinitions[3] = new FieldDefinition("SUBJECT_TYPE", FieldType.STRING, 0);
		fieldDefinitions[4] = new FieldDefinition("SUBJECT_ETYPE",  	FieldType.STRING, 0);


		List<DataRow>				resultList = new ArrayList<>();

		//create one row per item
		RelationshipItem[] items = itemSet.toArray(new RelationshipItem[itemSet.size()]);
		// The set is copied once into an array, so each REQUEST_ID i can be turned back into its
		// item with items[i] after the calls return.
		for(int i = 0; i <items.length; i++) {

			RelationshipItem item = items[i];
			resultList.add(new DataRow(new String[] {Integer.toString(i), Integer.toString(accountId),
					item.id, "DF_EXTERNAL", item.type}, 0));
		}

		dataRows = resultList.toArray(new DataRow[resultList.size()]);
		GetArchitectServiceResponseType			dataRowSet = null;
		Map<RelationshipItem, QueryResult> subjectResults = new HashMap<>(); 

		int maxSize = maxBatchSize;
		// calculateBatchCount gives 3 batches for 1200 rows, and the last takes 1200 - 2*500 = 200
		// rows. Zero rows give no batches and no call.
		int batchCount = calculateBatchCount(dataRows.length, maxSize);
		int numIterations;
		for(int i = 0; i < batchCount; i++) {
			if (i == batchCount - 1) {
				numIterations = dataRows.length - i*maxSize;
			} else {
				numIterations = maxSize;
			}

			DataRow currentRelationshipItems []= Arrays.copyOfRange(dataRows, i*maxSize, (i*maxSize) + numIterations);
			// REQUEST_ID values are not renumbered per batch. A response row in the second batch
			// still carries its global index, such as 730, into items.
			dataRowSet = runService(user, DiagramDataServices.CREATE_LINEAGE_SUBJECT.getPath(), fieldDefinitions, currentRelationshipItems);
			Map<String, Integer>	responseFields; 
			String guid;

			responseFields = getFieldMap(dataRowSet.getFieldDefinitions());
			DataRow[] responseRows = dataRowSet.getDataRows();
			if (responseRows == null || responseRows.length == 0) {
				responseRows = new DataRow[0];
			}
			int responseId;
			RelationshipItem itm;
			for (DataRow dr : responseRows) {
			
				//Get REQUEST_ID from response
				responseId = getIntegerValue(dr, responseFields.get("REQUEST_ID"));
				if(responseId > dataRows.length -1) {
				
					_logger.debug("invalid requestID returned: {})", responseId);
					continue;
				} else {
				
					itm = items[responseId];
				}

				//Get RESULT_CODE from server response
				int resultCode = getIntegerValue(dr, responseFields.get("RESULT_CODE"));
				int subjectID = getIntegerValue(dr, responseFields.get("SUBJECT_ID"));
				String resultMessage = getStringValue(dr, responseFields.get("RESULT_MESSAGE"));
				if(resultCode != 0) {
				
					if (null != itm) {
						guid = items[responseId].id;
						_logger.warn("Error creating lineage item {}. Reason: {} ({})", guid, resultMessage, resultCode);
					}
				}
				
				//add entry to the result map
				QueryResult qr = new QueryResult();
				qr.code = resultCode;
				qr.message = resultMessage;
				qr.data = subjectID;
				// Keyed by the item itself, so lookups depend on RelationshipItem's equals and
				// hashCode. A second response row for the same item replaces the first result.
				subjectResults.put(itm, qr);
			}
		}
		return subjectResults;
	}
	
	/**
	 * 
	 * @param user
	 * @param subjects A map of relationship items and their corresponding DB id
	 * @param accountId
	 */
	public void createSubjectAttributes(User user, Map<Integer, RelationshipItem> subjects, int accountId) {
	
		FieldDefinition			fieldDefinitions[];
		DataRow[]				dataRows;
		
		// Request columns are request id, account, lineage subject id, action, attribute name and
		// attribute value; DELETE rows leave the last two null.
		fieldDefinitions	= new FieldDefinition[6];
		fieldDefinitions[0] = new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		fieldDefinitions[1] = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		fieldDefinitions[2] = new FieldDefinition("SUBJECT_ID",   FieldType.STRING, 0);
		fieldDefinitions[3] = new FieldDefinition("ACTION", FieldType.STRING, 0);
		fieldDefinitions[4] = new FieldDefinition("ATTRIBUTE_NAME",  FieldType.STRING, 0);
		fieldDefinitions[5] = new FieldDefinition("ATTRIBUTE_VALUE",  FieldType.STRING, 0);


		// This is only an initial capacity; the list grows with the attribute count.
		List<DataRow>				resultList = new ArrayList<>(subjects.size() * 3);

		RelationshipItem	rit;
		//create at least two rows for each item from the map (one to clear all attributes, and one to set "NAME" and each other attribute)
		int idx = 0;
		String			accountIdStr = Integer.toString(accountId);
		// idx numbers rows across all subjects, so a response's REQUEST_ID is a direct index into
		// resultList. Each subject's DELETE row is always placed before its INSERT rows.
		for (Integer id : subjects.keySet()) {

			rit = subjects.get(id);
			if (rit == null) {
				_logger.warn("invalid subject ID in subject list {}.  Skipping.", id);
				continue;
			}

			String idStr = Integer.toString(id.intValue());

			resultList.add(createDeleteRow(idx++, accountId, id.intValue()));

			// Copies the name into the attribute map so it is sent as an ordinary NAME attribute.
			// This changes the caller's item; populateRelationshipAttributes turns NAME back into
			// the name field on reading.
			rit.setAttribute("NAME", rit.name);
			Map<String, String> attrMap = rit.getAttributes();
			// Without an attribute map, only the DELETE row is sent for this subject.
			if (null == attrMap) {
				continue;				
			}

			Set<String> attrKeySet = attrMap.keySet();
			for (String key : attrKeySet) {
				if (key == null) {
					continue;
				}

				String value = attrMap.get(key);
				resultList.add(new DataRow(new String[]{Integer.toString(idx++), accountIdStr, idStr, "INSERT", key, value}));

			}

		}
		dataRows = resultList.toArray(new DataRow[resultList.size()]);
		GetArchitectServiceResponseType			dataRowSet = null;

		int maxSize = maxBatchSize;
		int batchCount = calculateBatchCount(dataRows.length, maxSize);
		int numIterations; 
		// Batches run one after another and rows keep their sequence, so a subject's DELETE row
		// goes out in the same call as its INSERT rows or an earlier one.
		for(int i = 0; i < batchCount; i++) {
			if (i == batchCount - 1) {
				numIterations = dataRows.length - i*maxSize;
			} else {
				numIterations = maxSize;
			}

			DataRow currentRelationshipItems []= Arrays.copyOfRange(dataRows, i*maxSize, (i*maxSize) + numIterations);
			dataRowSet = runService(user, DiagramDataServices.CREATE_LINEAGE_SUBJECT_ATTRIBUTES.getPath(), fieldDefinitions, currentRelationshipItems);

			if (_logger.isDebugEnabled()) {
				//the response is only inspected for debug logging
				Map<String, Integer>	responseFields; 
				String guid;

				responseFields = getFieldMap(dataRowSet.getFieldDefinitions());
				DataRow[] responseRows = dataRowSet.getDataRows();
				if (responseRows == null || responseRows.length == 0) {
					responseRows = new DataRow[0];
				}
				for (DataRow dr : responseRows) {
				
					if(dr == null) {
					
						continue;
					}
					//Get REQUEST_ID from response
					int responseId = getIntegerValue(dr, responseFields.get("REQUEST_ID"));
					int resultCode = getIntegerValue(dr, responseFields.get("RESULT_CODE"));
					String resultMessage = getStringValue(dr, responseFields.get("RESULT_MESSAGE"));
					DataRow row;

					// REQUEST_ID is global across batches, matching idx above.
					if(responseId > resultList.size() - 1) {
					
						_logger.debug("requestID {} not found in input rows.", responseId);
						continue;
					} else {
					
						row = resultList.get(responseId);
					}
					if(row == null) {
					
						continue;
					}
					guid = getStringValue(row, 2);
					String attrName = getStringValue(row, 4);
					String attrValue = getStringValue(row, 5);
					boolean isReset = false;
					// Both attribute fields being null marks the row as one made by
					// createDeleteRow.
					if (attrName == null && attrValue == null) {
						isReset = true;
					}
					if(resultCode == 0) {
						if (isReset) {
							_logger.debug("Attributes successfully cleared for relationship item with id {}", guid);
						} else {
							_logger.debug("Attribute {} successfully set to {} for relationship item with id {}", attrName, attrValue, guid);
						}
					} else {
						if (isReset) {
							_logger.debug("Unable to clear attributes from relationship item with id {}, error message returned: {}", guid, resultMessage);
						} else {
				
							_logger.debug("Unable to set attribute {} to {} for relationship item with id {}, error message returned: {}", attrName, attrValue, guid, resultMessage);
						}
					}

				} 
			}
		}
	}

	/**
	 * Builds the clearing row for createSubjectAttributes, with six values in that method's column
	 * order. The two trailing nulls are what its debug logging uses to tell a reset from an
	 * insert.
	 */
	private DataRow createDeleteRow(int requestID, int accountId, int subjectID) {
	
		DataRow dataRow = new DataRow(new String[] {
					Integer.toString(requestID), 
					Integer.toString(accountId),
					Integer.toString(subjectID),
					"DELETE",
					null,
					null
				}, 0);
		return dataRow;
	}

	/**
	 * Creates the relationships between the given subjects and their related items.
	 * @param user
	 * @param subjects
	 * @param accountId
	 */
	public void createRelationships(User user, Set<RelationshipItem> subjects, int accountId) {

		//Now create the relationships
		FieldDefinition[] relationshipFieldDef;
		// Request columns are account, subject guid, subject lineage type, related guid, related
		// lineage type, and relationship name.
		relationshipFieldDef		= new FieldDefinition[6];
		relationshipFieldDef[0] = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		relationshipFieldDef[1] = new FieldDefinition("SUBJECT_GUID",  FieldType.STRING, 0);
		relationshipFieldDef[2] = new FieldDefinition("SUBJECT_TYPE",  FieldType.STRING, 0);
		relationshipFieldDef[3] = new FieldDefinition("RELATED_OBJECT_GUID", FieldType.STRING, 0);
		relationshipFieldDef[4] = new FieldDefinition("RELATED_OBJECT_TYPE", FieldType.STRING, 0);
		relationshipFieldDef[5] = new FieldDefinition("RELATIONSHIP_NAME", FieldType.STRING, 0);

		List<DataRow> resultList = new ArrayList<>();
		for(RelationshipItem subject : subjects) {

			//create a row for each related item that is set
			for (Relationship relatedItem : subject.getRelated()) {

				if( relatedItem == null || relatedItem.item == null) {
					continue;
				}
				
				// Only DF_TERM keeps its own type on either side. Any other business type, null
				// included, is sent as DF_EXTERNAL, the same type createSubjects registers.
				resultList.add(new DataRow(new String[] {
					Integer.toString(accountId), 
					subject.id, 
					"DF_TERM".equals(subject.type) ? subject.type : "DF_EXTERNAL", 
					relatedItem.item.id, 
					"DF_TERM".equals(relatedItem.item.type) ? relatedItem.item.type : "DF_EXTERNAL", 
					relatedItem.typeOfRelationship
				}, 0));

			}

		}
		
		DataRow[] dataRows = resultList.toArray(new DataRow[0]);
		
		
		// Same batching as deleteRelationshipItems: integer division, then the last pass takes the
		// remainder rows.
		for(int i = 0; i <= java.lang.Math.ceil(dataRows.length / maxBatchSize); i++) {
		
			int numIterations;
			if (i == Math.ceil(dataRows.length / maxBatchSize)) {
			
				numIterations = dataRows.length % maxBatchSize;
			} else {
			
				numIterations = maxBatchSize;
			}

			DataRow currentRelationshipItems []= Arrays.copyOfRange(dataRows, i*maxBatchSize, (i*maxBatchSize) + numIterations);

			GetArchitectServiceResponseType	relationshipResultSet = runService(user, DiagramDataServices.CREATE_LINEAGE_RELATIONSHIPS.getPath(), relationshipFieldDef, currentRelationshipItems);
			Map<String, Integer> map = getFieldMap(relationshipResultSet.getFieldDefinitions());
			DataRow results [] = relationshipResultSet.getDataRows();
			if (results == null || results.length == 0) {
				results = new DataRow[0];
			}
			// Failures are identified by the echoed guids and relationship name, and are only
			// logged.
			for (DataRow row : results) {
				QueryResult qr = new QueryResult();
				int resCode = getIntegerValue(row, map.get("RESULT_CODE"));
				if (resCode != 0) {
					String resSubjGuid = getStringValue(row, map.get("SUBJECT_GUID"));
					String resRelatedGuid = getStringValue(row, map.get("RELATED_OBJECT_GUID"));
					String resTypeOfRel = getStringValue(row, map.get("RELATIONSHIP_NAME"));
					qr.code = resCode;
					qr.message = getStringValue(row, map.get("RESULT_MESSAGE"));
					if (_logger.isErrorEnabled()) {
					
						_logger.error(String.format("Error creating lineage relationship [%s,%s,%s]. Reason: %s (%d)", resSubjGuid, resTypeOfRel, resRelatedGuid, qr.message, qr.code));
					}
				}
			}
		}
	}

	/**
	 * Sends each SimpleRelationship as one row (account, source id, destination id, type code) to
	 * CREATE_SIMPLE_RELATIONSHIPS in batches of maxBatchSize. Rows that report no affected rows
	 * are logged.
	 */
	public void createSimpleRelationships(User user, Set<SimpleRelationship> relSet, int accountId) {

		FieldDefinition[] relationshipFieldDef;
		// Source, destination and relationship type are numeric values sent as strings.
		relationshipFieldDef		= new FieldDefinition[4];
		relationshipFieldDef[0] = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		relationshipFieldDef[1] = new FieldDefinition("RELATED_ID_SRC",  FieldType.STRING, 0);
		relationshipFieldDef[2] = new FieldDefinition("RELATED_ID_DST",  FieldType.STRING, 0);
		relationshipFieldDef[3] = new FieldDefinition("RELATIONSHIP_TYPE", FieldType.STRING, 0);

		List<DataRow> resultList = new ArrayList<>();
		for(SimpleRelationship rel : relSet) {

			resultList.add(new DataRow(new String[] {
				Integer.toString(accountId),
				Integer.toString(rel.getSourceID()),
				Integer.toString(rel.getDestID()),
				Integer.toString(rel.getRelationshipType())
			}, 0));

		}
		
		DataRow[] dataRows = resultList.toArray(new DataRow[0]);
		
		
		// Same batching as the other write methods: for 1200 rows, passes of 500, 500 and 200.
		for(int i = 0; i <= java.lang.Math.ceil(dataRows.length / maxBatchSize); i++) {
		
			int numIterations;
			if (i == Math.ceil(dataRows.length / maxBatchSize)) {
			
				numIterations = dataRows.length % maxBatchSize;
			} else {
			
				numIterations = maxBatchSize;
			}

			DataRow currentRelationshipItems []= Arrays.copyOfRange(dataRows, i*maxBatchSize, (i*maxBatchSize) + numIterations);

			GetArchitectServiceResponseType	relationshipResultSet = runService(user, DiagramDataServices.CREATE_SIMPLE_RELATIONSHIPS.getPath(), relationshipFieldDef, currentRelationshipItems);
			Map<String, Integer> map = getFieldMap(relationshipResultSet.getFieldDefinitions());
			DataRow results [] = relationshipResultSet.getDataRows();
			if (results == null || results.length == 0) {
				results = new DataRow[0];
			}
			for (DataRow row : results) {
				QueryResult qr = new QueryResult();
				// Success is judged by ROWS_AFFECTED rather than a result code. Any positive count
				// passes, while 0 or a negative count is logged with that count.
				int resCode = getIntegerValue(row, map.get("ROWS_AFFECTED"));
				if (resCode > 0) { continue; } //skip successes
					String resSubjGuid = getStringValue(row, map.get("RELATED_ID_SRC"));
					String resRelatedGuid = getStringValue(row, map.get("RELATED_ID_DST"));
					String resTypeOfRel = getStringValue(row, map.get("RELATIONSHIP_TYPE"));
					qr.code = resCode;
					if (_logger.isErrorEnabled()) {
					
						_logger.error(String.format("Error creating raw lineage relationship [%s,%s,%s]. Affected Rows: %d", resSubjGuid, resTypeOfRel, resRelatedGuid,  qr.code));
					}
			}
		}
	}


	/**
	 * Returns a set of subjects in an account matching the provided filters
	 * @param user
	 * @param nameFilter
	 * @param typeFilter
	 * @param accountId
	 * @return An array of RelationshipItems with at least id, type, name and isRelated set
	 * @throws RemotableException 
	 */
	public RelationshipItem[] search(User user, String nameFilter, String typeFilter, int accountId)  throws RemotableException {
		
		FieldDefinition				requestFieldDefinition[]	= null;
		DataRow[]					requestDataRow				= null;
		
		// The request is a single row with REQUEST_ID "0"; both filters are passed through as
		// given.
		requestFieldDefinition		= new FieldDefinition[4];
		requestFieldDefinition [0]	= new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		requestFieldDefinition [1]  = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		requestFieldDefinition [2]  = new FieldDefinition("OBJECT_ETYPE_COMMA_DELIM_FILTER",   FieldType.STRING, 0);
		requestFieldDefinition [3]  = new FieldDefinition("NAME_FILTER", FieldType.STRING, 0);
		
		requestDataRow		= new DataRow[1];
		
		requestDataRow[0]		= new DataRow(new String[] {
			"0", 
			Integer.toString(accountId),
			typeFilter,
			nameFilter
		}, 0);
		GetArchitectServiceResponseType			dataRowSet = null;
		
		//execute GET_OBJECTS
		dataRowSet = runService(user, DiagramDataServices.GET_OBJECTS.getPath(), requestFieldDefinition, requestDataRow);
		// Returns null, not an empty array, when nothing matches.
		if(ArrayUtil.isEmpty(dataRowSet.getDataRows())) {
			return null;
		}
		DataRow[] dataRows		= dataRowSet.getDataRows();
		FieldDefinition[]		fieldDefinitions	= dataRowSet.getFieldDefinitions();
		Map<String, Integer>	responseFields		= getFieldMap(fieldDefinitions);
		
		int										responseId;
		RelationshipItem						item	= null;
		Map<Integer, RelationshipItem>			itemMap	= new HashMap<Integer, RelationshipItem>();
		for(int i = 0; i < dataRows.length; i++) {
			
			if(dataRows[i] == null) {
				
				continue;
			}
			// Only rows answering request 0 are used, since this call sends no other request.
			if(dataRows[i].getValue(responseFields.get("REQUEST_ID")).equals("0")) {
				responseId = getIntegerValue(dataRows[i], responseFields.get("OBJECT_ID"));
				item = new RelationshipItem(); 
				item.id =  dataRows[i].getValue(responseFields.get("OBJECT_GUID"));
				item.name =  dataRows[i].getValue(responseFields.get("OBJECT_NAME"));
				item.type = dataRows[i].getValue(responseFields.get("OBJECT_BTYPE"));
				// Items with a lineage id below 1 are logged and left out. The rest are keyed by
				// lineage id, so a repeated id keeps the last row.
				if(responseId < 1) {
					_logger.warn("invalid lineage id ({}) returned for {}.  This item will be skipped.", responseId, item.id);
				} else {
					
					item.seteType(dataRows[i].getValue(responseFields.get("OBJECT_ETYPE")));
					// isRelated is set to false because search does not look up relationships.
					item.isRelated = false;
					itemMap.put(responseId, item);
				}
			}
		}
		
		// Fills names and attributes through the lineage ids, and a NAME attribute overwrites the
		// OBJECT_NAME read above. An empty itemMap makes no call.
		populateRelationshipAttributes(user, itemMap, accountId);
		return itemMap.values().toArray(new RelationshipItem[itemMap.size()]);
	}
	
	
	/**
	 * 
	 * @param user
	 * @param typeFilter
	 * @param accountId
	 * @return A HashSet of relationship data transfer objects
	 * @throws RemotableException
	 * 
	 * 
	 * Returns a set of relationship data transfer objects, each containing its source ID, destination ID, and relationship type.
	 */
	public HashSet<SimpleRelationship> getSimpleRelationships(User user, String typeFilter, int accountId) throws RemotableException {
		
		FieldDefinition				requestFieldDefinition[]	= null;
		DataRow[]					requestDataRow				= null;
		
		// The request is one row with REQUEST_ID 0, filtering by relationship type.
		requestFieldDefinition		= new FieldDefinition[3];
		requestFieldDefinition [0]	= new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		requestFieldDefinition [1]  = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		requestFieldDefinition [2]  = new FieldDefinition("RELATIONSHIP_TYPE_COMMA_DELIM_FILTER",  FieldType.STRING, 0);
		
		requestDataRow		= new DataRow[1];
		
		requestDataRow[0]		= new DataRow(new String[] {
			"0", 
			Integer.toString(accountId),
			typeFilter
		}, 0);
		GetArchitectServiceResponseType			dataRowSet = null;
		
		//execute GET_SIMPLE_RELATIONSHIPS
		dataRowSet = runService(user, DiagramDataServices.GET_SIMPLE_RELATIONSHIPS.getPath(), requestFieldDefinition, requestDataRow);
		// Returns null rather than an empty set when no relationships come back.
		if(ArrayUtil.isEmpty(dataRowSet.getDataRows())) {
			return null;
		}
		DataRow[] dataRows		= dataRowSet.getDataRows();
		FieldDefinition[]		fieldDefinitions	= dataRowSet.getFieldDefinitions();
		Map<String, Integer>	responseFields		= getFieldMap(fieldDefinitions);
		
		int										relatedIDSrc;
		int										relatedIDDst;
		int                                     relationshipType;
		// Sized to the row count; relationships that are equal under SimpleRelationship's equals
		// and hashCode are stored once.
		HashSet<SimpleRelationship>             simpleRelationshipsMap	= new HashSet<SimpleRelationship>(dataRows.length);
		for(int i = 0; i < dataRows.length; i++) {
			// Every response row becomes one relationship built from its source id, destination id
			// and type code.
			relatedIDSrc = getIntegerValue(dataRows[i], responseFields.get("RELATED_ID_SRC"));
			relatedIDDst = getIntegerValue(dataRows[i], responseFields.get("RELATED_ID_DST"));
			relationshipType = getIntegerValue(dataRows[i], responseFields.get("RELATIONSHIP_TYPE"));
			SimpleRelationship simpleRelationship = new SimpleRelationship(relatedIDSrc, relatedIDDst, relationshipType);
			simpleRelationshipsMap.add(simpleRelationship);
		}		
		return simpleRelationshipsMap;
	}
	
	/**
	 * 
	 * @param user
	 * @param tableItems
	 * @param accountId
	 * @return List of SimpleTableItems including the table item's object id, data path, and table name
	 * @throws RemotableException
	 */
	public List<SimpleTableItem> getSimpleTableItems(User user, List<SimpleTableItem> tableItems, int accountId) throws RemotableException {
		
		List<SimpleTableItem> tableItemsList	= new ArrayList<SimpleTableItem>();
		FieldDefinition				requestFieldDefinition[]	= null;
		
		SimpleTableItem  tempTableItem;
		// Request columns are request id, account, data path and table name.
		requestFieldDefinition		= new FieldDefinition[4];
		requestFieldDefinition [0]	= new FieldDefinition("REQUEST_ID",  FieldType.STRING, 0);
		requestFieldDefinition [1]  = new FieldDefinition("ACCOUNT_ID",  FieldType.STRING, 0);
		requestFieldDefinition [2]  = new FieldDefinition("DATA_PATH",  FieldType.STRING, 0);
		requestFieldDefinition [3]  = new FieldDefinition("TABLE_NAME",  FieldType.STRING, 0);

		int index = 0;
		List<DataRow> resultList = new ArrayList<>();
		// index gives each input a REQUEST_ID equal to its list position, numbered across all
		// batches.
		for(SimpleTableItem tableItem : tableItems) {

			resultList.add(new DataRow(new String[] {
				Integer.toString(index),
				Integer.toString(accountId),
				tableItem.dataPath,
				tableItem.tableName
			}, 0));
			index++;
		}
		DataRow[] dataRows = resultList.toArray(new DataRow[0]);

		GetArchitectServiceResponseType			dataRowSet = null;
		
		// Same batching as the write methods: integer division, with the remainder rows in the
		// last pass.
		for(int i = 0; i <= java.lang.Math.ceil(dataRows.length / maxBatchSize); i++) {
		
			int numIterations;
			if (i == Math.ceil(dataRows.length / maxBatchSize)) {
			
				numIterations = dataRows.length % maxBatchSize;
			} else {
			
				numIterations = maxBatchSize;
			}

			DataRow currentRelationshipItems []= Arrays.copyOfRange(dataRows, i*maxBatchSize, (i*maxBatchSize) + numIterations);

			//execute GET_SIMPLE_TABLE_ITEMS
			dataRowSet = runService(user, DiagramDataServices.GET_SIMPLE_TABLE_ITEMS.getPath(), requestFieldDefinition, currentRelationshipItems);
	
			DataRow[] tableItemRows		= dataRowSet.getDataRows();
			if(ArrayUtil.isEmpty(tableItemRows)) {

				tableItemRows = new DataRow[0];
			}
			FieldDefinition[]		fieldDefinitions	= dataRowSet.getFieldDefinitions();
			Map<String, Integer>	responseFields		= getFieldMap(fieldDefinitions);

			// Response rows are appended in the order returned, batch by batch. REQUEST_ID is not
			// read back, so the result is a list of matches, not a list aligned with tableItems.
			for(DataRow dr : tableItemRows) {
				tempTableItem = new SimpleTableItem();
				tempTableItem.obj_id = getIntegerValue(dr, responseFields.get("MATCHED_OBJECT_ID"));
				tempTableItem.dataPath = getStringValue(dr, responseFields.get("MATCHED_DATA_PATH"));
				tempTableItem.tableName = getStringValue(dr, responseFields.get("MATCHED_TABLE_NAME"));
				tableItemsList.add(tempTableItem);
			}
		}
		return tableItemsList;
		
	}


	/*
	 * Gets the lineage type from a relationship item given its bType
	 */
	private String getType(RelationshipItem subject) {

		// Examples: "DataJob" or "processjob" give DF_JOBS, "lu" gives DF_REFDATA, "Table" stays
		// "Table", and null becomes an empty string.
		String type = subject.type;
		if (type != null) {

			if (type.equalsIgnoreCase("DataJob") || type.equalsIgnoreCase("ProcessJob")) {

				type = "DF_JOBS";

			} else if (type.equalsIgnoreCase("LS") || type.equalsIgnoreCase("LU") || type.equalsIgnoreCase("TR")) {

				type = "DF_REFDATA";
			}

		} else { type = ""; }

		return type;
	}

	/*
	 * Returns the required number of batches needed to iterate
	 * through a collection of size fullSize in batches of size batchSize.
	 * 
	 */
	protected int calculateBatchCount(int fullSize, int batchSize) {

		int	batchCount	= 0;

		// Whole batches plus one for any partial batch: 1200 and 500 give 2 + 1 = 3, 1000 gives 2,
		// and 0 gives 0. batchSize must be positive, because the integer remainder by zero throws
		// ArithmeticException.
		batchCount = (int)Math.floor((double) fullSize / batchSize);
		if (fullSize % batchSize > 0) batchCount++;

		return batchCount;

	}
}
