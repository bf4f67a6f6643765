/*
 * Starts a server on a fresh temporary folder and checks that config.yml is written with its
 * defaults, that three dcs_ tables exist and that /dcs answers with help. A break is then followed
 * directly by close, with no wait. The test expects the row to be in the ore log, the database to
 * be disconnected and the close message in the output.
 */
package org.galmera.dCS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DCSTest {

    @Test
    void startsFromPluginYmlAndClosesThePoolOnStop(@TempDir File root) throws Exception {
        TestServer server = new TestServer(root);
        assertTrue(Files.readString(new File(server.dataFolder, "config.yml").toPath()).contains("short_term_threshold: 16"));
        assertEquals(3, server.sql("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'dcs_%'"));
        assertTrue(server.run("dcs").contains("DCS — Помощь по командам"));

        server.run("join Steve", "break Steve world 1 12 1 DIAMOND_ORE");
        server.close();
        assertFalse(server.plugin().getDatabaseManager().isConnected());
        // With no wait, only the flush in onDisable can have written this row.
        assertEquals(1, server.sql("SELECT COUNT(*) FROM dcs_ore_logs"));
        // The disconnect message appears in the output collected after the close.
        assertTrue(server.run().contains("Соединение с базой данных закрыто"));
    }
}
