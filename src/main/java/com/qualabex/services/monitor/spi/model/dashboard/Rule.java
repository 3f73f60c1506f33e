package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rule of a task in a dimension: its weight, details, scores per interval and thresholds.
 */
public class Rule implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public String taskName;
    public double weight;
    public RuleDetails details;
    private ThresholdLevel[] thresholds = new ThresholdLevel[0];
    private final List<RuleScore> scores = new ArrayList<RuleScore>();

    /**
     * The dimension is the one the rule is added to.
     */
    public Rule(Dimension dimension, String name, String taskName, double weight, RuleDetails details)
    {
        this.name = name;
        this.taskName = taskName;
        this.weight = weight;
        this.details = details;
    }

    public ThresholdLevel[] getThresholds() { return thresholds; }

    public void setThresholds(ThresholdLevel[] thresholds) { this.thresholds = thresholds; }

    public RuleScore[] getScores() { return scores.toArray(new RuleScore[0]); }

    public void addScore(RuleScore score) { scores.add(score); }

    /**
     * Replaces the score of the same interval, or adds the score where there is none.
     */
    public void updateScore(RuleScore score)
    {
        int i = 0;
        while (i < scores.size() && !scores.get(i).interval.equals(score.interval))
        {
            i++;
        }
        if (i < scores.size()) scores.set(i, score); else scores.add(score);
    }
}
