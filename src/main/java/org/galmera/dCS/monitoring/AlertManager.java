package org.galmera.dCS.monitoring;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.galmera.dCS.DCS;
import org.galmera.dCS.config.Messages;

/**
 * DCS — Менеджер оповещений
 * 
 * Отправляет уведомления при превышении порогов.
 * - Сообщения отправляются только игрокам с правом dcs.alerts.
 * - Защита от спама: не более одной тревоги на игрока за кулдаун.
 * - Сохраняет в БД и пишет в лог-файл (если включено).
 */
public class AlertManager {

    private final DCS plugin;
    /**
     * Epoch milliseconds of the last alert that was actually sent, keyed by player. SHORT_TERM and
     * LONG_TERM share this single entry. If both thresholds trip in the same pass, the second
     * alert falls inside the cooldown the first one just set, and it is dropped.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    
    // Сериализатор для & кодов в сообщениях
    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();
    
    // Форматтер для логов
    private static final DateTimeFormatter LOG_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    
    public AlertManager(DCS plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Запустить тревогу для игрока
     * 
     * @param player       Игрок
     * @param alertType    Тип тревоги ("SHORT_TERM" или "LONG_TERM")
     * @param oreCount     Фактическое количество руд в окне
     * @param windowMinutes Длительность окна в минутах
     */
    public void triggerAlert(Player player, String alertType, int oreCount, int windowMinutes) {
        // Проверяем, включены ли алерты
        if (!plugin.getConfigManager().isAlertsEnabled()) {
            return;
        }
        
        UUID playerUuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        // The 60L and 1000L factors force long arithmetic. For example, 5 minutes becomes 300000
        // ms. With a cooldown of 0, the check below never skips an alert.
        long cooldownMs = plugin.getConfigManager().getAlertCooldownMinutes() * 60L * 1000L;
        
        // Проверка кулдауна
        Long lastAlert = cooldowns.get(playerUuid);
        // The comparison is strict, so an alert arriving exactly cooldownMs after the last one
        // goes through. The timestamp is recorded only when an alert passes this check, so skipped
        // alerts never extend the cooldown.
        if (lastAlert != null && (now - lastAlert) < cooldownMs) {
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("[DCS Debug] Алерт для " + player.getName() 
                        + " пропущен (кулдаун). Осталось: " 
                        + ((cooldownMs - (now - lastAlert)) / 1000) + " сек.");
            }
            return;
        }
        
        // Обновляем кулдаун
        cooldowns.put(playerUuid, now);
        
        // === Консольное сообщение (через локаль) ===
        String consoleMsg = Messages.get("alert.console",
                player.getName(),
                oreCount,
                windowMinutes,
                localizeAlertType(alertType)
        );
        plugin.getLogger().warning(consoleMsg);
        
        // === Сообщение в чат админам ===
        String chatMsg = Messages.get("alert.chat",
                player.getName(), 
                oreCount, 
                windowMinutes
        );
        // Only the chat text is parsed for & colour codes. The console line above is logged as
        // plain text.
        Component component = SERIALIZER.deserialize(chatMsg);
        
        // Рассылаем только тем, у кого есть право dcs.alerts
        int adminsNotified = 0;
        // The count is used only for the debug line. The alert is still stored and logged even
        // when no one online holds dcs.alerts.
        for (Player admin : Bukkit.getOnlinePlayers()) {
            if (admin.hasPermission("dcs.alerts")) {
                admin.sendMessage(component);
                adminsNotified++;
            }
        }
        
        // === Сохраняем в базу данных ===
        plugin.getAlertDAO().insertAlert(
                playerUuid.toString(),
                player.getName(),
                alertType,
                oreCount,
                windowMinutes
        );
        
        // === Лог в файл ===
        if (plugin.getConfigManager().isLogToFile()) {
            logToFile(alertType, player.getName(), oreCount, windowMinutes);
        }
        
        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info("[DCS Debug] Алерт отправлен: игрок=" + player.getName() 
                    + ", тип=" + alertType 
                    + ", руд=" + oreCount 
                    + ", окно=" + windowMinutes + "мин, админов уведомлено=" + adminsNotified);
        }
    }
    
    /**
     * Записать алерт в лог-файл
     */
    private void logToFile(String alertType, String playerName, int oreCount, int windowMinutes) {
        String filePath = plugin.getConfigManager().getLogFilePath();
        File logFile = new File(filePath);
        
        File parentDir = logFile.getParentFile();
        // This is null when the configured path has no directory part. In that case the file is
        // created relative to the working directory.
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        
        String timestamp = LocalDateTime.now().format(LOG_FORMATTER);
        String logEntry = Messages.get("alert.log_line",
                timestamp, 
                localizeAlertType(alertType), 
                playerName, 
                oreCount, 
                windowMinutes
        ) + System.lineSeparator();
        
        // The file is opened in append mode, so entries accumulate across alerts. The file is
        // opened and closed once per alert.
        try (FileWriter fileWriter = new FileWriter(logFile, true);
             PrintWriter printWriter = new PrintWriter(fileWriter)) {
            printWriter.print(logEntry);
            printWriter.flush();
        } catch (IOException e) {
            // A write failure is logged and not rethrown. The database insert above has already
            // happened by this point.
            plugin.getLogger().severe("§c[DCS] Ошибка при записи алерта в лог-файл: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Сбросить кулдаун для игрока
     */
    public void resetCooldown(UUID playerUuid) {
        // After removal, the next triggerAlert for this player is sent immediately.
        cooldowns.remove(playerUuid);
    }
    
    /**
     * Сбросить все кулдауны
     */
    public void resetAllCooldowns() {
        cooldowns.clear();
    }
    
    /**
     * Проверить, находится ли игрок в кулдауне
     */
    public boolean isInCooldown(UUID playerUuid) {
        Long lastAlert = cooldowns.get(playerUuid);
        if (lastAlert == null) return false;
        
        long cooldownMs = plugin.getConfigManager().getAlertCooldownMinutes() * 60L * 1000L;
        // Same rule as in triggerAlert, using the current config value. Changing the cooldown
        // setting therefore affects timestamps already stored.
        return (System.currentTimeMillis() - lastAlert) < cooldownMs;
    }
    
    /**
     * Получить оставшееся время кулдауна (в секундах)
     */
    public long getCooldownRemaining(UUID playerUuid) {
        Long lastAlert = cooldowns.get(playerUuid);
        if (lastAlert == null) return 0;
        
        long cooldownMs = plugin.getConfigManager().getAlertCooldownMinutes() * 60L * 1000L;
        long remaining = cooldownMs - (System.currentTimeMillis() - lastAlert);
        // Integer division truncates. For example, 1999 ms left gives 1 second. An expired
        // cooldown gives 0 rather than a negative number.
        return remaining > 0 ? remaining / 1000 : 0;
    }
    
    /**
     * Локализовать тип тревоги через сообщения локали
     */
    private String localizeAlertType(String alertType) {
        return switch (alertType) {
            case "SHORT_TERM" -> Messages.get("alert.short");
            case "LONG_TERM" -> Messages.get("alert.long");
            // Unknown types are shown unchanged.
            default -> alertType;
        };
    }
}
