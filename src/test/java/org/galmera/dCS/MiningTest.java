/*
 * Drives one fresh server per test with console lines such as "break", "hold", "gamemode" and
 * "place". Each test then checks the console output, the queue size from "dcs stats", the SQLite
 * tables dcs_ore_logs and dcs_alerts, or the alert log file. Broken ores appear in the tables only
 * after a "wait 30" line, which is why every check on the database comes after one. server.mine
 * puts each ore at a fresh x, so no two breaks share a block.
 */
package org.galmera.dCS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Ores counted by OreBreakListener, queued in PlayerOreCache, checked by OreTracker's timer. */
class MiningTest extends ServerTest {
    /**
     * Steve's staff alert text up to the ore count, so a test can append the number or leave it
     * off to match any alert.
     */
    private static final String ALERT = "&c[DCS] &6Игрок &eSteve &6добыл &c";

    /**
     * Counts every row in dcs_alerts, including rows a test inserts directly.
     */
    private long alerts() throws Exception { return server.sql("SELECT COUNT(*) FROM dcs_alerts"); }

    @Test
    void eachSurvivalOreIsOneRecordWithItsFortuneAndDrops() throws Exception {
        // Of these three breaks only the two diamond ores are queued; STONE is ignored.
        server.run("hold Steve fortune:3", "break Steve world 1 12 1 DIAMOND_ORE",
                "break Steve world 2 12 1 DEEPSLATE_DIAMOND_ORE", "break Steve world 3 12 1 STONE");
        // Checked before the wait, so the two records are still in the queue and not yet in the
        // table.
        assertTrue(server.run("dcs stats").contains("&7Записей в очереди: &f2"));
        server.run("wait 30");

        assertEquals(2, server.sql("SELECT COUNT(*) FROM dcs_ore_logs WHERE player_name = 'Steve' "
                + "AND fortune_level = 3 AND diamonds_dropped = 1 AND world = 'world' AND y = 12"));
        assertEquals(1, server.sql("SELECT COUNT(*) FROM dcs_ore_logs WHERE ore_type = 'DEEPSLATE_DIAMOND_ORE' AND x = 2"));
    }

    @Test
    void theShortThresholdAlertsStaffTheConsoleTheDatabaseAndTheFile() throws Exception {
        // Sixteen ores reach the short-term alert; the test below shows that fifteen do not.
        server.mine("Steve", 16);
        String out = server.run("wait 30");

        assertTrue(out.contains("[WARNING] [DCS] Игрок Steve добыл 16 руд за 10 минут! Тип: КРАТКОСРОЧНЫЙ"));
        assertTrue(out.contains("[Admin] " + ALERT + "16"));
        // Output prefixed with "[Steve]" would be a message to the miner, and he gets none.
        assertFalse(out.contains("[Steve]"));
        assertEquals(1, server.sql("SELECT COUNT(*) FROM dcs_alerts WHERE alert_type = 'SHORT_TERM' "
                + "AND ore_count = 16 AND window_minutes = 10 AND player_name = 'Steve'"));
        String log = Files.readString(new File(server.dataFolder, "dcs_alerts.log").toPath());
        assertTrue(log.endsWith("[КРАТКОСРОЧНЫЙ] Игрок Steve добыл 16 алмазных руд за 10 минут." + System.lineSeparator()));
    }

    @Test
    void theLongWindowAlertsOnItsOwnThreshold() throws Exception {
        // Set at runtime, so 3 ores trip the 60-minute alert while staying under the short-term
        // count of 16.
        server.plugin().getConfig().set("monitoring.long_term_threshold", 3);
        server.mine("Steve", 3);

        assertTrue(server.run("wait 30").contains("[Admin] " + ALERT + "3 &6алмазных руд за &c60"));
        assertEquals(1, server.sql("SELECT COUNT(*) FROM dcs_alerts WHERE alert_type = 'LONG_TERM' AND window_minutes = 60"));
    }

    @Test
    void creativeSilkTouchAndPlacedOreAreNotCounted() throws Exception {
        server.run("gamemode Steve creative", "break Steve world 1 12 1 DIAMOND_ORE", "gamemode Steve survival",
                "hold Steve silk_touch", "break Steve world 2 12 1 DIAMOND_ORE", "hold Steve",
                "place Steve world 3 12 1 DIAMOND_ORE", "break Steve world 3 12 1 DIAMOND_ORE");
        assertTrue(server.run("dcs stats").contains("&7Записей в очереди: &f0"));

        // A placed ore is left out once: ore mined later at the same place counts again.
        server.run("break Steve world 3 12 1 DIAMOND_ORE", "wait 30");
        // Only the ore broken again at x 3 is stored.
        assertEquals(1, server.sql("SELECT COUNT(*) FROM dcs_ore_logs"));
    }

    @Test
    void noAlertBelowTheThresholdOrWhenAlertsAreOff() throws Exception {
        server.mine("Steve", 15);
        assertFalse(server.run("wait 30").contains(ALERT));

        // These 15 ores plus 1 more make 16, which would alert if alerts were still enabled.
        server.plugin().getConfig().set("alerts.enabled", false);
        server.mine("Steve", 1);
        assertFalse(server.run("wait 30").contains(ALERT));
        // With alerts off, no row is written to the database either.
        assertEquals(0, alerts());
    }

    @Test
    void theCooldownHoldsBackASecondAlert() throws Exception {
        server.mine("Steve", 16);
        server.run("wait 30");
        // The window now holds 17 ores, over the threshold, so only the cooldown keeps a second
        // alert back.
        server.mine("Steve", 1);

        assertFalse(server.run("wait 30").contains(ALERT));
        assertEquals(1, alerts());
    }

    @Test
    void clearedBreaksAreNotWrittenBack() throws Exception {
        server.mine("Steve", 3);
        // Drops Steve's three queued breaks before any wait, so they never reach the table;
        // Admin's later break shows that writing still works.
        server.plugin().getPlayerOreCache().clearPlayer(server.player("Steve").getUniqueId());
        server.mine("Admin", 1);
        server.run("wait 30");

        assertEquals(0, server.sql("SELECT COUNT(*) FROM dcs_ore_logs WHERE player_name = 'Steve'"));
        assertEquals(1, server.sql("SELECT COUNT(*) FROM dcs_ore_logs WHERE player_name = 'Admin'"));
    }

    @Test
    void cleanupDeletesOnlyRowsPastTheirDays() throws Exception {
        // Each z and ore_count below stores the row's age in days, so the surviving row can be
        // identified: ore logs are 6 and 8 days old, alerts 29 and 31.
        long day = 24 * 60 * 60 * 1000L, now = System.currentTimeMillis();
        for (int days : new int[] {6, 8}) {
            server.sql("INSERT INTO dcs_ore_logs (player_uuid, player_name, world, x, y, z, timestamp, ore_type) "
                    + "VALUES ('u', 'Old', 'world', 0, 0, ?, ?, 'DIAMOND_ORE')", days, now - days * day);
        }
        for (int days : new int[] {29, 31}) {
            server.sql("INSERT INTO dcs_alerts (player_uuid, player_name, alert_type, ore_count, window_minutes, "
                    + "timestamp) VALUES ('u', 'Old', 'SHORT_TERM', ?, 10, ?)", days, now - days * day);
        }
        // Nothing is deleted yet, so both alert rows remain.
        server.run("wait 3599");
        assertEquals(2, alerts());

        // The total wait reaches 3600, which runs the cleanup; the ore-log cutoff lies between 6
        // and 8 days and the alert cutoff between 29 and 31.
        server.run("wait 1");
        assertEquals(6, server.sql("SELECT z FROM dcs_ore_logs"));
        assertEquals(29, server.sql("SELECT ore_count FROM dcs_alerts"));
        assertEquals(1, alerts());
    }
}
