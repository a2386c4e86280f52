package unnamed;

/**
 * The door table of one map, read from /provide/stage.txt: maps holds the full door records,
 * mapStates a parallel copy whose doors carry only the open flag that scripts change (open/close).
 */
public final class ScreenFx {
    public static ScreenFx[] maps;
    public static ScreenFx[] mapStates;
    public static byte startSceneId;
    public static byte alpha;

    public short mapId;
    public DoorInfo[] doors;
    public DoorInfo[] doorStates;

    /**
     * The entry of table with the given map id, or null.
     */
    public static ScreenFx find(ScreenFx[] table, short mapId) {
        if (table == null) return null;
        for (int i = 0; i < table.length; i++) {
            if (table[i] != null && table[i].mapId == mapId) return table[i];
        }
        return null;
    }

    /**
     * Opens door number door (its place in that map's list in stage.txt) of map mapId.
     */
    public static void open(short mapId, short door) {
        setOpen(mapId, door, true);
    }

    public static void close(short mapId, short door) {
        setOpen(mapId, door, false);
    }

    private static void setOpen(short mapId, short door, boolean open) {
        ScreenFx state = find(mapStates, mapId);
        if (state != null && door >= 0 && door < state.doorStates.length) {
            state.doorStates[door].isOpen = open;
        }
    }
}
