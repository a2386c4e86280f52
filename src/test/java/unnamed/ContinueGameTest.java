package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * "继续游戏" without a save shows "没有游戏存档" until a key closes it; with the save a
 * new game makes, it goes back to that map and place with the saved state.
 */
public class ContinueGameTest {
    @Test
    public void withoutASaveItSaysSoAndWithOneItGoesBack() throws Exception {
        Game.start();
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(MainMenuScreen.continuePending);
        assertEquals(0, MenuScreen.mode);
        Game.press(Game.SOFT_RIGHT);
        assertTrue("the message is closed", !MainMenuScreen.continuePending);
        Game.press(Game.UP);

        Game.newGame();
        Game.hold(Game.RIGHT, 8);
        assertTrue(MenuScreen.player.posX > 80);
        Game.toMainMenu();
        Game.press(Game.FIRE);
        Game.waitFor("free play", new Game.Condition() {
            public boolean holds() {
                return Game.screen() instanceof MenuScreen && MenuScreen.mode == 7;
            }
        });
        Player p = MenuScreen.player;
        assertEquals(1000, Session.mapId);
        assertEquals("back at the saved place", 80, p.posX);
        assertEquals(Session.groundY, p.posY);
        assertEquals(2, p.countItem(7));
    }
}
