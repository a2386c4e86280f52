package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The fifteen enchantments, in five families of three: each is unlocked once by a deed of the
 * player (unlockHints says which), then costs value(id) gold to set into a weapon slot, where it
 * adds bonusValues[id]. The tables are filled by the game-data load.
 */
public final class Achievements {
    public static String[] stateLabels;
    public static String[] titles;
    public static String[] effects;
    public static String[] unlockHints;
    public static short[] prices;
    public static short[] startValues;
    public static short[] bonusValues;
    public static int[] progress;
    public static Achievements[] all;
    private static Image sheet;

    /** Kill counts that unlock enchants 1, 2 and 6 (kept in progress). */
    private static final int[] KILL_GOALS = {-1, 200, 500, -1, -1, -1, 30};

    public byte id;
    public boolean done;
    /** Icon cell in sheet(): one icon per family. */
    public int icon;
    public int descriptionId;

    public Achievements(byte id) {
        this.id = id;
        this.icon = id / 3;
        this.descriptionId = id;
    }

    /** The 12x12 icon cells, one per family, side by side. */
    public static Image sheet() {
        sheet = Collision.loadImage(sheet, "/ui/fumoicon.png");
        return sheet;
    }

    public static String label(int id) {
        return titles[id];
    }

    /** The gold an enchant costs. */
    public static short value(int id) {
        return prices[id];
    }

    /** What an enchant gives; "" for an empty slot (-1). */
    public static String getText(int id) {
        return id < 0 ? "" : effects[id];
    }

    public static void unlock(byte id) {
        all[id].done = true;
    }

    /** One more enemy slain: counts towards the kill-count enchants 1 and 2 and unlocks them when reached. */
    public static void countKill() {
        progress[1]++;
        progress[2]++;
        reload();
    }

    /** Locks every enchant again and forgets the counts. */
    public static void clear() {
        for (int i = 0; i < all.length; i++) {
            all[i].done = false;
            progress[i] = 0;
        }
    }

    /** Run on each map entry: unlocks the enchants whose kill count has been reached. */
    public static void reload() {
        for (int i = 0; i < KILL_GOALS.length; i++) {
            if (KILL_GOALS[i] > 0 && progress[i] >= KILL_GOALS[i]) {
                unlock((byte) i);
            }
        }
    }
}
