/*
 * Counts diamond ore (normal and deepslate) mined by players, writing one entry per qualifying
 * break into the plugin's ore cache. onBlockPlace remembers where players put diamond ore, using a
 * "world;x;y;z" key in a set. onBlockBreak then skips creative mode, other block types, Silk Touch
 * tools and remembered positions, and records the rest with the Fortune level and the diamonds the
 * block would drop. Both handlers run at MONITOR priority with ignoreCancelled, so they only see
 * events whose outcome other listeners have already settled.
 */
package org.galmera.dCS.monitoring;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.galmera.dCS.DCS;

/**
 * Слушатель ломания руд алмаза
 * 
 * Ключевые решения:
 * - Одна сломанная руда = ровно 1 запись, независимо от Fortune.
 *   Fortune лишь показывает, сколько алмазов выпало с этой руды.
 * - Самодобыча (блок поставлен игроком) — не считается.
 * - Silk Touch — не считается.
 * - Творческий режим — не считается.
 */
public class OreBreakListener implements Listener {
    
    private final DCS plugin;
    /**
     * Position keys such as "world;10;-50;3" for diamond ore placed by players. Placing twice at
     * the same spot stores one key, because it is a set. A key is removed only when a break
     * reaches the set check; breaks that return earlier (creative, Silk Touch) leave it in place.
     */
    private final Set<String> playerPlacedBlocks = new HashSet<>();
    
    public OreBreakListener(DCS plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Material mat = event.getBlock().getType();
        if (mat == Material.DIAMOND_ORE || mat == Material.DEEPSLATE_DIAMOND_ORE) {
            // This key format must match the one built in onBlockBreak character for character, or
            // placed ore would never be recognised when broken.
            String key = event.getBlock().getWorld().getName() + ";"
                    + event.getBlock().getX() + ";"
                    + event.getBlock().getY() + ";"
                    + event.getBlock().getZ();
            playerPlacedBlocks.add(key);
            
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("[DCS Debug] Игрок " + event.getPlayer().getName() 
                        + " поставил алмазную руду на " + key);
            }
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        
        // Creative breaks return before any other check, so they neither count nor touch the
        // placed-block set.
        if (player.getGameMode() == GameMode.CREATIVE) return;
        
        Material material = event.getBlock().getType();
        if (material != Material.DIAMOND_ORE && material != Material.DEEPSLATE_DIAMOND_ORE) {
            return;
        }
        
        // The main-hand item drives both the enchantment checks and the drop calculation below.
        ItemStack tool = player.getInventory().getItemInMainHand();
        
        // Silk Touch yields the ore block itself rather than diamonds, so the break is ignored.
        if (tool.hasItemMeta() && tool.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH)) {
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("[DCS Debug] " + player.getName() 
                        + " добыл руду через Silk Touch — игнорируем");
            }
            return;
        }
        
        String key = event.getBlock().getWorld().getName() + ";"
                + event.getBlock().getX() + ";"
                + event.getBlock().getY() + ";"
                + event.getBlock().getZ();
        
        // A player-placed ore is skipped, and its key is dropped so a later natural ore at the
        // same position is counted again.
        if (playerPlacedBlocks.contains(key)) {
            playerPlacedBlocks.remove(key);
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("[DCS Debug] " + player.getName() 
                        + " добыл свою поставленную руду — игнорируем");
            }
            return;
        }
        
        // Stays 0 when the tool has no meta or no Fortune enchantment.
        int fortuneLevel = 0;
        if (tool.hasItemMeta() && tool.getItemMeta().hasEnchant(Enchantment.FORTUNE)) {
            fortuneLevel = tool.getItemMeta().getEnchantLevel(Enchantment.FORTUNE);
        }
        
        // Подсчет выпавших алмазов (не меньше 1)
        int diamondsDropped = 0;
        try {
            // Asks the block which drops this tool and player would get, and sums every DIAMOND
            // stack; stacks of 1 and 2 give 3.
            for (ItemStack drop : event.getBlock().getDrops(tool, player)) {
                if (drop.getType() == Material.DIAMOND) {
                    diamondsDropped += drop.getAmount();
                }
            }
        } catch (Exception e) {
            // Any failure while computing drops falls back to one diamond, so the break is still
            // recorded.
            diamondsDropped = 1;
        }
        // An ore counted here always carries at least one diamond, even if no DIAMOND stack was
        // reported.
        if (diamondsDropped == 0) diamondsDropped = 1;
        
        // 1 сломанная руда = 1 запись. Всегда.
        plugin.getPlayerOreCache().addOre(
                player.getUniqueId(),
                player.getName(),
                event.getBlock().getWorld().getName(),
                event.getBlock().getX(),
                event.getBlock().getY(),
                event.getBlock().getZ(),
                material.name(),
                fortuneLevel,
                diamondsDropped
        );
        
        // The diamond count is logged only for information; the cache still gets exactly one entry
        // per ore.
        if (plugin.getConfigManager().isDebugEnabled()) {
            plugin.getLogger().info("[DCS Debug] " + player.getName() 
                    + " добыл " + material.name() 
                    + " | Fortune: " + fortuneLevel
                    + " | Выпало алмазов: " + diamondsDropped
                    + " | Записей добавлено: 1 (одна руда = одна запись)"
                    + " | Координаты: " + event.getBlock().getX() + ", " 
                    + event.getBlock().getY() + ", " + event.getBlock().getZ());
        }
    }
}
