// Stand-in for a Paper server's inventories (not a real one): a chest menu or a player's inventory as plain data.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandInInventory implements PlayerInventory {
    final Component title;
    private final InventoryHolder holder;
    private final ItemStack[] items;
    /**
     * Kept apart from items, so no hotbar slot changes it, whereas Paper's main hand is the held
     * hotbar slot.
     */
    private ItemStack mainHand = new ItemStack(Material.AIR);

    StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return items[index]; }
    @Override public void setItem(int index, ItemStack item) { items[index] = item; }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public ItemStack getItemInMainHand() { return mainHand; }
    @Override public void setItemInMainHand(ItemStack item) { mainHand = item == null ? new ItemStack(Material.AIR) : item; }
}
