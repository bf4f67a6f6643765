/*
 * Builds the 54-slot page of one player's ore log for the last 24 hours, one ore item per entry,
 * with an info sheet, paging arrows, a back button and a teleport-to-first button. The target's
 * name and UUID are stored on the GuiHolder with the page, so GUIListener can reopen the same log.
 * The lore order written here is read back by the listener to recover world and coordinates.
 */
package org.galmera.dCS.gui;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.galmera.dCS.DCS;
import org.galmera.dCS.config.Messages;
import org.galmera.dCS.database.OreLogDAO;
import org.galmera.dCS.utils.TimeUtils;

public class PlayerStatsGUI {
    private final DCS plugin;
    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();

    public PlayerStatsGUI(DCS plugin) { this.plugin = plugin; }

    public void open(Player viewer, String targetName, String targetUuid, int page) {
        int itemsPerPage = plugin.getConfigManager().getItemsPerPage();
        List<OreLogDAO.OreLogEntry> logs = plugin.getOreLogDAO().getPlayerLogs24h(targetUuid);
        // Paging works as in the main menu: at least one page, and the page is clamped into 0 to
        // totalPages - 1.
        int totalPages = Math.max(1, (int) Math.ceil((double) logs.size() / itemsPerPage));
        if (page < 0) page = 0;
        if (page >= totalPages) page = totalPages - 1;
        String title = Messages.get("gui.stats.title", targetName) + " §7(" + Messages.get("gui.page", page + 1) + ")";

        GuiHolder holder = new GuiHolder(GuiHolder.GuiType.PLAYER_STATS);
        holder.setPage(page);
        holder.setTargetName(targetName);
        holder.setTargetUuid(targetUuid);

        Inventory inv = Bukkit.createInventory(holder, 54, SERIALIZER.deserialize(title));

        int start = page * itemsPerPage;
        int end = Math.min(start + itemsPerPage, logs.size());
        int slot = 0;
        for (int i = start; i < end; i++) {
            OreLogDAO.OreLogEntry e = logs.get(i);
            // Any ore type containing DEEPSLATE shows as the deepslate ore, all others as plain
            // diamond ore; the listener accepts both.
            Material mat = e.oreType().contains("DEEPSLATE") ? Material.DEEPSLATE_DIAMOND_ORE : Material.DIAMOND_ORE;
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            // Numbering uses the index in the whole list, not the page: at 21 per page, the first
            // item on page index 1 is #22.
            meta.displayName(SERIALIZER.deserialize(Messages.get("gui.stats.ore_title", i + 1)));

            List<Component> lore = new ArrayList<>();
            // GUIListener relies on this order: index 1 must stay the world line and index 2 the
            // coordinates line, with x, y, z as its first three integers.
            lore.add(SERIALIZER.deserialize(Messages.get("gui.stats.time", TimeUtils.formatTimestamp(e.timestamp()))));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.stats.world", e.world())));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.stats.coords", e.x(), e.y(), e.z())));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.stats.fortune", e.fortuneLevel())));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.stats.diamonds", e.diamondsDropped())));
            lore.add(Component.empty());
            lore.add(SERIALIZER.deserialize(Messages.get("gui.stats.lmb_tp")));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.stats.rmb_copy")));
            meta.lore(lore);
            item.setItemMeta(meta);
            inv.setItem(slot++, item);
        }

        inv.setItem(47, info(Material.PAPER, Messages.get("gui.stats.info"), Messages.get("gui.stats.total_ores", logs.size()), Messages.get("gui.stats.page", page + 1, totalPages)));
        // The teleport button is added only when there is an entry to go to.
        if (!logs.isEmpty()) inv.setItem(51, nav(Material.ENDER_PEARL, Messages.get("gui.stats.tp_first")));
        // Unlike the main menu, both arrows use fixed labels; the listener tells them apart only
        // by whether the name starts with &e←.
        if (page > 0) inv.setItem(45, nav(Material.ARROW, Messages.get("gui.stats.prev")));
        inv.setItem(49, nav(Material.BARRIER, Messages.get("gui.stats.back_menu")));
        if (page + 1 < totalPages) inv.setItem(53, nav(Material.ARROW, Messages.get("gui.stats.next")));

        ItemStack panel = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta pm = panel.getItemMeta();
        pm.displayName(Component.text(" "));
        panel.setItemMeta(pm);
        for (int i = 0; i < 54; i++) if (inv.getItem(i) == null) inv.setItem(i, panel.clone());

        viewer.openInventory(inv);
    }

    private ItemStack nav(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(SERIALIZER.deserialize(name));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Static and package-private, so other menu classes here can build the same kind of named item
     * with several lore lines; each lore string is read as &-coded text.
     */
    static ItemStack info(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(SERIALIZER.deserialize(name));
        List<Component> list = new ArrayList<>();
        for (String s : lore) list.add(SERIALIZER.deserialize(s));
        meta.lore(list);
        item.setItemMeta(meta);
        return item;
    }
}
