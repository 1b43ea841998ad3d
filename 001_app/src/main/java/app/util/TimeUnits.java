/*
 * Millisecond counts for common time spans, each built from the one before.
 */
package app.util;

public class TimeUnits {
    public static final long MILLIS_PER_SECOND = 1000L;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    public static final long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
    /**
     * Month and year are fixed at 30 and 365 days, not calendar lengths.
     */
    public static final long MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY;
    public static final long MILLIS_PER_YEAR = 365 * MILLIS_PER_DAY;
}
