package com.qualabex.rdm.server.dao;

import au.com.bytecode.opencsv.CSVParser;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.DataJobStatus;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.rdm.server.process.WSProcess;
import com.qualabex.rdm.server.process.WSProcessManager;
import com.qualabex.rdm.server.process.WSProcessType;
import com.qualabex.rdm.server.util.DataJob;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.DomainMetadata;
import com.qualabex.services.referencedata.spi.model.ImportColumnMapping;
import com.qualabex.services.referencedata.spi.model.ImportFile;
import com.qualabex.services.referencedata.spi.model.ImportFilePreviewResult;
import com.qualabex.services.referencedata.spi.model.ImportItemPreviewMessage;
import com.qualabex.services.referencedata.spi.model.ImportSourceColumn;
import com.qualabex.services.referencedata.spi.model.QueryResult;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.ACElement;
import com.qualabex.xsd.archserver.AccessValue;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>ImportDAO</code> class implements RDM Server import facility data layer logic
 */
public class ImportDAO extends AbstractDAO {

	/** Logger for this class */
	private static final Logger logger = LoggerFactory.getLogger(ImportDAO.class);
	/** Macro value used in place of a tab delimiter */
	private static final String TAB = "TAB";
	/**
	 * Instantiates a new Direct access data source. Can be accessed only from within this class.
	 */
	private ImportDAO() {
		// Prevent external instantiation
	}

	/* (non-Javadoc)
	 * @see com.qualabex.common.server.dao.AbstractDAO#getDMSAddress()
	 */
	@Override
	protected String getDMSAddress() {
		return WebStudioConfig.getRdmDmsAddress();
	}

	/**
	 * Retrieve preview data for an import file to show to the user prior to selecting the mapping
	 * The preview consists of the source columns and the preview data of an import file
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param importFile Import file to preview. Must not be <code>null</code> 
	 * @return {@link ImportFilePreviewResult} instance contains preview data of the specified import file
	 * @throws RemotableException if retrieving data source columns or preview data encounters any errors
	 */
	public ImportFilePreviewResult getImportFilePreview(RdmUser user, ImportFile importFile) throws RemotableException {
		// The order matters: the repository copy is replaced before the column and preview
		// services run, because both services read the file from the repository by name. Source
		// columns are loaded before the raw data because each preview row is sized by the column
		// count.
		ImportFilePreviewResult allPreview = new ImportFilePreviewResult();
		// check if we already have previous archives that match the one we are trying to import
		boolean exists = doesFileExist(user, importFile.getFileName());
		// An earlier upload under the same name is removed first, so the preview always reflects
		// the file just supplied.
		if (exists) {
			// we have existing one so we need to delete it from dms and create a new one
			deleteFile(user, importFile.getFileName());
		}
		// the new file needs to be uploaded to dms
		uploadFile(user, importFile.getFileName(), importFile.getFileData());
		// retrieve source columns of the imported file
		loadSourceColumns(user, importFile, allPreview);
		// read the preview data of the imported source file
		loadRawPreviewData(user, importFile, allPreview);
		return allPreview;
	}
	
	/**
	 * Retrieve all the source columns for a import file that needs to be previewed
	 * In this process we also receive a profile identifier to later use when saving or retrieving mapping details
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param importFile Import file to pull data source columns for. Must not be <code>null</code> 
	 * @param allPreview Complete preview result instance to be loaded with source column details. Must not be <code>null</code> 
	 * @throws RemotableException if retrieving data source columns encounters any technical errors
	 */
	private void loadSourceColumns(RdmUser user, ImportFile importFile, ImportFilePreviewResult allPreview) throws RemotableException {
		// Sends one request row with the file name, the delimiter as a single character and the
		// text qualifier as given. The value order must match the field order above.
		FieldDefinition[] fields = new FieldDefinition[] {
			FIELDS.FILENAME.asFieldDefinition(),
			FIELDS.DELIMITER.asFieldDefinition(),
			FIELDS.TEXT_QUALIFIER.asFieldDefinition()
		};
		DataRow[] rows = new DataRow[] {
			new DataRow(new String[]{
				importFile.getFileName(), 
				Character.toString(importFile.getFieldDelimiterAsChar()), 
				importFile.getTextQualifier()})
		};
		GetArchitectServiceResponseType response = runService(
				user, 
				DataService.GET_IMPORT_SOURCE_COLUMNS.getPath(), 
				fields, 
				rows);
		// An empty response yields an empty column list rather than null, and the profile ID is
		// left unset.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			allPreview.setSourceColumns(Collections.<ImportSourceColumn>emptyList());
			return;
		}
		List<ImportSourceColumn> allColumns = new ArrayList<ImportSourceColumn>();
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		for (DataRow row : response.getDataRows()) {
			ImportSourceColumn column = new ImportSourceColumn();
			column.setName(row.getValue(fieldMap.get(FIELDS.COLUMN_NAME.getField())));
			column.setPosition(getIntegerValue(row, fieldMap.get(FIELDS.POSITION.getField())));
			allColumns.add(column);
			// A profile ID of 0 counts as unset, so the ID comes from the first row that returns a
			// nonzero value.
			if (allPreview.getProfileId() == 0) {
				// take the profile id from the first row that provides one
				allPreview.setProfileId(getIntegerValue(row, fieldMap.get(FIELDS.PROFILE_ID.getField())));
			}
		}
		allPreview.setSourceColumns(allColumns);
	}
	
	/**
	 * Retrieve the raw lines of the source file and split them into one value per source column
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param importFile Import file to pull all the preview data for. Must not be <code>null</code> 
	 * @param allPreview Complete preview result instance to be loaded with all the preview data. Must not be <code>null</code> 
	 * @throws RemotableException if retrieving preview data encounters any technical errors
	 */
	private void loadRawPreviewData(RdmUser user, ImportFile importFile, ImportFilePreviewResult allPreview) throws RemotableException {
		Map<String, String> macro = new HashMap<String, String>();
		macro.put(MACROS.FILENAME.getName(), importFile.getFileName());
		GetArchitectServiceResponseType response = runService(
				user, 
				DataService.READ_SOURCE_FILE.getPath(), 
				new FieldDefinition[0], 
				new DataRow[0], 
				macro);
		// The data list is assigned before the empty check, so callers always get a non-null list,
		// possibly empty.
		allPreview.setData(new ArrayList<String[]>());
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return;
		}
		// Only the first character of the text qualifier is used. An empty qualifier maps to
		// CSVParser.NULL_CHARACTER, so fields are split on the delimiter with no quoting.
		CSVParser parser = new CSVParser(
				importFile.getFieldDelimiterAsChar(), 
				(importFile.getTextQualifier().length() > 0) ? importFile.getTextQualifier().charAt(0) : CSVParser.NULL_CHARACTER);
		for (DataRow row : response.getDataRows()) {
			// Every preview row has exactly one value per source column. With 3 columns, "a,b"
			// gives {"a","b",""} and "a,b,c,d" gives {"a","b","c"}.
			String[] data = new String[allPreview.getSourceColumns().size()];
			String[] elements;
			try {
				// Each response row carries one whole raw line of the file in its first value.
				elements = parser.parseLine(row.getValue(0));
			} catch (IOException e) {
				logger.error("ImportDAO.loadRawPreviewData", e);
				elements = new String[0];
			}
			for (int i = 0; i < data.length; i ++) {
				data[i] = (elements.length > i) ? elements[i] : ""; 
			}
			allPreview.getData().add(data);
		}
	}
	
	/**
	 * Upload the specified file to server repository. Make it readable by the public group so any service might read it later on
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param fileName Name of the file to upload. Must not be <code>null</code> 
	 * @param fileData Actual file content
	 * @throws RemotableException if uploading or granting access fails
	 */
	private void uploadFile(User user, String fileName, byte[] fileData) throws RemotableException {
		// The file name is validated here, before anything is posted.
		String filePath = getRepositoryRelativePath(fileName);
		postObject(user, filePath, ObjectType.ARCHITECT, fileData);
		// give read access to the public group so it is readable outside this user session
		try {
			// The group is looked up by the literal name "PUBLIC". If it is missing, the error is
			// raised after the file has already been posted.
			DfxGroup group = getAuthClient(user).getGroup("PUBLIC");
			if (group == null) {
				throw new RemotableException("The group PUBLIC does not exist in Authentication Server. Please contact your system administrator.");
			}
			ACElement element = new ACElement();
			element.setAccId(group.getId());
			element.setPerm(AccessValue.ALLOW);
			// Grants ALLOW on the posted file to the group's ID only.
			getDmsClient(user).setACL(
					filePath, 
					ObjectType.ARCHITECT, 
					group.getId(), 
					new ACElement[] { element });
		} catch (DfxAuthException e) {
			// Both authentication and remote failures are rethrown as RemotableException carrying
			// only the original message.
			throw new RemotableException(e.getMessage());
		} catch (RemoteException e) {
			throw new RemotableException(e.getMessage());
		}
	}
	
	/**
	 * Determines whether an import file already exists in the server repository or not
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param fileName Actual file name that needs to be inspected. Must not be <code>null</code> 
	 * @return <code>true</code> if the file already exists, <code>false</code> otherwise
	 * @throws RemotableException if checking for import file encounters any errors
	 */
	private boolean doesFileExist(User user, String fileName) throws RemotableException {
		DMSWebServiceClient client = getDmsClient(user);
		String filePath = getRepositoryRelativePath(fileName);
		try {
			// Entries are compared with the full repository-relative path, for example
			// "ReferenceData/import/codes.csv", using an exact, case-sensitive match.
			String[] files = client.getArchitectBatchJobList();
			for(String path : files) {
				if (filePath.equals(path)) {
					return true;
				}
			}
			return false;
		} catch (RemoteException e) {
			logger.error("ImportDAO.doesFileExist failed with the error", e);
			throw new RemotableException(e.getMessage());
		}
	}
	
	/**
	 * Delete an existing import file from the repository
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param fileName File name to delete from the repository. Must not be <code>null</code> 
	 * @throws RemotableException if deleting failure occurs
	 */
	private void deleteFile(User user, String fileName) throws RemotableException {
		try {
			getDmsClient(user).deleteObject(getRepositoryRelativePath(fileName), ObjectType.ARCHITECT);
		} catch (RemoteException e) {
			// A missing object counts as already deleted, so deleting twice does not fail. Any
			// other remote error is logged and rethrown.
			if (e.getMessage().contains("Object Not Found")) {
				// a missing file is already deleted
				return;
			}
			logger.error("ImportDAO.deleteFile failed with the error", e);
			throw new RemotableException(e.getMessage());
		}
	}
	
	/**
	 * Relative path of a file to be imported
	 * @param fileName Name of the file to build a file relative path for. Must not be <code>null</code> 
	 * @return Actual path of the specified file to use inside an archive server repository service request
	 */
	private String getRepositoryRelativePath(String fileName) {
		// Names containing '/' or '\', and the names "." and "..", are rejected. The result is
		// therefore always a single entry directly under the import folder, for example
		// "codes.csv" becomes "ReferenceData/import/codes.csv".
		if (fileName.indexOf('/') >= 0 
				|| fileName.indexOf('\\') >= 0 
				|| ".".equals(fileName) 
				|| "..".equals(fileName)) {
			throw new IllegalArgumentException("Invalid import file name: " + fileName);
		}
		return (new StringBuilder("ReferenceData/import/").append(fileName)).toString();
	}
	
	/**
	 * Persist a list of user selected mapping using the specified profile ID
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param profileId Profile ID of the saved mapping
	 * @param columns List of columns to be saved
	 */
	public void saveImportSourceColumns(RdmUser user, int profileId, List<ImportColumnMapping> columns) {
		// Field order must match the value order in each row built below.
		FieldDefinition[] fields = new FieldDefinition[] {
			FIELDS.SOURCE_COLUMN.asFieldDefinition(),
			FIELDS.SYSTEM_COLUMN.asFieldDefinition(),
			FIELDS.POSITION.asFieldDefinition(),
			FIELDS.IS_ATTRIBUTE.asFieldDefinition(),
			FIELDS.PROFILE_ID.asFieldDefinition()
		};
		List<DataRow> allRows = new ArrayList<DataRow>();
		// One row per mapping, all under the same profile ID. An empty list sends the service no
		// rows.
		for (ImportColumnMapping column : columns) {
			allRows.add(new DataRow(new String[] {
				column.getSourceColumn().getName(),
				column.getDomainColumn().getValue(),
				Integer.toString(column.getSourceColumn().getPosition()),
				asQualabexBoolean(column.getDomainColumn().isAttribute()),
				Integer.toString(profileId)}));
		}
		runService(user, 
				DataService.SAVE_IMPORT_SOURCE_COLUMNS.getPath(), 
				fields, 
				allRows.toArray(new DataRow[allRows.size()]));
	}
	
	/**
	 * Perform the actual import of the specified file
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param domain Domain to import the file into
	 * @param profileId Profile ID of the saved mapping
	 * @param importFile Import file to import into the domain
	 * @param manager WS process manager that tracks the running import job. Must not be <code>null</code> 
	 * @return {@link QueryResult} instance containing the result code and the job log message
	 * @throws RemotableException if performing the import encounters any errors
	 */
	public QueryResult runImport(
			RdmUser user,
			DomainMetadata domain,
			int profileId,
			ImportFile importFile,
			WSProcessManager manager) throws RemotableException {
		// Macro names must match those the import data job expects.
		Map<String, String> macros = new HashMap<String, String>();
		macros.put(MACROS.ACCOUNT_ID.getName(), Integer.toString(user.getAccountId()));
		macros.put(MACROS.DOMAIN_ID.getName(), Integer.toString(domain.getId()));
		macros.put(MACROS.VERSION_ID.getName(), Integer.toString(domain.getVersionId()));
		macros.put(MACROS.PROFILE_ID.getName(), Integer.toString(profileId));
		macros.put(MACROS.PREVIEW.getName(), asQualabexBoolean(false));
		macros.put(MACROS.DOMAIN_TYPE.getName(), domain.getType().getValue());
		macros.put(MACROS.FILENAME.getName(), importFile.getFileName());
		macros.put(MACROS.MAX_OUTPUT.getName(), "0");
		// A tab delimiter is passed as the word TAB; any other delimiter is passed as the
		// character itself. For example, '\t' becomes "TAB" and ',' stays ",".
		macros.put(MACROS.DELIMITER.getName(), Character.toString(importFile.getFieldDelimiterAsChar()).replace("\t", TAB));
		macros.put(MACROS.QUOTE.getName(), importFile.getTextQualifier());

		GetRunArchitectJobResponseType response = runDataJob(user, DataJob.IMPORT_DOMAIN_VALUES.getPath(), macros);
		// The job is registered with the manager while it runs. It is removed in the finally
		// block, so it is deregistered even when a status request throws.
		WSProcess process = new WSProcess(response.getJobId(), domain.getId(), WSProcessType.IMPORT);
		manager.addProcess(process);
		JobStatusDefinition status = null;
		try {
			// poll the job for status
			do {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
					// keep the interrupt status and stop polling
					Thread.currentThread().interrupt();
					throw new RemotableException("Polling of the import job was interrupted");
				}
				status = getJobStatus(user, response.getJobId());
			} while (DataJobStatus.RUNNING == DataJobStatus.fromStatusDef(status));
		} finally {
			manager.removeProcess(process);
		}

		// let's start building the return status based on the job status
		QueryResult result = new QueryResult();
		// If the log cannot be fetched, the failure text becomes the message and the result code
		// is still set from the job status.
		try {
			result.setMessage(getJobLog(user, status.getJobid())); 
		} catch (RemotableException e) {
			// report the failure in the message instead of failing the import
			result.setMessage("Failed to retrieve job log from server: " + e.getLocalizedMessage());
		}
		// Maps the final job status to a result code: complete 0, crashed 15, terminated 16, and
		// any other status 17.
		if (DataJobStatus.COMPLETE == DataJobStatus.fromStatusDef(status)) {
			result.setCode(0);
		} else if (DataJobStatus.STATUS_CRASHED == DataJobStatus.fromStatusDef(status)) {
			result.setCode(15);
		} else if (DataJobStatus.STATUS_TERMINATED == DataJobStatus.fromStatusDef(status)) {
			result.setCode(16);
		} else {
			result.setCode(17);
		}
		return result;
	}
	
	/**
	 * Retrieve additional information that needs to be used during import results review
	 * @param user Authenticated user making this request. Must not be <code>null</code> 
	 * @param columns List of import columns to preview. Must not be <code>null</code> 
	 * @param importFile File to be imported. Must not be <code>null</code> 
	 * @return <code>ImportItemPreviewMessage</code> with the import file preview counts, <code>null</code> if none returned
	 * @throws RemotableException if retrieving preview messages encounters any errors
	 */
	public ImportItemPreviewMessage getImportPreviewMessage(RdmUser user, List<ImportColumnMapping> columns, ImportFile importFile) throws RemotableException {
		Map<String, String> macros = new HashMap<String, String>();
		// Each column adds at most one position macro, checked in order: item key, then parent ID,
		// then parent key. A column with none of these flags adds nothing. If several columns
		// carry the same flag, the last one's position is kept.
		for (ImportColumnMapping column : columns) {
			if (column.getDomainColumn().isItemKey()) {
				macros.put(
						MACROS.ITEM_KEY_POSITION.getName(), 
						Integer.toString(column.getSourceColumn().getPosition())); 
			} else if (column.getDomainColumn().isParentId()) {
				macros.put(
						MACROS.PARENT_ID_POSITION.getName(), 
						Integer.toString(column.getSourceColumn().getPosition()));
			} else if (column.getDomainColumn().isParentKey()) {
				macros.put(
						MACROS.PARENT_KEY_POSITION.getName(), 
						Integer.toString(column.getSourceColumn().getPosition()));
			}
		}
		macros.put(MACROS.FILENAME.getName(), importFile.getFileName());
		// Unlike runImport, the delimiter is passed as the raw character here, tab included.
		macros.put(MACROS.DELIMITER.getName(), Character.toString(importFile.getFieldDelimiterAsChar()));
		macros.put(MACROS.QUOTE.getName(), importFile.getTextQualifier());
		GetArchitectServiceResponseType response = runService(
				user, 
				DataService.GET_IMPORT_PREVIEW_MESSAGE.getPath(), 
				new FieldDefinition[0], 
				new DataRow[0], 
				macros);
		// Returns null when the service returns no rows. Otherwise only the first row is read.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			return null;
		}
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		DataRow row = response.getDataRows()[0];
		ImportItemPreviewMessage message = new ImportItemPreviewMessage();
		message.setDuplicateCount(
				getIntegerValue(row, fieldMap.get(FIELDS.DUPLICATE_COUNT.getField())));
		message.setMissingKeyCount(
				getIntegerValue(row, fieldMap.get(FIELDS.MISSING_KEY_COUNT.getField())));
		message.setUnknownParentCount(
				getIntegerValue(row, fieldMap.get(FIELDS.UNKNOWN_PARENT_COUNT.getField())));
		return message;
	}
	
	/**
	 * Data job macro parameters enumeration
	 */
	@SuppressWarnings("javadoc")
	private enum MACROS {
		FILENAME("FILENAME"),
		ACCOUNT_ID("ACCOUNT_ID"),
		DOMAIN_ID("DOMAIN_ID"),
		VERSION_ID("VERSION_ID"),
		PROFILE_ID("PROFILE_ID"),
		PREVIEW("PREVIEW"),
		DOMAIN_TYPE("DOMAIN_TYPE"),
		MAX_OUTPUT("MAX_OUTPUT"),
		DELIMITER("DELIMITER"),
		QUOTE("QUOTE"),
		ITEM_KEY_POSITION("ITEM_KEY_POSITION"),
		PARENT_KEY_POSITION("PARENT_KEY_POSITION"),
		PARENT_ID_POSITION("PARENT_ID_POSITION");
		/** Macro parameter name */
		private final String name;
		/**
		 * Instantiating with name
		 * @param name Macro parameter name
		 */
		private MACROS(String name) {
			this.name = name;
		}
		/**
		 * Returns macro parameter name
		 * @return Macro parameter name
		 */
		public String getName() {
			return name;
		}
	}
	
	/**
	 * Data service field names, types and sizes used in service requests and responses
	 */
	private enum FIELDS {
		FILENAME("FILENAME", FieldType.STRING, 1000),
		DELIMITER("DELIMITER", FieldType.STRING, 15),
		TEXT_QUALIFIER("TEXT_QUALIFIER", FieldType.STRING, 15),
		POSITION("POSITION", FieldType.INTEGER, 0),
		COLUMN_NAME("COLUMN_NAME", FieldType.STRING, 1000),
		PROFILE_ID("PROFILE_ID", FieldType.INTEGER, 0),
		SOURCE_COLUMN("SOURCE_COLUMN", FieldType.STRING, 50),
		SYSTEM_COLUMN("SYSTEM_COLUMN", FieldType.STRING, 50),
		IS_ATTRIBUTE("IS_ATTRIBUTE", FieldType.STRING, 1),
		DUPLICATE_COUNT("DUPLICATE_COUNT", FieldType.INTEGER, 0),
		UNKNOWN_PARENT_COUNT("UNKNOWN_PARENT_COUNT", FieldType.INTEGER, 0),
		MISSING_KEY_COUNT("MISSING_KEY_COUNT", FieldType.INTEGER, 0);
		/** Archive service field name */
		private final String field;
		/** Archive service field type */
		private final FieldType type;
		/** Field length */
		private final int size;
		/**
		 * Instantiating with name, type and size
		 * @param fieldName Archive service field name
		 * @param fieldType Archive service field type
		 * @param fieldSize Field length
		 */
		private FIELDS(String fieldName, FieldType fieldType, int fieldSize) {
			this.field = fieldName;
			this.type = fieldType;
			this.size = fieldSize;
		}
		/**
		 * Field name getter method
		 * @return Archive service field name
		 */
		public String getField() {
			return field;
		}
		/**
		 * Field type getter method
		 * @return Archive service field type
		 */
		public FieldType getType() {
			return type;
		}
		/**
		 * Field size getter method
		 * @return Field size
		 */
		public int getSize() {
			return size;
		}
		/**
		 * Return current field as an archive field definition instances
		 * @return {@link FieldDefinition} instance representing current field details
		 */
		public FieldDefinition asFieldDefinition() {
			// A new definition is built on each call, so callers can place it in their own request
			// arrays.
			return new FieldDefinition(getField(), getType(), getSize());
		}
	}
}
