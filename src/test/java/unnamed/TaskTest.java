/*
 * Plays task 6 from start to finish: answer 3 in the village head's dialogue accepts it, five
 * item-16 drops complete it, and answering again hands it in. Progress is read from notices.
 * waitNotice scans DamageEvent's private static list for an entry with the given text, and
 * waitScriptEnd waits for mode 7 with the game unpaused. After hand-in the items are gone, item 0
 * has risen by three, and the task is no longer valid but marked collected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The village head's task: accept it, collect its five drops, hand them in for the reward. */
public class TaskTest {
    static void waitNotice(final String text) throws Exception {
        // The field is static, so get(null) reads it without an instance.
        final java.lang.reflect.Field f = DamageEvent.class.getDeclaredField("list");
        f.setAccessible(true);
        Game.waitFor(text, new Game.Condition() {
            public boolean holds() {
                try {
                    Vector v = (Vector) f.get(null);
                    // Any entry with equal text matches, wherever it sits in the list.
                    for (int i = 0; i < v.size(); i++) {
                        if (text.equals(((DamageEvent) v.elementAt(i)).text)) {
                            return true;
                        }
                    }
                    return false;
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    static void waitScriptEnd() throws Exception {
        Game.waitFor("the script's end", new Game.Condition() {
            public boolean holds() {
                return MenuScreen.mode == 7 && !MenuScreen.paused;
            }
        });
    }

    @Test
    public void acceptCollectAndHandIn() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        NpcTalkTest.answer(3);
        waitNotice("接受任务：任务6");
        // The dialogue script must finish before the drops are spawned, so collecting starts from
        // free play.
        waitScriptEnd();
        assertTrue("accepted", Entry.isValid(6));

        for (int i = 0; i < 5; i++) {
            MenuScreen.addEffect(ItemTable.getItem(16).sourceIndex, 16, p.posX, (short) (p.posY - 20), 0);
        }
        waitNotice("完成：任务6任务");
        assertEquals(5, p.countItem(16));

        // The reward is checked against this count, so it holds for any starting stock: 2 potions
        // before must be 5 after.
        int potions = p.countItem(0);
        NpcTalkTest.answer(3);
        waitNotice("完成任务：任务6");
        waitScriptEnd();
        assertEquals("handed in", 0, p.countItem(16));
        assertEquals("the reward", potions + 3, p.countItem(0));
        assertFalse(Entry.isValid(6));
        assertTrue(Entry.get(6).collected);
    }
}
