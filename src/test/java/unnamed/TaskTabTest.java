/*
 * Accepts tasks 4 and 6 and opens the task tab; the menu's choices vector must hold both, with 任务4
 * first. Two DOWN presses stop at index 1 rather than wrapping, and UP returns to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The 任务 tab lists the accepted tasks and the keys move through them. */
public class TaskTabTest {
    @Test
    public void acceptedTasksAreListedAndSelectable() throws Exception {
        Game.newGame();
        Entry.accept(4);
        Entry.accept(6);
        Player.kills[0] = 3;
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(11);
        Game.press(Game.LEFT);
        Vector shown = (Vector) Game.menuField("choices");
        assertEquals(2, shown.size());
        assertEquals("任务4", ((Entry) shown.elementAt(0)).name);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        assertEquals("the second task is selected", 1, Game.menuField("selectedIndex"));
        Game.press(Game.UP);
        assertEquals(0, Game.menuField("selectedIndex"));
    }
}
