/*
 * Carries one parameter or result column from the statement's description, through setters that
 * change its value and type, to the bind step that reads its types, size, direction and encoding.
 * The bindRequired and bound flags track whether the server holds the current binding. The valid
 * flag hides the stored value without clearing it.
 */
package com.qualabex.fs.jdbc.info;

import com.qualabex.fs.jdbc.util.CharSetUtil;

/**
 * Describes one result column or statement parameter: name, 1-based ordinal, SQL and C types,
 * size, and for parameters the bind direction (1 in, 2 in/out, 4 out) and the value. A value marked
 * not valid (a NULL out value) reads as null until a value is set again.
 */
public class ParameterInfo {
    private String name;
    private int ordinal;
    private int sqlType;
    private int cType;
    private long displaySize;
    private int decimalDigits;
    private int nativeEncoding;
    /**
     * True while the server has not seen this entry's current type or size. The prepared statement
     * sets it on every value change and clears it after binding.
     */
    private boolean bindRequired;
    private boolean bound;
    /**
     * Left at 0 when never set; the bind step sends 0 as direction 1.
     */
    private int bindDirection;
    private Object value;
    /**
     * Starts true, so a fresh entry returns its stored value, which is null until one is set.
     */
    private boolean valid = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getSQLType() {
        return sqlType;
    }

    public void setSQLType(int sqlType) {
        this.sqlType = sqlType;
    }

    public int getCType() {
        return cType;
    }

    public void setCType(int cType) {
        this.cType = cType;
    }

    public long getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(long displaySize) {
        this.displaySize = displaySize;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public int getNativeEncoding() {
        return nativeEncoding;
    }

    public void setNativeEncoding(int nativeEncoding) {
        this.nativeEncoding = nativeEncoding;
    }

    /**
     * The result depends only on CharSetUtil's mapping of the stored native encoding number.
     */
    public String getJavaEncodingFromNativeEncoding() {
        return CharSetUtil.getJavaEncoding(nativeEncoding);
    }

    public boolean isBindRequired() {
        return bindRequired;
    }

    public void setBindRequired(boolean bindRequired) {
        this.bindRequired = bindRequired;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public int getBindDirection() {
        return bindDirection;
    }

    public void setBindDirection(int bindDirection) {
        this.bindDirection = bindDirection;
    }

    public Object getValue() {
        // While valid is false this returns null even though value is kept; setValue makes it
        // readable again.
        return valid ? value : null;
    }

    public void setValue(Object value) {
        this.value = value;
        valid = true;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
