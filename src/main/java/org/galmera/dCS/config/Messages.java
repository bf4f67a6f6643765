/*
 * Holds every user-facing text of the plugin in Russian and English, and returns the one for the
 * current language with numbered placeholders filled in. The static block calls put once per key,
 * which writes the Russian text into RU and the English text into EN, so both maps always share
 * the same key set. setLanguage switches a single volatile field that get reads on each call, so a
 * switch applies to the next message without rebuilding anything. Texts keep their & codes as
 * written; get only substitutes {0}, {1} and so on.
 */
package org.galmera.dCS.config;

import java.util.HashMap;
import java.util.Map;

public final class Messages {
    /**
     * Always holds "ru" or "en", because setLanguage is the only writer and it normalises its
     * input. volatile makes a switch made on one thread visible to the next get on another thread
     * without locking.
     */
    private static volatile String language = "ru";

    /**
     * Maps each key to its Russian text. Both maps are filled only during class initialisation and
     * are only read afterwards, so a plain HashMap is enough: the JVM finishes the static block
     * before any other thread can call get.
     */
    private static final Map<String, String> RU = new HashMap<>();
    /**
     * Maps each key to its English text and mirrors RU key for key, because put writes both maps.
     */
    private static final Map<String, String> EN = new HashMap<>();

    static {

        // ----------------- ОБЩИЕ / КОМАНДЫ -----------------
        put("cmd.no_perm",
                "&c[DCS] &7У вас недостаточно прав.",
                "&c[DCS] &7Not enough permissions.");

        put("cmd.player_only",
                "&c[DCS] Эту команду может выполнять только игрок.",
                "&c[DCS] This command can only be executed by a player.");

        // Follow-up line to cmd.player_only for the stats case. It has no placeholder, so get
        // changes nothing in it even when arguments are passed.
        put("cmd.player_only_stats",
                "&7Используйте &e/dcs stats &7для просмотра статистики из консоли.",
                "&7Use &e/dcs stats &7to view statistics from console.");

        // {0} is the unrecognised subcommand and is inserted verbatim, including any & characters
        // it contains.
        put("cmd.unknown_sub",
                "&c[DCS] Неизвестная подкоманда: &e{0}",
                "&c[DCS] Unknown subcommand: &e{0}");

        put("cmd.unknown_use",
                "&7Используйте &e/dcs help &7для списка команд.",
                "&7Use &e/dcs help &7for a list of commands.");

        put("cmd.usage_check",
                "&c[DCS] Использование: &e/dcs check <ник>",
                "&c[DCS] Usage: &e/dcs check <name>");

        put("cmd.example_check",
                "&7Пример: &e/dcs check Steve",
                "&7Example: &e/dcs check Steve");

        // {0} sits between two & codes, so the name gets its own formatting and the text after it
        // switches back.
        put("cmd.player_not_found",
                "&c[DCS] Игрок &e{0} &cне найден.",
                "&c[DCS] Player &e{0} &cnot found.");

        put("cmd.usage_clear",
                "&c[DCS] Использование: &e/dcs clear <ник>",
                "&c[DCS] Usage: &e/dcs clear <name>");

        put("cmd.example_clear",
                "&7Пример: &e/dcs clear Steve",
                "&7Example: &e/dcs clear Steve");

        put("cmd.reload_done",
                "&a[DCS] Конфигурация успешно перезагружена!",
                "&a[DCS] Configuration reloaded successfully!");

        // Unlike the chat texts, this one carries no & codes, so it reads as plain text wherever
        // it is printed. {0} is the administrator's name.
        put("cmd.reload_log",
                "[DCS] Конфигурация перезагружена администратором {0}",
                "[DCS] Configuration reloaded by administrator {0}");

        put("cmd.clear_done",
                "&a[DCS] История игрока &e{0} &aполностью очищена.",
                "&a[DCS] History of player &e{0} &awas fully cleared.");

        // The two placeholders come in a fixed order: {0} is the player whose history was cleared
        // and {1} is the administrator. For example, get("cmd.clear_log", "Steve", "Alex") in
        // English gives "[DCS] History of player Steve cleared by administrator Alex".
        put("cmd.clear_log",
                "[DCS] История игрока {0} очищена администратором {1}",
                "[DCS] History of player {0} cleared by administrator {1}");

        put("lang.set_en",
                "&a[DCS] Язык плагина переключён на &bАнглийский&a.",
                "&a[DCS] Plugin language switched to &bEnglish&a.");

        put("lang.set_ru",
                "&a[DCS] Язык плагина переключён на &bРусский&a.",
                "&a[DCS] Plugin language switched to &bRussian&a.");

        put("lang.current",
                "&7[DCS] Текущий язык: &e{0}",
                "&7[DCS] Current language: &e{0}");

        put("lang.usage",
                "&c[DCS] Использование: &e/dcs lang <ru|en>",
                "&c[DCS] Usage: &e/dcs lang <ru|en>");

        // {0} is the rejected language code. The accepted codes are written into the text itself
        // in both languages.
        put("lang.invalid",
                "&c[DCS] Неизвестный язык: &e{0}&c. &7Доступно: &eru &7и &een",
                "&c[DCS] Unknown language: &e{0}&c. &7Available: &eru &7and &een");
        // Language names without & codes, so they can be placed into another message's
        // placeholder, such as {0} of lang.current.
        put("lang.ru",
                "Русский",
                "Russian");

        put("lang.en",
                "Английский",
                "English");

        put("help.lang",
                "язык плагина (ru/en)",
                "plugin language (ru/en)");

        // ----------------- STATS / INFO / HELP -----------------
        put("stats.title",
                "DCS — Общая статистика",
                "DCS — General Statistics");

        // Counts are inserted through String.valueOf, so an Integer 3 becomes "3" with no grouping
        // or locale formatting.
        put("stats.alerts",
                "&7Игроков с алертами: &c{0}",
                "&7Players with alerts: &c{0}");

        put("stats.cached",
                "&7Игроков в кэше: &f{0}",
                "&7Players cached: &f{0}");

        put("stats.queue",
                "&7Записей в очереди: &f{0}",
                "&7Records in queue: &f{0}");

        put("stats.thresholds",
                "&7Пороги мониторинга:",
                "&7Monitoring thresholds:");

        // {0} is the ore count and {1} is the window length in minutes. info.short below uses the
        // same two placeholders with slightly different & codes.
        put("stats.short",
                "&7• Краткосрочный: &f{0} руд за &f{1} мин",
                "&7• Short-term: &f{0} ores per &f{1} min");

        put("stats.long",
                "&7• Долгосрочный: &f{0} руд за &f{1} мин",
                "&7• Long-term: &f{0} ores per &f{1} min");

        put("info.title",
                "&7Текущие пороги мониторинга:",
                "&7Current monitoring thresholds:");

        put("info.short",
                "&7• Краткосрочный: &f{0} руд &7за &f{1} мин",
                "&7• Short-term: &f{0} ores &7per &f{1} min");

        put("info.long",
                "&7• Долгосрочный: &f{0} руд &7за &f{1} мин",
                "&7• Long-term: &f{0} ores &7per &f{1} min");

        put("info.cooldown",
                "&7• Кулдаун алертов: &f{0} мин",
                "&7• Alert cooldown: &f{0} min");

        put("info.fortune",
                "&7• Fortune-коррекция: &f{0}",
                "&7• Fortune correction: &f{0}");

        // value.on and value.off are short coloured words with no placeholder, so they can be
        // passed as the argument of another message.
        put("value.on",
                "&aВКЛ",
                "&aON");

        put("value.off",
                "&cВЫКЛ",
                "&cOFF");

        put("help.title",
                "DCS — Помощь по командам",
                "DCS — Command Help");

        put("help.menu",
                "открыть главное меню",
                "open main menu");

        put("help.check",
                "статистика игрока",
                "player statistics");

        put("help.stats",
                "общая статистика",
                "total statistics");

        put("help.info",
                "информация о порогах",
                "threshold information");

        put("help.admin_header",
                "&cАдмин-команды:",
                "&cAdmin commands:");

        put("help.config",
                "настройки плагина",
                "plugin settings");

        put("help.reload",
                "перезагрузить конфиг",
                "reload config");

        put("help.clear",
                "очистить историю",
                "clear history");

        put("usage.player",
                "<ник>",
                "<name>");

        // ----------------- GUI главное меню -----------------
        put("gui.main.title",
                "&8[&cАлмазный Контроль&8]&f Подозрительная активность",
                "&8[&6Diamond Control&8]&f Suspicious Activity");

        // {0} is the page number. Nothing here converts between zero-based and one-based pages, so
        // the caller's value appears as given.
        put("gui.page",
                "Стр. {0}",
                "Page {0}");

        put("gui.main.alerts",
                "&7Алертов: &c{0}",
                "&7Alerts: &c{0}");

        put("gui.main.max_ores",
                "&7Макс руд: &c{0}",
                "&7Max ores: &c{0}");

        put("gui.main.last_alert",
                "&7Последний: &f{0}",
                "&7Last alert: &f{0}");

        put("gui.lmb_stats",
                "&aЛКМ — Статистика",
                "&aLMB — Stats");

        put("gui.rmb_clear",
                "&cПКМ — Очистить",
                "&cRMB — Clear");

        // {0} and {1} are shown as {0}/{1}. With arguments 2 and 5, the English text reads "&e←
        // Previous (&72/5&e)".
        put("gui.main.prev",
                "&e← Предыдущая (&7{0}/{1}&e)",
                "&e← Previous (&7{0}/{1}&e)");

        put("gui.refresh",
                "&eОбновить",
                "&eRefresh");

        put("gui.close",
                "&cЗакрыть",
                "&cClose");

        put("gui.main.next",
                "&eСледующая → (&7{0}/{1}&e)",
                "&eNext → (&7{0}/{1}&e)");

        // ----------------- GUI статистика игрока -----------------
        put("gui.stats.title",
                "&8[&cАК&8] &f{0} — Руды за 24ч",
                "&8[&6DCS&8] &f{0} — Ores in 24h");

        put("gui.stats.ore_title",
                "&bАлмазная руда &7#{0}",
                "&bDiamond ore &7#{0}");

        put("gui.stats.time",
                "&7▎Время: &f{0}",
                "&7▎Time: &f{0}");

        put("gui.stats.world",
                "&7▎Мир: &f{0}",
                "&7▎World: &f{0}");

        // Three placeholders for X, Y and Z in that order. teleport.coords uses the same order, so
        // the same three arguments fit both messages.
        put("gui.stats.coords",
                "&7▎Координаты: &f{0} &7X &f{1} &7Y &f{2} &7Z",
                "&7▎Coords: &f{0} &7X &f{1} &7Y &f{2} &7Z");

        put("gui.stats.fortune",
                "&7▎Удача: &f{0}",
                "&7▎Fortune: &f{0}");

        put("gui.stats.diamonds",
                "&7▎Алмазов: &f{0}",
                "&7▎Diamonds: &f{0}");

        put("gui.stats.lmb_tp",
                "&a▶ ЛКМ — Телепорт",
                "&a▶ LMB — Teleport");

        put("gui.stats.rmb_copy",
                "&e▶ ПКМ — Копировать",
                "&e▶ RMB — Copy");

        put("gui.stats.info",
                "&bСтатистика",
                "&bStatistics");

        put("gui.stats.total_ores",
                "&7Всего руд: &f{0}",
                "&7Total ores: &f{0}");

        put("gui.stats.page",
                "&7Страница: &f{0}&7/&f{1}",
                "&7Page: &f{0}&7/&f{1}");

        put("gui.stats.tp_first",
                "&aТелепорт к первой",
                "&aTeleport to first");

        put("gui.stats.prev",
                "&e← Предыдущая",
                "&e← Previous");

        put("gui.stats.next",
                "&eСледующая →",
                "&eNext →");

        put("gui.stats.back_menu",
                "&cВ главное меню",
                "&cBack to main menu");

        // ----------------- Сообщения -----------------
        put("msg.no_data",
                "&c[DCS] Нет данных.",
                "&c[DCS] No data.");

        // {0} is inserted as it is. If the caller passes null, get puts an empty string there and
        // leaves "Coordinate error: ".
        put("msg.coords_err",
                "&c[DCS] Ошибка координат: {0}",
                "&c[DCS] Coordinate error: {0}");

        put("msg.no_records",
                "&c[DCS] Нет записей.",
                "&c[DCS] No records.");

        put("msg.history_cleared",
                "&a[DCS] История &e{0} &aочищена.",
                "&a[DCS] History of &e{0} &acleared.");

        put("msg.clear_failed",
                "&c[DCS] Не удалось очистить историю &e{0}&c: ошибка базы данных.",
                "&c[DCS] Could not clear the history of &e{0}&c: database error.");

        // The Russian and English texts are identical here, so switching the language does not
        // change this output.
        put("msg.coords_copy",
                "&a[DCS] &f{0} {1} {2} &7(&f{3}&7)",
                "&a[DCS] &f{0} {1} {2} &7(&f{3}&7)");

        // ----------------- GUI настроек -----------------
        put("gui.config.title",
                "&8[&cАК&8] &fНастройки",
                "&8[&6DCS&8] &fSettings");

        put("gui.config.short",
                "&e&lКраткосрочный порог",
                "&e&lShort-term threshold");

        put("gui.config.long",
                "&e&lДолгосрочный порог",
                "&e&lLong-term threshold");

        put("gui.config.desc_trigger",
                "&7Срабатывает при добыче",
                "&7Triggers when mining");

        put("gui.config.desc_trigger_more",
                "&7более N руд за {0} минут",
                "&7more than N ores in {0} minutes");

        // Same text as gui.config.desc_trigger_more in both languages. Keeping a separate key lets
        // the two texts be changed independently.
        put("gui.config.desc_long_trigger",
                "&7более N руд за {0} минут",
                "&7more than N ores in {0} minutes");

        put("gui.config.current_ores",
                "&7Текущее значение: &f{0} руд",
                "&7Current value: &f{0} ores");

        put("gui.config.current_min",
                "&7Текущее значение: &f{0} мин",
                "&7Current value: &f{0} min");

        // Unlike current_ores and current_min, this entry gives its unit in days.
        put("gui.config.current_days",
                "&7Текущее значение: &f{0} дней",
                "&7Current value: &f{0} days");

        put("gui.lmb_plus1",
                "&a▲ ЛКМ: +1",
                "&a▲ LMB: +1");

        put("gui.rmb_minus1",
                "&c▼ ПКМ: -1",
                "&c▼ RMB: -1");

        put("gui.shift_lmb",
                "&e⇧ Shift + ЛКМ: +5",
                "&e⇧ Shift + LMB: +5");

        put("gui.shift_rmb",
                "&e⇧ Shift + ПКМ: -5",
                "&e⇧ Shift + RMB: -5");

        put("gui.config.cooldown",
                "&e&lКулдаун алертов",
                "&e&lAlert cooldown");

        put("gui.config.cd_desc1",
                "&7Минимальный интервал",
                "&7Minimum interval");

        put("gui.config.cd_desc2",
                "&7между алертами на игрока",
                "&7between alerts per player");

        put("gui.config.fortune",
                "&e&lFortune-коррекция",
                "&e&lFortune correction");

        put("gui.config.fortune_desc1",
                "&7Делит выпавшие алмазы",
                "&7Divides dropped diamonds");

        put("gui.config.fortune_desc2",
                "&7на множитель Fortune",
                "&7by the Fortune multiplier");

        put("gui.config.fortune_desc3",
                "&7для точного подсчёта руд",
                "&7to count ores accurately");

        put("gui.config.status",
                "&7Статус: {0}",
                "&7Status: {0}");

        put("gui.config.status_on",
                "&aВКЛЮЧЕНА",
                "&aENABLED");

        put("gui.config.status_off",
                "&cВЫКЛЮЧЕНА",
                "&cDISABLED");

        // The _m variants differ from status_on and status_off only in the Russian plural ending.
        // Their English texts match those of the plain pair.
        put("gui.config.status_on_m",
                "&aВКЛЮЧЕНЫ",
                "&aENABLED");

        put("gui.config.status_off_m",
                "&cВЫКЛЮЧЕНЫ",
                "&cDISABLED");

        put("gui.config.alerts_chat",
                "&e&lАлерты в чат",
                "&e&lChat alerts");

        put("gui.config.alerts_desc1",
                "&7Отправляет уведомления",
                "&7Sends notifications");

        put("gui.config.alerts_desc2",
                "&7администраторам в чат",
                "&7to admins in chat");

        put("gui.config.alerts_desc3",
                "&7при срабатывании порога",
                "&7when a threshold is exceeded");

        put("gui.config.storage",
                "&e&lХранение логов",
                "&e&lLog storage");

        put("gui.config.storage_desc1",
                "&7Сколько дней хранить",
                "&7How many days to keep");

        put("gui.config.storage_desc2",
                "&7записи о добытых рудах",
                "&7ore mining records");

        put("gui.config.save_btn",
                "&a&lСОХРАНИТЬ",
                "&a&lSAVE");

        put("gui.config.save_desc1",
                "&7Сохраняет все изменения",
                "&7Saves all changes");

        put("gui.config.save_desc2",
                "&7в файл config.yml",
                "&7to config.yml");

        put("gui.config.save_click",
                "&eНажмите чтобы сохранить",
                "&eClick to save");

        put("gui.config.close_btn",
                "&c&lЗАКРЫТЬ",
                "&c&lCLOSE");

        put("gui.config.close_desc1",
                "&7Закрывает меню настроек",
                "&7Closes the settings menu");

        put("gui.config.close_desc2",
                "&7без сохранения изменений",
                "&7without saving changes");

        put("gui.config.toggle",
                "&eНажмите для переключения",
                "&eClick to toggle");

        put("gui.config.saved",
                "&a[DCS] Настройки успешно сохранены в config.yml!",
                "&a[DCS] Settings saved successfully to config.yml!");

        // ----------------- Сообщения алертов / лог -----------------
        put("alert.short",
                "КРАТКОСРОЧНЫЙ",
                "SHORT-TERM");

        put("alert.long",
                "ДОЛГОСРОЧНЫЙ",
                "LONG-TERM");

        // {0} is the player, {1} the ore count and {2} the minutes. No placeholder names the
        // threshold type; only alert.console carries it, as {3}.
        put("alert.chat",
                "&c[DCS] &6Игрок &e{0} &6добыл &c{1} &6алмазных руд за &c{2} &6минут!",
                "&c[DCS] &6Player &e{0} &6mined &c{1} &6diamond ores in &c{2} &6minutes!");

        put("alert.console",
                "[DCS] Игрок {0} добыл {1} руд за {2} минут! Тип: {3}",
                "[DCS] Player {0} mined {1} ores in {2} minutes! Type: {3}");

        // {0} and {1} fill the two bracketed fields at the start, then {2} is the player, {3} the
        // ore count and {4} the minutes. With five placeholders, this entry has the most of any
        // message.
        put("alert.log_line",
                "[{0}] [{1}] Игрок {2} добыл {3} алмазных руд за {4} минут.",
                "[{0}] [{1}] Player {2} mined {3} diamond ores in {4} minutes.");

        // ----------------- Телепорт -----------------
        put("teleport.world_not_found",
                "&c[DCS] Мир &e{0} &cне найден на сервере.",
                "&c[DCS] World &e{0} &cnot found on the server.");

        put("teleport.no_world",
                "&c[DCS] Мир не найден.",
                "&c[DCS] World not found.");

        put("teleport.success",
                "&a[DCS] &fВы телепортированы к руде:",
                "&a[DCS] &fYou have been teleported to the ore:");

        put("teleport.world",
                "&7   Мир: &f{0}",
                "&7   World: &f{0}");

        put("teleport.coords",
                "&7   Координаты: &f{0} &7X &f{1} &7Y &f{2} &7Z",
                "&7   Coordinates: &f{0} &7X &f{1} &7Y &f{2} &7Z");

        put("teleport.fail_world",
                "&c[DCS] Не удалось перейти в мир &e{0}",
                "&c[DCS] Could not enter world &e{0}");

        put("teleport.error",
                "&c[DCS] Ошибка телепортации. Попробуйте ещё раз.",
                "&c[DCS] Teleport error. Please try again.");

        // ----------------- Время "X минут назад" -----------------
        put("time.just_now",
                "только что",
                "just now");

        // The singular time forms (hour_ago, day_ago, week_ago) carry no placeholder and fix the
        // count 1 in the text. The plural forms take the number as {0}.
        put("time.min_ago",
                "{0} мин. назад",
                "{0} min. ago");

        put("time.hour_ago",
                "1 час назад",
                "1 hour ago");

        put("time.hours_ago",
                "{0} ч. назад",
                "{0} hours ago");

        // Takes hours as {0} and minutes as {1}. In English, get("time.h_m_ago", 2, 15) returns "2
        // h 15 min ago".
        put("time.h_m_ago",
                "{0} ч. {1} мин. назад",
                "{0} h {1} min ago");

        put("time.day_ago",
                "1 день назад",
                "1 day ago");

        put("time.days_ago",
                "{0} дн. назад",
                "{0} days ago");

        put("time.week_ago",
                "1 нед. назад",
                "1 week ago");

        put("time.weeks_ago",
                "{0} нед. назад",
                "{0} weeks ago");
    }

    /**
     * Blocks instantiation, since every member is static.
     */
    private Messages() {}

    /**
     * Accepts any case: "EN" and "en" both select English. Every other non-null value, including
     * an empty or unknown code, falls back to Russian.
     */
    public static void setLanguage(String lang) {
        // A null argument leaves the current language unchanged instead of resetting it to
        // Russian.
        if (lang == null) return;
        language = lang.equalsIgnoreCase("en") ? "en" : "ru";
    }

    /**
     * Returns the normalised code, so the result is always "ru" or "en", whatever case was passed
     * to setLanguage.
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * Reads the field on each call. Because setLanguage stores only lower-case codes, this check
     * is true exactly when English was chosen.
     */
    public static boolean isEnglish() {
        return "en".equalsIgnoreCase(language);
    }

    /**
     * Looks up the key in the current language and substitutes the arguments into {0}, {1} and so
     * on, in order. With no arguments, the stored text comes back unchanged, placeholders
     * included.
     */
    public static String get(String key, Object... args) {
        // The language is read once here, so a setLanguage call on another thread cannot mix the
        // two languages within one lookup.
        Map<String, String> langMap = isEnglish() ? EN : RU;
        // Falls back first to the Russian text and then to the key itself. Because put fills both
        // maps with the same keys, a miss in EN is also a miss in RU, so an unknown key such as
        // "foo.bar" comes back as "foo.bar".
        String msg = langMap.getOrDefault(key, RU.getOrDefault(key, key));

        // подстановка {0}, {1}...
        for (int i = 0; i < args.length; i++) {
            // A null argument becomes an empty string rather than the text "null".
            Object arg = args[i];
            // String.replace swaps every occurrence of the literal {i}, so a placeholder used
            // twice gets the same value twice. A placeholder with no matching argument stays in
            // the text; for example, get("cmd.clear_log", "Steve") leaves "{1}" in place.
            // Replacement runs from index 0 upward over the growing result, so an argument whose
            // own text contains "{1}" is itself rewritten when index 1 is processed.
            msg = msg.replace("{" + i + "}", arg == null ? "" : String.valueOf(arg));
        }
        return msg;
    }

    /**
     * Registers one key in both maps at once. A repeated key overwrites the earlier texts in both
     * maps, because HashMap.put replaces the existing value.
     */
    private static void put(String key, String ru, String en) {
        RU.put(key, ru);
        EN.put(key, en);
    }
}
