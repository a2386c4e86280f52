package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStartTest {
    @Test
    public void newGameReachesTheFirstMapWithThePlayerOnTheGround() throws Exception {
        Game.start();
        Game.press(Game.FIRE); // "开始游戏", no save: the story
        Game.waitFor("the story", new Game.Condition() {
            public boolean holds() { return MenuScreen.mode == 6; }
        });
        Game.press(Game.SOFT_RIGHT); // skip it
        Game.waitFor("free play", new Game.Condition() {
            public boolean holds() { return Game.screen() instanceof MenuScreen && MenuScreen.mode == 7; }
        });
        Game.frames(20);
        assertEquals(1000, Session.mapId);
        assertEquals(Session.groundY, MenuScreen.player.posY);
        assertTrue(MenuScreen.player.hp > 0);
    }
}
