package com.qualabex.fs.jdbc.stats;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the server calls and the nanoseconds they took, per call name. Recording is on when the
 * system property IS_RECORD_STATISTICS is true as the driver loads.
 */
public final class StatisticsBoard {
    public static boolean isStatisticsEnabled = Boolean.getBoolean("IS_RECORD_STATISTICS");

    private static final StatisticsBoard INSTANCE = new StatisticsBoard();

    /** Call name to {calls, total nanoseconds}. */
    private final Map<String, long[]> statistics = new TreeMap<>();

    private StatisticsBoard() {
    }

    public static StatisticsBoard getInstance() {
        return INSTANCE;
    }

    public synchronized void recordStatistic(String call, long elapsedNanos) {
        long[] entry = statistics.computeIfAbsent(call, c -> new long[2]);
        entry[0]++;
        entry[1] += elapsedNanos;
    }

    /** One line per call: name, calls and total milliseconds. */
    @Override
    public synchronized String toString() {
        StringBuilder text = new StringBuilder();
        statistics.forEach((call, entry) -> text.append(call).append(' ').append(entry[0]).append(' ').append(entry[1] / 1000000).append(" ms\n"));
        return text.toString();
    }
}
