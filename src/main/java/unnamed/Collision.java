package unnamed;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers shared by every screen: resource text and "@key=value" lookup, text wrapping,
 * image loading and drawing, box overlap, random numbers, integer fixed-point trigonometry and the
 * key code to key bit mapping.
 */
public final class Collision {
    private static final Random rnd = new Random();
    // drawText markup: "@" opens a span drawn in this yellow of the menus, "/" closes it
    private static final int HIGHLIGHT_RGB = 16776960;
    // an open span goes on into the next line drawn, until "/" or endBatch
    private static boolean inSpan;

    // sin of 0..90 degrees in 8.8 fixed point (256 = 1.0)
    private static final short[] SIN = {
        0, 4, 9, 13, 18, 22, 27, 31, 36, 40, 44, 49, 53, 58, 62, 66, 71, 75, 79, 83, 88, 92, 96,
        100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 139, 143, 147, 150, 154, 158, 161, 165,
        168, 171, 175, 178, 181, 184, 187, 190, 193, 196, 199, 202, 204, 207, 210, 212, 215, 217,
        219, 222, 224, 226, 228, 230, 232, 234, 236, 237, 239, 241, 242, 243, 245, 246, 247, 248,
        249, 250, 251, 252, 253, 254, 254, 255, 255, 255, 256, 256, 256, 256
    };

    private Collision() {
    }

    // ---- resource text ----

    /** The whole resource as UTF-8 text (a leading BOM dropped), or null when it is missing. */
    public static String readResource(String path) {
        InputStream in = Collision.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            byte[] buf = new byte[1024];
            byte[] all = new byte[0];
            int n;
            while ((n = in.read(buf)) > 0) {
                byte[] grown = new byte[all.length + n];
                System.arraycopy(all, 0, grown, 0, all.length);
                System.arraycopy(buf, 0, grown, all.length, n);
                all = grown;
            }
            in.close();
            String s = new String(all, "UTF-8");
            if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
                s = s.substring(1);
            }
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    public static String readText(String path) {
        return readResource(path);
    }

    public static String loadText(String path) {
        return readResource(path);
    }

    /**
     * The value of key in text: what follows the "=" after the key, up to terminator (or the end).
     * "" when the text or the key is missing.
     */
    public static String findValue(String text, String key, String terminator) {
        if (text == null) {
            return "";
        }
        int p = text.indexOf(key);
        if (p < 0) {
            return "";
        }
        int q = text.indexOf('=', p + key.length());
        if (q < 0) {
            return "";
        }
        int end = text.indexOf(terminator, q + 1);
        if (end < 0) {
            end = text.length();
        }
        return text.substring(q + 1, end);
    }

    /**
     * The record lines (without CRLF) named by countKey; the loop trusts the count, as the other
     * loaders do.
     */
    public static String[] records(String text, String countKey, String marker) {
        int count = findNumber(text, countKey, "\r\n", 0);
        String[] lines = new String[count];
        int end = 0;
        for (int i = 0; i < count; i++) {
            int start = text.indexOf(marker, end);
            end = text.indexOf("\r\n", start);
            lines[i] = text.substring(start, end);
        }
        return lines;
    }

    /** The number after key in text (up to end), or def when the key or its value is missing. */
    public static int findNumber(String text, String key, String end, int def) {
        String s = findValue(text, key, end);
        if (s == null || s.equals("")) return def;
        return Integer.parseInt(s.trim());
    }

    /** "0,5" gives {0, 5}; null or empty gives {}. */
    public static int[] numbers(String s) {
        if (s == null || s.equals("")) return new int[0];
        Vector v = new Vector();
        int start = 0;
        int comma = s.indexOf(",", start);
        while (comma != -1) {
            v.addElement(s.substring(start, comma));
            start = comma + 1;
            comma = s.indexOf(",", start);
        }
        v.addElement(s.substring(start));
        int[] values = new int[v.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(((String) v.elementAt(i)).trim());
        }
        return values;
    }

    public static String extractValue(String text, String key, String terminator) {
        return findValue(text, key, terminator);
    }

    public static String extractSection(String text, String key, String terminator) {
        return findValue(text, key, terminator);
    }

    /** One "@key=" line of the resource at path. */
    public static String readValue(String path, String key) {
        return findValue(readResource(path), key, "\r\n");
    }

    /**
     * Breaks text into lines no wider than maxWidth pixels, one character at a time; "&&" starts a
     * new line. The markers of drawText's highlight spans stay in the lines but take no width. An
     * empty text gives no lines.
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int w = 0;
        boolean span = false;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < len && text.charAt(i + 1) == '&') {
                lines.addElement(line.toString());
                line.setLength(0);
                w = 0;
                i++;
                continue;
            }
            if (c == '@' || c == '/' && span) {
                span = c == '@';
                line.append(c);
                continue;
            }
            int cw = font.charWidth(c);
            if (w + cw > maxWidth && line.length() > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
                w = 0;
            }
            line.append(c);
            w += cw;
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    public static String[] wrap(String text, Font font, int maxWidth) {
        return wrapText(text, font, maxWidth);
    }

    /** Number of decimal digits of value. */
    public static int widthOf(int value) {
        int n = 1;
        for (value = Math.abs(value); value >= 10; value /= 10) {
            n++;
        }
        return n;
    }

    /** Leftover of a removed debug print; does nothing. */
    public static void log() {
    }

    public static void releaseCache() {
    }

    public static void resetClip() {
    }

    // ---- images ----

    /** The image at path, or null when it cannot be read. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads on demand: current when already loaded, else the image at path. */
    public static Image loadImage(Image current, String path) {
        if (current != null) {
            return current;
        }
        return loadImage(path);
    }

    // ---- drawing ----

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
    }

    public static void beginDraw(Graphics g) {
        resetClip(g);
    }

    public static void endBatch(Graphics g) {
        inSpan = false;
        resetClip(g);
    }

    public static void fillScreen(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
    }

    public static void fillBackground(Graphics g, int rgb) {
        fillScreen(g, rgb);
    }

    /** Graphics.drawRegion; an empty region draws nothing. */
    public static void drawPart(Graphics g, Image img, int sx, int sy, int sw, int sh, int transform, int dx, int dy, int anchor) {
        if (sw <= 0 || sh <= 0) {
            return;
        }
        g.drawRegion(img, sx, sy, sw, sh, transform, dx, dy, anchor);
    }

    public static void drawRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int transform, int dx, int dy, int anchor) {
        drawPart(g, img, sx, sy, sw, sh, transform, dx, dy, anchor);
    }

    public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int transform, int dx, int dy, int anchor) {
        drawPart(g, img, sx, sy, sw, sh, transform, dx, dy, anchor);
    }

    /** Cell index of a sheet of cellW x cellH cells (row by row), top-left at (x, y). */
    public static void drawIcon(Graphics g, Image sheet, int x, int y, int cellW, int cellH, int index) {
        int cols = sheet.getWidth() / cellW;
        if (cols < 1) {
            cols = 1;
        }
        drawPart(g, sheet, index % cols * cellW, index / cols * cellH, cellW, cellH, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawHighlight(Graphics g, Image sheet, int x, int y, int cellW, int cellH, int index) {
        drawIcon(g, sheet, x, y, cellW, cellH, index);
    }

    public static void drawSpriteFrame(Graphics g, Image sheet, int x, int y, int cellW, int cellH, int index) {
        drawIcon(g, sheet, x, y, cellW, cellH, index);
    }

    /** One frame of an .ani animation at screen position (x, y). */
    public static void drawAnimation(Graphics g, Animation2 anim, int x, int y, int state, int frame, boolean flip) {
        if (anim != null) {
            anim.draw(g, x, y, state, frame, flip);
        }
    }

    /** Outline of a box, shifted by the camera. */
    public static void drawBounds(Graphics g, int rgb, Box b, int camX, int camY) {
        g.setColor(rgb);
        g.drawRect(b.x - camX, b.y - camY, b.width, b.height);
    }

    public static void drawBox(Graphics g, int rgb, Box b, int camX, int camY) {
        drawBounds(g, rgb, b, camX, camY);
    }

    /** Text in rgb with a one-pixel outline in outlineRgb. */
    public static void drawOutlinedString(Graphics g, String s, int x, int y, int rgb, int outlineRgb, int anchor, Font font) {
        g.setFont(font);
        g.setColor(outlineRgb);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(rgb);
        g.drawString(s, x, y, anchor);
    }

    public static void drawString(Graphics g, String s, int x, int y, int anchor) {
        drawText(g, s, x, y, anchor);
    }

    /**
     * Draws a left-anchored line without its markers: the text between "@" and "/" in the
     * highlight colour, the rest in the colour the caller set.
     */
    public static void drawText(Graphics g, String s, int x, int y, int anchor) {
        int rgb = g.getColor();
        int start = 0;
        int len = s.length();
        for (int i = 0; i <= len; i++) {
            char c = i < len ? s.charAt(i) : '@';
            if (c == '@' || c == '/' && inSpan) {
                String piece = s.substring(start, i);
                g.setColor(inSpan ? HIGHLIGHT_RGB : rgb);
                g.drawString(piece, x, y, anchor);
                x += g.getFont().stringWidth(piece);
                if (i < len) {
                    inSpan = c == '@';
                }
                start = i + 1;
            }
        }
        g.setColor(rgb);
    }

    // ---- boxes ----

    public static boolean intersects(Box a, Box b) {
        return a.x < b.x + b.width && b.x < a.x + a.width
            && a.y < b.y + b.height && b.y < a.y + a.height;
    }

    /** 0 when box a lies left of box b (by centres), else 1. */
    public static byte sideOf(Box a, Box b) {
        return (byte) ((a.x << 1) + a.width < (b.x << 1) + b.width ? 0 : 1);
    }

    public static byte getDirection(Box a, Box b) {
        return sideOf(a, b);
    }

    /** Centre of the overlap of two boxes: {x, y}. */
    public static int[] hitPoint(Box a, Box b) {
        int l = Math.max(a.x, b.x);
        int r = Math.min(a.x + a.width, b.x + b.width);
        int t = Math.max(a.y, b.y);
        int d = Math.min(a.y + a.height, b.y + b.height);
        return new int[] {(l + r) >> 1, (t + d) >> 1};
    }

    public static int[] contactPoint(Box a, Box b) {
        return hitPoint(a, b);
    }

    /** Moves box a sideways out of box b, to the nearer side. */
    public static void pushOut(Box a, Box b) {
        if ((a.x << 1) + a.width < (b.x << 1) + b.width) {
            a.x = b.x - a.width;
        } else {
            a.x = b.x + b.width;
        }
    }

    // ---- random numbers ----

    /** Uniform in 0..n-1 (0 when n <= 0). */
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return rnd.nextInt(n);
    }

    /** Uniform in -n..n. */
    public static int randomSigned(int n) {
        return random((n << 1) + 1) - n;
    }

    public static int rollRange(int n) {
        return randomSigned(n);
    }

    // ---- integer fixed point (8.8, angles in degrees) ----

    private static int sin(int deg) {
        deg %= 360;
        if (deg < 0) {
            deg += 360;
        }
        if (deg <= 90) {
            return SIN[deg];
        }
        if (deg <= 180) {
            return SIN[180 - deg];
        }
        if (deg <= 270) {
            return -SIN[deg - 180];
        }
        return -SIN[360 - deg];
    }

    private static int cos(int deg) {
        return sin(deg + 90);
    }

    /** sin(deg) in 8.8: 90 gives 256, the full bar. */
    public static int scaleRatio(int deg) {
        return sin(deg);
    }

    /** cot(deg) in 8.8, at least 1 so it can divide. */
    public static int angleRatio(int deg) {
        int s = sin(deg);
        int r = s == 0 ? 1 : (cos(deg) << 8) / s;
        return r < 1 ? 1 : r;
    }

    /** radius * cos(deg) in 8.8 (the caller shifts right by 8). */
    public static int polarX(int deg, int radius) {
        return radius * cos(deg);
    }

    /** radius * sin(deg) in 8.8. */
    public static int polarY(int deg, int radius) {
        return radius * sin(deg);
    }

    // ---- keys ----

    /**
     * MIDP key code to the key bit the game tests: digits 0-9 are bits 0-9, then UP 1024, DOWN
     * 2048, LEFT 4096, RIGHT 8192, FIRE 16384, left soft key 32768, right soft key 65536, "*"
     * 131072, "#" 262144. Raw codes come first so that 5 (talk) stays apart from FIRE.
     */
    public static int mapKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 1 << (keyCode - Canvas.KEY_NUM0);
        }
        switch (keyCode) {
        case Canvas.KEY_STAR:
            return 131072;
        case Canvas.KEY_POUND:
            return 262144;
        case -6:
        case -21:
            return 32768;
        case -7:
        case -22:
            return 65536;
        default:
            break;
        }
        int action;
        try {
            action = Display.instance.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
        switch (action) {
        case Canvas.UP:
            return 1024;
        case Canvas.DOWN:
            return 2048;
        case Canvas.LEFT:
            return 4096;
        case Canvas.RIGHT:
            return 8192;
        case Canvas.FIRE:
            return 16384;
        default:
            return 0;
        }
    }
}
