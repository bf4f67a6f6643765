/*
 * Tests the three chest menus by opening them and sending clicks. The main menu cases cover its
 * player heads, opening a player's stats, right-click clearing for admins only, refresh, close,
 * and paging that clamps an out-of-range page to the last one. The stats menu cases cover ore
 * order, teleport, copying coordinates, paging and going back, and the settings cases cover
 * immediate changes, saving and lower bounds. alert inserts alert rows straight into the database
 * so that paging can be tested without mining.
 */
package org.galmera.dCS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.galmera.dCS.config.ConfigManager;
import org.junit.jupiter.api.Test;

/** The chest menus, opened by /dcs and clicked through the stand-in's InventoryClickEvent. */
class MenuTest extends ServerTest {
    private void alert(String name) throws Exception {
        // The name doubles as the UUID, and each row is a 20-ore, 10-minute short-term alert
        // stamped with the current time.
        server.sql("INSERT INTO dcs_alerts (player_uuid, player_name, alert_type, ore_count, window_minutes, timestamp) "
                + "VALUES (?, ?, 'SHORT_TERM', 20, 10, ?)", name, name, System.currentTimeMillis());
    }

    @Test
    void mainMenuOpensStatsClearsRefreshesAndCloses() throws Exception {
        server.mine("Steve", 16);
        server.run("wait 30");
        // Slot 0 shows Steve's head with his alert count and ore count; 48 is refresh and 49 is
        // close.
        assertTrue(server.run("as Admin dcs menu").contains("  0: PLAYER_HEAD \"&eSteve\" | &7Алертов: &c1 | &7Макс руд: "
                + "&c16 | &7Последний: &fтолько что |  | &aЛКМ — Статистика | &cПКМ — Очистить\n  48: CLOCK \"&eОбновить\"\n"
                + "  49: BARRIER \"&cЗакрыть\"\n"));
        // A left click on the head opens that player's stats menu.
        assertTrue(server.run("click Admin 0").contains("[Admin] opens \"&8[&cАК&8] &fSteve — Руды за 24ч §7(Стр. 1)\""));
        // In the stats menu, slot 49 leads back to the main menu.
        assertTrue(server.run("click Admin 49").contains("Подозрительная активность"));

        // A right click clears the history and reopens the main menu, after which the ore log is
        // empty.
        String cleared = server.run("click Admin 0 right");
        assertTrue(cleared.contains("[Admin] &a[DCS] История &eSteve &aочищена.\n[Admin] opens"));
        assertEquals(0, server.sql("SELECT COUNT(*) FROM dcs_ore_logs"));
        assertTrue(server.run("click Admin 48").contains("[Admin] opens"));
        // In the main menu, slot 49 closes it.
        assertEquals("[Admin] closes the menu\n", server.run("click Admin 49"));
    }

    @Test
    void rightClickClearsOnlyForAdmins() throws Exception {
        server.mine("Steve", 16);
        server.run("wait 30");
        server.plugin().getMainMenuGUI().open(server.player("Bob"), 0);
        server.run();

        // Bob is not an admin, so the right click gives no output and all 16 rows stay.
        assertEquals("", server.run("click Bob 0 right"));
        assertEquals(16, server.sql("SELECT COUNT(*) FROM dcs_ore_logs"));
    }

    @Test
    void aClickInTheOwnInventoryBelowAMenuIsNoMenuAction() throws Exception {
        server.mine("Steve", 16);
        server.run("wait 30");
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(server.player("Steve"));
        head.setItemMeta(meta);
        // With a 54-slot menu above it, this head in the player's slot 10 is reached through raw
        // slot 55 of the view.
        server.player("Admin").getInventory().setItem(10, head);
        server.run("as Admin dcs menu");

        assertEquals("", server.run("click Admin 55 right"));
        assertEquals(16, server.sql("SELECT COUNT(*) FROM dcs_ore_logs"));
    }

    @Test
    void mainMenuPagesAndClampsToTheLastPage() throws Exception {
        // One entry per page: Ann's two alerts make one entry, so the list has two pages.
        server.plugin().getConfig().set("gui.items_per_page", 1);
        alert("Ann");
        alert("Ann");
        alert("Ben");

        String first = server.run("as Admin dcs menu");
        assertTrue(first.contains("  0: PLAYER_HEAD \"&eAnn\""));
        // Slot 53 holds the next-page arrow with "2/2".
        assertTrue(first.contains("  53: ARROW \"&eСледующая → (&72/2&e)\""));
        String second = server.run("click Admin 53");
        assertTrue(second.contains("  0: PLAYER_HEAD \"&eBen\""));
        assertTrue(second.contains("  45: ARROW \"&e← Предыдущая (&71/2&e)\""));
        // The last page has no next arrow.
        assertFalse(second.contains("  53:"));
        assertTrue(server.run("click Admin 45").contains("  0: PLAYER_HEAD \"&eAnn\""));

        // Page index 9 is past the end, so the menu shows the last page, numbered 2.
        server.plugin().getMainMenuGUI().open(server.player("Admin"), 9);
        assertTrue(server.run().contains("Подозрительная активность §7(Стр. 2)\"\n  0: PLAYER_HEAD \"&eBen\""));
    }

    @Test
    void statsMenuTeleportsCopiesPagesAndGoesBack() throws Exception {
        server.plugin().getConfig().set("gui.items_per_page", 1);
        server.run("world nether", "hold Steve fortune:2", "break Steve world 5 12 -7 DIAMOND_ORE",
                "break Steve nether 1 2 3 DEEPSLATE_DIAMOND_ORE", "wait 30");
        // Moving the overworld break 1 second back puts the nether break first, as #1.
        server.sql("UPDATE dcs_ore_logs SET timestamp = timestamp - 1000 WHERE world = 'world'");

        String first = server.run("as Admin dcs check Steve");
        assertTrue(first.contains("  0: DEEPSLATE_DIAMOND_ORE \"&bАлмазная руда &7#1\" | &7▎Время: &f"));
        assertTrue(first.contains(" | &7▎Мир: &fnether | &7▎Координаты: &f1 &7X &f2 &7Y &f3 &7Z | &7▎Удача: &f2 | &7▎Алмазов: &f1 |"));
        assertTrue(first.contains("  47: PAPER \"&bСтатистика\" | &7Всего руд: &f2 | &7Страница: &f1&7/&f2"));
        // The teleport goes to the block centre: 1 2 3 becomes 1.5 2.0 3.5, and below 5 12 −7
        // becomes 5.5 12.0 −6.5.
        assertTrue(server.run("click Admin 0").contains("[Admin] teleported to nether 1.5 2.0 3.5\n"
                + "[Admin] &a[DCS] &fВы телепортированы к руде:"));
        // A right click only sends the coordinates and world as text, without teleporting.
        assertEquals("[Admin] &a[DCS] &f1 2 3 &7(&fnether&7)\n", server.run("click Admin 0 right"));

        String second = server.run("click Admin 53");
        assertTrue(second.contains("  0: DIAMOND_ORE \"&bАлмазная руда &7#2\""));
        assertTrue(server.run("click Admin 0").contains("[Admin] teleported to world 5.5 12.0 -6.5\n"));
        // Slot 51 teleports to the nether ore even though page 2 lists the overworld one.
        assertTrue(server.run("click Admin 51").contains("[Admin] teleported to nether 1.5 2.0 3.5\n"));
        // Slot 45 goes back to page 1.
        assertTrue(server.run("click Admin 45").contains("&bАлмазная руда &7#1"));
        assertTrue(server.run("click Admin 49").contains("Подозрительная активность"));
    }

    @Test
    void oreTeleportReadsTheWorldInEnglishAndNamesAMissingWorld() throws Exception {
        server.run("world nether", "break Steve nether 1 2 3 DIAMOND_ORE", "wait 30");
        // Timestamped 1 second in the future, so this row in the missing world "gone" is listed
        // first, at slot 0.
        server.sql("INSERT INTO dcs_ore_logs (player_uuid, player_name, world, x, y, z, timestamp, ore_type) VALUES "
                + "(?, 'Steve', 'gone', 4, 5, 6, ?, 'DIAMOND_ORE')", server.player("Steve").getUniqueId().toString(),
                System.currentTimeMillis() + 1000);
        server.run("dcs lang en", "as Admin dcs check Steve");

        // Warning lines are stripped, leaving only the English reply that names the missing world.
        assertEquals("[Admin] &c[DCS] World &egone &cnot found on the server.\n", server.run("click Admin 0")
                .replaceAll("\\[WARNING].*\n", ""));
        assertTrue(server.run("click Admin 1").contains("[Admin] teleported to nether 1.5 2.0 3.5\n"
                + "[Admin] &a[DCS] &fYou have been teleported to the ore:"));
    }

    @Test
    void settingsChangeAtOnceAndOnlySaveWritesThem() throws Exception {
        ConfigManager config = server.plugin().getConfigManager();
        assertTrue(server.run("as Admin dcs config").contains("  15: EMERALD \"&e&lАлерты в чат\" | &7Отправляет уведомления"
                + " | &7администраторам в чат | &7при срабатывании порога |  | &7Статус: &aВКЛЮЧЕНЫ | &eНажмите для переключения"));
        // One left click raises the short threshold from 16 to 17.
        assertTrue(server.run("click Admin 10").contains("&7Текущее значение: &f17 руд"));
        // Shift-left on 11 takes 40 to 45, right on 12 takes 5 to 4, 14 and 15 switch both toggles
        // off, and shift-left on 16 takes 7 to 12.
        server.run("click Admin 11 shift", "click Admin 12 right", "click Admin 14 right", "click Admin 15",
                "click Admin 16 shift");
        assertEquals(17, config.getShortTermThreshold());
        assertEquals(45, config.getLongTermThreshold());
        assertEquals(4, config.getAlertCooldownMinutes());
        assertFalse(config.isFortuneCorrection());
        assertFalse(config.isAlertsEnabled());
        assertEquals(12, config.getMaxLogDays());

        // Save answers with one line and does not reopen the menu.
        assertEquals("[Admin] &a[DCS] Настройки успешно сохранены в config.yml!\n", server.run("click Admin 21"));
        String saved = Files.readString(new File(server.dataFolder, "config.yml").toPath());
        assertTrue(saved.contains("short_term_threshold: 17") && saved.contains("enabled: false"));

        // This click raises the threshold to 18 without saving; after close and reload the saved
        // 17 is back.
        server.run("click Admin 10");
        assertEquals("[Admin] closes the menu\n", server.run("click Admin 23"));
        server.run("dcs reload");
        assertEquals(17, server.plugin().getConfigManager().getShortTermThreshold());
    }

    @Test
    void settingsKeepTheirLowerBounds() {
        // A shift-right click takes the cooldown from 5 to 0, and a further right click leaves it
        // at 0.
        server.run("as Admin dcs config", "click Admin 12 right shift", "click Admin 12 right");
        // Eight shift-right clicks subtract 40, enough to bring 16, 40 and 7 down to their floor
        // of 1.
        for (int i = 0; i < 8; i++) server.run("click Admin 10 right shift", "click Admin 11 right shift", "click Admin 16 right shift");
        ConfigManager config = server.plugin().getConfigManager();
        assertEquals(1, config.getShortTermThreshold());
        assertEquals(1, config.getLongTermThreshold());
        assertEquals(0, config.getAlertCooldownMinutes());
        assertEquals(1, config.getMaxLogDays());
    }
}
