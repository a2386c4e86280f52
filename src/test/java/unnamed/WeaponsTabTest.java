/*
 * Opens the status menu and checks the stats tab's labels, with 金钱: at index 6, then moves RIGHT
 * to the weapons tab. A new game holds two item entries. DOWN then RIGHT selects the second, whose
 * slot 0 is named 初级吸血.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stats tab shows the player's figures; the weapons tab cycles the weapon entries with their enchant slots. */
public class WeaponsTabTest {
    @Test
    public void statsShowAndTheWeaponEntriesCycle() throws Exception {
        Game.newGame();
        Player p = MenuScreen.player;
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(11);
        String[] labels = (String[]) Game.menuField("fieldLabels");
        assertEquals("金钱:", labels[6]);

        Game.press(Game.RIGHT);
        assertEquals(2, p.entries.size());
        Game.press(Game.DOWN);
        Game.press(Game.RIGHT);
        assertEquals(1, p.selectedEntry);
        ItemEntry second = (ItemEntry) p.entries.elementAt(1);
        assertEquals("its first enchant slot", "初级吸血", second.nameAt((byte) 0));
        // With two entries, RIGHT from index 1 wraps to 0 and LEFT from 0 wraps back to 1.
        Game.press(Game.RIGHT);
        assertEquals("wraps to the first entry", 0, p.selectedEntry);
        Game.press(Game.LEFT);
        assertEquals(1, p.selectedEntry);
    }
}
