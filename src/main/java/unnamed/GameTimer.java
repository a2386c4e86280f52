package unnamed;

/**
 * Save points. The records (one per savepoint.txt line) give a map id and a position; the statics
 * are the save point of the current map, which MenuScreen.loadLevelData places on map entry and
 * the play tick animates, tests against the player and draws.
 */
public final class GameTimer {
    public static String saveAniPath;
    public static GameTimer[] savePoints;

    /** The current map's save point sprite; null when this map has none. */
    public static Animation2 sprite;
    public static short frame;
    public static Box frameRect;
    public static short saveX;
    public static short saveY;
    /** Ticks left before touching the save point may prompt again. */
    public static byte cooldown;

    public int mapId;
    public boolean isAuto;
    public short x;
    public short y;

    /**
     * The save point record of the given map, or null.
     */
    public static GameTimer find(int mapId) {
        if (savePoints == null) return null;
        for (int i = 0; i < savePoints.length; i++) {
            if (savePoints[i] != null && savePoints[i].mapId == mapId) return savePoints[i];
        }
        return null;
    }
}
