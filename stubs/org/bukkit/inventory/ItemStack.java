// Stand-in for the Paper 1.21 API (not the real one): only the members DCS and the stand-in server use.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** getItemMeta hands out a copy, as on a real server, so a change counts only after setItemMeta. */
public class ItemStack implements Cloneable {
    private final Material type;
    private final int amount;
    private Meta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public boolean hasItemMeta() { return meta != null; }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new Meta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : (Meta) itemMeta.clone();
        // Always true: the meta is stored whatever the item's type, where Bukkit returns false for
        // meta that does not suit the type.
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    /** One meta class serves every item; heads use its SkullMeta side. */
    private static final class Meta implements SkullMeta {
        private Component displayName;
        private List<Component> lore;
        private Map<Enchantment, Integer> enchants = new HashMap<>();
        private OfflinePlayer owner;

        @Override public Component displayName() { return displayName; }
        @Override public void displayName(Component displayName) { this.displayName = displayName; }
        @Override public List<Component> lore() { return lore == null ? null : List.copyOf(lore); }
        @Override public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
        @Override public boolean hasEnchant(Enchantment ench) { return enchants.containsKey(ench); }
        @Override public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }
        @Override public OfflinePlayer getOwningPlayer() { return owner; }

        @Override
        public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            // The level restriction flag is ignored, and replacing an existing level gives false,
            // where Paper returns true whenever the level changes.
            return enchants.put(ench, level) == null;
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }

        @Override
        public Meta clone() {
            try {
                Meta copy = (Meta) super.clone();
                copy.enchants = new HashMap<>(enchants);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
