/*
 * Launches the game and, while waiting for the main menu in mode 0, reads the splash screen's
 * private frames vector and frameIndex by reflection, recording each logo object as it becomes the
 * one drawn. Exactly two logos must be seen in turn. It then checks the game name and loading
 * tips. With AppConfig.url null, it checks that menu navigation lands on the expected labels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** The /tt logos in turn, then the main menu, which skips "更多游戏" without an address. */
public class StartUpTest {
    @Test
    public void logosShowInTurnThenTheMenuSkipsMoreGames() throws Exception {
        // These fields are private, so setAccessible must run before any get.
        final Field index = SplashScreen.class.getDeclaredField("frameIndex");
        final Field frames = SplashScreen.class.getDeclaredField("frames");
        index.setAccessible(true);
        frames.setAccessible(true);
        final List<Object> shown = new ArrayList<Object>();
        Game.launch();
        Game.waitFor("the main menu", new Game.Condition() {
            public boolean holds() {
                Object s = Game.screen();
                if (s instanceof SplashScreen) {
                    try {
                        Vector logos = (Vector) frames.get(s);
                        // frameIndex is read as a byte; the bound check below keeps an index past
                        // the vector's end from being used.
                        int i = index.getByte(s);
                        // the logo the splash draws now, noted once
                        if (i < logos.size() && (shown.isEmpty() || shown.get(shown.size() - 1) != logos.elementAt(i))) {
                            shown.add(logos.elementAt(i));
                        }
                    } catch (IllegalAccessException e) {
                        // holds() cannot throw a checked exception, so it is wrapped.
                        throw new RuntimeException(e);
                    }
                }
                return s instanceof MainMenuScreen && MenuScreen.mode == 0;
            }
        });
        assertEquals("logo.png then logo2.png, each once", 2, shown.size());
        assertEquals("unnamed", SaveManager.gameName);
        assertEquals("按5键与人物对话。", MenuScreen.loadingTips[0]);
        assertEquals(2, MenuScreen.loadingTips.length);

        // The test expects the more-games item to be skipped: two DOWN presses reach 游戏帮助 and one
        // UP returns to 继续游戏.
        assertNull(AppConfig.url);
        MainMenuScreen menu = MainMenuScreen.getInstance();
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        assertEquals("游戏帮助", menu.getMenuItems()[menu.getSelectedIndex()]);
        Game.press(Game.UP);
        assertEquals("继续游戏", menu.getMenuItems()[menu.getSelectedIndex()]);
    }
}
