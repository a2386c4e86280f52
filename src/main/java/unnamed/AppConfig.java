package unnamed;

import ahu.fm.midlet.GameMidlet;

/**
 * Settings read once at start-up: the "更多游戏" address and the purchase prompt lines, one per
 * purchase kind (1 and 2 gift packs, 3 revive, 4 gold, 5 chapter unlock; the chapter script puts
 * its own text in the last one).
 */
public final class AppConfig {
    /** Address opened by "更多游戏"; null while there is none, and the entry is then skipped. */
    public static String url;
    public static String[] lines;

    private AppConfig() {
    }

    public static void load() {
        // the suite's standard information address (JAD / manifest), absent in a bare build
        url = GameMidlet.instance == null ? null : GameMidlet.instance.getAppProperty("MIDlet-Info-URL");
        if (url != null && url.trim().length() == 0) {
            url = null;
        }
        Display.moreGamesEnabled = url != null;
        lines = new String[] {"欢乐大礼包一", "欢乐大礼包二", "满血满状态复活", "购买金币", "开启新章节"};
    }
}
