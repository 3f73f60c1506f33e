package com.qualabex.services.businessdata.spi;

import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;

import java.util.Map;

/**
 * The glossary calls that the import and export services make on the glossary service.
 */
public interface IBusinessDataService {

    Term[] getAllTerms() throws Exception;

    Term[] getAllTermsInfo() throws Exception;

    Term[] getTerms(int[] termIDs) throws Exception;

    Term[] getTermChildrenInfo(int termID, int versionID) throws Exception;

    Term[] getTermAncestorInfo(int termID, int versionID) throws Exception;

    /** Term ids keyed by the fully qualified names asked for; names not found are left out. */
    Map<String, Integer> getTermIDsByName(String[] termNames, int typeID);

    QueryResult[] permanentDeleteTerms(int[] termIDs, int userID);

    Account[] getAllAccountsList() throws Exception;

    int getCurrentUserAccountID();

    Role[] getAllRolesList() throws Exception;

    TermItem[] getStartupAttributeValues() throws Exception;
}
