/*
 * Tests each /dcs subcommand by running text commands on the test server and checking the output
 * it returns. The assertions show that messages keep their '&' codes and that a player's lines
 * start with "[Name]". The tests cover help for admins and non-admins, the menus, stats and info,
 * reload from an edited file, and clear with its database rows and cooldown. They also cover
 * lookup of a player who is offline after a restart, a language switch that survives reload and
 * restart, and the replies to refused or mistaken commands. Database state is read through sql.
 */
package org.galmera.dCS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class DCSCommandTest extends ServerTest {
    @Test
    void helpShowsTheAdminLinesOnlyToAdmins() {
        // "dcs" with no arguments falls through to help; Bob lacks dcs.admin, as the refusal test
        // below shows, so the admin header is missing.
        String bob = server.run("as Bob dcs");
        assertTrue(bob.contains("[Bob] &e/dcs check <ник> &7— статистика игрока"));
        assertFalse(bob.contains("Админ-команды"));
        assertTrue(server.run("as Admin dcs help").contains("[Admin] &e/dcs lang <ru|en> &7— язык плагина (ru/en)"));
    }

    @Test
    void menuOpensTheMainMenu() {
        assertTrue(server.run("as Admin dcs menu").contains("[Admin] opens \"&8[&cАлмазный Контроль&8]&f Подозрительная активность §7(Стр. 1)\""));
    }

    @Test
    void checkOpensThePlayersOresUnderTheirUuid() {
        // The wait lets the scheduled tasks run, so the break is flushed before the stats menu
        // reads it.
        server.run("break Bob world 7 12 8 DIAMOND_ORE", "wait 30");
        // A lowercase "bob" still finds the player, and the title shows the stored name "Bob".
        String out = server.run("as Admin dcs check bob");
        assertTrue(out.contains("[Admin] opens \"&8[&cАК&8] &fBob — Руды за 24ч"));
        assertTrue(out.contains("&7▎Координаты: &f7 &7X &f12 &7Y &f8 &7Z"));
    }

    @Test
    void statsCountsAlertsCacheAndQueue() {
        // With the short threshold at 16, as the info test shows, Bob's 16 breaks give one alert
        // once the check has run during the wait.
        server.mine("Bob", 16);
        server.run("wait 30");
        // Admin's 2 breaks come after the wait, so they are still queued: the expected output
        // shows 2 cached players and 2 queue entries.
        server.mine("Admin", 2);

        String out = server.run("dcs stats");
        assertTrue(out.contains("&7Игроков с алертами: &c1\n&7Игроков в кэше: &f2\n&7Записей в очереди: &f2\n"));
        assertTrue(out.contains("&7• Долгосрочный: &f40 руд за 60 мин"));
    }

    @Test
    void infoShowsThresholdsCooldownAndFortune() {
        // Changes only the loaded configuration; info reads it at once and shows fortune
        // correction as off.
        server.plugin().getConfig().set("monitoring.fortune_correction", false);
        assertTrue(server.run("dcs info").contains("&7• Краткосрочный: &f16 руд &7за &f10 мин\n&7• Долгосрочный: &f40 руд "
                + "&7за &f60 мин\n&7• Кулдаун алертов: &f5 мин\n&7• Fortune-коррекция: &cВЫКЛ\n"));
    }

    @Test
    void configOpensTheSettings() {
        assertTrue(server.run("as Admin dcs config").contains("[Admin] opens \"&8[&cАК&8] &fНастройки\""));
    }

    @Test
    void reloadReadsConfigYmlAgain() throws Exception {
        Path config = new File(server.dataFolder, "config.yml").toPath();
        // Edits the file on disk, so only the reload can bring in a threshold of 3, which then
        // lets just 3 breaks raise an alert.
        Files.writeString(config, Files.readString(config).replace("short_term_threshold: 16", "short_term_threshold: 3"));

        String out = server.run("as Admin dcs reload");
        assertTrue(out.contains("[Admin] &a[DCS] Конфигурация успешно перезагружена!"));
        assertTrue(out.contains("[INFO] [DCS] Конфигурация перезагружена администратором Admin"));
        server.mine("Bob", 3);
        assertTrue(server.run("wait 30").contains("[Admin] &c[DCS] &6Игрок &eBob"));
    }

    @Test
    void clearDeletesBothTablesAndResetsTheCooldown() throws Exception {
        server.mine("Bob", 16);
        server.run("wait 30");

        // Run from the console, so the log line names CONSOLE as the admin.
        String out = server.run("dcs clear Bob");
        assertTrue(out.contains("&a[DCS] История игрока &eBob &aполностью очищена."));
        assertTrue(out.contains("[INFO] [DCS] История игрока Bob очищена администратором CONSOLE"));
        // A sum of 0 proves both tables are empty.
        assertEquals(0, server.sql("SELECT COUNT(*) FROM dcs_ore_logs") + server.sql("SELECT COUNT(*) FROM dcs_alerts"));

        // The same 16 breaks alert again right after the clear, without waiting out the 5-minute
        // cooldown, because clear reset it.
        server.mine("Bob", 16);
        assertTrue(server.run("wait 30").contains("[Admin] &c[DCS] &6Игрок &eBob"));
    }

    @Test
    void checkAndClearFindAnOfflinePlayerAfterARestart() throws Exception {
        server.mine("Steve", 16);
        server.run("wait 30");
        // Restarting on the same root leaves Steve offline and unjoined, so find accepts him only
        // through hasPlayedBefore.
        server.close();
        server = new TestServer(root);
        server.run("join Admin op");

        assertTrue(server.run("as Admin dcs check Steve").contains("&7Всего руд: &f16"));
        server.run("dcs clear Steve");
        assertEquals(0, server.sql("SELECT COUNT(*) FROM dcs_ore_logs") + server.sql("SELECT COUNT(*) FROM dcs_alerts"));
    }

    @Test
    void langSwitchesAndSurvivesReloadAndRestart() throws Exception {
        // The console may use lang with no code, which shows the current language and the usage
        // line.
        assertTrue(server.run("dcs lang").contains("&7[DCS] Текущий язык: &eРусский\n&c[DCS] Использование: &e/dcs lang <ru|en>"));
        // "EN" is accepted in uppercase, and the reply already comes in English.
        assertTrue(server.run("as Admin dcs lang EN").contains("[Admin] &a[DCS] Plugin language switched to &bEnglish&a."));
        assertTrue(server.run("dcs reload", "dcs info").contains("&7• Alert cooldown: &f5 min"));
        // The choice is written to config.yml, which is why it survives the reload above and the
        // restart below.
        assertTrue(Files.readString(new File(server.dataFolder, "config.yml").toPath()).contains("language: en"));

        server.close();
        server = new TestServer(root);
        assertTrue(server.run("dcs lang").contains("&7[DCS] Current language: &eEnglish"));
    }

    @Test
    void refusedAndMistakenCommandsAnswerWithTheirMessages() {
        assertTrue(server.run("as Bob dcs menu").contains("[Bob] &c[DCS] &7У вас недостаточно прав."));
        // The permission check comes before the arguments are looked at, so Bob never reaches the
        // clear handler.
        assertTrue(server.run("as Bob dcs clear Admin").contains("[Bob] &c[DCS] &7У вас недостаточно прав."));
        // The console gets both player-only lines, and nothing else, for check.
        assertEquals("&c[DCS] Эту команду может выполнять только игрок.\n&7Используйте &e/dcs stats &7для просмотра "
                + "статистики из консоли.\n", server.run("dcs check Admin"));
        assertEquals("[Admin] &c[DCS] Использование: &e/dcs check <ник>\n[Admin] &7Пример: &e/dcs check Steve\n",
                server.run("as Admin dcs check"));
        assertEquals("&c[DCS] Использование: &e/dcs clear <ник>\n&7Пример: &e/dcs clear Steve\n", server.run("dcs clear"));
        // A name that never played gets only the not-found line, and no delete is attempted.
        assertEquals("&c[DCS] Игрок &eNobody &cне найден.\n", server.run("dcs clear Nobody"));
        assertTrue(server.run("as Admin dcs check Nobody").contains("[Admin] &c[DCS] Игрок &eNobody &cне найден."));
        assertEquals("&c[DCS] Неизвестная подкоманда: &efly\n&7Используйте &e/dcs help &7для списка команд.\n",
                server.run("dcs fly"));
        assertEquals("&c[DCS] Неизвестный язык: &ede&c. &7Доступно: &eru &7и &een\n", server.run("dcs lang de"));
    }
}
