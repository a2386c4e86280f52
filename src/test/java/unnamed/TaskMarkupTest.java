package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ahu.fm.midlet.GameMidlet;
import java.awt.Graphics2D;
import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** Issue 15: the task tab draws its progress "@(…)/" without the markers, the bracketed part in yellow. */
public class TaskMarkupTest {
    final StringBuffer text = new StringBuffer();
    final StringBuffer highlighted = new StringBuffer();
    volatile boolean painted;

    /** One frame as the emulator paints it (on its event thread, between the game's own paints). */
    void paintOnce() throws Exception {
        final J2SEMutableImage image = new J2SEMutableImage(Display.screenWidth, Display.screenHeight);
        final J2SEDisplayGraphics g = new J2SEDisplayGraphics(
                (Graphics2D) ((J2SEDisplayGraphics) image.getGraphics()).getGraphics(), image) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s);
                if (getColor() == 0xFFFF00) highlighted.append(s);
                super.drawString(s, x, y, anchor);
            }
        };
        javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).callSerially(new Runnable() {
            public void run() {
                Display.instance.paint(g);
                painted = true;
            }
        });
        Game.waitFor("the paint", new Game.Condition() {
            public boolean holds() {
                return painted;
            }
        });
    }

    @Test
    public void theProgressIsHighlightedWithoutItsMarkers() throws Exception {
        Game.newGame();
        final Player p = MenuScreen.player;
        Entry.accept(6);
        MenuScreen.addEffect(ItemTable.getItem(16).sourceIndex, 16, p.posX, (short) (p.posY - 20), 0);
        Game.waitFor("the pick-up", new Game.Condition() {
            public boolean holds() {
                return p.countItem(16) == 1;
            }
        });
        Game.press(Game.SOFT_LEFT);
        Game.waitMode(11);
        Game.press(Game.LEFT);
        paintOnce();
        assertTrue(text.toString(), text.toString().indexOf("完成任务6(已收集1把)") >= 0);
        assertEquals("(已收集1把)", highlighted.toString());
        assertTrue(text.toString().indexOf('@') < 0);
        assertEquals("the markers take no width in wrapping", 1,
                Collision.wrapText("一二三@四/", Display.font, 4 * Display.charWidth).length);
    }
}
