// Stand-in for a Paper server's player (not a real one): prints what the player is sent, the menus the player
// opens and closes, and teleports. An op holds every permission, any other player none.
package standin;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final boolean playedBefore;
    /**
     * Its holder is null, whereas the holder of a Paper player's inventory is the player.
     */
    private final StandInInventory inventory = new StandInInventory(null, 41, null);
    private GameMode gameMode = GameMode.SURVIVAL;
    private Location location;
    private InventoryView view;

    StandInPlayer(StandInServer server, String name, boolean op, World world, boolean playedBefore) {
        this.server = server;
        this.name = name;
        this.uuid = StandInServer.offlineUuid(name);
        this.op = op;
        this.playedBefore = playedBefore;
        this.location = new Location(world, 0.5, 64, 0.5);
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean hasPermission(String permission) { return op; }
    @Override public boolean isOnline() { return true; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public Location getLocation() { return location; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public PlayerInventory getInventory() { return inventory; }
    /**
     * Null while no menu is open, where Paper always gives a view, the player's own inventory by
     * default.
     */
    @Override public InventoryView getOpenInventory() { return view; }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    /**
     * Does nothing and prints nothing, where Paper sends the sound to the player.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) {}

    private void print(String text) { server.out.println("[" + name + "] " + text); }

    @Override
    public void sendMessage(Component message) { print(StandInServer.LEGACY.serialize(message)); }

    @Override
    public boolean teleport(Location target) {
        // No PlayerTeleportEvent is called, unlike Paper.
        location = target;
        print("teleported to " + target.getWorld().getName() + " " + target.getX() + " " + target.getY() + " " + target.getZ());
        return true;
    }

    /** Prints the title and each slot that holds something other than a black glass pane. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        StandInInventory top = (StandInInventory) inventory;
        // No InventoryOpenEvent is called here, and closeInventory calls no InventoryCloseEvent,
        // unlike Paper.
        view = new InventoryView() {
            @Override public Inventory getTopInventory() { return top; }
            @Override public Inventory getBottomInventory() { return StandInPlayer.this.inventory; }
            @Override public HumanEntity getPlayer() { return StandInPlayer.this; }
        };
        print("opens \"" + StandInServer.LEGACY.serialize(top.title) + "\"");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null || item.getType() == Material.BLACK_STAINED_GLASS_PANE) continue;
            StringBuilder line = new StringBuilder("  " + slot + ": " + item.getType());
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.displayName() != null) {
                line.append(" \"").append(StandInServer.LEGACY.serialize(meta.displayName())).append('"');
            }
            if (meta != null && meta.lore() != null) {
                meta.lore().forEach(lore -> line.append(" | ").append(StandInServer.LEGACY.serialize(lore)));
            }
            server.out.println(line);
        }
        return view;
    }

    @Override
    public void closeInventory() {
        if (view == null) return;
        view = null;
        print("closes the menu");
    }
}
