/*
 * Opens help from the main menu and checks its first line, and that one DOWN and one UP each move
 * firstLine by one. It then returns, opens about, and checks that its single line does not scroll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** "游戏帮助" (/help) and "游戏关于" (@about of /tt) show, scroll with up and down, and the right soft key returns. */
public class HelpAndAboutTest {
    @Test
    public void helpScrollsAndAboutShowsThenBothReturn() throws Exception {
        // Both fields are static, hence get(null) and getShort(null) below; firstLine is a short.
        Field lines = MenuScreen.class.getDeclaredField("helpLines");
        Field first = MenuScreen.class.getDeclaredField("firstLine");
        lines.setAccessible(true);
        first.setAccessible(true);
        Game.start();
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitMode(2);
        assertEquals("操作说明", ((String[]) lines.get(null))[0]);
        Game.press(Game.DOWN);
        assertEquals(1, first.getShort(null));
        Game.press(Game.UP);
        assertEquals(0, first.getShort(null));
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(0);

        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitMode(3);
        // The about text is expected to be a single line, which is why the following DOWN leaves
        // firstLine at 0.
        assertEquals("一款横版动作角色扮演游戏。", ((String[]) lines.get(null))[0]);
        Game.press(Game.DOWN);
        assertEquals("one line does not scroll", 0, first.getShort(null));
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(0);
    }
}
