package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Killed by map 1000's enemy, the player revives for free early in the story, after
 * the boss (its death script moves the stage) with a revive potion, and without one is asked
 * "是否复活？": the paid revive is refused by the billing stand-in, and "否" returns to the main menu.
 */
public class DeathAndReviveTest {
    static Player p;

    /** Without healing potions (items 0 and 3; the boss may drop some), which would be used at low health. */
    static void dieNextToTheEnemy() throws Exception {
        p.removeItem(0, p.countItem(0));
        p.removeItem(3, p.countItem(3));
        p.hp = 1;
        p.posX = 540;
        Game.waitFor("a deadly hit", new Game.Condition() {
            public boolean holds() {
                return p.hp != 1;
            }
        });
    }

    @Test
    public void revivesFreeThenByItemThenTheUnpaidPrompt() throws Exception {
        Game.newGame();
        p = MenuScreen.player;

        dieNextToTheEnemy();
        assertEquals("free revive", p.maxHp, p.hp);

        Game.frames(70);
        BossTest.beatTheBoss();
        assertTrue("the boss's death script moved the stage", Session.stage > 3);
        assertTrue("enchantment entry 0 unlocked", Achievements.all[0].done);
        Game.waitLevelUpBox(); // the boss's experience
        Game.press(Game.FIRE);
        Display.instance.keyPressed(Game.LEFT);
        Game.waitMode(29);
        Display.instance.keyReleased(Game.LEFT);
        Game.press(Game.SOFT_LEFT);
        Game.waitFor("map 1000", new Game.Condition() {
            public boolean holds() {
                return Session.mapId == 1000 && MenuScreen.mode == 7;
            }
        });
        final int revives = p.countItem(7);
        assertTrue(revives > 0);
        Game.frames(70);
        dieNextToTheEnemy();
        assertEquals("revive potion", p.maxHp, p.hp);
        assertEquals(revives - 1, p.countItem(7));

        p.removeItem(7, p.countItem(7));
        Game.frames(70);
        dieNextToTheEnemy();
        Game.waitFor("是否复活？", new Game.Condition() {
            public boolean holds() {
                return p.isRespawnReady();
            }
        });
        Game.press(Game.SOFT_LEFT);
        Game.frames(3);
        assertTrue("unpaid: still dead", p.isRespawnReady() && p.hp == 0);
        Game.press(Game.SOFT_RIGHT);
        Game.waitFor("the main menu", new Game.Condition() {
            public boolean holds() {
                return Game.screen() instanceof MainMenuScreen && MenuScreen.mode == 0;
            }
        });
    }
}
