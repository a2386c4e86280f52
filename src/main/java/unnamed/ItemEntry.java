package unnamed;

/**
 * A weapon the player holds: its type (0..2) and three enchant slots, each holding an index of the
 * enchant table or -1.
 */
public final class ItemEntry {
    private static final String[] SKILL_NAMES = {"\u6280\u80fd\u4e00", "\u6280\u80fd\u4e8c", "\u6280\u80fd\u4e09"};

    public byte type;
    public byte[] slots = {-1, -1, -1};

    public ItemEntry(byte type) {
        this.type = type;
    }

    public void setSlot(byte slot, byte enchant) {
        slots[slot] = enchant;
    }

    /**
     * The enchant in the slot, or -1; its icon cell is this value / 3.
     */
    public int enchantAt(byte slot) {
        return slots[slot];
    }

    public String nameAt(byte slot) {
        return slots[slot] < 0 ? "" : Achievements.label(slots[slot]);
    }

    public static String labelFor(int type) {
        return SKILL_NAMES[type];
    }

    /**
     * The bonus given by the slotted enchants whose index lies in first..first+2.
     */
    private int sum(int first) {
        int out = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] >= first && slots[i] < first + 3) {
                out += Achievements.bonusValues[slots[i]];
            }
        }
        return out;
    }

    /** HP and MP regained per hit (enchants 0..2). */
    public int getHeal() {
        return sum(0);
    }

    /** Extra experience per kill (enchants 9..11). */
    public int getBonusExp() {
        return sum(9);
    }

    /** Extra damage (enchants 12..14). */
    public int getBonus() {
        return sum(12);
    }
}
