package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The door prompt (mode 29): asks whether to go through the door the player touched. The keys are
 * handled by MenuScreen (left soft key enters, right soft key stays).
 */
public final class SubScreen {
    public static void paint(Graphics g) {
        int w = Display.screenWidth;
        int h = Display.screenHeight;
        int boxH = Display.lineHeight * 2 + 12;
        int top = (h - boxH) >> 1;
        g.setColor(0);
        g.fillRect(10, top, w - 20, boxH);
        g.setColor(16777215);
        g.drawRect(10, top, w - 21, boxH - 1);
        String name = Session.targetName == null ? "" : Session.targetName;
        g.drawString("\u8fdb\u5165" + name + "\uff1f", w >> 1, top + 6, 17);
        // Anchor 36 is bottom left, 40 bottom right: the choices sit over the soft keys.
        g.drawString("\u662f", 0, h, 36);
        g.drawString("\u5426", w, h, 40);
    }
}
