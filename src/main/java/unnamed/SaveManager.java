/*
 * Keeps one saved game as a single record, record 1, in the MIDP record store named by gameName.
 * save writes the map, the player state, the item lists, the entries, the achievement and entry
 * flags, the flag text and the stage with a DataOutputStream, and load(Player) reads the same
 * fields back in the same order, so the two methods must change together. The saved flag caches
 * whether a record exists: load() sets it at start-up, save sets it on success and clear resets
 * it. Every exception raised inside read, save, load and clear is caught there.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The saved game, one record in the MIDP record store named after the game (@gamename of /tt):
 * the map and the place to come back to, the player's state, items and weapons, the enchants,
 * the tasks, the script flags and the story stage.
 */
public final class SaveManager {
    /**
     * Record store name; setGameName must run before load, save or clear for them to use the
     * game's own store.
     */
    public static String gameName = "save";
    /**
     * hasSave returns this flag without opening the store.
     */
    private static boolean saved;

    public static void setGameName(String name) {
        gameName = name;
    }

    /** At start-up: notes whether the store already holds a save. */
    public static void load() {
        saved = read() != null;
    }

    public static boolean hasSave() {
        return saved;
    }

    private static byte[] read() {
        byte[] data = null;
        try {
            // Passing true creates the store when it is missing, so a first run gets an empty
            // store and a null result rather than an exception.
            RecordStore rs = RecordStore.openRecordStore(gameName, true);
            if (rs.getNumRecords() > 0) {
                // Record ids in a new store start at 1, and save writes record 1 only.
                data = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // Any store failure counts as no save.
            data = null;
        }
        return data;
    }

    public static void save(Player p) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: short map id, byte side, short x and y, short level, then ints for exp, hp,
            // mp, gold, total earned and both stat bonuses.
            out.writeShort(Session.mapId);
            out.writeByte(p.spawnSide);
            out.writeShort(p.spawnX);
            out.writeShort(p.spawnY);
            out.writeShort(p.level);
            out.writeInt(p.exp);
            out.writeInt(p.hp);
            out.writeInt(p.mp);
            out.writeInt(p.gold);
            out.writeInt(Player.totalEarned);
            out.writeInt(p.statBonus[0]);
            out.writeInt(p.statBonus[1]);
            // One boolean per skill with no count, so the skill array length must match between
            // save and load.
            for (int i = 0; i < p.skillUnlocked.length; i++) {
                out.writeBoolean(p.skillUnlocked[i]);
            }
            // Each item list is a short count, then the effect type and the count as two ints per
            // item; a list of 2 items takes 2 + 2 × 8 = 18 bytes.
            out.writeByte(p.itemLists.length);
            for (int i = 0; i < p.itemLists.length; i++) {
                out.writeShort(p.itemLists[i].size());
                for (int j = 0; j < p.itemLists[i].size(); j++) {
                    Item item = (Item) p.itemLists[i].elementAt(j);
                    out.writeInt(item.effectType);
                    out.writeInt(item.count);
                }
            }
            out.writeByte(p.entries.size());
            for (int i = 0; i < p.entries.size(); i++) {
                ItemEntry e = (ItemEntry) p.entries.elementAt(i);
                out.writeByte(e.type);
                // The slot bytes carry no length; load reads back as many as a new ItemEntry's
                // slots array holds.
                out.write(e.slots);
            }
            out.writeByte(p.selectedEntry);
            for (int i = 0; i < Achievements.all.length; i++) {
                out.writeBoolean(Achievements.all[i].done);
            }
            out.writeShort(Entry.entries.size());
            for (int i = 0; i < Entry.entries.size(); i++) {
                Entry e = (Entry) Entry.entries.elementAt(i);
                out.writeBoolean(e.hidden);
                out.writeBoolean(e.collected);
            }
            // writeUTF stores a two-byte length before the modified UTF-8 text.
            out.writeUTF(MenuScreen.flagText);
            out.writeByte(Session.stage);
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(gameName, true);
            // Replaces record 1 when it exists; in an empty store addRecord creates it.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            // Set only after the record was written and the store closed.
            saved = true;
        } catch (Exception e) {
        }
    }

    /** Puts the saved state back into the player; Session.mapId gets the saved map. */
    public static void load(Player p) {
        byte[] data = read();
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Session.mapId = in.readShort();
            p.spawnSide = in.readByte();
            p.spawnX = in.readShort();
            p.spawnY = in.readShort();
            short level = in.readShort();
            int exp = in.readInt();
            p.setLevel(level, (short) exp);
            p.hp = in.readInt();
            p.mp = in.readInt();
            p.gold = in.readInt();
            Player.totalEarned = in.readInt();
            p.statBonus[0] = in.readInt();
            p.statBonus[1] = in.readInt();
            for (int i = 0; i < p.skillUnlocked.length; i++) {
                p.skillUnlocked[i] = in.readBoolean();
            }
            // The saved list count indexes p.itemLists directly, so it must not exceed the
            // player's list count; otherwise the exception ends the load with the earlier fields
            // already applied.
            int lists = in.readByte();
            for (int i = 0; i < lists; i++) {
                p.itemLists[i].removeAllElements();
                int n = in.readShort();
                for (int j = 0; j < n; j++) {
                    Item item = new Item(in.readInt());
                    item.count = in.readInt();
                    p.itemLists[i].addElement(item);
                }
            }
            p.entries.removeAllElements();
            int n = in.readByte();
            for (int i = 0; i < n; i++) {
                ItemEntry e = new ItemEntry(in.readByte());
                in.readFully(e.slots);
                p.entries.addElement(e);
            }
            p.selectedEntry = in.readByte();
            for (int i = 0; i < Achievements.all.length; i++) {
                Achievements.all[i].done = in.readBoolean();
            }
            n = in.readShort();
            // Only as many entry flags as the current Entry list holds are applied.
            for (int i = 0; i < n && i < Entry.entries.size(); i++) {
                Entry e = (Entry) Entry.entries.elementAt(i);
                e.hidden = in.readBoolean();
                e.collected = in.readBoolean();
            }
            MenuScreen.flagText = in.readUTF();
            Session.stage = in.readByte();
        } catch (Exception e) {
        }
    }

    /** Deletes the save. */
    public static void clear() {
        try {
            RecordStore.deleteRecordStore(gameName);
        } catch (Exception e) {
        }
        // Reset even when deleting fails, as it does when no store exists.
        saved = false;
    }

    /** The new-game confirm: the old save is cleared. */
    public static void newGame() {
        clear();
    }
}
