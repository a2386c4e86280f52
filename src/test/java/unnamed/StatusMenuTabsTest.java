package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The left soft key opens the status menu, left and right switch its five tabs, the right soft key closes it. */
public class StatusMenuTabsTest {
    @Test
    public void tabsSwitchAndTheRightSoftKeyCloses() throws Exception {
        Game.newGame();
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(11);
        assertEquals("属性", ((String[]) Game.menuField("categoryNames"))[0]);
        for (int tab = 1; tab <= 4; tab++) {
            Game.press(Game.RIGHT);
            assertEquals((byte) tab, Game.menuField("category"));
        }
        Game.press(Game.RIGHT);
        assertEquals("wraps to 属性", (byte) 0, Game.menuField("category"));
        Game.press(Game.LEFT);
        assertEquals("wraps back to 任务", (byte) 4, Game.menuField("category"));
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(7);
    }
}
