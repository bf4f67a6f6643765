// Stand-in for a Paper server's world (not a real one): block types by position, air where none was set.
// A diamond ore drops one diamond, or itself with Silk Touch; other blocks drop nothing.
package standin;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

class StandInWorld implements World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    StandInWorld(String name) { this.name = name; }

    @Override public String getName() { return name; }
    @Override public Block getBlockAt(int x, int y, int z) { return new StandInBlock(x, y, z); }

    private final class StandInBlock implements Block {
        private final int x, y, z;

        StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public Material getType() { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }
        @Override public void setType(Material type) { blocks.put(List.of(x, y, z), type); }
        @Override public World getWorld() { return StandInWorld.this; }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }

        @Override
        public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
            Material type = getType();
            if (type != Material.DIAMOND_ORE && type != Material.DEEPSLATE_DIAMOND_ORE) return List.of();
            boolean silk = tool != null && tool.hasItemMeta() && tool.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH);
            // Unlike Paper, this stub ignores the tool's type, Fortune and the entity; real
            // diamond ore drops nothing unless mined with an iron or better pickaxe, and Fortune
            // can add diamonds.
            return List.of(new ItemStack(silk ? type : Material.DIAMOND));
        }
    }
}
