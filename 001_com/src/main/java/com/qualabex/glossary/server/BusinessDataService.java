package com.qualabex.glossary.server;

import com.qualabex.common.server.AbstractRemotingService;
import com.qualabex.glossary.server.dao.AccountDAO;
import com.qualabex.glossary.server.dao.ContactDAO;
import com.qualabex.glossary.server.dao.HistoryDAO;
import com.qualabex.glossary.server.dao.MiscDAO;
import com.qualabex.glossary.server.dao.NoteDAO;
import com.qualabex.glossary.server.dao.RoleDAO;
import com.qualabex.glossary.server.dao.TagDAO;
import com.qualabex.glossary.server.dao.TermDAO;
import com.qualabex.services.businessdata.spi.IBusinessDataService;
import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.BasicTerm;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.HistoryItem;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.ReportTerm;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.businessdata.spi.model.Tag;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.businessdata.spi.model.TermLockStatus;
import com.qualabex.services.businessdata.spi.model.TermUpdate;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.ISessionService;
import com.qualabex.services.session.spi.model.IsAliveResult;
import com.qualabex.services.session.spi.model.User;
import com.ralnoro.dmv.bdn.server.importexport.TermExportService;
import com.ralnoro.dmv.bdn.server.importexport.TermImportService;
import com.ralnoro.dmv.services.bdn.importexport.spi.ImportCollisionActions;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportServiceResults;

import flex.messaging.MessageException;
import flex.messaging.util.Base64;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Glossary remoting service.
 */
public class BusinessDataService extends AbstractRemotingService implements IBusinessDataService
{
	//#region Composition wiring

	@Autowired
	private ISessionService _sessionService;

	@Autowired
	private TagDAO _tagDAO;

	@Autowired
	private TermDAO _termDAO;

	@Autowired
	private ContactDAO _contactDAO;

	@Autowired
	private NoteDAO _noteDAO;

	@Autowired
	private RoleDAO _roleDAO;

	@Autowired
	private AccountDAO _accountDAO;

	@Autowired
	private HistoryDAO _historyDAO;

	@Autowired
	private MiscDAO _miscDAO;

	@Autowired
	private TermImportService _import;
	
	@Autowired
	private TermExportService _export;

	//#endregion Composition wiring

	//#region Service implementation

	public IsAliveResult isAlive(String base64u, String base64p)
			throws Exception
	{

		try
		{
			Base64.Decoder decodeB64= new Base64.Decoder();
			decodeB64.decode(base64u);
			byte[] decodeb64u = decodeB64.drain();
			String b64u = new String(decodeb64u);
			
			decodeB64.decode(base64p);
			byte[] decodeb64p = decodeB64.drain();
			String b64p = new String(decodeb64p);
			
			IsAliveResult iaResult = this._accountDAO.isAlive(b64u, b64p);
			
			//Check version and abort if they don't match
			if (!(iaResult.serverMajorProductVersion == 2 &&
					iaResult.serverMinorProductVersion == 4)) {
				String errString = "ERROR: Version Mismatch!  Server is at version, " + iaResult.serverMajorProductVersion + "." +
				iaResult.serverMinorProductVersion + ", but client expects version, " + 2 + "." +
				4;
				Exception exc = new Exception(errString);
				
				throw exc;
			}
			
			return iaResult;
				
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
		
	}
	
	/**
	 * Retrieves the list of all tags.
	 *
	 * @return Tag[]
	 * @throws Exception
	 */
	public Tag[] getTagList() throws Exception
	{
		try
		{
			return _tagDAO.getAllTags(this.getUser());
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrives a list of tags for a specific term.
	 *
	 * @param termID
	 *                       The term id.
	 * @return Tag[]
	 * @throws Exception
	 */
	public Tag[] getTagsForTerm(int termID) throws Exception
	{
		try
		{
			return _tagDAO.getTagsForTerm(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieves the tags for the terms in the list of term IDs;
	 * used to determine the common tags for a list of terms.
	 *
	 * @param termIDs
	 *                    List of term IDs.
	 * @return Tag[]
	 * @throws Exception
	 */
	public Tag[] getTagsForTerms(int[] termIDs) throws Exception
	{
		try
		{
			return _tagDAO.getTagsForTerms(this.getUser(), termIDs);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Creates a new tag.
	 *
	 * @param name
	 *                     The name of the tag.
	 * @param userID
	 *                     The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult createTag(String name, int userID)
			throws Exception
	{
		try
		{
			return this._tagDAO.create(this.getUser(), name, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Renames an existing tag.
	 *
	 * @param tagID
	 *                      The ID of the tag to update.
	 * @param newName
	 *                      The new name of the tag.
	 * @param userID
	 *                      The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult renameTag(int tagID, String newName, int userID)
			throws Exception
	{
		try
		{
			return this._tagDAO.rename(this.getUser(), tagID, newName, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Deletes an existing tag.
	 *
	 * @param tagID
	 *                    The ID of the tag to delete.
	 * @param userID
	 *                    The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult deleteTag(int tagID, int userID)
			throws Exception
	{
		try
		{
			return this._tagDAO.delete(this.getUser(), tagID, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Update the association of tags to a specific term.
	 *
	 * @param termID
	 *                        The ID of the term.
	 * @param addedIDs
	 *                        List of tag IDs to add.
	 * @param removedIDs
	 *                        List of tag IDs to remove.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateTagsForTerm(
			int termID, int[] addedIDs, int[] removedIDs, int userID)
					throws Exception
	{
		try
		{
			return this._tagDAO.updateTagsForTerm(
					this.getUser(), termID, removedIDs, addedIDs, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Update the association of terms to a specific tag.
	 *
	 * @param tagID
	 *                        The ID of the tag.
	 * @param addedIDs
	 *                        List of term IDs to add.
	 * @param removedIDs
	 *                        List of term IDs to remove.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateTermsForTag(
			int tagID, int[] addedIDs, int[] removedIDs, int userID)
					throws Exception
	{
		try
		{
			return this._tagDAO.updateTermsForTag(
					this.getUser(), tagID, removedIDs, addedIDs, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Creates a new term.
	 *
	 * @param name
	 *                        The name of the term.
	 * @param description
	 *                        The description of the term.
	 * @param parentID
	 *                        The parent ID of the term.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult createTerm(
			String name, String description, int parentID, int userID)
					throws Exception
	{
		try
		{
			return this._termDAO.create(
					this.getUser(), name, description, parentID, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Duplicates an existing term.
	 *
	 * @param sourceTermID
	 *                             Specifies the term to duplicate.
	 * @param name
	 *                             The name of the new term.
	 * @param description
	 *                             The description of the new term.
	 * @param parentID
	 *                             The parent ID of the new term.
	 * @param userID
	 *                             The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult duplicateTerm(
			int sourceTermID, String name, String description,
			int parentID, int userID) throws Exception
	{
		try
		{
			return this._termDAO.duplicate(
					this.getUser(), sourceTermID,
					name, description, parentID, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Renames an existing term.
	 *
	 * @param termID
	 *                      The ID of the term to update.
	 * @param newName
	 *                      The new name of the term.
	 * @param userID
	 *                      The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult renameTerm(int termID, String newName, int userID)
			throws Exception
	{
		try
		{
			return this._termDAO.rename(this.getUser(), termID, newName, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Deletes existing terms.
	 *
	 * @param termIDs
	 *                    The IDs of the terms to delete.
	 * @param userID
	 *                    The ID of the user making the change.
	 * @return QueryResult[]
	 * @throws Exception
	 */
	public QueryResult[] deleteTerms(int[] termIDs, int userID)
			throws Exception
	{
		try
		{
			return this._termDAO.cascadingDelete(this.getUser(), termIDs, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	@Override
	public QueryResult[] permanentDeleteTerms(int[]termIDs, int userID){
	    return this._termDAO.cascadingPermanentDelete(this.getUser(), termIDs, userID);
	} 

	/**
	 * Remove existing terms from the repository without cascading.
	 *
	 * @param termIDs
	 *                		The IDs of the terms to delete.
	 * @param userID
	 *                		The ID of the user making the change.
	 * @return QueryResult[]
	 */
	public QueryResult[] nonCascadingDeleteTerms(int[] termIDs, int userID)
	{
		return this._termDAO.delete(this.getUser(), termIDs, userID);
	}

	@Override
	public Term[] getAllTerms()	throws Exception{
	    try
        {
            return _termDAO.getAllTerms(this.getUser());
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
	}
	
	@Override
	public Map<String, Integer> getTermIDsByName(
			String[] termNames, int typeID)
	{
		return this._termDAO.getTermIDsByName(this.getUser(), termNames, typeID);
	}
	
	/**
	 * Get a list of terms associated with this tag.
	 *
	 * @param tagID
	 *                  The ID of the tag to query.
	 * @return Term[]
	 * @throws Exception
	 */
	public Term[] getTermsForTag(int tagID) throws Exception
	{
		try
		{
			return this._termDAO.getTermsForTag(this.getUser(), tagID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	public Term[] getTermsForSearch(String searchText)
			throws Exception
	{
		try
		{
			return this._termDAO.getTermsForSearch(this.getUser(), searchText);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	public Term[] getTermsForMonitorTrigger(
			String valueType, String keyspace, String key)
					throws Exception
	{
		try
		{
			return this._termDAO.getTermsForMonitorTrigger(
					this.getUser(), valueType, keyspace, key);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	@Override
	public Term[] getAllTermsInfo() throws Exception{
	    try
        {
            return _termDAO.getAllTermsInfo(this.getUser());
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
	}
	
	public Term[] getTermsInfoForTag(int tagID) throws Exception
	{
		try
		{
			return this._termDAO.getTermsInfoForTag(this.getUser(), tagID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	public Term[] getTermsInfoForSearch(String searchText)
            throws Exception
    {
        try
        {
            return this._termDAO.getTermsInfoForSearch(this.getUser(), searchText);
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
    }
	
    @Override
    public Term[] getTermChildrenInfo(int termID, int versionID) throws Exception
    {
        try
        {
            return this._termDAO.getTermChildrenInfo(this.getUser(), termID, versionID);
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
    }
    
    @Override
    public Term[] getTermAncestorInfo(int termID, int versionID) throws Exception{
        try
        {
            return this._termDAO.getTermAncestorInfo(this.getUser(), termID, versionID);
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
    }
    
    public BasicTerm[] getBasicTermAncestorInfo(
            int termID, int versionID, boolean includeStartTerm) throws Exception
    {
        try
        {
            return this._termDAO.getBasicTermAncestorInfo(this.getUser(), termID, versionID, includeStartTerm);
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
    }
    
    public Term[] getTermInfo(int[] termIDs, int versionID)
            throws Exception
    {
        try
        {
            return this._termDAO.getTermInfo(this.getUser(), termIDs, versionID);
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
    }
    
	/**
	 * Retrieve the term specified by termID for the specified version of a term.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @param versionID
	 *                   Version specifier for which version of the term to return
	 * @return Term
	 * @throws Exception
	 */
	public Term getTermFromVersion(int termID, int versionID)
			throws Exception
	{
		try
		{
			return this._termDAO.getTermFromVersion(this.getUser(), termID, versionID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve the term specified by termID.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @return Term
	 * @throws Exception
	 */
	public Term getTerm(int termID) throws Exception
	{
		try
		{
			return this._termDAO.getTerm(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	@Override
	public Term[] getTerms(int[] termIDs) throws Exception{
        try
        {
            return this._termDAO.getTerms(this.getUser(), termIDs);
        }
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
    }

	/**
	 * Determine the versionID of a specified term.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult getCurrentTermVersionID(int termID)
			throws Exception
	{
		try
		{
			return this._termDAO.getCurrentTermVersionID(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Locks a specific term.
	 *
	 * @param termID
	 *                  Specifies the term to lock.
	 * @param userID
	 *                  The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult lockTerm(int termID, int userID)
			throws Exception
	{
		try
		{
			return this._termDAO.lock(this.getUser(), termID, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Unlocks a specific term.
	 *
	 * @param termID
	 *                  Specifies the term to unlock.
	 * @param userID
	 *                  The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult unlockTerm(int termID, int userID)
			throws Exception
	{
		try
		{
			return this._termDAO.unlock(this.getUser(), termID, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Get the lock status for the specified term.
	 *
	 * @param termID
	 *                  The ID of the term to query.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult getTermLockStatus(int termID)
			throws Exception
	{
		try
		{
			return this._termDAO.getLockStatus(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Update the properties of an existing term.
	 *
	 * @param update
	 *                       Struct containing attributes and values to update.
	 * @param userID
	 *                       The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateTerm(TermUpdate update, int userID)
			throws Exception
	{
		try
		{
			return this._termDAO.update(this.getUser(), update, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve a list of term IDs that are relationships of a specific term.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @return int[]
	 * @throws Exception
	 */
	public int[] getRelatedTermIDsForTerm(int termID)
			throws Exception
	{
		try
		{
			return this._termDAO.getRelatedTermIDs(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve a list of terms that are relationships of a specific term.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @param versionID
	 *                   The version to query.
	 * @return Term[]
	 * @throws Exception
	 */
	public Term[] getRelatedTermsForTerm(int termID, int versionID)
			throws Exception
	{
		try
		{
			return this._termDAO.getRelatedTerms(this.getUser(), termID, versionID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Update the association of related relationships terms to a specific term.
	 *
	 * @param termID
	 *                        The ID of the term from which to update relationships.
	 * @param addedIDs
	 *                        List of relationships term IDs to add.
	 * @param removedIDs
	 *                        List of relationships term IDs to remove.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateRelatedTermsForTerm(
			int termID, int[] addedIDs, int[] removedIDs, int userID)
					throws Exception
	{
		try
		{
			return this._termDAO.updateRelatedTermsForTerm(
					this.getUser(), termID, addedIDs, removedIDs, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Updates the parent relationships for terms.
	 *
	 * @param termIDs
	 *                        List of term IDs to update.
	 * @param parentID
	 *                        The ID of the new parent.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateParentForTerms(
			int[] termIDs, int parentID, int userID)
					throws Exception
	{
		try
		{
			return this._termDAO.updateParentForTerms(
					this.getUser(), termIDs, parentID, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}


	/**
	 * Import Terms
	 *
	 * @param contents
	 * @param fileName
	 * @param fileType
	 * @param collisionActions
	 * @param userID
	 * @return ImportServiceResults
	 * @throws  Exception
	 */
	public ImportServiceResults importTerms(
			String contents, String fileName, String fileType,
			ImportCollisionActions collisionActions, int userID)
					throws Exception
	{
		try
		{
			return _import.importTerms(
					this.getUser(), fileType, contents, fileName,
					collisionActions, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	/**
	 * Import Terms pre test.
	 *
	 * @param contents
	 * @param fileName
	 * @param fileType
	 * @param userID
	 * @return List
	 * @throws  Exception
	 */
	public List<String> importTermsPreTest(
			String contents, String fileName, int fileType, int userID)
					throws Exception
	{
		try
		{
			return _import.testImport(this.getUser(), fileName, contents, fileType, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	/**
	 * Export Terms
	 *
	 * @param dataType
	 * @param formatType
	 * @param userID
	 * @return String
	 * @throws Exception
	 */
	public String exportTerms(String dataType, String formatType, int userID)
			throws Exception
	{
		try
		{
			return _export.exportTerms(this.getUser(), dataType, formatType, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	/**
	 * Export Terms to Entity Definition
	 *
	 * @param entityName
	 * @param contactName
	 * @param userID
	 * @return String
	 * @throws Exception
	 */
	public String exportTermsToEntityDefinition(
			String entityName, String contactName, int userID)
					throws Exception
	{
		try
		{
			return _export.exportTerms(this.getUser(), entityName, ".met", userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Notify the contacts associated with the term specified by
	 * termID. The content of the message is given by subject and body.
	 *
	 * @param termID
	 *                                     The ID of the term to query.
	 * @param subject
	 *                                     The subject of the email to send.
	 * @param body
	 *                                     The body of the email to send.
	 * @param userID
	 *                                     The ID of the user making the change.
	 * @throws Exception
	 */
	public void notifyTermContacts(
			int termID, String subject, String body, int userID)
					throws Exception
	{
		try
		{
			this._contactDAO.notifyTermContacts(
					this.getUser(), termID, subject, body, userID, false);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Notify the contacts associated with the term specified by termID,
	 * with the notify-all flag set. The content of the message is given by
	 * subject and body.
	 *
	 * @param termID
	 *                         The ID of the term to query.
	 * @param subject
	 *                         The subject of the email to send.
	 * @param body
	 *                         The body of the email to send.
	 * @param userID
	 *                         The ID of the user making the change.
	 * @throws Exception
	 */
	public void notifyAllTermContacts(
			int termID, String subject, String body, int userID)
					throws Exception
	{
		try
		{
			this._contactDAO.notifyTermContacts(
					this.getUser(), termID, subject, body, userID, true);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve an array of contact objects associated with the specific term.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @return Contact[]
	 * @throws Exception
	 */
	public Contact[] getContactListForTerm(int termID)
			throws Exception
	{
		try
		{
			return this._contactDAO.query(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Get contact information for a specified list of terms.
	 *
	 * @param termIDs
	 *                    the list of term IDs to query.
	 * @return Contact[]
	 * @throws Exception
	 */
	public Contact[] getContactListForTerms(int[] termIDs)
			throws Exception
	{
		try
		{
			return this._contactDAO.query(this.getUser(), termIDs);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve a list of terms associated with a specific contact.
	 *
	 * @param contactID
	 *                      The ID of the contact.
	 * @return int[]
	 * @throws Exception
	 */
	public int[] getTermsForContact(int contactID)
			throws Exception
	{
		try
		{
			return this._contactDAO.getTermsForContact(this.getUser(), contactID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve a list of accounts.
	 *
	 * @return Account[]
	 * @throws Exception
	 */
	@Override
	public Account[] getAllAccountsList() throws Exception
	{
		try
		{
			return this._accountDAO.query(this.getUser());
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	@Override
	public int getCurrentUserAccountID(){
		return this._accountDAO.getAccountIDForUser(this.getUser());
	}

	/**
	 * Updates the notify flag of an account.
	 *
	 * @param account
	 *                    The account object to update.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateNotifyFlag(Account account)
			throws Exception
	{
		try
		{
			return this._accountDAO.updateNotifyFlag(this.getUser(), account);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieves a list of roles.
	 *
	 * @return Role[]
	 * @throws Exception
	 */
	@Override
	public Role[] getAllRolesList() throws Exception
	{
		try
		{
			return this._roleDAO.query(this.getUser());
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve an array of note objects associated with the specific term.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @return Note[]
	 * @throws Exception
	 */
	public Note[] getNoteListForTerm(int termID) throws Exception
	{
		try
		{
			return this._noteDAO.query(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Completely replaces the notes for a given term.
	 *
	 * @param term
	 *                        The term containing the note ID.
	 * @param notes
	 *                        The any new/updated notes for the term.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult overwriteTermNotes(
			Term term, Note[] notes, int userID)
					throws Exception
	{
		try
		{
			return this._noteDAO.overwrite(this.getUser(), term, notes, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Inserts or deletes notes for a given term.
	 *
	 * @param term
	 *                          The term containing the note ID.
	 * @param insert_notes
	 *                          The new notes to insert for the term.
	 * @param delete_notes
	 *                          The notes to delete from the term.
	 * @param userID
	 *                          The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult insertDeleteTermNotes(
			Term term, Note[] insert_notes, Note[] delete_notes,
			int userID) throws Exception
	{
		try
		{
			return this._noteDAO.insertDelete(
					this.getUser(), term, insert_notes, delete_notes, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Creates new notes for a given term.
	 *
	 * @param term
	 *                        The term containing the note ID.
	 * @param notes
	 *                        The new notes to insert for the term.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult createTermNotes(
			Term term, Note[] notes, int userID)
					throws Exception
	{
		try
		{
			return this._noteDAO.create(this.getUser(), term, notes, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Updates existing notes for a given term.
	 *
	 * @param notes
	 *                        The new notes to update for the term.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateNotes(Note[] notes, int userID)
			throws Exception
	{
		try
		{
			return this._noteDAO.update(this.getUser(), notes, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	/**
	 * Creates the contacts for a specified term.
	 *
	 * @param termID
	 *                        The term to update.
	 * @param contacts
	 *                        List of contacts to set for the term.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult createTermContacts(
			int termID, Contact[] contacts, int userID)
					throws Exception
	{
		try
		{
			return this._contactDAO.create(this.getUser(), termID, contacts, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}
	
	/**
	 * Updates all the contacts associated with a specified term.
	 *
	 * @param termID
	 *                        The term to update.
	 * @param contacts
	 *                        List of contacts to set for the term.
	 * @param userID
	 *                        The ID of the user making the change.
	 * @return QueryResult
	 * @throws Exception
	 */
	public QueryResult updateTermContacts(
			int termID, Contact[] contacts, int userID)
					throws Exception
	{
		try
		{
			return this._contactDAO.updateAll(this.getUser(), termID, contacts, userID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Retrieve an array of history item objects associated with the specific term.
	 *
	 * @param termID
	 *                   The ID of the term to query.
	 * @return HistoryItem[]
	 * @throws Exception
	 */
	public HistoryItem[] getHistoryListForTerm(int termID)
			throws Exception
	{
		try
		{
			return this._historyDAO.query(this.getUser(), termID);
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Restore the term with id = termID from the given history item.
	 * The term is locked first; the restore only happens if the lock is
	 * held by userID, after which the term is unlocked again.
	 *
 	 * @param termID
 	 *  				The ID for the term for which to restore the value
 	 * @param historyItem
 	 *                   The history item from which to restore the term
 	 * @param userID
 	 *                   The ID of the user making the change.
 	 * @param block
 	 *                   Passed on to the restore operation
	 * @return QueryResult
	 *         The lock result if the lock was not obtained, otherwise the
	 *         restore result with data = the restored term
	 *
	 * @throws Exception
	 */
	public QueryResult restoreTerm(
			int termID, HistoryItem historyItem, int userID, String block)
					throws Exception
	{
	    QueryResult result = null;
		try{
		    result = this.lockTerm(termID, userID);
		    TermLockStatus lockStatus = (TermLockStatus)result.data;
		    
		    if (lockStatus.isLocked && lockStatus.lockedByID == userID){
	            try {
	                result = this._historyDAO.restore(
	                        this.getUser(), termID, historyItem, userID, block);
	            } finally {
	                this.unlockTerm(termID, userID);
	            }
	            result.data = this.getTerm(termID);
		    } 
		}
		
        catch (RemotableException err)
        {
            throw this.translateRemotable(err);
        }
        catch (Exception err)
        {
            this.logException(err);
            throw new Exception(err);
        }
		
		return result;
	}
	
	


	/**
	 * Get the attribute values used at startup.
	 *
	 * @return TermItem[]
	 * @throws Exception
	 */
	@Override
	public TermItem[] getStartupAttributeValues()
			throws Exception
	{
		try
		{
			return this._miscDAO.getStartupAttributeValues(this.getUser());
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Get a list of languages.
	 *
	 * @return TermItemAttribute[]
	 * @throws Exception
	 */
	public TermItemAttribute[] getLanguages()
			throws Exception
	{
		try
		{
			return this._miscDAO.getLanguages(this.getUser());
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
		catch (Exception err)
		{
			this.logException(err);
			throw new Exception(err);
		}
	}

	/**
	 * Collect additional information for a term.
	 *
	 * @param term
	 *                   The term to process.
	 * @param version
	 *                   The version to query.
	 * @return ReportTerm
	 * @throws Exception
	 */
	public ReportTerm getAdditionalTermReportInfo(Term term, int version)
			throws Exception
	{
		ReportTerm result = new ReportTerm();
		result.term = term;

		try
		{
			// Since A Basic Term does not have all the attributes populated at this point
			// the full term needs to be queried if the term has not been populated
			if (term.populated){
				result.term = term;
			}
			else{
				result.term = this.getTerm(term.id);
			}
			
			result.tags = this.getTagsForTerm(term.id);
			result.relatedTerms = this.getRelatedTermsForTerm(term.id, version);
			result.historyItems = this.getHistoryListForTerm(term.id);
			result.contacts = this.getContactListForTerm(term.id);
			result.notes = this.getNoteListForTerm(term.id);

			// Populate children and...
			result.children = this.getTermChildrenInfo(term.id, version);
			// ...the parent's children, i.e. the term's siblings
			result.parentChildren = this.getTermChildrenInfo(term.parentID, version);

			return result;
		}
		catch (RemotableException err)
		{
			throw this.translateRemotable(err);
		}
	}

	//#endregion Service implementation

	//#region Helpers and utilities

	private User getUser()
	{
		return this._sessionService.getUser();
	}

	private MessageException translateRemotable(RemotableException exc)
	{
		_logger.error(
				String.format("RemotableException thrown by %s%n", this.getClass()), 
				exc);

		MessageException result = new MessageException(exc.getMessage(), exc);
		if (exc.getCode() != null)
		{
			result.setCode((exc.getCode()));
		}

		return result;
	}
	
	//#endregion Helpers and utilities
}
