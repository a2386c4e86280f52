package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A number or a short notice that floats up from a point of the map and fades after a while:
 * type 1 is a hit, 2 a critical hit (both drawn with the digit sheets), 9 and 10 are task notices.
 */
public final class DamageEvent {
    private static final int LIFE = 20;
    private static Vector list = new Vector();

    public byte type;
    public int x;
    public int y;
    public int value;
    public String text;
    public int age;

    /**
     * A damage number; every caller passes false for the last argument, which is not kept.
     */
    public DamageEvent(byte type, short x, short y, int value, boolean flag) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.value = value;
    }

    public DamageEvent(byte type, int x, short y, String text) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.text = text;
    }

    public static void add(DamageEvent event) {
        list.addElement(event);
    }

    /**
     * One world tick: each entry rises by 2 pixels for its first 8 ticks and is dropped after LIFE.
     */
    public static void process() {
        for (int i = list.size() - 1; i >= 0; i--) {
            DamageEvent e = (DamageEvent) list.elementAt(i);
            e.age++;
            if (e.age < 8) {
                e.y -= 2;
            }
            if (e.age > LIFE) {
                list.removeElementAt(i);
            }
        }
    }

    public static void reset() {
        list.removeAllElements();
    }

    /**
     * Draws every entry in map coordinates: numbers as cells of the digit sheet (ten cells side by
     * side), notices as text centred on x.
     */
    public static void paint(Graphics g) {
        for (int i = 0; i < list.size(); i++) {
            DamageEvent e = (DamageEvent) list.elementAt(i);
            int sx = e.x - Session.cameraX;
            int sy = e.y - Session.cameraY;
            if (e.text != null) {
                g.setColor(e.type == 10 ? 0xFFFF00 : 0xFFFFFF);
                g.drawString(e.text, sx, sy, Graphics.HCENTER | Graphics.BOTTOM);
                continue;
            }
            Image sheet = e.type == 2 ? Images.criticalNum : Images.attackNum;
            if (sheet == null) {
                continue;
            }
            String digits = String.valueOf(e.value);
            int cw = sheet.getWidth() / 10;
            int left = sx - (cw * digits.length() >> 1);
            for (int d = 0; d < digits.length(); d++) {
                Collision.drawIcon(g, sheet, left + d * cw, sy - sheet.getHeight(), cw, sheet.getHeight(), digits.charAt(d) - '0');
            }
        }
    }
}
