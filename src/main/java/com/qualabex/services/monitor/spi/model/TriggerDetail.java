/*
 * Carries one execution of a rule as plain fields filled through setters, with no checks between
 * them. The only derived value is the trigger percentage, worked out from triggerCount and
 * processedRowCount each time it is asked for. The nested comparator sorts a list of executions
 * into runs of the same repository name, rule, task and source, with the newest first in each run.
 * Two fields name the repository: repositoryGUID and repository. Only repository takes part in
 * sorting.
 */
package com.qualabex.services.monitor.spi.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * One execution of a monitor rule on a server: what ran, how many rows set the rule off, and the
 * properties (status, reason, importance, assigned user, notes) users give it.
 */
public class TriggerDetail implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Not used by getTriggerPercentage or by TrendComparator, which groups by repository instead.
     */
    private String repositoryGUID;
    private Date date;
    private int exeID;
    private int taskID;
    private String task;
    private String taskLabel;
    private String description;
    private int ruleID;
    private String rule;
    private String ruleLabel;
    private String ruleType;
    /**
     * The numerator of getTriggerPercentage. It is never checked against processedRowCount, so a
     * count larger than the rows gives a percentage above 100.
     */
    private int triggerCount;
    private String runStatus;
    /**
     * The denominator of getTriggerPercentage. Zero makes the percentage 0.
     */
    private int processedRowCount;
    private int sourceID;
    private String sourceName;
    private String userID;
    private int reportGroupID;
    private String reportGroup;
    private int dimensionID;
    private String dimension;
    private int importance;
    private String status;
    private String reason;
    private String assignedUser;
    private String notes;
    private String repository;
    private String serverURL;
    /**
     * Stored as given; nothing in this class works it out from other fields.
     */
    private int triggerDifference;

    public String getRepositoryGUID() { return repositoryGUID; }

    public void setRepositoryGUID(String repositoryGUID) { this.repositoryGUID = repositoryGUID; }

    public Date getDate() { return date; }

    public void setDate(Date date) { this.date = date; }

    public int getExeID() { return exeID; }

    public void setExeID(int exeID) { this.exeID = exeID; }

    public int getTaskID() { return taskID; }

    public void setTaskID(int taskID) { this.taskID = taskID; }

    public String getTask() { return task; }

    public void setTask(String task) { this.task = task; }

    public String getTaskLabel() { return taskLabel; }

    public void setTaskLabel(String taskLabel) { this.taskLabel = taskLabel; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public int getRuleID() { return ruleID; }

    public void setRuleID(int ruleID) { this.ruleID = ruleID; }

    public String getRule() { return rule; }

    public void setRule(String rule) { this.rule = rule; }

    public String getRuleLabel() { return ruleLabel; }

    public void setRuleLabel(String ruleLabel) { this.ruleLabel = ruleLabel; }

    public String getRuleType() { return ruleType; }

    public void setRuleType(String ruleType) { this.ruleType = ruleType; }

    public int getTriggerCount() { return triggerCount; }

    public void setTriggerCount(int triggerCount) { this.triggerCount = triggerCount; }

    public String getRunStatus() { return runStatus; }

    public void setRunStatus(String runStatus) { this.runStatus = runStatus; }

    public int getProcessedRowCount() { return processedRowCount; }

    public void setProcessedRowCount(int processedRowCount) { this.processedRowCount = processedRowCount; }

    public int getSourceID() { return sourceID; }

    public void setSourceID(int sourceID) { this.sourceID = sourceID; }

    public String getSourceName() { return sourceName; }

    public void setSourceName(String sourceName) { this.sourceName = sourceName; }

    public String getUserID() { return userID; }

    public void setUserID(String userID) { this.userID = userID; }

    public int getReportGroupID() { return reportGroupID; }

    public void setReportGroupID(int reportGroupID) { this.reportGroupID = reportGroupID; }

    public String getReportGroup() { return reportGroup; }

    public void setReportGroup(String reportGroup) { this.reportGroup = reportGroup; }

    public int getDimensionID() { return dimensionID; }

    public void setDimensionID(int dimensionID) { this.dimensionID = dimensionID; }

    public String getDimension() { return dimension; }

    public void setDimension(String dimension) { this.dimension = dimension; }

    public int getImportance() { return importance; }

    public void setImportance(int importance) { this.importance = importance; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getReason() { return reason; }

    public void setReason(String reason) { this.reason = reason; }

    public String getAssignedUser() { return assignedUser; }

    public void setAssignedUser(String assignedUser) { this.assignedUser = assignedUser; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes; }

    public String getRepository() { return repository; }

    public void setRepository(String repository) { this.repository = repository; }

    public String getServerURL() { return serverURL; }

    public void setServerURL(String serverURL) { this.serverURL = serverURL; }

    public int getTriggerDifference() { return triggerDifference; }

    public void setTriggerDifference(int triggerDifference) { this.triggerDifference = triggerDifference; }

    /**
     * The share of processed rows that set the rule off, in whole percent.
     */
    public int getTriggerPercentage()
    {
        // The 100.0 makes the division happen in doubles, and Math.round rounds half up before the
        // long is cast to int. For example, 7 triggers out of 40 rows gives 700.0 / 40 = 17.5,
        // which rounds to 18. Without the zero check, 0 rows would give NaN or Infinity instead of
        // a count.
        return processedRowCount == 0 ? 0 : (int) Math.round(triggerCount * 100.0 / processedRowCount);
    }

    /**
     * Puts the executions of one rule, task and source on one server next to each other, newest
     * first, so that each is followed by the run before it.
     */
    public static class TrendComparator implements Comparator<TriggerDetail>, Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Builds the chained comparator again on every call. Repository names sort alphabetically,
         * with null first. Rule, task and source ids then sort ascending. Date sorts last and
         * descending, with null dates after all dated runs. For example, two runs of rule 5, task
         * 2, source 1 in the same repository come out with the later-dated one first. Runs that
         * match on all five keys compare as 0, so their relative order is up to the sort used.
         */
        @Override
        public int compare(TriggerDetail a, TriggerDetail b)
        {
            return Comparator.comparing(TriggerDetail::getRepository,
                            Comparator.nullsFirst(Comparator.<String>naturalOrder()))
                    .thenComparingInt(TriggerDetail::getRuleID)
                    .thenComparingInt(TriggerDetail::getTaskID)
                    .thenComparingInt(TriggerDetail::getSourceID)
                    .thenComparing(TriggerDetail::getDate,
                            Comparator.nullsLast(Comparator.<Date>reverseOrder()))
                    .compare(a, b);
        }
    }
}
