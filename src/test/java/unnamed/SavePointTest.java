/*
 * Drives a new game to the save point by holding RIGHT, accepts the save prompt with the left soft
 * key, then changes gold, stage and position so the live state differs from what was saved.
 * Continue from the main menu must bring back map 1000, x 160, gold 2000 and stage 4. message
 * reads the first line of the menu's messageLines field, and waitMessage waits until it equals a
 * given text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The save point asks, yes saves, and Continue from the main menu restores map, place, gold and the story stage. */
public class SavePointTest {
    /**
     * Returns null when no message is open, so callers can test for a closed dialog as well as for
     * a given text.
     */
    static String message() {
        String[] lines = (String[]) Game.menuField("messageLines");
        return lines == null ? null : lines[0];
    }

    /**
     * text.equals is used so that a null message never matches; text is final so the anonymous
     * condition can read it.
     */
    static void waitMessage(final String text) throws Exception {
        Game.waitFor(text, new Game.Condition() {
            public boolean holds() {
                return text.equals(message());
            }
        });
    }

    @Test
    public void savingAtTheSavePointIsRestoredByContinue() throws Exception {
        Game.newGame();
        // Stage 4 is set before saving so that the later reset to 0 shows the stage coming back
        // from the save.
        Session.stage = 4;
        Display.instance.keyPressed(Game.RIGHT);
        waitMessage("是否存储游戏？");
        // RIGHT is released only once the prompt is up, so the player stops at the save point.
        Display.instance.keyReleased(Game.RIGHT);
        Game.press(Game.SOFT_LEFT);
        waitMessage("游戏存储成功");
        Game.waitFor("the toast to close", new Game.Condition() {
            public boolean holds() {
                return message() == null;
            }
        });
        // Gold, stage and position change only after the toast closes, so the asserts below tell a
        // restored value (2000) from an untouched one (5).
        MenuScreen.player.gold = 5;
        Session.stage = 0;
        Game.hold(Game.LEFT, 20);

        Game.toMainMenu();
        // FIRE picks the main menu's current item; the test expects it to lead back into play in
        // mode 7.
        Game.press(Game.FIRE);
        Game.waitFor("free play", new Game.Condition() {
            public boolean holds() {
                return Game.screen() instanceof MenuScreen && MenuScreen.mode == 7;
            }
        });
        assertEquals(1000, Session.mapId);
        assertEquals(160, MenuScreen.player.posX);
        assertEquals(2000, MenuScreen.player.gold);
        assertEquals("the story stage", 4, Session.stage);
    }
}
