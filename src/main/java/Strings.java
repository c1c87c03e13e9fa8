/**
 * Stores language strings in a static table.
 * Also used for string indexing when refering to strings.
 */
public final class Strings {

    /** String table.
     * Each row is a separate language.
     */
    private static final String[][] table =
    {
        //Russian
        {
            "Продолжить игру", //CMD_CONTINUE
            "Новая игра", //CMD_NEW_GAME
            "Общий счёт", //CMD_HIGHSCORES
            "Управление игры", //CMD_CONFIGURE
            "Как играть", //CMD_HELP
            "Создатели", //CMD_ABOUT
            "Выйти", //CMD_EXIT
            "Загрузка...", //SCR_LOAD
            "Представляет", //SCR_INTRO
            "Уровень", //SCR_SHOW_LEVEL
            "Конец Игры", //SCR_GAME_OVER
            "Вы победили!", //SCR_GAME_OVER_WIN
            "Уровень Пройден", //SCR_LEVEL_COMPLETE
            "Нажмите 5,чтобы начать", //SCR_ANY_KEY
            "Управление", //SCR_CONFIGURE
            "Ключи", //SCR_KEYS
            "Actions", //SCR_ACTIONS
            "Вверх", //SCR_KEY_UP
            "Вниз", //SCR_KEY_DOWN
            "Влево", //SCR_KEY_LEFT
            "Вправо", //SCR_KEY_RIGHT
            "Огонь", //SCR_KEY_FIRE
            "Меню", //SCR_KEY_MENU
            "Пауза", //CMD_PAUSE
            "Пауза", //SCR_GAME_PAUSED
            "Введите ваше имя", //CMD_ENTER_PLAYERS_NAME
            "Ок", //CMD_OK
            "Actions", //CMD_ACTIONS
            "Счёт", //SCORE
            "Звук:Вкл", //SOUND_ON
            "Звук:Выкл", //SOUND_OFF
            "Музыка:Вкл", //MUSIC_ON
            "Музыка:Выкл", //MUSIC_OFF
            "Общий счёт", //STR_HIGHSCORES
            "Ваш корабль будет летать в черном пространстве звезд, полные корабли пришельцев. \n Ваша обязанность уничтожить все корабли пришельцев. Можете ли вы победить и выжить? \n" //STR_HELP2
        },
    };

    /**
     * Retrieves a static string from the string table.
     * @param str String index.
     * @return String from string table.
     */
    public static String getString(int str) {
        return table[0][str];
    }
}
