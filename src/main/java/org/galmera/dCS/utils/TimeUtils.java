package org.galmera.dCS.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.galmera.dCS.config.Messages;

/**
 * Dates for the menus: an exact time like the DAO records, or how long ago in the current language.
 */
public final class TimeUtils {

    private TimeUtils() {}

    /** Same pattern and default time zone as the records' getFormattedTime. */
    public static String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(timestamp));
    }

    /**
     * Whole units are rounded down: 59 seconds is "just now", 125 minutes is 2 h 5 min, 13 days
     * is one week.
     */
    public static String formatTimeAgo(long timestamp) {
        long minutes = (System.currentTimeMillis() - timestamp) / 60_000L;
        if (minutes < 1) return Messages.get("time.just_now");
        if (minutes < 60) return Messages.get("time.min_ago", minutes);

        long hours = minutes / 60;
        if (hours < 24) {
            if (minutes % 60 > 0) return Messages.get("time.h_m_ago", hours, minutes % 60);
            return hours == 1 ? Messages.get("time.hour_ago") : Messages.get("time.hours_ago", hours);
        }

        long days = hours / 24;
        if (days < 7) return days == 1 ? Messages.get("time.day_ago") : Messages.get("time.days_ago", days);

        long weeks = days / 7;
        return weeks == 1 ? Messages.get("time.week_ago") : Messages.get("time.weeks_ago", weeks);
    }
}
