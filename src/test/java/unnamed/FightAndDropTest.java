/*
 * Drives a full fight on map 1000: it checks the first animation moves by itself and puts the
 * player beside it until it lands a hit. It then presses FIRE until it dies and waits for its
 * drops to be collected. Experience, gold, potions, the rising pickup text and a completion notice
 * in DamageEvent's list are checked at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** Map 1000's enemy patrols, chases, hurts the player, takes hits, dies and drops its loot, which the player picks up. */
public class FightAndDropTest {
    /**
     * Reads any declared field, private ones included, by reflection; passing a null object reads
     * a static field, as for DamageEvent.list.
     */
    static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theEnemyFightsDiesAndItsDropsArePickedUp() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        final Animation enemy = MenuScreen.animations[0];
        // Four of quest item 16 already collected; the fifth completes its task.
        for (int i = 0; i < 4; i++) {
            p.addItem(new Item(16));
        }
        int gold = p.getGold();
        int potions = p.countItem(0);
        short start = enemy.posX;
        Game.frames(6);
        assertTrue("patrols", enemy.posX != start);

        p.posX = 540;
        Game.waitFor("the enemy to hit the player", new Game.Condition() {
            public boolean holds() {
                return p.hp < p.maxHp;
            }
        });
        // The Vector reference itself is kept, so its size can be checked after each press while
        // the game adds entries to it.
        Vector numbers = (Vector) field(DamageEvent.class, null, "list");
        boolean shown = false;
        // At most 40 presses, stopping once the enemy is inactive; shown records whether any
        // damage number was ever queued in between.
        for (int i = 0; i < 40 && enemy.active; i++) {
            Game.press(Game.FIRE);
            shown |= numbers.size() > 0;
        }
        assertTrue("damage numbers", shown);
        Game.waitFor("the enemy to die", new Game.Condition() {
            public boolean holds() {
                return !enemy.active;
            }
        });
        Game.waitFor("the drops to be picked up", new Game.Condition() {
            public boolean holds() {
                return p.countItem(16) == 5;
            }
        });
        assertEquals(8, p.exp);
        assertEquals(gold + 5, p.getGold());
        assertEquals(potions + 1, p.countItem(0));
        String[] messages = (String[]) field(MenuScreen.class, MenuScreen.instance, "risingLines");
        assertTrue(messages[0] + messages[1] + messages[2], (messages[0] + messages[1] + messages[2]).indexOf("获得" + ItemTable.getItem(16).name) >= 0);
        boolean done = false;
        for (int i = 0; i < numbers.size(); i++) {
            String text = ((DamageEvent) numbers.elementAt(i)).text;
            done |= text != null && text.startsWith("完成：");
        }
        assertTrue("the task completion notice", done);
    }
}
