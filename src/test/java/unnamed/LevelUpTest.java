/*
 * Sets experience one short of the next level, places the player by the enemy and attacks until
 * the level-up box opens. It checks level 2, a higher max HP, and that walking is blocked while
 * the box shows. Walking must return once FIRE closes the box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The experience of one kill fills the bar, the level-up box opens, and FIRE closes it. */
public class LevelUpTest {
    /**
     * Reads MenuScreen's static busy flag by reflection; it is true while the level-up box is
     * open.
     */
    static boolean busy() {
        try {
            java.lang.reflect.Field f = MenuScreen.class.getDeclaredField("busy");
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void enoughExperienceOpensTheLevelUpBox() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        final int hp = p.maxHp;
        p.exp = p.expNeeded - 1;
        p.posX = 540;
        final Animation enemy = MenuScreen.animations[0];
        // Stops pressing as soon as the box is open or the enemy is gone, so no extra FIRE reaches
        // the box.
        for (int i = 0; i < 40 && enemy.active && !busy(); i++) {
            Game.press(Game.FIRE);
        }
        Game.waitFor("the level-up box", new Game.Condition() {
            public boolean holds() {
                return busy();
            }
        });
        assertEquals(2, p.level);
        assertTrue(p.maxHp > hp);
        short x = p.posX;
        Game.hold(Game.LEFT, 4);
        assertEquals("input is blocked", x, p.posX);
        Game.waitLevelUpBox();
        Game.press(Game.FIRE);
        Game.waitFor("the box closes", new Game.Condition() {
            public boolean holds() {
                return !busy();
            }
        });
        Game.hold(Game.LEFT, 4);
        assertTrue("input is back", p.posX < x);
    }
}
