package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;

/**
 * A request for the scores of a report group: the last intervalCount intervals of the length
 * intervalLength (one of the ReportingInterval lengths).
 */
public class ReportGroupRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int reportGroupID;
    public String reportGroupName;
    public int intervalLength;
    public int intervalCount;
}
