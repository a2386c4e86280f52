/*
 * Walks the player left onto the slope and jumps twice upward (states 5 then 6), then makes
 * diagonal jumps with keys 3 and 1. It runs a two-hit FIRE combo (states 7 then 8), cycles the
 * weapon entry with *, and walks right until the camera scrolls. Positions are checked through the
 * shared static player.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Walking up the slope, jumps, the air dash, the attack combo and the weapon entry key. */
public class MoveJumpAttackTest {
    static Player p;

    /**
     * Polls the shared static player's state, so p must be set before any call.
     */
    static void waitState(final int state) throws Exception {
        Game.waitFor("player state " + state, new Game.Condition() {
            public boolean holds() {
                return p.state == state;
            }
        });
    }

    /**
     * States 0 and 1 are the ones these waits count as standing on the ground.
     */
    static void waitLanded() throws Exception {
        Game.waitFor("landing", new Game.Condition() {
            public boolean holds() {
                return p.state == 0 || p.state == 1;
            }
        });
    }

    @Test
    public void thePlayerWalksClimbsJumpsDashesAndAttacks() throws Exception {
        Game.newGame();
        p = MenuScreen.player;
        // The slope at the west end of map 1000 rises from y 422 at x 60 to y 392 at x 0.
        Game.hold(Game.LEFT, 16);
        assertTrue("on the slope: " + p.posX + "," + p.posY, p.posX < 40 && p.posY < 422 && p.posY > 392);

        Game.press(Game.UP);
        waitState(5);
        assertTrue(p.posY < 392);
        Game.press(Game.UP);
        waitState(6);
        waitLanded();

        short x = p.posX;
        Game.press('3');
        waitLanded();
        assertTrue("jumped right", p.posX > x);
        x = p.posX;
        Game.press('1');
        waitLanded();
        assertTrue("jumped left", p.posX < x);

        Display.instance.keyPressed(Game.FIRE);
        waitState(7);
        Display.instance.keyReleased(Game.FIRE);
        Display.instance.keyPressed(Game.FIRE);
        waitState(8);
        Display.instance.keyReleased(Game.FIRE);
        waitLanded();

        int entry = p.selectedEntry;
        Game.press('*');
        // The index wraps: from the last entry, taking the modulo of the list size brings it back
        // to 0.
        assertTrue("next weapon entry", p.selectedEntry == (entry + 1) % p.entries.size());

        Display.instance.keyPressed(Game.RIGHT);
        Game.waitFor("the camera to scroll", new Game.Condition() {
            public boolean holds() {
                return Session.cameraX > 0;
            }
        });
        Display.instance.keyReleased(Game.RIGHT);
        Game.frames(2);
        // Screen x is world x minus the camera offset; it must stay within the screen width once
        // the camera has moved.
        int onScreen = p.posX - Session.cameraX;
        assertTrue("player on screen", onScreen > 0 && onScreen < Display.screenWidth);
        assertTrue(p.posY == 422);
    }
}
