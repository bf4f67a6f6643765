/*
 * Teleports a player to a world and block position, choosing the route by whether they are already
 * in that world and which world-management plugin was found. The constructor checks for
 * Multiverse-Core and MyWorlds once and stores the result in two flags, which also feed the status
 * string. A move to another world through either plugin dispatches that plugin's console command,
 * then after 20 ticks places the player on the exact spot if they arrived. Each completed move
 * sends the same three confirmation messages.
 */
package org.galmera.dCS.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.galmera.dCS.DCS;
import org.galmera.dCS.config.Messages;

public class TeleportUtils {

    private final DCS plugin;
    /**
     * The flags are set only from the constructor, so a plugin enabled after this object is built
     * is not noticed.
     */
    private boolean multiverseEnabled = false;
    private boolean myWorldsEnabled = false;

    public TeleportUtils(DCS plugin) {
        this.plugin = plugin;
        checkWorldPlugins();
    }

    private void checkWorldPlugins() {
        // Проверяем Multiverse-Core
        Plugin mvPlugin = Bukkit.getPluginManager().getPlugin("Multiverse-Core");
        // A plugin that is installed but disabled counts as absent.
        multiverseEnabled = mvPlugin != null && mvPlugin.isEnabled();

        // Проверяем MyWorlds
        Plugin mwPlugin = Bukkit.getPluginManager().getPlugin("MyWorlds");
        myWorldsEnabled = mwPlugin != null && mwPlugin.isEnabled();

        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info("[DCS Debug] Multiverse-Core: " + (multiverseEnabled ? "найден" : "не найден"));
            plugin.getLogger().info("[DCS Debug] MyWorlds: " + (myWorldsEnabled ? "найден" : "не найден"));
        }
    }

    public void teleport(Player player, String worldName, int x, int y, int z) {
        // Проверяем, существует ли мир
        World targetWorld = Bukkit.getWorld(worldName);
        if (targetWorld == null) {
            player.sendMessage(ColorUtils.color(Messages.get("teleport.world_not_found", worldName)));
            plugin.getLogger().warning("[DCS] Попытка телепортации в несуществующий мир: " + worldName);
            return;
        }

        // Создаем локацию с центром блока
        Location targetLocation = new Location(targetWorld, x + 0.5, y, z + 0.5);
        targetLocation.setPitch(0);
        targetLocation.setYaw(0);

        // Если мир тот же, просто телепортируем
        if (player.getWorld().equals(targetWorld)) {
            player.teleport(targetLocation);
            sendTeleportMessage(player, worldName, x, y, z);
            return;
        }

        // Телепортация между мирами
        if (multiverseEnabled) {
            teleportWithMultiverse(player, targetWorld, targetLocation, worldName, x, y, z);
        }
        else if (myWorldsEnabled) {
            teleportWithMyWorlds(player, targetWorld, targetLocation, worldName, x, y, z);
        }
        else {
            // Стандартная телепортация Bukkit
            player.teleport(targetLocation);
            sendTeleportMessage(player, worldName, x, y, z);
        }
    }

    private void teleportWithMultiverse(Player player, World targetWorld, Location targetLocation,
                                        String worldName, int x, int y, int z) {
        try {
            // Используем команду Multiverse через консоль
            String command = "mvtp " + player.getName() + " " + worldName;
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);

            // Телепортируем на точные координаты после перехода между мирами
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (player.getWorld().equals(targetWorld)) {
                    player.teleport(targetLocation);
                    sendTeleportMessage(player, worldName, x, y, z);
                } else {
                    player.sendMessage(ColorUtils.color(Messages.get("teleport.fail_world", worldName)));
                }
            }, 20L); // 1 секунда задержка

        } catch (Exception e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при телепортации через Multiverse: " + e.getMessage());
            player.sendMessage(ColorUtils.color(Messages.get("teleport.error")));
        }
    }

    /**
     * Same two-step flow as the Multiverse-Core route, using MyWorlds' command syntax.
     */
    private void teleportWithMyWorlds(Player player, World targetWorld, Location targetLocation,
                                      String worldName, int x, int y, int z) {
        try {
            // Используем команду MyWorlds через консоль
            String command = "world tp " + player.getName() + " " + worldName;
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);

            // Телепортируем на точные координаты после перехода между мирами
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (player.getWorld().equals(targetWorld)) {
                    player.teleport(targetLocation);
                    sendTeleportMessage(player, worldName, x, y, z);
                } else {
                    player.sendMessage(ColorUtils.color(Messages.get("teleport.fail_world", worldName)));
                }
            }, 20L); // 1 секунда задержка

        } catch (Exception e) {
            plugin.getLogger().severe("§c[DCS] Ошибка при телепортации через MyWorlds: " + e.getMessage());
            player.sendMessage(ColorUtils.color(Messages.get("teleport.error")));
        }
    }

    private void sendTeleportMessage(Player player, String worldName, int x, int y, int z) {
        player.sendMessage(ColorUtils.color(Messages.get("teleport.success")));
        player.sendMessage(ColorUtils.color(Messages.get("teleport.world", worldName)));
        // The coordinates shown are the whole block values, not the centred ones actually used.
        player.sendMessage(ColorUtils.color(Messages.get("teleport.coords", x, y, z)));
    }

    /**
     * A target in another world goes through the world-name overload, which floors to block
     * coordinates and recentres, so 10.2, 64, 5.9 becomes 10.5, 64, 5.5 and yaw and pitch reset to
     * 0; within the same world the location is used unchanged.
     */
    public void teleport(Player player, Location location) {
        if (location.getWorld() == null) {
            player.sendMessage(ColorUtils.color(Messages.get("teleport.no_world")));
            return;
        }

        if (!player.getWorld().equals(location.getWorld())) {
            teleport(player,
                    location.getWorld().getName(),
                    location.getBlockX(),
                    location.getBlockY(),
                    location.getBlockZ()
            );
            return;
        }

        player.teleport(location);
        sendTeleportMessage(
                player,
                location.getWorld().getName(),
                location.getBlockX(),
                location.getBlockY(),
                location.getBlockZ()
        );
    }

    /**
     * Uses the same lookup as teleport, so false here means teleport would report the world as not
     * found.
     */
    public boolean isWorldLoaded(String worldName) {
        return Bukkit.getWorld(worldName) != null;
    }

    public String getWorldPluginsInfo() {
        StringBuilder info = new StringBuilder();
        // The section-sign codes colour the status green when available and red when not.
        info.append("Multiverse-Core: ").append(multiverseEnabled ? "§aдоступен" : "§cнедоступен");
        info.append(" §7| ");
        info.append("MyWorlds: ").append(myWorldsEnabled ? "§aдоступен" : "§cнедоступен");
        return info.toString();
    }
}
