/*
 * Stores and reads mining alerts in the dcs_alerts table through JDBC, borrowing a connection from
 * the plugin's database manager for every call and closing it with try-with-resources. Inserts
 * stamp each row with the current epoch milliseconds. Reads return either per-player summaries or
 * one player's full history as records. Updates set the reviewed flag, and deletes prune by age or
 * by player. No SQLException leaves a method: each is logged and becomes an empty or partial list,
 * zero, false or a silent no-op. The nested records carry rows to callers and format their
 * timestamps for display.
 */
package org.galmera.dCS.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.galmera.dCS.DCS;

public class AlertDAO {

    private final DCS plugin;

    public AlertDAO(DCS plugin) {
        this.plugin = plugin;
    }

    // ── Запись ───────────────────────────────────────────────────

    public void insertAlert(String playerUuid,
                            String playerName,
                            String alertType,
                            int oreCount,
                            int windowMinutes) {
        // id, reviewed and reviewed_by are not supplied, so they take the table's defaults;
        // markAllAsReviewed only matches rows whose reviewed column is 0, so that default matters.
        String sql = """
                INSERT INTO dcs_alerts
                (player_uuid, player_name, alert_type, ore_count, window_minutes, timestamp)
                VALUES (?, ?, ?, ?, ?, ?)
                """;

        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             PreparedStatement ps =
                     connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);
            ps.setString(2, playerName);
            ps.setString(3, alertType);
            ps.setInt(4, oreCount);
            ps.setInt(5, windowMinutes);
            // Time is taken at insert, in epoch milliseconds, the same unit deleteOldAlerts
            // compares against and the record formatters turn back into dates.
            ps.setLong(6, System.currentTimeMillis());
            ps.executeUpdate();

            // Debug output happens only after executeUpdate succeeds; a failed insert goes
            // straight to the catch block.
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info(
                        "[DCS Debug] Сохранён алерт: игрок="
                                + playerName + ", тип=" + alertType
                                + ", руд=" + oreCount
                                + ", окно=" + windowMinutes + "мин");
            }

        } catch (SQLException e) {
            // The error is logged and swallowed, so callers cannot tell that the alert was not
            // stored.
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при сохранении алерта: "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    // ── Чтение ───────────────────────────────────────────────────

    /**
     * Получает краткую сводку алертов по всем игрокам.
     */
    public List<AlertSummary> getAlertSummaries() {
        List<AlertSummary> summaries = new ArrayList<>();
        // Grouping by both uuid and name means a player stored under two names appears as two
        // summary rows, each counting only its own alerts. Rows are ordered by alert count, most
        // first, and capped at 100, so players beyond that are missing from the list.
        String sql = """
                SELECT
                    player_uuid,
                    player_name,
                    COUNT(*) as total_alerts,
                    MAX(timestamp) as last_alert,
                    MAX(ore_count) as max_ores
                FROM dcs_alerts
                GROUP BY player_uuid, player_name
                ORDER BY total_alerts DESC
                LIMIT 100
                """;

        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(sql)) {

            // An empty table yields an empty list; if an SQL error occurs mid-loop, the rows read
            // so far are still returned.
            while (rs.next()) {
                summaries.add(new AlertSummary(
                        rs.getString("player_uuid"),
                        rs.getString("player_name"),
                        rs.getInt("total_alerts"),
                        rs.getLong("last_alert"),
                        rs.getInt("max_ores")));
            }

        } catch (SQLException e) {
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при получении сводки алертов: "
                            + e.getMessage());
            e.printStackTrace();
        }

        return summaries;
    }

    /**
     * Получает историю алертов конкретного игрока.
     */
    public List<AlertEntry> getPlayerAlerts(String playerUuid) {
        List<AlertEntry> alerts = new ArrayList<>();
        // Returns every alert for the player, newest first and with no limit, so the list grows
        // until deleteOldAlerts or clearPlayerAlerts prunes it.
        String sql = """
                SELECT * FROM dcs_alerts
                WHERE player_uuid = ?
                ORDER BY timestamp DESC
                """;

        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             PreparedStatement ps =
                     connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);

            // The result set can only be opened after the parameter is bound, and this inner block
            // closes it before the statement and connection.
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    alerts.add(new AlertEntry(
                            rs.getLong("id"),
                            rs.getString("player_uuid"),
                            rs.getString("player_name"),
                            rs.getString("alert_type"),
                            rs.getInt("ore_count"),
                            rs.getInt("window_minutes"),
                            rs.getLong("timestamp"),
                            rs.getBoolean("reviewed"),
                            rs.getString("reviewed_by")));
                }
            }

        } catch (SQLException e) {
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при получении алертов игрока: "
                            + e.getMessage());
            e.printStackTrace();
        }

        return alerts;
    }

    /**
     * Возвращает общее число алертов игрока.
     */
    public int getAlertCount(String playerUuid) {
        String sql = "SELECT COUNT(*) FROM dcs_alerts WHERE player_uuid = ?";
        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             PreparedStatement ps =
                     connection.prepareStatement(sql)) {
            ps.setString(1, playerUuid);
            try (ResultSet rs = ps.executeQuery()) {
                // COUNT always yields one row, so a player with no alerts gets 0 here, while the
                // fallback 0 below is reached only after an SQL error.
                if (rs.next()) return rs.getInt(1);
            }
        } catch (SQLException e) {
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при подсчёте алертов: "
                            + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    // ── Обновление ───────────────────────────────────────────────

    /**
     * Пометить алерт как рассмотренный.
     */
    public void markAsReviewed(long alertId, String reviewedBy) {
        // Sets the flag whatever its current value, so calling it again overwrites reviewed_by; an
        // unknown id updates nothing and reports nothing.
        String sql = "UPDATE dcs_alerts SET reviewed = 1, reviewed_by = ? WHERE id = ?";

        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             PreparedStatement ps =
                     connection.prepareStatement(sql)) {

            ps.setString(1, reviewedBy);
            ps.setLong(2, alertId);
            ps.executeUpdate();

        } catch (SQLException e) {
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при отметке алерта как рассмотренного: "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Отметить все алерты игрока как рассмотренные.
     */
    public void markAllAsReviewed(String playerUuid, String reviewedBy) {
        // The reviewed = 0 condition leaves already-reviewed alerts and their reviewer untouched,
        // so the returned count covers only newly marked rows.
        String sql = "UPDATE dcs_alerts SET reviewed = 1, reviewed_by = ? WHERE player_uuid = ? AND reviewed = 0";

        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             PreparedStatement ps =
                     connection.prepareStatement(sql)) {

            ps.setString(1, reviewedBy);
            ps.setString(2, playerUuid);
            int updated = ps.executeUpdate();
            if (updated > 0) {
                plugin.getLogger().info("[DCS] Отмечено " + updated
                        + " алертов как рассмотренные для игрока " + playerUuid);
            }
        } catch (SQLException e) {
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при отметке алертов как рассмотренных: "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    // ── Удаление ─────────────────────────────────────────────────

    /**
     * Удаляет алерты старше maxDays дней.
     */
    public void deleteOldAlerts(int maxDays) {
        // The cast to long comes before the multiplication so the product cannot overflow int: 30
        // days is 2,592,000,000 ms, above Integer.MAX_VALUE. For 7 days the cutoff is now minus
        // 604,800,000 ms; for 0 days it is now, which removes every alert already stored.
        long cutoff = System.currentTimeMillis()
                - (long) maxDays * 24 * 60 * 60 * 1000;

        String sql = "DELETE FROM dcs_alerts WHERE timestamp < ?";

        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             PreparedStatement ps =
                     connection.prepareStatement(sql)) {

            ps.setLong(1, cutoff);
            int deletedCount = ps.executeUpdate();

            if (deletedCount > 0) {
                plugin.getLogger().info(
                        "[DCS] Очистка алертов: удалено "
                                + deletedCount + " старых записей.");
            }

        } catch (SQLException e) {
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при удалении старых алертов: "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Удалить все алерты конкретного игрока; false при ошибке базы данных.
     */
    public boolean clearPlayerAlerts(String playerUuid) {
        String sql = "DELETE FROM dcs_alerts WHERE player_uuid = ?";
        try (Connection connection =
                     plugin.getDatabaseManager().getConnection();
             PreparedStatement ps =
                     connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);
            int deletedCount = ps.executeUpdate();
            // Logged and followed by true even when nothing matched, so true means only that the
            // statement ran.
            plugin.getLogger().info(
                    "[DCS] Очистка алертов игрока " + playerUuid
                            + ": удалено " + deletedCount + " записей.");
            return true;

        } catch (SQLException e) {
            plugin.getLogger().severe(
                    "§c[DCS] Ошибка при очистке алертов игрока: "
                            + e.getMessage());
            e.printStackTrace();
        }
        // Reached only through the catch block.
        return false;
    }

    // ── Модели данных ─────────────────────────────────────────────

    /**
     * Сводка алертов по игроку.
     */
    public record AlertSummary(
            String playerUuid,
            String playerName,
            int totalAlerts,
            long lastAlert,
            int maxOres) {

        /**
         * A new SimpleDateFormat is built per call and formats in the JVM's default time zone as
         * day.month.year and a 24-hour time with seconds.
         */
        public String getFormattedLastAlert() {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
                    .format(new Date(lastAlert));
        }
    }

    /**
     * Отдельная запись алерта.
     */
    public record AlertEntry(
            long id,
            String playerUuid,
            String playerName,
            String alertType,
            int oreCount,
            int windowMinutes,
            long timestamp,
            boolean reviewed,
            String reviewedBy) {

        /**
         * Same pattern and time-zone behaviour as getFormattedLastAlert, applied to this alert's
         * own timestamp.
         */
        public String getFormattedTime() {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
                    .format(new Date(timestamp));
        }

        /**
         * Maps the two type strings written by callers to Russian labels and returns any other
         * value unchanged.
         */
        public String getAlertTypeRussian() {
            return switch (alertType) {
                case "SHORT_TERM" -> "Краткосрочный";
                case "LONG_TERM" -> "Долгосрочный";
                default -> alertType;
            };
        }
    }
}
