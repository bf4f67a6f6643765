package org.galmera.dCS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.StandInServer;

/**
 * The stand-in server with DCS in a folder of the test's own, driven by console lines as a server
 * owner types them. Alerts are logged into that folder too, also after a reload.
 */
class TestServer implements AutoCloseable {
    final File dataFolder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final StandInServer server;
    private int seen;
    private int breaks;

    TestServer(File root) throws ReflectiveOperationException {
        server = new StandInServer(root, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start();
        dataFolder = new File(root, "plugins/DCS");
        plugin().getConfig().set("alerts.log_file_path", new File(dataFolder, "dcs_alerts.log").getPath());
        plugin().saveConfig();
    }

    DCS plugin() { return (DCS) server.getPlugin(); }

    Player player(String name) { return (Player) Bukkit.getOfflinePlayer(name); }

    /** Runs the lines and returns what was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) server.run(line);
        String all = out.toString(StandardCharsets.UTF_8);
        String fresh = all.substring(seen);
        seen = all.length();
        return fresh;
    }

    /** The player breaks n diamond ores, each at a place of its own. */
    String mine(String player, int n) {
        for (int i = 0; i < n; i++) server.run("break " + player + " world " + ++breaks + " 12 -40 DIAMOND_ORE");
        return run();
    }

    /** Runs SQL on the plug-in's database: the first column of the first row, or the rows changed. */
    long sql(String sql, Object... params) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder, "dcs_database.db"));
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            if (!ps.execute()) return ps.getUpdateCount();
            try (ResultSet rs = ps.getResultSet()) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }

    @Override
    public void close() { server.stop(); }
}
