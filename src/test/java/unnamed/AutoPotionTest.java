/*
 * Reads MenuScreen's private nameText and effects fields by reflection to check the banner and the
 * flying icon.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** Under 30 % hp the player drinks a potion from the bag, with the flying icon and the name banner. */
public class AutoPotionTest {
    @Test
    public void lowHpUsesAPotion() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        final int potions = p.countItem(0);
        assertTrue(potions > 0);
        // A fifth of max hp, e.g. 100 of 500, is 20 %, below the 30 % trigger.
        p.hp = p.maxHp / 5;
        Game.waitFor("the potion", new Game.Condition() {
            public boolean holds() {
                // The wait ends once the count is one below its starting value.
                return p.countItem(0) == potions - 1;
            }
        });
        assertTrue(p.hp > p.maxHp / 5);
        Field banner = MenuScreen.class.getDeclaredField("nameText");
        banner.setAccessible(true);
        assertEquals("使用 " + ItemTable.getItem(0).name, banner.get(MenuScreen.instance));
        Field icons = MenuScreen.class.getDeclaredField("effects");
        icons.setAccessible(true);
        // contains compares with equals, so a fresh Integer(0) matches the stored item id 0.
        assertTrue(((Vector) icons.get(MenuScreen.instance)).contains(new Integer(0)));
    }
}
