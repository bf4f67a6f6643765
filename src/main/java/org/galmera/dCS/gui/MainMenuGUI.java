/*
 * Builds the 54-slot main menu, one player head per alert summary, paged by the configured
 * items-per-page. The page and menu type are stored on a GuiHolder so GUIListener can recognise
 * the menu and reopen or turn its pages. Each head's owner is what the listener later reads to
 * open stats or clear history.
 */
package org.galmera.dCS.gui;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.galmera.dCS.DCS;
import org.galmera.dCS.config.Messages;
import org.galmera.dCS.database.AlertDAO;
import org.galmera.dCS.utils.TimeUtils;

public class MainMenuGUI {
    private final DCS plugin;
    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();

    public MainMenuGUI(DCS plugin) { this.plugin = plugin; }

    public void open(Player player, int page) {
        int itemsPerPage = plugin.getConfigManager().getItemsPerPage();
        List<AlertDAO.AlertSummary> list = plugin.getAlertDAO().getAlertSummaries();
        // There is at least one page even for an empty list, and out-of-range pages are clamped,
        // so callers may pass page - 1 or page + 1 freely. Example: 25 summaries at 21 per page
        // give 2 pages; page 5 becomes page 1, showing entries 21 to 24 in slots 0 to 3.
        int totalPages = Math.max(1, (int) Math.ceil((double) list.size() / itemsPerPage));
        if (page < 0) page = 0;
        if (page >= totalPages) page = totalPages - 1;
        String title = Messages.get("gui.main.title") + " §7(" + Messages.get("gui.page", page + 1) + ")";

        GuiHolder holder = new GuiHolder(GuiHolder.GuiType.MAIN_MENU);
        holder.setPage(page);

        Inventory inv = Bukkit.createInventory(holder, 54, SERIALIZER.deserialize(title));

        int start = page * itemsPerPage;
        int end = Math.min(start + itemsPerPage, list.size());
        int slot = 0;
        for (int i = start; i < end; i++) {
            AlertDAO.AlertSummary s = list.get(i);
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // The owner is looked up by name; the listener takes the UUID it clears logs for from
            // this owner.
            OfflinePlayer owner = Bukkit.getOfflinePlayer(s.playerName());
            meta.setOwningPlayer(owner);
            meta.displayName(SERIALIZER.deserialize("&e" + s.playerName()));
            List<Component> lore = new ArrayList<>();
            lore.add(SERIALIZER.deserialize(Messages.get("gui.main.alerts", s.totalAlerts())));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.main.max_ores", s.maxOres())));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.main.last_alert", TimeUtils.formatTimeAgo(s.lastAlert()))));
            lore.add(Component.empty());
            lore.add(SERIALIZER.deserialize(Messages.get("gui.lmb_stats")));
            lore.add(SERIALIZER.deserialize(Messages.get("gui.rmb_clear")));
            meta.lore(lore);
            head.setItemMeta(meta);
            inv.setItem(slot++, head);
        }

        // Prev and next labels get 1-based page numbers: from index 1 of 3 pages, prev shows 1 and
        // next shows 3. Each arrow appears only when that page exists.
        if (page > 0) inv.setItem(45, nav(Material.ARROW, Messages.get("gui.main.prev", page, totalPages)));
        inv.setItem(48, nav(Material.CLOCK, Messages.get("gui.refresh")));
        inv.setItem(49, nav(Material.BARRIER, Messages.get("gui.close")));
        if (page + 1 < totalPages) inv.setItem(53, nav(Material.ARROW, Messages.get("gui.main.next", page + 2, totalPages)));

        ItemStack panel = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta pm = panel.getItemMeta();
        pm.displayName(Component.text(" "));
        panel.setItemMeta(pm);
        // Every still-empty slot gets a pane so each slot holds an item; the listener's switch has
        // no case for panes, so clicking one does nothing.
        for (int i = 0; i < 54; i++) if (inv.getItem(i) == null) inv.setItem(i, panel.clone());

        player.openInventory(inv);
    }

    private ItemStack nav(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(SERIALIZER.deserialize(name));
        item.setItemMeta(meta);
        return item;
    }
}
