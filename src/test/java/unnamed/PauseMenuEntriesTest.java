package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * From the pause menu, 随身商店 (once its item is owned) opens the shop, 短信商店 shows the gift
 * packs and buying one is unpaid, 游戏帮助 shows help, 回主菜单 asks and then returns to the main menu.
 */
public class PauseMenuEntriesTest {
    static void choose(int downs) throws Exception {
        for (int i = 0; i < downs; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
    }

    @Test
    public void shopsHelpAndBackToTheMainMenu() throws Exception {
        Game.newGame();
        Player p = MenuScreen.player;
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(12);
        choose(1);
        assertEquals("功能尚未开启", ((String[]) Game.menuField("messageLines"))[0]);
        Game.press(Game.SOFT_RIGHT);
        Player.grid[0][9] = 1;
        Game.press(Game.FIRE);
        Game.waitMode(24);
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(12);

        choose(1);
        Game.waitMode(30);
        assertEquals("欢乐大礼包一", ((String[]) Game.menuField("commandLabels"))[0]);
        int gold = p.gold;
        Game.press(Game.SOFT_LEFT);
        Game.frames(5);
        assertEquals("unpaid: no gift", gold, p.gold);
        assertEquals(30, MenuScreen.mode);
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(12);

        choose(1);
        Game.waitMode(2);
        assertTrue(((String[]) Game.menuField("helpLines")).length > 0);
        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(12);

        choose(1);
        assertEquals("是否返回主菜单", ((String[]) Game.menuField("messageLines"))[0]);
        assertEquals("still paused while asking", 12, MenuScreen.mode);
        Game.press(Game.SOFT_LEFT);
        Game.start();
    }
}
