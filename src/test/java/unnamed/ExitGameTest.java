/*
 * Picks the fifth main-menu entry to reach the exit prompt and declines it, then checks the MIDlet
 * context still exists. It then reopens the prompt, accepts, and waits for the context to
 * disappear.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import ahu.fm.midlet.GameMidlet;

/** "退出游戏" asks first; "no" returns to the menu, "yes" ends the MIDlet. */
public class ExitGameTest {
    @Test
    public void exitAsksThenEndsTheMidlet() throws Exception {
        Game.start();
        for (int i = 0; i < 4; i++) Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitMode(100);
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(0);
        // A non-null context shows the MIDlet is still running after the refusal.
        assertNotNull(MIDletBridge.getMIDletContext(GameMidlet.instance));

        Game.press(Game.FIRE);
        Game.waitMode(100);
        Game.press(Game.SOFT_LEFT);
        Game.waitFor("the MIDlet to end", new Game.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(GameMidlet.instance) == null;
            }
        });
    }
}
