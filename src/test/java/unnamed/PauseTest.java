/*
 * Opens the pause menu, checks its first entry and resumes with FIRE. It then calls hideNotify as
 * the system would on an interrupt. It checks Display's paused flag and that Display.tick stops
 * while keys are held, then moves again after FIRE.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The right soft key opens the pause menu and 继续游戏 returns; a system interrupt shows 游戏暂停 until FIRE. */
public class PauseTest {
    @Test
    public void thePauseMenuAndTheSystemPauseBothResume() throws Exception {
        Game.newGame();
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(12);
        Field names = MenuScreen.class.getDeclaredField("choiceNames");
        names.setAccessible(true);
        assertEquals("继续游戏", ((String[]) names.get(null))[0]);
        Game.press(Game.FIRE);
        Game.waitMode(7);

        Field paused = Display.class.getDeclaredField("paused");
        paused.setAccessible(true);
        Display.instance.hideNotify();
        assertTrue(paused.getBoolean(Display.instance));
        // Display.tick serves as the world clock: an unchanged value after six frames of held
        // input shows nothing advanced.
        int tick = Display.tick;
        Game.hold(Game.RIGHT, 6);
        assertEquals("the world is stopped", tick, Display.tick);
        Game.press(Game.FIRE);
        assertTrue("resumed", !paused.getBoolean(Display.instance));
        Game.frames(3);
        assertTrue(Display.tick != tick);
        assertEquals(7, MenuScreen.mode);
    }
}
