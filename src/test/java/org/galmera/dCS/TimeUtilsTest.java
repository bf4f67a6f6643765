/*
 * Pins formatTimeAgo's Russian output at the edges of each band: under a minute, minutes, hours,
 * days and weeks. The hours band adds a minutes part only when that part is non-zero.
 */
package org.galmera.dCS;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.galmera.dCS.config.Messages;
import org.galmera.dCS.utils.TimeUtils;
import org.junit.jupiter.api.Test;

class TimeUtilsTest {

    private static String ago(long minutes, long seconds) {
        return TimeUtils.formatTimeAgo(System.currentTimeMillis() - minutes * 60_000L - seconds * 1000L);
    }

    @Test
    void formatTimeAgoPicksTheBandAndItsForm() {
        Messages.setLanguage("ru");
        assertEquals("только что", ago(0, 59));
        assertEquals("59 мин. назад", ago(59, 0));
        // 60 minutes 30 seconds gives the full singular hour form, while 3 hours is abbreviated.
        assertEquals("1 час назад", ago(60, 30));
        assertEquals("3 ч. назад", ago(180, 0));
        assertEquals("2 ч. 5 мин. назад", ago(125, 0));
        assertEquals("1 день назад", ago(24 * 60 + 59, 0));
        assertEquals("6 дн. назад", ago(7 * 24 * 60 - 1, 0));
        // 13 days is still 1 week, so weeks are rounded down.
        assertEquals("1 нед. назад", ago(13 * 24 * 60, 0));
        assertEquals("3 нед. назад", ago(21 * 24 * 60, 0));
    }
}
