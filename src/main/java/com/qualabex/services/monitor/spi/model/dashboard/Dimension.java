package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dimension of a report group: its weight in the group, its scores per interval, its
 * thresholds and its rules.
 */
public class Dimension implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public double weight;
    private ThresholdLevel[] thresholds = new ThresholdLevel[0];
    private final List<ReportingScore> scores = new ArrayList<ReportingScore>();
    private final List<Rule> rules = new ArrayList<Rule>();

    /**
     * The group is the one the dimension is added to.
     */
    public Dimension(ReportGroup group, String name, double weight)
    {
        this.name = name;
        this.weight = weight;
    }

    public ThresholdLevel[] getThresholds() { return thresholds; }

    public void setThresholds(ThresholdLevel[] thresholds) { this.thresholds = thresholds; }

    public ReportingScore[] getScores() { return scores.toArray(new ReportingScore[0]); }

    public void addScore(ReportingScore score) { scores.add(score); }

    /**
     * Replaces the score of the same interval, or adds the score where there is none.
     */
    public void updateScore(ReportingScore score)
    {
        int i = 0;
        while (i < scores.size() && !scores.get(i).interval.equals(score.interval))
        {
            i++;
        }
        if (i < scores.size()) scores.set(i, score); else scores.add(score);
    }

    public Rule[] getRules() { return rules.toArray(new Rule[0]); }

    public void addRule(Rule rule) { rules.add(rule); }
}
