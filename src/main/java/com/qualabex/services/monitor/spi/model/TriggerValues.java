/*
 * Holds one row of values from a rule's execution, identified by execution id, rule id and a
 * sequence number. The values list only grows, through addFieldValue, and keeps the order the
 * values were added in.
 */
package com.qualabex.services.monitor.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One record (or the header of the records) that set a rule off in an execution.
 */
public class TriggerValues implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int exeID;
    private int ruleID;
    private int sequenceID;
    private boolean isHeader;
    /**
     * Stored as given; it is not checked against, or kept in step with, the size of fieldValues.
     */
    private int fieldCount;
    /**
     * Created once and returned live by getFieldValues, so changes made through the returned list
     * affect this object.
     */
    private final List<String> fieldValues = new ArrayList<String>();

    public int getExeID() { return exeID; }

    public void setExeID(int exeID) { this.exeID = exeID; }

    public int getRuleID() { return ruleID; }

    public void setRuleID(int ruleID) { this.ruleID = ruleID; }

    public int getSequenceID() { return sequenceID; }

    public void setSequenceID(int sequenceID) { this.sequenceID = sequenceID; }

    public boolean getIsHeader() { return isHeader; }

    public void setIsHeader(boolean isHeader) { this.isHeader = isHeader; }

    public int getFieldCount() { return fieldCount; }

    public void setFieldCount(int fieldCount) { this.fieldCount = fieldCount; }

    public List<String> getFieldValues() { return fieldValues; }

    public void addFieldValue(String value) { fieldValues.add(value); }
}
