/*
 * Builds the settings menu as a 27-slot inventory tagged with a SETTINGS GuiHolder. Six buttons
 * show the current values read from ConfigManager, and Save and Close buttons and filler panes
 * complete it. handleClick turns a click on a button into a new value in the plugin's loaded
 * FileConfiguration and then calls open again, so the menu shows the value that was just set. Save
 * calls saveConfig and leaves the menu as it is.
 */
package org.galmera.dCS.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.galmera.dCS.DCS;
import org.galmera.dCS.config.ConfigManager;
import org.galmera.dCS.config.Messages;
import org.galmera.dCS.utils.ColorUtils;

/**
 * 27-slot settings menu. A click changes the loaded configuration at once and reopens the menu;
 * only Save writes config.yml, so an unsaved change is lost on reload or restart. GUIListener
 * closes the menu on the barrier and passes every other click here.
 */
public class ConfigGUI {
    /**
     * Positions in the 3×9 grid: slots 10–12 and 14–16 are columns 1–3 and 5–7 of the middle row,
     * so slot 13 gets a pane; 21 and 23 sit in the bottom row.
     */
    private static final int SHORT = 10, LONG = 11, COOLDOWN = 12, FORTUNE = 14, ALERTS = 15, STORAGE = 16;
    private static final int SAVE = 21, CLOSE = 23;

    private final DCS plugin;

    public ConfigGUI(DCS plugin) { this.plugin = plugin; }

    public void open(Player player) {
        ConfigManager config = plugin.getConfigManager();
        // The GuiHolder marks the inventory as the settings menu for GUIListener; the title comes
        // from the current language.
        Inventory inv = Bukkit.createInventory(new GuiHolder(GuiHolder.GuiType.SETTINGS), 27,
                ColorUtils.color(Messages.get("gui.config.title")));

        inv.setItem(SHORT, adjustable(Material.DIAMOND_ORE, "gui.config.short",
                Messages.get("gui.config.desc_trigger"),
                Messages.get("gui.config.desc_trigger_more", config.getShortTermMinutes()),
                Messages.get("gui.config.current_ores", config.getShortTermThreshold())));
        inv.setItem(LONG, adjustable(Material.DEEPSLATE_DIAMOND_ORE, "gui.config.long",
                Messages.get("gui.config.desc_trigger"),
                Messages.get("gui.config.desc_long_trigger", config.getLongTermMinutes()),
                Messages.get("gui.config.current_ores", config.getLongTermThreshold())));
        inv.setItem(COOLDOWN, adjustable(Material.CLOCK, "gui.config.cooldown",
                Messages.get("gui.config.cd_desc1"), Messages.get("gui.config.cd_desc2"),
                Messages.get("gui.config.current_min", config.getAlertCooldownMinutes())));
        inv.setItem(FORTUNE, toggle("gui.config.fortune",
                Messages.get(config.isFortuneCorrection() ? "gui.config.status_on" : "gui.config.status_off"),
                Messages.get("gui.config.fortune_desc1"), Messages.get("gui.config.fortune_desc2"),
                Messages.get("gui.config.fortune_desc3")));
        inv.setItem(ALERTS, toggle("gui.config.alerts_chat",
                Messages.get(config.isAlertsEnabled() ? "gui.config.status_on_m" : "gui.config.status_off_m"),
                Messages.get("gui.config.alerts_desc1"), Messages.get("gui.config.alerts_desc2"),
                Messages.get("gui.config.alerts_desc3")));
        inv.setItem(STORAGE, adjustable(Material.BOOK, "gui.config.storage",
                Messages.get("gui.config.storage_desc1"), Messages.get("gui.config.storage_desc2"),
                Messages.get("gui.config.current_days", config.getMaxLogDays())));
        // Save and Close are plain named items made with PlayerStatsGUI.info, so they carry no
        // click hints.
        inv.setItem(SAVE, PlayerStatsGUI.info(Material.WRITABLE_BOOK, Messages.get("gui.config.save_btn"),
                Messages.get("gui.config.save_desc1"), Messages.get("gui.config.save_desc2"), "",
                Messages.get("gui.config.save_click")));
        inv.setItem(CLOSE, PlayerStatsGUI.info(Material.BARRIER, Messages.get("gui.config.close_btn"),
                Messages.get("gui.config.close_desc1"), Messages.get("gui.config.close_desc2")));

        // Runs after every button is placed, so only empty slots get a pane; each slot gets its
        // own clone rather than one shared ItemStack.
        ItemStack panel = PlayerStatsGUI.info(Material.BLACK_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) if (inv.getItem(i) == null) inv.setItem(i, panel.clone());

        player.openInventory(inv);
    }

    /**
     * Left adds and right subtracts, 1 per click or 5 with shift. Thresholds and storage days stay
     * at 1 or more and the cooldown at 0 or more; a toggle flips whatever the button.
     */
    public void handleClick(Player player, int slot, boolean leftClick, boolean shiftClick) {
        ConfigManager config = plugin.getConfigManager();
        FileConfiguration file = plugin.getConfig();
        // Left without shift gives +1, right without shift −1, shift-left +5 and shift-right −5;
        // for example, a threshold of 16 becomes 11 after one shift-right click.
        int step = (leftClick ? 1 : -1) * (shiftClick ? 5 : 1);
        switch (slot) {
            // Math.max sets the floor: a threshold of 3 after a shift-right click becomes max(1,
            // −2) = 1.
            case SHORT -> file.set("monitoring.short_term_threshold", Math.max(1, config.getShortTermThreshold() + step));
            case LONG -> file.set("monitoring.long_term_threshold", Math.max(1, config.getLongTermThreshold() + step));
            // The cooldown may reach 0: 5 becomes 0 after one shift-right click, and a further
            // right click gives max(0, −1) = 0.
            case COOLDOWN -> file.set("alerts.alert_cooldown_minutes", Math.max(0, config.getAlertCooldownMinutes() + step));
            // A toggle ignores step and simply negates the current value.
            case FORTUNE -> file.set("monitoring.fortune_correction", !config.isFortuneCorrection());
            case ALERTS -> file.set("alerts.enabled", !config.isAlertsEnabled());
            case STORAGE -> file.set("storage.max_log_days", Math.max(1, config.getMaxLogDays() + step));
            case SAVE -> {
                // Writes the whole loaded configuration, including every unsaved click, to
                // config.yml.
                plugin.saveConfig();
                player.sendMessage(ColorUtils.color(Messages.get("gui.config.saved")));
                // Returns without calling open, so the menu stays as it is.
                return;
            }
            default -> {
                // Panes and the barrier change nothing here and do not reopen the menu.
                return;
            }
        }
        // Rebuilding the whole inventory is what shows the new value on the button.
        open(player);
    }

    private static ItemStack adjustable(Material mat, String nameKey, String... lines) {
        // Copied into an ArrayList because List.of gives an immutable list that addAll cannot
        // extend.
        List<String> lore = new ArrayList<>(List.of(lines));
        // A blank lore line separates the description from the four click hints.
        lore.addAll(List.of("", Messages.get("gui.lmb_plus1"), Messages.get("gui.rmb_minus1"),
                Messages.get("gui.shift_lmb"), Messages.get("gui.shift_rmb")));
        return PlayerStatsGUI.info(mat, Messages.get(nameKey), lore.toArray(String[]::new));
    }

    private static ItemStack toggle(String nameKey, String status, String... lines) {
        List<String> lore = new ArrayList<>(List.of(lines));
        // A blank line, then the status and the toggle hint; every toggle uses an emerald.
        lore.addAll(List.of("", Messages.get("gui.config.status", status), Messages.get("gui.config.toggle")));
        return PlayerStatsGUI.info(Material.EMERALD, Messages.get(nameKey), lore.toArray(String[]::new));
    }
}
