package org.galmera.dCS.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.galmera.dCS.DCS;

/**
 * DAO для работы с логами добычи руд.
 * Реализует пакетную вставку и безопасные запросы.
 */
public class OreLogDAO {

    private final DCS plugin;

    public OreLogDAO(DCS plugin) {
        this.plugin = plugin;
    }

    /**
     * Пакетная вставка записей о добыче руд.
     * @param entries список записей для вставки
     */
    public void batchInsert(List<OreLogEntry> entries) {
        // Null or empty input returns at once, without taking a connection.
        if (entries == null || entries.isEmpty()) return;

        String sql = """
            INSERT INTO dcs_ore_logs
            (player_uuid, player_name, world, x, y, z, timestamp, ore_type, fortune_level, diamonds_dropped)
            VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """;

        try (Connection connection = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {

            // With auto-commit off, the whole batch is committed as one transaction rather than
            // row by row.
            connection.setAutoCommit(false);

            for (OreLogEntry entry : entries) {
                ps.setString(1, entry.playerUuid());
                ps.setString(2, entry.playerName());
                ps.setString(3, entry.world());
                ps.setInt(4, entry.x());
                ps.setInt(5, entry.y());
                ps.setInt(6, entry.z());
                ps.setLong(7, entry.timestamp());
                ps.setString(8, entry.oreType());
                ps.setInt(9, entry.fortuneLevel());
                ps.setInt(10, entry.diamondsDropped());
                ps.addBatch();
            }

            // One count per queued row, so the logged length equals the size of entries.
            int[] results = ps.executeBatch();
            // Commit comes before auto-commit is switched back on, because turning it back on
            // would otherwise commit by itself.
            connection.commit();
            connection.setAutoCommit(true);

            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("[DCS Debug] Пакетная вставка: " + results.length + " записей о рудах.");
            }

        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при пакетной вставке записей о рудах: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Получает все записи игрока за последние 24 часа.
     */
    public List<OreLogEntry> getPlayerLogs24h(String playerUuid) {
        List<OreLogEntry> entries = new ArrayList<>();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. Rows at exactly the cutoff are included because of
        // >=.
        long twentyFourHoursAgo = System.currentTimeMillis() - (24L * 60L * 60L * 1000L);

        // Newest first. The (player_uuid, timestamp) index covers both the filter and the order.
        String sql = """
            SELECT * FROM dcs_ore_logs
            WHERE player_uuid = ? AND timestamp >= ?
            ORDER BY timestamp DESC
            """;

        try (Connection connection = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);
            ps.setLong(2, twentyFourHoursAgo);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    entries.add(mapResultSet(rs));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при получении логов игрока за 24 часа: " + e.getMessage());
            e.printStackTrace();
        }

        return entries;
    }

    /**
     * Получает все записи игрока за указанный период.
     * @param playerUuid UUID игрока
     * @param hours количество часов назад
     * @return список записей за указанный период
     */
    public List<OreLogEntry> getPlayerLogs(String playerUuid, int hours) {
        List<OreLogEntry> entries = new ArrayList<>();
        // The long cast keeps the product from overflowing int. For example, hours = 1000 gives
        // 3,600,000,000 ms, which is above Integer.MAX_VALUE.
        long cutoff = System.currentTimeMillis() - ((long) hours * 60L * 60L * 1000L);

        String sql = """
            SELECT * FROM dcs_ore_logs
            WHERE player_uuid = ? AND timestamp >= ?
            ORDER BY timestamp DESC
            """;

        try (Connection connection = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);
            ps.setLong(2, cutoff);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    entries.add(mapResultSet(rs));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при получении логов игрока: " + e.getMessage());
            e.printStackTrace();
        }

        return entries;
    }

    /**
     * Удаляет записи о добыче, старше указанного количества дней.
     * @param maxDays максимальное количество дней хранения
     */
    public void deleteOldLogs(int maxDays) {
        // maxDays = 30 gives 2,592,000,000 ms, which is already beyond int range, so the cast is
        // needed. A value of 0 puts the cutoff at now and deletes every earlier row.
        long cutoff = System.currentTimeMillis() - ((long) maxDays * 24L * 60L * 60L * 1000L);

        // Strict < keeps a row stamped exactly at the cutoff, matching the >= used by the read
        // queries.
        String sql = "DELETE FROM dcs_ore_logs WHERE timestamp < ?";

        try (Connection connection = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {

            ps.setLong(1, cutoff);
            int deletedCount = ps.executeUpdate();

            if (deletedCount > 0) {
                plugin.getLogger().info("[DCS] Очистка логов: удалено " + deletedCount + " старых записей о рудах.");
            }

        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при удалении старых логов: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Удаляет все записи о добыче руд для конкретного игрока.
     * @param playerUuid UUID игрока
     * @return false при ошибке базы данных
     */
    public boolean clearPlayerLogs(String playerUuid) {
        String sql = "DELETE FROM dcs_ore_logs WHERE player_uuid = ?";

        try (Connection connection = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);
            int deletedCount = ps.executeUpdate();
            // Logged even when nothing was deleted.
            plugin.getLogger().info("[DCS] Очистка логов игрока " + playerUuid + ": удалено " + deletedCount + " записей.");
            return true;

        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при очистке логов игрока: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Получает общее количество записей о добыче для игрока.
     * @param playerUuid UUID игрока
     * @return количество записей
     */
    public int getTotalOreMined(String playerUuid) {
        // Counts rows, not diamonds; the diamonds_dropped values are not summed.
        String sql = "SELECT COUNT(*) FROM dcs_ore_logs WHERE player_uuid = ?";

        try (Connection connection = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);

            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при подсчёте руд: " + e.getMessage());
            e.printStackTrace();
        }

        // Also returned on a database error, so a failure looks the same as a player with no rows.
        return 0;
    }

    /**
     * Получает количество записей о добыче для игрока за указанный период.
     * @param playerUuid UUID игрока
     * @param minutes количество минут назад
     * @return количество записей
     */
    public int getOreCountForPeriod(String playerUuid, int minutes) {
        // minutes = 10 gives 600,000 ms. The count uses the same >= cutoff rule as the log
        // queries.
        long cutoff = System.currentTimeMillis() - ((long) minutes * 60L * 1000L);

        String sql = "SELECT COUNT(*) FROM dcs_ore_logs WHERE player_uuid = ? AND timestamp >= ?";

        try (Connection connection = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {

            ps.setString(1, playerUuid);
            ps.setLong(2, cutoff);

            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при подсчёте руд за период: " + e.getMessage());
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Column names here must match the dcs_ore_logs schema in DatabaseManager. A renamed column
     * fails at read time.
     */
    private OreLogEntry mapResultSet(ResultSet rs) throws SQLException {
        return new OreLogEntry(
                rs.getLong("id"),
                rs.getString("player_uuid"),
                rs.getString("player_name"),
                rs.getString("world"),
                rs.getInt("x"),
                rs.getInt("y"),
                rs.getInt("z"),
                rs.getLong("timestamp"),
                rs.getString("ore_type"),
                rs.getInt("fortune_level"),
                rs.getInt("diamonds_dropped")
        );
    }

    /**
     * Запись о добыче руды.
     * @param id уникальный ID записи в БД
     * @param playerUuid UUID игрока
     * @param playerName имя игрока
     * @param world название мира
     * @param x координата X блока
     * @param y координата Y блока
     * @param z координата Z блока
     * @param timestamp временная метка добычи (в миллисекундах)
     * @param oreType тип добытой руды
     * @param fortuneLevel уровень зачарования Fortune
     * @param diamondsDropped количество выпавших алмазов
     */
    public record OreLogEntry(
            long id,
            String playerUuid,
            String playerName,
            String world,
            int x,
            int y,
            int z,
            long timestamp,
            String oreType,
            int fortuneLevel,
            int diamondsDropped
    ) {
        /**
         * Форматированное время события.
         */
        public String getFormattedTime() {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // formats in the JVM default time zone.
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(timestamp));
        }
    }
}
