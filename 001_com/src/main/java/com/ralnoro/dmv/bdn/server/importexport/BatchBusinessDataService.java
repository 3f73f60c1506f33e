package com.ralnoro.dmv.bdn.server.importexport;

import com.qualabex.common.server.AbstractRemotingService;
import com.qualabex.glossary.server.dao.TermDAO;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Tag;
import com.qualabex.services.businessdata.spi.model.TermUpdate;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.ISessionService;
import com.qualabex.services.session.spi.model.User;
import com.ralnoro.dmv.bdn.server.importexport.dao.BatchCreateDAO;

import flex.messaging.MessageException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Remoting facade for bulk term operations; every call runs as the session user, and most results
 * are indexed to match the input arrays.
 */
public class BatchBusinessDataService  extends AbstractRemotingService {
	
	@Autowired
	private BatchCreateDAO _batchDAO;
	@Autowired
	private ISessionService _sessionService;
	@Autowired
	private TermDAO _termDAO;
	
	/*
	 * Clear tags for terms
	 */
	public QueryResult[] clearTags(int[] termIDs, int batchSize)
	{
		// With no try block here, DAO exceptions reach the client untranslated, unlike the wrapped
		// methods.
		return _batchDAO.clearTags(getUser(), termIDs, batchSize);
	}
	
	/**
	 * Create contacts for terms.
	 */
	public QueryResult[] createTermContacts(Map<Integer, List<Contact>> contactsByTerm, int batchSize) throws Exception
	{		
        try {
        	// The RemotableException catch must stay first so remotable errors keep their message
        	// and code. Anything else is logged and rethrown as a plain Exception whose cause is
        	// the original.
        	return _batchDAO.addContactsToTerms(getUser(), contactsByTerm, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			logException(ex);
			 throw new Exception(ex);
		}
	}

	/**
	 * Create notes for terms.
	 * @param notesByTerm Key: term ID, value: list of notes to add
	 * @param batchSize The maximum number of records (terms) to process in a batch
	 * @return queryResults[] where the code is tied to the original array's index
	 * @throws Exception
	 */
	public QueryResult[] createTermNotes(Map<Integer, List<Note>> notesByTerm, int batchSize) throws Exception
	{		
        try {
        	return _batchDAO.createNotesForTerms(getUser(), notesByTerm, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 * The four arrays are parallel, matched by index. This call takes no batch size.
	 */
	public QueryResult[] createTerms(String[] names, String[] descriptions, int[] parentIDs, int[] ownerIDs) throws Exception
	{
        try {
        	return _batchDAO.createTerms(getUser(), names, descriptions, parentIDs, ownerIDs);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/*
	 * Gets termIDs by name 
	 * termNames: An array of the business names, must be an exact match
	 * statusFilter: Corresponds to the term workflow status
	 * 
	 * RETURN: A map of term name to term ID
	 */
	public Map<String,Integer> getTermIDsByName(String[] termNames, int statusFilter)
	{
		// Names must match exactly; there is no exception translation here.
		return _batchDAO.getTermIDsByName(getUser(), termNames, statusFilter);
	}
	
	/**
	* For bulk updates. A list of terms to lock
	 * @param termIDs    An array of integers for the terms to lock
	 * @param batchSize  The maximum number of records (terms) to process in a batch
	 * @return QueryResult[] where the code is tied to the original array's index
	 * @throws Exception
	*/
	public QueryResult[] lockTerms(int[] termIDs, int batchSize) throws Exception
	{
        try {
    		return _batchDAO.lockTerms(getUser(), termIDs, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 Rename terms.
	 * 
	 * @param uniqueTermNames    The new unique names 
	 * @param termIds    The array of term IDs
	 * @param batchSize  The maximum number of records (terms) to process in a batch
	 * @return QueryResult[] where the code is tied to the original array's index
	 * @throws Exception
	 */
	public QueryResult[] renameTerms(int[] termIds, String[] uniqueTermNames, int batchSize) throws Exception
	{
        try {
        	// The DAO takes names before ids, the reverse of this method's parameters, so the
        	// arguments are swapped deliberately.
        	return _batchDAO.renameTerms(getUser(), uniqueTermNames, termIds, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 * Update parentID for terms
	 @param termIDs        An array of terms, each corresponding to parentIDs parameter
	 @param parentIDs      An array of parent IDs, each corresponding to the target term
	 @param batchSize      The maximum number of records (terms) to process in a batch
	 @return QueryResult[] where the code is tied to the original array's index
	 @throws Exception
	 */
	public QueryResult[] updateParentForTerms(int[] termIDs, int[] parentIDs, int batchSize) throws Exception
	{
        try {
        	return _batchDAO.updateTermParents(getUser(), termIDs, parentIDs, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}

	
	/**
	 Update Related Terms for terms
	 * 
	 * @param relatedTermsByTerm    Key: term ID, value: list of related terms
	 * @param batchSize             The maximum number of records (terms) to process in a batch
	 * @return QueryResult[] where the code is tied to the original array's index
	 * @throws Exception
	 */
	public QueryResult[] updateRelatedTermsForTerms(Map<Integer, List<Integer>> relatedTermsByTerm, int batchSize) throws Exception
	{
        try {
        	return _batchDAO.addRelatedTermsForTerms(getUser(), relatedTermsByTerm, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 * For bulk updates. A list of terms to unlock.
	 * @param termIDs         An array of integers for the terms to unlock
	 * @param batchSize       The maximum number of records (terms) to process in a batch
	 * @return QueryResult[] where the code is tied to the original array's index
	 * @throws Exception
	 */
	public QueryResult[] unlockTerms(int[] termIDs, int batchSize) throws Exception
	{
        try {
        	return _batchDAO.unlockTerms(getUser(), termIDs, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 * Create tags for the metadata of the BDN repository.
	 \param tagNames An array of tag names to create
	 \param batchSize The maximum number of records (terms) to process in a batch
	 \return QueryResult[] where the code is tied to the original array's index
	 */
	public QueryResult[] createTags(String[] tagNames, int batchSize)
	{
		// Exceptions from this call reach the client untranslated.
		return _batchDAO.createTags(getUser(), tagNames, batchSize);
	}
	
	/**
	 * Update the tags for terms.
     \param tagsByTerm Key: term ID, value: list of updates to make
	 \param batchSize The maximum number of records (terms) to process in a batch
	 \return QueryResult[] where the code is tied to the original array's index
	 */
	public QueryResult[] updateTags(Map<Integer, Collection<Tag>> tagsByTerm, int batchSize)
	{
		// Exceptions from this call reach the client untranslated.
		return _batchDAO.updateTags(getUser(), tagsByTerm, batchSize);
	}
	
	/**
	 * Goes to TermDAO rather than the batch DAO and returns one QueryResult for the whole set.
	 */
	public QueryResult updateTermLineage(int[] termIDs, int batchSize) throws Exception
	{
        try {
        	return _termDAO.updateTermLineage(getUser(), termIDs, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 * Update the business terms with the given item updates.
     * 
     * \param termUpdates The updates describing the item operations to make for each term
     * \param batchSize The maximum number of records (terms) to process in a batch
     * \return QueryResult[] codes tied to the original array's index
	 */
	public QueryResult[] updateTerms(Collection<TermUpdate> termUpdates, int batchSize) throws Exception
	{
        try {
        	return _batchDAO.updateTerms(getUser(), termUpdates, batchSize);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
     * Retrieve the current BDN version IDs for the given business term IDs.
     * 
     * \param termIDs An array of integers for the terms to retrieve the current version ID from
     * \return QueryResult[] whose data holds the current TermUpdate of each term
	 */
	public QueryResult[] getCurrentTermVersionIDs(int[] termIDs) throws Exception
	{
        try {
        	// BusinessDataImportService casts each result's data to TermUpdate, so the DAO must
        	// keep returning that type, even for failed entries.
        	return _batchDAO.getCurrentTermVersionIDs(getUser(), termIDs);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 Get map of related terms for terms.
     * 
	 @param termIDs An array of term IDs
	 @return KeyValuePair collection where the Key is the term ID and the value list contains related term IDs for the key
	 @throws Exception
	 */
	public Map<Integer,List<Integer>> getRelatedTermIDs(int[] termIDs) throws Exception
	{
        try {
        	return _batchDAO.getRelatedTermIDs(getUser(), termIDs);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}

	
	/**
	 * Get map of child terms for terms.
	 * 
	 \param termIDs An array of term IDs
	 \return KeyValuePair collection where the Key is the term ID and the value list contains child IDs for the key
	 */
	public Map<Integer,List<Integer>> getChildTermIDs(int[] termIDs)
	{
		// Exceptions from this call reach the client untranslated.
		return _batchDAO.getChildTermIDs(getUser(), termIDs);
	}

	/**
	 * Retrieves contact information for the list of term IDs
	 \param termIDs    An integer vector of terms to retrieve contact information from
	 \return KeyValuePair collection where the Key is the term ID and the value list contains contact info for the key
	 \throws Exception
	 */
	public Map<Integer,List<Contact>> getContactsForTerms(int[] termIDs) throws Exception
	{
        try {
        	return _batchDAO.getContactsForTerms(getUser(), termIDs);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	/**
	 * Retrieves tags for the list of term IDs
	 * @param termIDs    An array of integers for the terms to retrieve the tags from
     * @return KeyValuePair collection where the Key is the term ID and the value list contains tags for the key
     * @throws Exception
	 */
	public Map<Integer,List<Tag>> getTagsForTerms(int[] termIDs) throws Exception
	{
        try {
        	return _batchDAO.getTagsForTerms(getUser(), termIDs);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}

	/**
	 Retrieves notes information for the list of term IDs
	 @param  termIDs  An integer vector of terms to retrieve notes from
	 @return KeyValuePair collection where the Key is the term ID and the value list contains Notes for the key
	 @throws Exception
	 */
	public Map<Integer,List<Note>> getNotesForTerms(int[] termIDs) throws Exception
	{
        try {
        	return _batchDAO.getNotesForTerms(getUser(), termIDs);
        } catch (RemotableException readableEx) {
			throw translateRemotable(readableEx);
		} catch (Exception ex) {
			 logException(ex);
			 throw new Exception(ex);
		}
	}
	
	//------------------------------------------------------------
	// Utility Methods
	//------------------------------------------------------------
	/**
	 * @return the currently authenticated user.
	 */
	private User getUser() {
		// Every batch call is made as this user, so permissions are those of the current session.
		return _sessionService.getUser();
	}	
	
	/**
	 * translates a {@link RemotableException} into a {@link MessageException}.  Also sets the return code.
	 * @param readableEx, the {@link RemotableException} that needs to be written to the client
	 */
	private MessageException translateRemotable(RemotableException readableEx) {
		// The error is logged here before being returned, so callers throw it without logging
		// again.
		_logger.error(String.format("RemotableException thrown by %s%n", this.getClass()), readableEx);
		MessageException ex = new MessageException(readableEx.getMessage(), readableEx);
		// The code is copied only when present; otherwise MessageException keeps its own default.
		if (readableEx.getCode() != null) {
			ex.setCode(readableEx.getCode());
		}
		return ex;
	}
}
