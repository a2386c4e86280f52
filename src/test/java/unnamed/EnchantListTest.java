/*
 * Raises the player to level 19 and uses a level potion from the menu the left soft key opens
 * (mode 11) to reach level 20. It then dismisses the level-up box and moves to the 附魔 category.
 * Finally it checks which Achievements entries are unlocked and the hint shown for a locked one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The 附魔 tab lists the fifteen enchantments; reaching level 20 in play (the level potion) unlocks 高级经验. */
public class EnchantListTest {
    @Test
    public void levelTwentyUnlocksItsEnchantment() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        // One level short, so entry 10 must still be locked before the potion is used.
        p.setLevel(19, (short) 0);
        assertFalse(Achievements.all[10].done);
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(11);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        assertEquals("the level potion", 20, p.level);
        Game.waitLevelUpBox();
        Game.press(Game.FIRE);
        Game.waitFor("the level-up box closes", new Game.Condition() {
            public boolean holds() {
                return Game.menuField("busy") == Boolean.FALSE;
            }
        });

        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.RIGHT);
        // Indexes categoryNames with the current category byte, both read from MenuScreen by
        // reflection, to confirm the RIGHT press landed on the 附魔 tab.
        assertEquals("附魔", ((String[]) Game.menuField("categoryNames"))[(Byte) Game.menuField("category")]);
        assertEquals(15, Achievements.all.length);
        assertTrue("高级经验 unlocked", Achievements.all[10].done);
        assertFalse("究级经验 still locked", Achievements.all[11].done);
        assertEquals("角色50级后开启", Achievements.unlockHints[11]);
    }
}
