/*
 * Starts a new game, lets 20 frames pass, and checks the player is on map 1000, standing at
 * Session.groundY and alive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStartTest {
    @Test
    public void newGameReachesTheFirstMapWithThePlayerOnTheGround() throws Exception {
        Game.newGame();
        Game.frames(20);
        assertEquals(1000, Session.mapId);
        assertEquals(Session.groundY, MenuScreen.player.posY);
        assertTrue(MenuScreen.player.hp > 0);
    }
}
