package com.qualabex.services.monitor.spi.model.dashboard;

/**
 * A rule's score for an interval, with the rows it processed and the rows that set it off.
 */
public class RuleScore extends ReportingScore
{
    private static final long serialVersionUID = 1L;

    public int rowsProcessed;
    public int triggerCount;
}
