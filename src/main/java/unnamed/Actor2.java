package unnamed;

import java.util.Vector;

/**
 * Base of every character on the map: the player (type 0), the map enemy Animation (1), the
 * scripted NPC Actor (2) and the boss Monster (3). type is that class tag, kind the identity
 * within it. Positions are the feet (bottom centre) in world pixels. The statics hold the shared
 * speeds and the character records (LevelData / LevelRecord) with their animations.
 */
public class Actor2 extends Entity {
    public static byte moveSpeed = 4;
    /**
     * Pixels fallen per step, and the height of the probe strip under the feet: as high as the
     * player's top fall speed (14 per step), so no landing is stepped over.
     */
    public static byte gravity = 14;
    /** Base walking speed of the bosses. */
    public static byte speed = 6;
    public static byte globalMode;

    public byte type;
    public short posX;
    public short posY;
    public byte state;
    public short frame;
    /** 1 faces -x, 2 faces +x. */
    public byte facing = 2;
    /** True when facing -x; the art faces +x and is mirrored. */
    public boolean flipped;
    public boolean active;
    public boolean focused;
    public Box hitBox = new Box();
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int attack;
    public int defense;
    public short level;
    public boolean criticalReady;
    public int criticalChance;
    /** Option scripts offered by this character (NPCs). */
    public Vector children;

    public Actor2(byte type) {
        this.type = type;
    }

    /** Starts a state from its first frame. */
    public void setState(byte state) {
        this.state = state;
        this.frame = 0;
    }

    public void setPosition(short x, short y) {
        this.posX = x;
        this.posY = y;
    }

    public void faceLeft() {
        facing = 1;
        flipped = true;
    }

    public void faceRight() {
        facing = 2;
        flipped = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Shows or hides the character; a hidden one neither updates nor draws. */
    public void setEnabled(boolean enabled) {
        this.active = enabled;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The horizontal correction that keeps hitBox (refreshed by the caller) inside the map:
     * positive pushes toward +x, negative toward -x, 0 when it is inside.
     */
    public int mapEdgePush() {
        if (hitBox.x < 0) {
            return -hitBox.x;
        }
        if (hitBox.x + hitBox.width > Session.mapWidth) {
            return Session.mapWidth - (hitBox.x + hitBox.width);
        }
        return 0;
    }

    /** Loads the character records (LevelData and LevelRecord tables). */
    public static void reset() {
        LevelData.loadAll();
    }

    /** Frees every loaded character animation; each is loaded again when next asked for. */
    public static void clearAll() {
        LevelRecord[] records = LevelRecord.table;
        for (int i = 0; records != null && i < records.length; i++) {
            Animation2.release(records[i].animation);
            records[i].animation = null;
        }
    }

    /** The character record with this id, or null. */
    public static LevelData findLevel(int id) {
        LevelData[] levels = LevelData.table;
        for (int i = 0; levels != null && i < levels.length; i++) {
            if (levels[i].id == id) {
                return levels[i];
            }
        }
        return null;
    }

    /** The animation record with this key, or null. */
    public static LevelRecord findRecord(int key) {
        LevelRecord[] records = LevelRecord.table;
        for (int i = 0; records != null && i < records.length; i++) {
            if (records[i].key == key) {
                return records[i];
            }
        }
        return null;
    }

    /** The animation of the character with this id, loaded on first request; null if unknown. */
    public static Animation2 loadAnimation(int id) {
        LevelData data = findLevel(id);
        if (data == null) {
            return null;
        }
        LevelRecord record = findRecord(data.recordId);
        if (record == null) {
            return null;
        }
        if (record.animation == null) {
            record.animation = new Animation2(record.path);
        }
        return record.animation;
    }
}
