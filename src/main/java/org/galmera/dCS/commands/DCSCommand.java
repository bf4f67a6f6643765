/*
 * Handles /dcs. With no arguments it shows help; otherwise the first argument, lowercased, selects
 * a subcommand. A permission looked up from that name is checked before any handler runs. Each
 * handler answers through send, which formats a Messages key and converts its '&' colours, or
 * opens one of the menus. find accepts a name only if that player is online or has played before,
 * and player restricts menu actions to players.
 */
package org.galmera.dCS.commands;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.galmera.dCS.DCS;
import org.galmera.dCS.config.ConfigManager;
import org.galmera.dCS.config.Messages;
import org.galmera.dCS.utils.ColorUtils;

/**
 * /dcs and its subcommands. menu, check, stats and info need dcs.alerts; config, reload, clear and
 * lang need dcs.admin; help needs nothing.
 */
public class DCSCommand implements CommandExecutor {

    private final DCS plugin;

    public DCSCommand(DCS plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Locale.ROOT keeps the lowercasing independent of the server's locale, so "CHECK" and
        // "check" reach the same case.
        String sub = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);
        // help and unknown subcommands map to null, so anyone reaches the help text or the
        // unknown-subcommand message.
        String permission = switch (sub) {
            case "menu", "check", "stats", "info" -> "dcs.alerts";
            case "config", "reload", "clear", "lang" -> "dcs.admin";
            default -> null;
        };
        // A refused sender gets only the no_perm message; nothing else is checked or run.
        if (permission != null && !sender.hasPermission(permission)) {
            send(sender, "cmd.no_perm");
            return true;
        }

        switch (sub) {
            case "help" -> help(sender);
            case "menu" -> {
                Player p = player(sender);
                // Page 0 is the first page.
                if (p != null) plugin.getMainMenuGUI().open(p, 0);
            }
            case "check" -> check(sender, args);
            case "stats" -> stats(sender);
            case "info" -> info(sender);
            case "config" -> {
                Player p = player(sender);
                if (p != null) plugin.getConfigGUI().open(p);
            }
            case "reload" -> {
                plugin.getConfigManager().reload();
                send(sender, "cmd.reload_done");
                plugin.getLogger().info(Messages.get("cmd.reload_log", sender.getName()));
            }
            case "clear" -> clear(sender, args);
            case "lang" -> lang(sender, args);
            default -> {
                // Echoes args[0] rather than sub, so the reply keeps the user's casing; args
                // cannot be empty here because no arguments already became "help".
                send(sender, "cmd.unknown_sub", args[0]);
                send(sender, "cmd.unknown_use");
            }
        }
        // Every path returns true, so Bukkit never prints the command's usage text from
        // plugin.yml.
        return true;
    }

    private void help(CommandSender sender) {
        sender.sendMessage(ColorUtils.color("&6&l" + Messages.get("help.title")));
        line(sender, "/dcs menu", "help.menu");
        line(sender, "/dcs check " + Messages.get("usage.player"), "help.check");
        line(sender, "/dcs stats", "help.stats");
        line(sender, "/dcs info", "help.info");
        // Senders without dcs.admin see only the four general lines.
        if (!sender.hasPermission("dcs.admin")) return;
        send(sender, "help.admin_header");
        line(sender, "/dcs config", "help.config");
        line(sender, "/dcs reload", "help.reload");
        line(sender, "/dcs clear " + Messages.get("usage.player"), "help.clear");
        line(sender, "/dcs lang <ru|en>", "help.lang");
    }

    private void check(CommandSender sender, String[] args) {
        // Checked before the arguments, so the console gets the player-only reply even when it
        // gives no name.
        Player p = player(sender);
        if (p == null) return;
        if (args.length < 2) {
            send(sender, "cmd.usage_check");
            send(sender, "cmd.example_check");
            return;
        }
        OfflinePlayer target = find(sender, args[1]);
        if (target != null) {
            // The stats menu gets the target's current name for display and the UUID string for
            // the lookup, opened at page 0.
            plugin.getPlayerStatsGUI().open(p, target.getName(), target.getUniqueId().toString(), 0);
        }
    }

    private void stats(CommandSender sender) {
        ConfigManager config = plugin.getConfigManager();
        sender.sendMessage(ColorUtils.color("&6&l" + Messages.get("stats.title")));
        // Reports the size of the alert summary list that AlertDAO returns.
        send(sender, "stats.alerts", plugin.getAlertDAO().getAlertSummaries().size());
        send(sender, "stats.cached", plugin.getPlayerOreCache().getCachedPlayerCount());
        send(sender, "stats.queue", plugin.getPlayerOreCache().getQueueSize());
        send(sender, "stats.thresholds");
        send(sender, "stats.short", config.getShortTermThreshold(), config.getShortTermMinutes());
        send(sender, "stats.long", config.getLongTermThreshold(), config.getLongTermMinutes());
    }

    private void info(CommandSender sender) {
        ConfigManager config = plugin.getConfigManager();
        send(sender, "info.title");
        send(sender, "info.short", config.getShortTermThreshold(), config.getShortTermMinutes());
        send(sender, "info.long", config.getLongTermThreshold(), config.getLongTermMinutes());
        send(sender, "info.cooldown", config.getAlertCooldownMinutes());
        // The on/off word is resolved to text first and passed into info.fortune as an argument.
        send(sender, "info.fortune", Messages.get(config.isFortuneCorrection() ? "value.on" : "value.off"));
    }

    /**
     * Deletes the player's ore logs and alerts, forgets the cached breaks and resets the cooldown,
     * so the next alert for that player is sent at once. If the database fails to delete either,
     * the sender is told so and the cache and cooldown are kept.
     */
    private void clear(CommandSender sender, String[] args) {
        if (args.length < 2) {
            send(sender, "cmd.usage_clear");
            send(sender, "cmd.example_clear");
            return;
        }
        OfflinePlayer target = find(sender, args[1]);
        if (target == null) return;
        UUID uuid = target.getUniqueId();
        // The log result is stored first so the alert delete below is still attempted when this
        // one fails.
        boolean logsCleared = plugin.getOreLogDAO().clearPlayerLogs(uuid.toString());
        // The alert delete runs first in the condition, so it always runs; both deletes must
        // succeed before anything else is reset.
        if (!plugin.getAlertDAO().clearPlayerAlerts(uuid.toString()) || !logsCleared) {
            send(sender, "msg.clear_failed", target.getName());
            return;
        }
        // Done only after both deletes succeed; clearPlayer also drops this player's queued
        // entries, so the next flush cannot write them back.
        plugin.getPlayerOreCache().clearPlayer(uuid);
        plugin.getAlertManager().resetCooldown(uuid);
        send(sender, "cmd.clear_done", target.getName());
        plugin.getLogger().info(Messages.get("cmd.clear_log", target.getName(), sender.getName()));
    }

    private void lang(CommandSender sender, String[] args) {
        if (args.length < 2) {
            // Builds the key from the current code, for example "lang.ru", to name the language.
            send(sender, "lang.current", Messages.get("lang." + Messages.getLanguage()));
            send(sender, "lang.usage");
            return;
        }
        // Lowercased, so "EN" is accepted; an invalid value is echoed as typed.
        String lang = args[1].toLowerCase(Locale.ROOT);
        if (!lang.equals("ru") && !lang.equals("en")) {
            send(sender, "lang.invalid", args[1]);
            return;
        }
        // Saved to config.yml, so the language survives a reload and a restart. The answer comes
        // in the new language.
        plugin.getConfigManager().setLanguage(lang);
        // The key is built from the code, "lang.set_ru" or "lang.set_en".
        send(sender, "lang.set_" + lang);
    }

    /**
     * A player who is online or has played before; anyone else gets player_not_found and null.
     */
    private OfflinePlayer find(CommandSender sender, String name) {
        // Bukkit returns an OfflinePlayer for any name, so the check below is what rejects names
        // never seen on the server.
        OfflinePlayer target = Bukkit.getOfflinePlayer(name);
        // An online player is accepted even before their first session is recorded.
        if (target.isOnline() || target.hasPlayedBefore()) return target;
        send(sender, "cmd.player_not_found", name);
        return null;
    }

    /**
     * The sender as a player, or null after telling a console that only players may do this.
     */
    private Player player(CommandSender sender) {
        // The sender is bound to p in the same test.
        if (sender instanceof Player p) return p;
        send(sender, "cmd.player_only");
        send(sender, "cmd.player_only_stats");
        return null;
    }

    private void line(CommandSender sender, String usage, String key) {
        // Yellow usage, a grey dash, then the translated description.
        sender.sendMessage(ColorUtils.color("&e" + usage + " &7— " + Messages.get(key)));
    }

    private void send(CommandSender sender, String key, Object... args) {
        // Messages.get fills the arguments into the text before the colour codes are converted.
        sender.sendMessage(ColorUtils.color(Messages.get(key, args)));
    }
}
