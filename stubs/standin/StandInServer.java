// Stand-in for a Paper server (not a real one): loads the plug-in named by plugin.yml and runs it from a typed
// console. Worlds, players and chest menus are plain data; scheduled tasks, async ones too, run on the console's
// thread when "wait" advances the ticks. See README.md for the console's lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    final PrintStream out;
    private final File root;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    /** The names that have joined, by lower case name; kept in players.txt beside plugins/, like Paper's player data. */
    private final Map<String, String> known = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final ConsoleCommandSender console = new Console();
    private JavaPlugin plugin;
    private long currentTick;
    private int nextTaskId = 1;

    /** A server whose plugins/ folder lies in root and whose every line of output goes to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(LogRecord record) {
                // The raw message is printed, so {0}-style parameters stay unfilled and no time or
                // plug-in name prefix is added, unlike Paper's log.
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        // Only a world named world exists at start, where a default Paper server also loads
        // world_nether and world_the_end.
        worlds.put("world", new StandInWorld("world"));
        try {
            if (knownFile().exists()) Files.readAllLines(knownFile().toPath()).forEach(this::remember);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Bukkit.setServer(this);
    }

    private File knownFile() { return new File(root, "players.txt"); }

    private void remember(String name) { known.put(name.toLowerCase(Locale.ROOT), name); }

    /** The UUID an offline-mode server gives a name. */
    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("").getAbsoluteFile(), out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            if (echo) out.println("> " + line);
            if (!server.run(line)) return;
        }
        server.stop();
    }

    /** Reads plugin.yml from the class path, creates its main class, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        ((Map<String, Object>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put(command, new PluginCommand(command, plugin)));
        // Commands were registered under their plugin.yml names only, not under their aliases,
        // which Paper also answers to.
        logger.info("Enabling " + name + " v" + description.get("version"));
        try {
            // onLoad is never called first, whereas Paper calls it on a plug-in before enabling
            // it.
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name, e);
            disablePlugin(plugin);
        }
    }

    public void stop() {
        if (plugin != null) disablePlugin(plugin);
    }

    public JavaPlugin getPlugin() { return plugin; }

    /** Carries out one console line; false after "stop". */
    public boolean run(String line) {
        String text = line.strip();
        if (text.isEmpty() || text.startsWith("#")) return true;
        String[] w = text.split("\\s+");
        try {
            switch (w[0]) {
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "world" -> worlds.putIfAbsent(w[1], new StandInWorld(w[1]));
                case "gamemode" -> player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase(Locale.ROOT)));
                case "hold" -> hold(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
                case "place", "break" -> block(w);
                case "as" -> dispatchCommand(player(w[1]), text.split("\\s+", 3)[2]);
                case "click" -> click(player(w[1]), Integer.parseInt(w[2]), List.of(w).contains("right"),
                        List.of(w).contains("shift"));
                case "wait" -> {
                    for (long i = Math.round(Double.parseDouble(w[1]) * 20); i > 0; i--) tick();
                }
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> dispatchCommand(console, text);
            }
        } catch (RuntimeException e) {
            out.println("Wrong line: " + text + " (" + e.getMessage() + ")");
        }
        return true;
    }

    private void join(String name, boolean op) {
        if (players.containsKey(name.toLowerCase(Locale.ROOT))) throw new IllegalArgumentException(name + " is online");
        boolean playedBefore = known.containsKey(name.toLowerCase(Locale.ROOT));
        // No PlayerJoinEvent is called, unlike Paper, so join listeners never run here.
        players.put(name.toLowerCase(Locale.ROOT), new StandInPlayer(this, name, op, worlds.get("world"), playedBefore));
        remember(name);
        try {
            Files.write(knownFile().toPath(), known.values());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.println(name + " joined the game" + (op ? " (op)" : ""));
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private void hold(Player player, String[] enchantments) {
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        ItemMeta meta = pickaxe.getItemMeta();
        for (String enchantment : enchantments) {
            if (enchantment.equals("silk_touch")) meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
            else if (enchantment.startsWith("fortune:")) {
                meta.addEnchant(Enchantment.FORTUNE, Integer.parseInt(enchantment.substring(8)), true);
            } else throw new IllegalArgumentException("unknown enchantment " + enchantment);
        }
        pickaxe.setItemMeta(meta);
        player.getInventory().setItemInMainHand(pickaxe);
    }

    /** place/break player world x y z MATERIAL: the block becomes MATERIAL, then the event; a cancel undoes it. */
    private void block(String[] w) {
        Player player = player(w[1]);
        World world = getWorld(w[2]);
        if (world == null) throw new IllegalArgumentException("no world " + w[2]);
        Block block = world.getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
        Material before = block.getType();
        block.setType(Material.valueOf(w[6].toUpperCase(Locale.ROOT)));
        boolean place = w[0].equals("place");
        BlockEvent event = place ? new BlockPlaceEvent(block, player) : new BlockBreakEvent(block, player);
        callEvent(event);
        // A break that stays uncancelled just sets air: no items drop and no experience is given,
        // unlike a Paper block break.
        if (event.isCancelled()) block.setType(before);
        else if (!place) block.setType(Material.AIR);
    }

    private void click(Player player, int slot, boolean right, boolean shift) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalArgumentException(player.getName() + " has no menu open");
        if (slot < 0 || slot >= view.getTopInventory().getSize() + 36) throw new IllegalArgumentException("no slot " + slot);
        ClickType type = right ? (shift ? ClickType.SHIFT_RIGHT : ClickType.RIGHT)
                : (shift ? ClickType.SHIFT_LEFT : ClickType.LEFT);
        // Only the event is called: a click that stays uncancelled moves no item, whereas Paper
        // carries the click out.
        callEvent(new InventoryClickEvent(view, slot, type));
    }

    /** One tick: every task due now runs, repeating ones are due again after their period. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.next != currentTick) continue;
            // A timer with period 0 runs just once here, where Bukkit raises the period to 1 and
            // repeats it every tick.
            if (task.period > 0) task.next += task.period; else task.cancel();
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", e);
            }
        }
    }

    // ── Server ───────────────────────────────────────────────────

    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    /**
     * Matches the exact name given, while Paper looks worlds up without regard to case.
     */
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Logger getLogger() { return logger; }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, title);
    }

    /**
     * A player online answers as that player; a name that has joined before answers under the name it joined with,
     * any other name as given; both with the offline-mode UUID of that name.
     */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player != null) return player;
        String joined = known.get(name.toLowerCase(Locale.ROOT));
        return joined != null ? new Offline(joined, offlineUuid(joined), true) : new Offline(name, offlineUuid(name), false);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.strip().split("\\s+");
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + parts[0]));
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "'", e);
            return false;
        }
    }

    // ── PluginManager ────────────────────────────────────────────

    @Override
    public Plugin getPlugin(String name) {
        return plugin != null && plugin.getName().equals(name) ? plugin : null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only methods declared in the listener's own class are seen, so inherited @EventHandler
        // methods are skipped, where Paper also registers public inherited ones.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            registrations.add(new Registration(owner, listener, method, handler));
        }
        registrations.sort(Comparator.comparing(registration -> registration.handler().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration r : List.copyOf(registrations)) {
            if (!r.method().getParameterTypes()[0].isInstance(event)) continue;
            if (r.handler().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.method().invoke(r.listener(), event);
            } catch (ReflectiveOperationException e) {
                logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
                        + r.plugin().getName(), e.getCause());
            }
        }
    }

    @Override
    public void disablePlugin(Plugin owner) {
        if (!owner.isEnabled()) return;
        logger.info("Disabling " + owner.getName());
        try {
            ((JavaPlugin) owner).setEnabled(false);
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error while disabling " + owner.getName(), e);
        }
        cancelTasks(owner);
        registrations.removeIf(registration -> registration.plugin() == owner);
    }

    // ── BukkitScheduler ──────────────────────────────────────────

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        return new Task(owner, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        return new Task(owner, task, delay, period);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable task, long delay, long period) {
        return new Task(owner, task, delay, period);
    }

    @Override
    public void cancelTasks(Plugin owner) {
        List.copyOf(tasks).stream().filter(task -> task.plugin == owner).forEach(Task::cancel);
    }

    private final class Task implements BukkitTask {
        final int id = nextTaskId++;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.next = currentTick + Math.max(1, delay);
            tasks.add(this);
        }

        @Override public int getTaskId() { return id; }
        @Override public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(this);
        }
    }

    private record Registration(Plugin plugin, Listener listener, Method method, EventHandler handler) {}

    private record Offline(String getName, UUID getUniqueId, boolean hasPlayedBefore) implements OfflinePlayer {
        @Override public boolean isOnline() { return false; }
    }

    /** The console holds every permission; what it is sent is printed as a plain line. */
    private final class Console implements ConsoleCommandSender {
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public void sendMessage(Component message) { out.println(LEGACY.serialize(message)); }
    }
}
