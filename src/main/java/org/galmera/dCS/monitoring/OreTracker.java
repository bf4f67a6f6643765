/*
 * Compares each online player's ore counts in a short and a long time window with configured
 * thresholds, and raises alerts through AlertManager. Before reading counts, both checkAllPlayers
 * and checkPlayer call cleanWindows with the window lengths converted to milliseconds. checkPlayer
 * returns the counts without alerting, and getThresholdInfo formats the limits as text. Settings
 * are re-read on every call, so config changes apply from the next check.
 */
package org.galmera.dCS.monitoring;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.galmera.dCS.DCS;
import org.galmera.dCS.cache.PlayerOreCache;

public class OreTracker {
    
    private final DCS plugin;
    
    public OreTracker(DCS plugin) {
        this.plugin = plugin;
    }
    
    public void checkAllPlayers() {
        PlayerOreCache cache = plugin.getPlayerOreCache();
        // Minutes become milliseconds, e.g. 5 min → 300000 ms; the 60L literal keeps the product
        // in long arithmetic.
        long shortTermMs = plugin.getConfigManager().getShortTermMinutes() * 60L * 1000L;
        long longTermMs = plugin.getConfigManager().getLongTermMinutes() * 60L * 1000L;
        
        int shortTermThreshold = plugin.getConfigManager().getShortTermThreshold();
        int longTermThreshold = plugin.getConfigManager().getLongTermThreshold();
        boolean debug = plugin.getConfigManager().isDebugEnabled();
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID playerUuid = player.getUniqueId();
            
            // Must run before the counts are read so they reflect the current window lengths.
            cache.cleanWindows(playerUuid, shortTermMs, longTermMs);
            
            int shortTermCount = cache.getShortTermCount(playerUuid);
            int longTermCount = cache.getLongTermCount(playerUuid);
            
            // Logs only players with a non-zero count, to avoid one debug line per idle player.
            if (debug && (shortTermCount > 0 || longTermCount > 0)) {
                plugin.getLogger().info("[DCS Debug] " + player.getName() 
                        + " | Краткосрочное окно: " + shortTermCount + " руд (порог: " + shortTermThreshold + ")"
                        + " | Долгосрочное окно: " + longTermCount + " руд (порог: " + longTermThreshold + ")");
            }
            
            // Проверка краткосрочного порога
            if (shortTermCount >= shortTermThreshold) {
                // Shows how far over the limit the player is: 12 ores against a threshold of 8
                // prints "1.5". Reaching the threshold exactly already alerts.
                double ratio = (double) shortTermCount / shortTermThreshold;
                // This fires on every pass while the count stays at or over the threshold;
                // AlertManager's per-player cooldown limits how often it gets through.
                plugin.getAlertManager().triggerAlert(
                        player,
                        "SHORT_TERM",
                        shortTermCount,
                        plugin.getConfigManager().getShortTermMinutes()
                );
                if (debug) {
                    plugin.getLogger().warning("[DCS Debug] Краткосрочный порог превышен для " 
                            + player.getName() + " в " + String.format("%.1f", ratio) + " раз(а)!");
                }
            }
            
            // Проверка долгосрочного порога
            if (longTermCount >= longTermThreshold) {
                double ratio = (double) longTermCount / longTermThreshold;
                // AlertManager keys its cooldown by player only, so when both thresholds are
                // crossed in one pass, this call comes right after the short-term one and is
                // suppressed unless the cooldown is zero.
                plugin.getAlertManager().triggerAlert(
                        player,
                        "LONG_TERM",
                        longTermCount,
                        plugin.getConfigManager().getLongTermMinutes()
                );
                // Logged even when triggerAlert was suppressed by the cooldown.
                if (debug) {
                    plugin.getLogger().warning("[DCS Debug] Долгосрочный порог превышен для " 
                            + player.getName() + " в " + String.format("%.1f", ratio) + " раз(а)!");
                }
            }
        }
    }
    
    /**
     * Returns {shortCount, longCount} in that index order, after the same window cleanup, without
     * raising any alert.
     */
    public int[] checkPlayer(Player player) {
        PlayerOreCache cache = plugin.getPlayerOreCache();
        UUID playerUuid = player.getUniqueId();
        
        long shortTermMs = plugin.getConfigManager().getShortTermMinutes() * 60L * 1000L;
        long longTermMs = plugin.getConfigManager().getLongTermMinutes() * 60L * 1000L;
        
        cache.cleanWindows(playerUuid, shortTermMs, longTermMs);
        
        int shortCount = cache.getShortTermCount(playerUuid);
        int longCount = cache.getLongTermCount(playerUuid);
        
        return new int[]{shortCount, longCount};
    }
    
    public String getThresholdInfo() {
        // Builds a fixed-language summary straight from config rather than through Messages.
        return "Краткосрочный порог: " + plugin.getConfigManager().getShortTermThreshold() 
                + " руд за " + plugin.getConfigManager().getShortTermMinutes() + " мин"
                + " | Долгосрочный порог: " + plugin.getConfigManager().getLongTermThreshold() 
                + " руд за " + plugin.getConfigManager().getLongTermMinutes() + " мин";
    }
}
