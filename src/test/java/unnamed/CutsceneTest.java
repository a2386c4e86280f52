package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The village head's story: letterbox, a sprite, a credits page and the end text, which returns to the main menu. */
public class CutsceneTest {
    static int field(String name) {
        return ((Number) Game.menuField(name)).intValue();
    }

    @Test
    public void theCutsceneViewsShowAndHandBack() throws Exception {
        Game.newGame();
        NpcTalkTest.answer(4);
        Game.waitMode(21);
        assertTrue("the letterbox bars slid in", field("cellX") > field("cellY"));
        assertEquals("the sprite played at the script's place", 120, field("spriteX"));
        assertEquals(200, field("spriteY"));
        assertNull("and ended", Game.menuField("sprite"));
        assertEquals("多年以后，村子恢复了平静。", ((String[]) Game.menuField("creditLines"))[0]);
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(28);
        assertEquals("全剧终", ((String[]) Game.menuField("buttonLabels"))[0]);
        Game.start();
        // the saved game, continued, has its HUD again instead of the letterbox
        Game.press(Game.FIRE);
        Game.waitFor("free play", new Game.Condition() {
            public boolean holds() {
                return Game.screen() instanceof MenuScreen && MenuScreen.mode == 7;
            }
        });
        assertTrue("the HUD's 属性 label", Game.paintOnce()[0].indexOf("属性") >= 0);
    }
}
