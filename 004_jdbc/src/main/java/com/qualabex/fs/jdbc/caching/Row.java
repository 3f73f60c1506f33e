package com.qualabex.fs.jdbc.caching;

/**
 * @description Row wrapper class for RowCache.
 */
public class Row {

	/**
	 * The size is fixed at construction. Any index outside 0 to columnCount minus 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Object[] _COLUMNS_DATA;
	private String[] bookmarks;
	private boolean isAvailable;
	/**
	 * Starts at 0, so a new row is not invalid.
	 */
	protected int status;

	/**
	 * Creates a <Code>Row</Code> object for the specified number of columns.
	 * @param columnCount  The number of columns in <Code>Row</Code>
	 */
	public Row(int columnCount) {
		_COLUMNS_DATA = new Object[columnCount];
	}

	/**
	 * Returns the number of Columns in the <Code>Row</Code>
	 */
	public synchronized int size() {
		return _COLUMNS_DATA.length;
	}

	/**
	 * Puts the specified data in to the Column data.
	 * @param column     index at which the column data value has to be added.
	 * @param data object which has to be added.
	 * @return true.
	 * @exception IndexOutOfBoundsException
	 */
	public synchronized boolean setColumnData(int column, Object data) throws IndexOutOfBoundsException {
		_COLUMNS_DATA[column] = data;
		return true;
	}

	/**
	 * @param column The index of the column in the row for which the value is requested.
	 * @return column value of the row.
	 * @exception IndexOutOfBoundsException
	 */
	public synchronized Object getColumnData(int column) throws IndexOutOfBoundsException {
		return _COLUMNS_DATA[column];
	}

	/**
	 * Returns the number of Colmuns in the row.
	 *
	 * @return The number of columns in a row.
	 */
	public synchronized int getNumberOfColumns() {
		return _COLUMNS_DATA.length;
	}

	public synchronized boolean isInvalid() {
		// Only statuses 5 and 1 count as invalid.
		return (status == 5 || status == 1) ? true : false;
	}

	/**
	 * Sets the bookmarks of the row.
	 * @param value bookmarks of the row
	 */
	public synchronized void setBookmarks(String[] value) {
		// Stores the array reference as given, without copying it.
		bookmarks = value;
	}

	/**
	 * Returns the bookmarks of a row.
	 * @return the bookmarks of a row.
	 */
	public synchronized String[] getBookmarks() {
		return bookmarks;
	}

	/**
	 * Returns the length of the bookmarks.
	 * @return the length of the bookmarks.
	 */
	public synchronized int getBookmarkLength() {
		// Throws NullPointerException if setBookmarks was never called with an array.
		return bookmarks.length;
	}

	/**
	 * Sets the status of the row.
	 * @param status
	 */
	public synchronized void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the status of a row.
	 * @return status of a row.
	 */
	public synchronized int getStatus() {
		return status;
	}

	public synchronized void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	/**
	 * False until setAvailable(true) is called.
	 */
	public synchronized boolean isAvailable() {
		return isAvailable;
	}
}
