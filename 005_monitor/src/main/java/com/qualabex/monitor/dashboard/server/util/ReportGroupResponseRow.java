package com.qualabex.monitor.dashboard.server.util;

import java.util.Date;

/**
 * Rows order by groupID, then dimensionID, type, taskID, ruleID and finally intervalIndex. Two
 * rows equal in all six compare as 0 even if their name, dates or scores differ.
 */
public class ReportGroupResponseRow implements Comparable<ReportGroupResponseRow>  {
    public int reportGroupID;
    public int intervalLength;
    public int intervalCount;
    public int intervalIndex;  // indicates at which point in series the record is for
    public int type;
    public String name;
    public String description;
    public Date startDate;
    public Date endDate;
    public double weight;
    public double total_weight;
    public double score;
    public int rows;
    public int triggers;
    public String threshold;
    public int ruleID;
    public String ruleName;
    public String ruleLabel;
    public String ruleDesc;
    public int taskID;
    public String taskName;
    public String taskLabel;
    public String taskDesc;
    public String taskCode;
    public Date execDate;
    public int groupID;    // indicates place in the tree
    public int dimensionID; // indicates in which dimension group rule is
    /**
     * See where this record is in the graph, we use the groupID as the top-most.
     * After that we look at the dimensionID.  If that's the same we move on to the type, taskID and ruleID, then
     * finally the intervalIndex.
     */
    @Override
    public int compareTo(ReportGroupResponseRow rec1) {
        // Only the sign of the result is used. For example, groupID 3 against 5 gives -2, so the
        // first row sorts earlier and the later keys are never read.
        int diff = groupID-rec1.groupID;
        if (diff == 0)
            diff = dimensionID-rec1.dimensionID;
        if (diff == 0)
            diff = type-rec1.type;
        if (diff == 0)
            diff = taskID-rec1.taskID;
        if (diff == 0)
            diff = ruleID-rec1.ruleID;
        if (diff == 0)
          diff = intervalIndex-rec1.intervalIndex;
        return diff;
    }
}
