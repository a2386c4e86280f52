package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * "开始游戏" over a save asks first; "no" keeps the menu, "yes" clears the save, plays
 * the story (skipped with the right soft key) and starts at the /provide/init.txt map with the starter
 * items.
 */
public class NewGameTest {
    @Test
    public void overASaveItAsksThenClearsItAndStartsAfresh() throws Exception {
        Game.newGame();
        Game.hold(Game.RIGHT, 8);
        // progress of this game (the intro's flags, the boss's stage, gold earned)
        MenuScreen.flagText = "@10&";
        Session.stage = 4;
        Player.totalEarned = 30000;
        Game.toMainMenu();
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.waitMode(5);
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(0);
        Game.press(Game.FIRE);
        Game.waitMode(5);
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(6);
        assertFalse("the old save is cleared", SaveManager.hasSave());
        Game.press(Game.SOFT_RIGHT);
        Game.waitFor("free play", new Game.Condition() {
            public boolean holds() {
                return Game.screen() instanceof MenuScreen && MenuScreen.mode == 7;
            }
        });
        Player p = MenuScreen.player;
        assertEquals(1000, Session.mapId);
        assertEquals(80, p.posX);
        assertEquals(1, p.level);
        assertEquals("no story flags of the last game", "", MenuScreen.flagText);
        assertEquals(0, Session.stage);
        assertEquals(0, Player.totalEarned);
        int[] starter = {0, 5, 3, 7};
        for (int i = 0; i < starter.length; i++) {
            assertEquals("starter item " + starter[i], 2, p.countItem(starter[i]));
        }
    }
}
