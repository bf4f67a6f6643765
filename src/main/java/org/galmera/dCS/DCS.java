/*
 * Starts and stops the plugin. On enable it writes the default config and loads it with the
 * language, then connects to the database and disables itself if that fails. After that it builds
 * the DAOs, the ore cache, the alert manager, the tracker and the menus, and registers the
 * ore-break listener, the menu listener and the /dcs executor. Three timers then run: a
 * main-thread tracker check, an asynchronous flush of the cache's write queue into the ore log,
 * and an asynchronous cleanup. Other parts reach the shared objects through the getters. On
 * disable it flushes whatever is still queued and then disconnects.
 */
package org.galmera.dCS;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.galmera.dCS.cache.PlayerOreCache;
import org.galmera.dCS.commands.DCSCommand;
import org.galmera.dCS.config.ConfigManager;
import org.galmera.dCS.config.Messages;
import org.galmera.dCS.database.AlertDAO;
import org.galmera.dCS.database.DatabaseManager;
import org.galmera.dCS.database.OreLogDAO;
import org.galmera.dCS.gui.ConfigGUI;
import org.galmera.dCS.gui.GUIListener;
import org.galmera.dCS.gui.MainMenuGUI;
import org.galmera.dCS.gui.PlayerStatsGUI;
import org.galmera.dCS.monitoring.AlertManager;
import org.galmera.dCS.monitoring.OreBreakListener;
import org.galmera.dCS.monitoring.OreTracker;
import org.galmera.dCS.utils.TeleportUtils;

/**
 * Главный класс плагина DCS: создаёт все части, регистрирует слушатели и команду, запускает таймеры.
 */
public final class DCS extends JavaPlugin {

    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private OreLogDAO oreLogDAO;
    private AlertDAO alertDAO;
    private PlayerOreCache playerOreCache;
    private AlertManager alertManager;
    private TeleportUtils teleportUtils;
    private MainMenuGUI mainMenuGUI;
    private PlayerStatsGUI playerStatsGUI;
    private ConfigGUI configGUI;

    @Override
    public void onEnable() {
        // Writes config.yml only when it is absent, so ConfigManager on the next line always has a
        // file to read.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        // Set before any other part is built, so every later Messages.get call uses the configured
        // language.
        Messages.setLanguage(configManager.getLanguage());

        databaseManager = new DatabaseManager(this);
        databaseManager.connect();
        // The early return leaves every later field null, which is why onDisable checks for null.
        if (!databaseManager.isConnected()) {
            getLogger().severe("§c[DCS] Нет подключения к базе данных, плагин отключён.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        oreLogDAO = new OreLogDAO(this);
        alertDAO = new AlertDAO(this);
        playerOreCache = new PlayerOreCache();
        alertManager = new AlertManager(this);
        // Only the tracker timer below holds this object, so it needs no field.
        OreTracker oreTracker = new OreTracker(this);
        teleportUtils = new TeleportUtils(this);
        mainMenuGUI = new MainMenuGUI(this);
        playerStatsGUI = new PlayerStatsGUI(this);
        configGUI = new ConfigGUI(this);

        getServer().getPluginManager().registerEvents(new OreBreakListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        getCommand("dcs").setExecutor(new DCSCommand(this));

        // Intervals are read once here, so a changed interval takes effect after a restart.
        BukkitScheduler scheduler = getServer().getScheduler();
        // Seconds become server ticks at 20 per second: a 30-second interval gives 600 ticks, used
        // as both the first delay and the period.
        long checkTicks = configManager.getCheckIntervalSeconds() * 20L;
        // runTaskTimer runs the check on the main server thread.
        scheduler.runTaskTimer(this, oreTracker::checkAllPlayers, checkTicks, checkTicks);
        // Runs off the main thread at the same period as the check; the cache's concurrent queue
        // lets addOre keep adding on the main thread meanwhile.
        scheduler.runTaskTimerAsynchronously(this, this::flushOreQueue, checkTicks, checkTicks);
        // Hours become ticks through long arithmetic: 24 hours is 24 × 60 × 60 × 20 = 1,728,000
        // ticks.
        long cleanupTicks = configManager.getCleanupIntervalHours() * 60L * 60L * 20L;
        scheduler.runTaskTimerAsynchronously(this, () -> {
            // The retention days are read on every run, unlike the interval, so a changed value
            // applies at the next cleanup.
            oreLogDAO.deleteOldLogs(configManager.getMaxLogDays());
            alertDAO.deleteOldAlerts(configManager.getMaxAlertDays());
            databaseManager.vacuum();
        }, cleanupTicks, cleanupTicks);
    }

    @Override
    public void onDisable() {
        // Both are null when onEnable stopped before creating them.
        if (playerOreCache != null) flushOreQueue();
        // Runs after the flush above, so the last queued entries are written before the connection
        // closes.
        if (databaseManager != null) databaseManager.disconnect();
    }

    private void flushOreQueue() {
        // drainQueue empties the queue, so each entry is handed to exactly one insert; the list
        // may be empty.
        oreLogDAO.batchInsert(playerOreCache.drainQueue());
    }

    public ConfigManager getConfigManager() { return configManager; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public OreLogDAO getOreLogDAO() { return oreLogDAO; }
    public AlertDAO getAlertDAO() { return alertDAO; }
    public PlayerOreCache getPlayerOreCache() { return playerOreCache; }
    public AlertManager getAlertManager() { return alertManager; }
    public TeleportUtils getTeleportUtils() { return teleportUtils; }
    public MainMenuGUI getMainMenuGUI() { return mainMenuGUI; }
    public PlayerStatsGUI getPlayerStatsGUI() { return playerStatsGUI; }
    public ConfigGUI getConfigGUI() { return configGUI; }
}
