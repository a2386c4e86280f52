/*
 * Opens the village head's shop through dialogue, buys one item, sells from the sell tab until the
 * bag is empty, then tries to buy again with zero gold. Gold must fall after buying and rise after
 * selling. The empty bag must be drawn with its "无物品" text. Answering the buy-gold prompt with the
 * left soft key must leave gold at 0 and the shop still in mode 24.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The village head's shop: buy, sell (the sell tab shows the bag), and the "buy gold?" prompt when gold is short (unpaid). */
public class ShopTest {
    @Test
    public void buyingAndSellingMoveGoldAndItems() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        NpcTalkTest.talkToTheVillageHead();
        Game.press(Game.FIRE);
        Game.waitReady(18);
        Game.press(Game.FIRE);
        Game.waitMode(24);

        // Bag size before buying; the assert below accepts either a new bag entry or a count on
        // item 0, as a bought item may join a stack already held.
        int items = p.buildBagList().size();
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        Game.waitFor("gold spent", new Game.Condition() {
            public boolean holds() {
                return p.gold < 2000;
            }
        });
        assertTrue(p.buildBagList().size() > items || p.countItem(0) > 0);

        // Gold before selling, kept final so the condition can compare against it.
        final int before = p.gold;
        // The test expects three RIGHT presses to reach the sell tab.
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        Game.waitFor("gold from selling", new Game.Condition() {
            public boolean holds() {
                return p.gold > before;
            }
        });
        // The sell tab shows the bag: sold out, it says so.
        for (int i = 0; i < 40 && p.buildBagList().size() > 0; i++) {
            Game.press(Game.FIRE);
            Game.press(Game.FIRE);
        }
        assertEquals(0, p.buildBagList().size());
        assertTrue("the empty bag is shown", Game.paintOnce()[0].indexOf("无物品") >= 0);

        // Zero gold forces the short-of-gold path on the next purchase.
        p.gold = 0;
        Game.press(Game.LEFT);
        Game.press(Game.LEFT);
        Game.press(Game.LEFT);
        Game.press(Game.FIRE);
        Game.waitFor("the buy-gold prompt", new Game.Condition() {
            public boolean holds() {
                return ShopDialog.active;
            }
        });
        Game.press(Game.SOFT_LEFT);
        Game.frames(10);
        assertEquals("unpaid: no gold", 0, p.gold);
        assertEquals(24, MenuScreen.mode);
    }
}
