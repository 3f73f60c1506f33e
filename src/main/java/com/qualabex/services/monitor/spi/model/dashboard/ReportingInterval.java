package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A span of time a score is given for. The interval lengths the dashboard offers are numbered
 * HOUR, DAY, WEEK and MONTH (30 days).
 */
public class ReportingInterval implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int HOUR = 0;
    public static final int DAY = 1;
    public static final int WEEK = 2;
    public static final int MONTH = 3;
    private static final int[] HOURS = {1, 24, 168, 720};

    public Date startDate;
    public Date endDate;

    public ReportingInterval(Date startDate, Date endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * The interval length of so many hours; -1 for a length the dashboard does not offer.
     */
    public static int toEnum(int hours)
    {
        for (int i = 0; i < HOURS.length; i++)
        {
            if (HOURS[i] == hours)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The hours of an interval length.
     */
    public static int toHours(int length)
    {
        return HOURS[length];
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ReportingInterval && Objects.equals(startDate, ((ReportingInterval) o).startDate)
                && Objects.equals(endDate, ((ReportingInterval) o).endDate);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(startDate, endDate);
    }
}
