/*
 * Wraps the plugin's Bukkit configuration in typed getters, each reading one key and falling back
 * to a hard-coded default when the key is absent. All getters read through the cached config
 * field, so reload must refresh that field before the language is pushed to Messages. setLanguage
 * normalises the value, writes it, saves the file and pushes it to Messages. Keys are grouped by
 * the prefixes monitoring, storage, alerts, gui and debug.
 */
package org.galmera.dCS.config;

import org.bukkit.configuration.file.FileConfiguration;
import org.galmera.dCS.DCS;

/**
 * Управляет конфигурационным файлом плагина DCS.
 * <p>
 * Поддерживает двойной язык (RU / EN), мониторинг, хранение, уведомления, GUI и отладку.
 */
public class ConfigManager {

    private final DCS plugin;
    /**
     * Not final because reload replaces it; a stale reference here would keep every getter
     * returning pre-reload values.
     */
    private FileConfiguration config;

    public ConfigManager(DCS plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
    }

    /**
     * Перезагружает конфиг и применяет язык.
     */
    public void reload() {
        plugin.reloadConfig();
        // reloadConfig swaps in a new configuration object, so the reference is fetched again
        // before anything reads from it.
        this.config = plugin.getConfig();
        // Passes the stored value as it is, so a hand-edited value other than en or ru reaches
        // Messages unchanged, unlike the path through setLanguage.
        Messages.setLanguage(getLanguage());
    }

    /**
     * Язык плагина (en / ru).
     */
    public String getLanguage() {
        return config.getString("language", "ru");
    }

    public void setLanguage(String language) {
        // Anything other than a case-insensitive en, including null, becomes ru; for example EN
        // gives en and de gives ru.
        String lang = (language != null && language.equalsIgnoreCase("en")) ? "en" : "ru";
        config.set("language", lang);
        // The file is written before Messages is switched, so the chosen language is also what the
        // next reload reads back.
        plugin.saveConfig();
        Messages.setLanguage(lang);
    }

    public int getShortTermMinutes() {
        return config.getInt("monitoring.short_term_minutes", 10);
    }

    public int getLongTermMinutes() {
        return config.getInt("monitoring.long_term_minutes", 60);
    }

    public int getShortTermThreshold() {
        return config.getInt("monitoring.short_term_threshold", 16);
    }

    public int getLongTermThreshold() {
        return config.getInt("monitoring.long_term_threshold", 40);
    }

    public int getCheckIntervalSeconds() {
        return config.getInt("monitoring.check_interval_seconds", 30);
    }

    public boolean isFortuneCorrection() {
        return config.getBoolean("monitoring.fortune_correction", true);
    }

    public int getMaxLogDays() {
        return config.getInt("storage.max_log_days", 7);
    }

    public int getMaxAlertDays() {
        return config.getInt("storage.max_alert_days", 30);
    }

    /** Интервал автоочистки старых данных в часах. */
    public int getCleanupIntervalHours() {
        return config.getInt("storage.cleanup_interval_hours", 1);
    }

    public boolean isAlertsEnabled() {
        return config.getBoolean("alerts.enabled", true);
    }

    public int getAlertCooldownMinutes() {
        return config.getInt("alerts.alert_cooldown_minutes", 5);
    }

    public boolean isLogToFile() {
        return config.getBoolean("alerts.log_to_file", true);
    }

    public String getLogFilePath() {
        return config.getString("alerts.log_file_path", "plugins/DCS/dcs_alerts.log");
    }

    public String getChatFormat() {
        // Uses ampersand colour codes and the placeholders {player}, {count} and {minutes},
        // whereas the GUI titles below use section-sign codes.
        return config.getString("alerts.chat_format",
                "&c[DCS] &6Игрок &e{player} &6добыл &c{count} &6алмазных руд за &c{minutes} &6минут!");
    }

    public String getConsoleFormat() {
        return config.getString("alerts.console_format",
                "[DCS] ⚠ Игрок {player} добыл {count} руд за {minutes} минут!");
    }

    public int getItemsPerPage() {
        return config.getInt("gui.items_per_page", 45);
    }

    public String getTitleMain() {
        return config.getString("gui.title_main",
                "§8[ §cАлмазный Контроль §8] §fПодозрительная активность");
    }

    public String getTitlePlayer() {
        return config.getString("gui.title_player",
                "§8[ §cАК §8] §f{player} — Руды за 24ч");
    }

    public String getTitleConfig() {
        return config.getString("gui.title_config", "§8[ §cАК §8] §fНастройки");
    }

    public boolean isDebugEnabled() {
        return config.getBoolean("debug.enabled", false);
    }
}
