/*
 * Buys an enchant for the weapon's second slot through the panel opened by the village head's
 * third answer. It then replaces that enchant with another after confirming the prompt. Slot
 * contents, gold and bonus are checked after each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The village head's script opens the enchant panel; enchanting a slot (or replacing its enchant) costs gold and raises the weapon's figures. */
public class EnchantWeaponTest {
    @Test
    public void enchantingASlotPaysAndChangesTheWeapon() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        NpcTalkTest.answer(2);
        Game.waitMode(26);
        // The same ItemEntry reference is checked after both purchases, so the asserts see the
        // panel's changes made to this object.
        ItemEntry weapon = (ItemEntry) Game.menuField("currentEntry");
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        for (int i = 0; i < 12; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        assertEquals("second slot: 初级伤害", 12, weapon.slots[1]);
        // Gold is expected at 2000 less Achievements.value of the chosen entry; the replacement
        // later takes value(9) off on top of that.
        assertEquals(2000 - Achievements.value(12), p.gold);
        assertEquals("extra damage", Achievements.bonusValues[12], weapon.getBonus());

        // an enchanted slot asks before its enchant is replaced
        Game.press(Game.FIRE);
        for (int i = 0; i < 9; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        Game.waitFor("the replace prompt", new Game.Condition() {
            public boolean holds() {
                return MenuScreen.loaded;
            }
        });
        Game.press(Game.SOFT_LEFT);
        assertEquals("second slot: 初级经验", 9, weapon.slots[1]);
        assertEquals(2000 - Achievements.value(12) - Achievements.value(9), p.gold);

        Game.press(Game.SOFT_RIGHT);
        Game.waitFor("the script's end", new Game.Condition() {
            public boolean holds() {
                return MenuScreen.mode == 7 && !MenuScreen.paused;
            }
        });
    }
}
