/*
 * Holds one dashboard report group: public id, server, name and default interval fields, plus
 * thresholds, scores and dimensions. getScores and getDimensions copy the lists into new arrays,
 * so changing an array leaves the group as it was. New entries go in only through addScore and
 * addDimension, which append without checking for duplicates. Unlike Dimension, this class offers
 * no way to replace a score for an interval.
 */
package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A report group of the dashboard on a server: its scores per interval, its thresholds and its
 * dimensions.
 */
public class ReportGroup implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int ID;
    public String serverName;
    public String name;
    public int defaultInterval;
    public int defaultIntervalCount;
    /**
     * Empty rather than null by default. The getter hands back this same array, so writing into it
     * changes the group.
     */
    private ThresholdLevel[] thresholds = new ThresholdLevel[0];
    private final List<ReportingScore> scores = new ArrayList<ReportingScore>();
    private final List<Dimension> dimensions = new ArrayList<Dimension>();

    public ReportGroup(String serverName, String name)
    {
        this.serverName = serverName;
        this.name = name;
    }

    public ThresholdLevel[] getThresholds() { return thresholds; }

    public void setThresholds(ThresholdLevel[] thresholds) { this.thresholds = thresholds; }

    public ReportingScore[] getScores() { return scores.toArray(new ReportingScore[0]); }

    public void addScore(ReportingScore score) { scores.add(score); }

    public Dimension[] getDimensions() { return dimensions.toArray(new Dimension[0]); }

    public void addDimension(Dimension dimension) { dimensions.add(dimension); }
}
