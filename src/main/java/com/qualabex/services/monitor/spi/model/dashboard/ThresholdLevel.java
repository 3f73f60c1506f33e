package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;

/**
 * A band of scores shown in one colour; levels sort by their bounds.
 */
public class ThresholdLevel implements Comparable<ThresholdLevel>, Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int GREEN = 1;
    public static final int YELLOW = 2;
    public static final int RED = 3;

    public double lowerBound;
    public double upperBound;
    public boolean lowerBoundInclusive;
    public boolean upperBoundInclusive;
    public int color;

    /**
     * The colour of a colour code; NONE for a code that is none of the colours.
     */
    public static int toEnum(int code)
    {
        return (code >= GREEN && code <= RED) ? code : NONE;
    }

    @Override
    public int compareTo(ThresholdLevel other)
    {
        int diff = Double.compare(lowerBound, other.lowerBound);
        return diff != 0 ? diff : Double.compare(upperBound, other.upperBound);
    }
}
