/*
 * Opens a HikariCP pool over a SQLite file in the plugin data folder, creates the schema, and
 * hands out pooled connections to callers such as the DAOs. connect must run first: until then,
 * and again after disconnect, getConnection throws SQLException. The dataSource field is the only
 * shared state; connect sets it, disconnect closes it, and getConnection and isConnected check it.
 * A schema failure during connect surfaces as IllegalStateException, while a VACUUM failure is
 * only logged.
 */
package org.galmera.dCS.database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.galmera.dCS.DCS;

/**
 * Менеджер базы данных для DCS.
 * Управляет подключением к SQLite через HikariCP, создаёт таблицы и индексы.
 */
public class DatabaseManager {

    private final DCS plugin;
    /**
     * Stays null until connect runs, and is closed rather than cleared by disconnect, so both null
     * and closed mean "unavailable".
     */
    private HikariDataSource dataSource;

    public DatabaseManager(DCS plugin) {
        this.plugin = plugin;
    }

    /**
     * Подключается к базе данных SQLite и создаёт все необходимые таблицы.
     * @throws IllegalStateException если таблицы создать не удалось
     */
    public void connect() {
        HikariConfig hikariConfig = new HikariConfig();

        File databaseFile = new File(plugin.getDataFolder(), "dcs_database.db");

        // The absolute path keeps the JDBC URL independent of the process working directory.
        hikariConfig.setJdbcUrl("jdbc:sqlite:" + databaseFile.getAbsolutePath());
        hikariConfig.setPoolName("DCS-Pool");
        hikariConfig.addDataSourceProperty("cachePrepStmts", "true");
        hikariConfig.addDataSourceProperty("prepStmtCacheSize", "250");
        hikariConfig.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
        hikariConfig.addDataSourceProperty("journal_mode", "WAL");
        hikariConfig.addDataSourceProperty("synchronous", "NORMAL");
        // With a single pooled connection, every caller shares it, and a second getConnection
        // waits for the first to be closed or for Hikari's connection timeout.
        hikariConfig.setMaximumPoolSize(1);

        this.dataSource = new HikariDataSource(hikariConfig);

        // Must follow the dataSource assignment, because createTables obtains its connection
        // through getConnection, which throws while dataSource is null.
        createTables();

        plugin.getLogger().info("§a[DCS] База данных SQLite успешно подключена.");
        plugin.getLogger().info("§a[DCS] Файл: " + databaseFile.getAbsolutePath());
    }

    /**
     * Создаёт все таблицы и индексы, если они ещё не существуют; при ошибке бросает исключение.
     */
    private void createTables() {
        // IF NOT EXISTS lets each connect rerun the DDL without touching tables and rows that
        // already exist.
        String createOreLogs = """
            CREATE TABLE IF NOT EXISTS dcs_ore_logs (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                player_uuid TEXT NOT NULL,
                player_name TEXT NOT NULL,
                world TEXT NOT NULL,
                x INTEGER NOT NULL,
                y INTEGER NOT NULL,
                z INTEGER NOT NULL,
                timestamp BIGINT NOT NULL,
                ore_type TEXT NOT NULL,
                fortune_level INTEGER DEFAULT 0,
                diamonds_dropped INTEGER DEFAULT 1
            )
            """;

        String createAlerts = """
            CREATE TABLE IF NOT EXISTS dcs_alerts (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                player_uuid TEXT NOT NULL,
                player_name TEXT NOT NULL,
                alert_type TEXT NOT NULL,
                ore_count INTEGER NOT NULL,
                window_minutes INTEGER NOT NULL,
                timestamp BIGINT NOT NULL,
                reviewed INTEGER DEFAULT 0,
                reviewed_by TEXT DEFAULT NULL
            )
            """;

        String createPlayerCache = """
            CREATE TABLE IF NOT EXISTS dcs_player_cache (
                player_uuid TEXT PRIMARY KEY,
                player_name TEXT NOT NULL,
                total_ore_mined INTEGER DEFAULT 0,
                total_alerts INTEGER DEFAULT 0,
                last_alert BIGINT DEFAULT 0,
                updated_at BIGINT NOT NULL
            )
            """;

        String createOreLogsIndex1 = """
            CREATE INDEX IF NOT EXISTS idx_ore_logs_player_uuid
            ON dcs_ore_logs(player_uuid)
            """;

        String createOreLogsIndex2 = """
            CREATE INDEX IF NOT EXISTS idx_ore_logs_timestamp
            ON dcs_ore_logs(timestamp)
            """;

        // The composite index serves queries that filter by one player and a timestamp lower bound
        // together.
        String createOreLogsIndex3 = """
            CREATE INDEX IF NOT EXISTS idx_ore_logs_player_timestamp
            ON dcs_ore_logs(player_uuid, timestamp)
            """;

        String createAlertsIndex1 = """
            CREATE INDEX IF NOT EXISTS idx_alerts_player_uuid
            ON dcs_alerts(player_uuid)
            """;

        String createAlertsIndex2 = """
            CREATE INDEX IF NOT EXISTS idx_alerts_timestamp
            ON dcs_alerts(timestamp)
            """;

        // One connection and statement run all the DDL; under Hikari's default auto-commit each
        // statement commits separately, so a failure partway leaves the earlier objects in place.
        try (Connection connection = getConnection();
             Statement statement = connection.createStatement()) {

            // Tables are created before indexes because each CREATE INDEX names an existing table.
            statement.execute(createOreLogs);
            statement.execute(createAlerts);
            statement.execute(createPlayerCache);

            statement.execute(createOreLogsIndex1);
            statement.execute(createOreLogsIndex2);
            statement.execute(createOreLogsIndex3);

            statement.execute(createAlertsIndex1);
            statement.execute(createAlertsIndex2);

            plugin.getLogger().info("§a[DCS] Таблицы и индексы успешно созданы (или уже существовали).");

        } catch (SQLException e) {
            plugin.getLogger().severe("§c[DCS] Критическая ошибка при создании таблиц: " + e.getMessage());
            e.printStackTrace();
            // Wrapping in an unchecked exception lets the failure pass out of connect, which
            // declares no checked exceptions, and stop startup.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Получает соединение из пула HikariCP.
     * @return Connection к базе данных
     * @throws SQLException если пул не инициализирован или закрыт
     */
    public Connection getConnection() throws SQLException {
        // Both states yield the same SQLException, so callers handle one kind of failure for
        // "never connected" and "already disconnected".
        if (dataSource == null || dataSource.isClosed()) {
            throw new SQLException("Пул соединений не инициализирован или закрыт.");
        }
        return dataSource.getConnection();
    }

    /**
     * Закрывает подключение к базе данных и освобождает ресурсы пула HikariCP.
     */
    public void disconnect() {
        // A no-op before connect or on a repeated call, so disconnect may run more than once.
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
            plugin.getLogger().info("§c[DCS] Соединение с базой данных закрыто.");
        }
    }

    /**
     * Проверяет, активно ли подключение к базе данных.
     * @return true, если пул соединений существует и не закрыт
     */
    public boolean isConnected() {
        if (dataSource == null || dataSource.isClosed()) {
            return false;
        }

        // Actually borrowing a connection confirms the pool can hand one out; with one pooled
        // connection this call waits if another caller holds it.
        try (Connection conn = getConnection()) {
            return conn != null && !conn.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Выполняет дефрагментацию файла базы данных с помощью команды VACUUM.
     */
    public void vacuum() {
        // VACUUM rebuilds the whole database file, so it runs through the same single pooled
        // connection and blocks other callers until it finishes.
        try (Connection connection = getConnection();
             Statement statement = connection.createStatement()) {
            statement.execute("VACUUM");
            plugin.getLogger().info("§a[DCS] Оптимизация базы данных (VACUUM) выполнена.");
        } catch (SQLException e) {
            plugin.getLogger().warning("§e[DCS] Ошибка при выполнении VACUUM: " + e.getMessage());
        }
    }
}
