/*
 * Accepts task 6, drops item 16 beside the player so it is picked up, and reaches the task tab
 * with one LEFT from the first tab. The first drawn string must hold the progress without '@', and
 * the second must be the bracketed part.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The task tab draws its progress "@(…)/" without the markers, the bracketed part in yellow. */
public class TaskMarkupTest {
    @Test
    public void theProgressIsHighlightedWithoutItsMarkers() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        Entry.accept(6);
        // posY - 20 places the drop just above the player so it is collected.
        MenuScreen.addEffect(ItemTable.getItem(16).sourceIndex, 16, p.posX, (short) (p.posY - 20), 0);
        Game.waitFor("the pick-up", new Game.Condition() {
            public boolean holds() {
                return p.countItem(16) == 1;
            }
        });
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(11);
        Game.press(Game.LEFT);
        String[] drawn = Game.paintOnce();
        assertTrue(drawn[0], drawn[0].indexOf("完成任务6(已收集1把)") >= 0);
        assertEquals("(已收集1把)", drawn[1]);
        assertTrue(drawn[0].indexOf('@') < 0);
        // "一二三@四/" has four glyphs and two markers; it fits in four character widths on one line
        // only if '@' and '/' take no width.
        assertEquals("the markers take no width in wrapping", 1,
                Collision.wrapText("一二三@四/", Display.font, 4 * Display.charWidth).length);
    }
}
