/*
 * Routes clicks in the plugin's chest menus to menu actions. onClick recognises a menu by the
 * GuiHolder on the top inventory, cancels the click, and dispatches on the holder's type. Each
 * handler then picks an action by the clicked item's material. Page and target come back from the
 * holder, and the player or location behind an item comes from its skull owner or lore, so the
 * handlers rely on the layout MainMenuGUI and PlayerStatsGUI write.
 */
package org.galmera.dCS.gui;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.galmera.dCS.DCS;
import org.galmera.dCS.config.Messages;
import org.galmera.dCS.database.OreLogDAO;
import org.galmera.dCS.utils.ColorUtils;

public class GUIListener implements Listener {
    private final DCS plugin;
    /**
     * Uses the same &-code format the menu classes build names with, so a serialized name or lore
     * line keeps its codes and can be matched as text.
     */
    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();
    /**
     * Matches each signed integer in a line; the first three matches are taken as x, y and z.
     */
    private static final Pattern COORD_PATTERN = Pattern.compile("-?\\d+");

    public GUIListener(DCS plugin) { this.plugin = plugin; }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        if (e.getCurrentItem() == null) return;
        Inventory top = e.getView().getTopInventory();
        if (!(top.getHolder() instanceof GuiHolder holder)) return;

        // Cancelled before dispatch, and for both halves of the view, so no item can be moved in
        // or out whatever the handler then does. Only a click in the menu itself is dispatched; one
        // in the player's own inventory below it is no menu action.
        e.setCancelled(true);
        if (!top.equals(e.getClickedInventory())) return;
        switch (holder.getType()) {
            case MAIN_MENU -> mainMenu(e, p, holder);
            case PLAYER_STATS -> statsMenu(e, p, holder);
            case SETTINGS -> configMenu(e, p);
        }
    }

    /**
     * Heads open or clear a record, arrows page, the clock rebuilds the same page and the barrier
     * closes. Other materials, such as filler panes, do nothing.
     */
    private void mainMenu(InventoryClickEvent e, Player p, GuiHolder holder) {
        ItemStack item = e.getCurrentItem();
        int page = holder.getPage();

        switch (item.getType()) {
            case PLAYER_HEAD -> {
                // Name and UUID are read back from the head's owner, which MainMenuGUI set by
                // name; a head with no owner or no known name does nothing.
                SkullMeta meta = (SkullMeta) item.getItemMeta();
                if (meta == null || meta.getOwningPlayer() == null) return;
                String name = meta.getOwningPlayer().getName();
                UUID uuid = meta.getOwningPlayer().getUniqueId();
                if (name == null) return;

                if (e.isLeftClick()) {
                    plugin.getPlayerStatsGUI().open(p, name, uuid.toString(), 0);
                } else if (e.isRightClick() && p.hasPermission("dcs.admin")) {
                    // The cache is cleared only after the stored logs were removed, so a failed
                    // delete leaves both as they were.
                    if (!plugin.getOreLogDAO().clearPlayerLogs(uuid.toString())) {
                        p.sendMessage(ColorUtils.color(Messages.get("msg.clear_failed", name)));
                        return;
                    }
                    plugin.getPlayerOreCache().clearPlayer(uuid);
                    p.sendMessage(ColorUtils.color(Messages.get("msg.history_cleared", name)));
                    plugin.getMainMenuGUI().open(p, page);
                }
            }
            case ARROW -> {
                // Direction is told only from the name text: a name starting with &e← means
                // previous, anything else means next. Overshooting is harmless because open clamps
                // the page, so page 0 - 1 opens page 0.
                boolean previous = SERIALIZER.serialize(item.getItemMeta().displayName()).startsWith("&e←");
                plugin.getMainMenuGUI().open(p, previous ? page - 1 : page + 1);
            }
            case CLOCK -> plugin.getMainMenuGUI().open(p, page);
            case BARRIER -> p.closeInventory();
        }
    }

    private void statsMenu(InventoryClickEvent e, Player p, GuiHolder holder) {
        ItemStack item = e.getCurrentItem();
        int page = holder.getPage();
        String targetName = holder.getTargetName();
        String targetUuid = holder.getTargetUuid();

        switch (item.getType()) {
            case ARROW -> {
                boolean previous = SERIALIZER.serialize(item.getItemMeta().displayName()).startsWith("&e←");
                plugin.getPlayerStatsGUI().open(p, targetName, targetUuid, previous ? page - 1 : page + 1);
            }
            case BARRIER -> plugin.getMainMenuGUI().open(p, 0);
            case ENDER_PEARL -> {
                // Logs are queried again at click time, so the target is the first entry stored
                // now, which can differ from what the open menu shows.
                List<OreLogDAO.OreLogEntry> logs = plugin.getOreLogDAO().getPlayerLogs24h(targetUuid);
                if (!logs.isEmpty()) {
                    OreLogDAO.OreLogEntry first = logs.get(0);
                    plugin.getTeleportUtils().teleport(p, first.world(), first.x(), first.y(), first.z());
                } else p.sendMessage(ColorUtils.color(Messages.get("msg.no_records")));
            }
            case DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE -> {
                List<Component> lore = item.getItemMeta().lore();
                if (lore == null || lore.size() < 3) {
                    p.sendMessage(ColorUtils.color(Messages.get("msg.no_data")));
                    return;
                }
                try {
                    // Lore lines 1 and 2 are the world and coordinates lines written by
                    // PlayerStatsGUI. Colour codes are stripped first, otherwise the digit in a
                    // code such as "&7" would be read as a coordinate. The world line's prefix is
                    // in the language the menu was opened in, so both are removed.
                    String world = SERIALIZER.serialize(lore.get(1)).replaceAll("&[0-9a-fA-Fk-oK-OrR]", "").replace("▎Мир: ", "").replace("▎World: ", "").trim();
                    // Example: a coordinates line reading X: 12 Y: -40 Z: 300 gives 12, -40, 300;
                    // with fewer than three integers idx stays below 3.
                    Matcher m = COORD_PATTERN.matcher(SERIALIZER.serialize(lore.get(2)).replaceAll("&[0-9a-fA-Fk-oK-OrR]", ""));
                    int[] coords = new int[3];
                    int idx = 0;
                    while (m.find() && idx < 3) coords[idx++] = Integer.parseInt(m.group());
                    if (idx >= 3) {
                        int x = coords[0], y = coords[1], z = coords[2];
                        // Left click teleports; right and every other click type only send the
                        // coordinates as a message.
                        if (e.isLeftClick()) {
                            p.playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                            plugin.getTeleportUtils().teleport(p, world, x, y, z);
                        } else {
                            p.sendMessage(ColorUtils.color(Messages.get("msg.coords_copy", x, y, z, world)));
                        }
                    } else p.sendMessage(ColorUtils.color(Messages.get("msg.coords_err", "bad lore")));
                } catch (Exception ex) {
                    // Any failure, such as an integer too large for int, is reported with the
                    // exception's message instead of leaving the event handler.
                    p.sendMessage(ColorUtils.color(Messages.get("msg.coords_err", ex.getMessage())));
                }
            }
        }
    }

    /**
     * Every click other than a pane or the barrier goes to the config GUI with its slot index,
     * which is a menu slot because onClick returned for any other inventory.
     */
    private void configMenu(InventoryClickEvent e, Player p) {
        ItemStack item = e.getCurrentItem();
        if (item.getType() == Material.BLACK_STAINED_GLASS_PANE) return;
        if (item.getType() == Material.BARRIER) { p.closeInventory(); return; }
        // Клик по EMERALD (ON/OFF) всегда обрабатывается как обычный ЛМБ
        if (item.getType() == Material.EMERALD) {
            plugin.getConfigGUI().handleClick(p, e.getSlot(), true, false);
            return;
        }
        plugin.getConfigGUI().handleClick(p, e.getSlot(), e.isLeftClick(), e.isShiftClick());
    }
}
