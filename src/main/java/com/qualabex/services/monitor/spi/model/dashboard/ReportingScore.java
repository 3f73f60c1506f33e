package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;

/**
 * A score (percent; -1 where there is none) for an interval.
 */
public class ReportingScore implements Serializable
{
    private static final long serialVersionUID = 1L;

    public double score;
    public ReportingInterval interval;
}
