package org.galmera.dCS.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as one of this plugin's menus and carries its state: the page, and for the
 * player stats menu the target's name and UUID. GUIListener routes clicks by its type.
 */
public class GuiHolder implements InventoryHolder {

    public enum GuiType { MAIN_MENU, PLAYER_STATS, SETTINGS }

    private final GuiType type;
    private int page;
    private String targetName;
    private String targetUuid;

    public GuiHolder(GuiType type) { this.type = type; }

    public GuiType getType() { return type; }

    public int getPage() { return page; }

    public void setPage(int page) { this.page = page; }

    public String getTargetName() { return targetName; }

    public void setTargetName(String targetName) { this.targetName = targetName; }

    public String getTargetUuid() { return targetUuid; }

    public void setTargetUuid(String targetUuid) { this.targetUuid = targetUuid; }

    /**
     * The holder is made before its inventory and serves only as a marker, so it keeps none.
     */
    @Override
    public Inventory getInventory() { return null; }
}
