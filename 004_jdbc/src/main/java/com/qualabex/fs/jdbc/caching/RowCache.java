package com.qualabex.fs.jdbc.caching;

import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.FSStatement;

import java.sql.SQLException;

/**
 *
 *  This is a implementation of cache for FS Connectivity Classes
 */
public class RowCache extends AbstractRowCache {

	/* Local attributes. */
	private static String thisClassName = RowCache.class.getName();
	private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);

	public RowCache(StatementWrapper stmtWapper) throws SQLException {
		// A null statement makes this a metadata cache with a column count of 0.
		this(null, stmtWapper, 0, false);
	}
	public RowCache(FSStatement stmtObj, StatementWrapper stmtWapper, int columnCount, boolean useBookmarks)
			throws SQLException {
		final String method = "RowCache";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		statementWrapper = stmtWapper;
		isUseBookmarks = useBookmarks;

		// Only a real statement supplies the result set type and concurrency. Otherwise those
		// fields keep their defaults.
		if (stmtObj != null) { // FSStatement case
			fsStatement = stmtObj;
			resultSetType = fsStatement.getResultSetType();
			resultSetConcurrency = fsStatement.getResultSetConcurrency();
		}
		else { // For MetaDataResultSets
			isMetadataCache = true;
		}

		initializeColumnMetadata(columnCount);
		// Column metadata must exist before this first next().
		next();							// Make JDBC pointer point to first record

		// These are set after next(), so they are the values the cache holds once construction
		// finishes.
		cacheCURSOR = -1;
		rSetCURSOR = 0;

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Binds the Columns for this cursor so they can be fetched.
	 *
	 * @throws SQLException
	 */
	@Override
	protected void bindColumns() throws SQLException {
		final String method = "bindColumns";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// All binding is delegated to commonBindColumns.
		commonBindColumns();

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}
}
