/*
 * Drives the bag through key presses: a potion row is used, then the revive item and quest item
 * rows are tried and refused, with the refusal text read from the menu's message lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** In the bag (道具), "使用" applies an item and uses it up; the revive item and quest items are refused with a message. */
public class BagUseTest {
    /**
     * Moves the cursor down from where it already is, so each call counts rows from the previous
     * one; the first FIRE opens the action list, whose first label must be 使用, and the second FIRE
     * picks it.
     */
    static void useRow(int downs) throws Exception {
        for (int i = 0; i < downs; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        assertEquals("使用", ((String[]) Game.menuField("actionLabels"))[0]);
        Game.press(Game.FIRE);
    }

    static String notice() throws Exception {
        String[] lines = (String[]) Game.menuField("messageLines");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            b.append(lines[i]);
        }
        return b.toString();
    }

    @Test
    public void aPotionIsUsedUpAndTheReviveAndQuestItemsAreRefused() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        // Hp 100 leaves room for the potion to heal, which the wait below detects.
        p.hp = 100;
        p.addItem(new Item(16));
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(11);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);

        useRow(1);
        Game.waitFor("the potion heals", new Game.Condition() {
            public boolean holds() {
                return p.hp > 100;
            }
        });
        assertEquals("one potion left", 1, p.countItem(0));

        useRow(3);
        assertEquals("人物未死亡，不可使用", notice());
        assertEquals("the revive potion is kept", 2, p.countItem(7));
        // The next presses must wait until the notice has closed.
        Game.waitFor("the notice closes", new Game.Condition() {
            public boolean holds() {
                return !MenuScreen.loaded;
            }
        });

        Game.press(Game.SOFT_RIGHT);
        useRow(1);
        assertEquals("任务道具，不可使用", notice());
        assertEquals(1, p.countItem(16));
        assertTrue(MenuScreen.mode == 11);
    }
}
