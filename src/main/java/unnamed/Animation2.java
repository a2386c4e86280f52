package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One animation loaded from an .ani file: a sprite sheet and its states, each a list of frames.
 * A frame is one region of the sheet drawn at an offset from the feet, with its collision box
 * (@box) and optionally a second box (@body, else the drawn region). Offsets face +x; a flipped
 * frame is mirrored about the feet.
 *
 * File format (CRLF lines, states and frames numbered by their order):
 *   @image=/path/sheet.png|
 *   @state|
 *   @frame|@box=x,y,w,h|@src=sx,sy,w,h|@pos=dx,dy|
 */
public final class Animation2 {
    // Per frame: box x, y, w, h; second box x, y, w, h; source x, y, w, h; draw offset x, y.
    private static final int FIELDS = 14;

    public Image image;
    private short[][][] states;

    public Animation2(String path) {
        String text = Collision.readResource(path);
        Vector stateList = new Vector();
        Vector frames = null;
        int start = 0;
        while (text != null && start < text.length()) {
            int end = text.indexOf("\r\n", start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end);
            start = end + 2;
            if (line.startsWith("@image")) {
                image = Collision.loadImage(Collision.findValue(line, "@image", "|"));
            } else if (line.startsWith("@state")) {
                frames = new Vector();
                stateList.addElement(frames);
            } else if (line.startsWith("@frame") && frames != null) {
                short[] f = new short[FIELDS];
                readInts(Collision.findValue(line, "@box", "|"), f, 0);
                readInts(Collision.findValue(line, "@src", "|"), f, 8);
                readInts(Collision.findValue(line, "@pos", "|"), f, 12);
                // Without @body the second box is the drawn region.
                f[4] = f[12];
                f[5] = f[13];
                f[6] = f[10];
                f[7] = f[11];
                readInts(Collision.findValue(line, "@body", "|"), f, 4);
                frames.addElement(f);
            }
        }
        states = new short[stateList.size()][][];
        for (int i = 0; i < states.length; i++) {
            Vector v = (Vector) stateList.elementAt(i);
            states[i] = new short[v.size()][];
            v.copyInto(states[i]);
        }
    }

    /** Reads comma-separated numbers into f from index at; an absent value leaves f unchanged. */
    private static void readInts(String value, short[] f, int at) {
        if (value == null || value.equals("")) {
            return;
        }
        int start = 0;
        int comma = value.indexOf(",", start);
        while (comma != -1) {
            f[at++] = Short.parseShort(value.substring(start, comma).trim());
            start = comma + 1;
            comma = value.indexOf(",", start);
        }
        f[at] = Short.parseShort(value.substring(start).trim());
    }

    /** The frame data, or null when the animation or the state has none. */
    private short[] frameAt(int state, int frame) {
        if (states == null || state < 0 || state >= states.length || states[state].length == 0) {
            return null;
        }
        short[][] s = states[state];
        return s[frame < 0 ? 0 : frame % s.length];
    }

    /** Number of frames of the state, at least 1 (callers divide by it). */
    public static int frameCount(Animation2 anim, int state) {
        if (anim == null || anim.states == null || state < 0 || state >= anim.states.length
                || anim.states[state].length == 0) {
            return 1;
        }
        return anim.states[state].length;
    }

    /** A fresh collision box of the frame, relative to the feet, mirrored when flip is set. */
    public static Box frameBox(Animation2 anim, int state, int frame, boolean flip) {
        return makeBox(anim, state, frame, flip, 0);
    }

    /** A fresh second box of the frame (its @body, else the drawn region), relative to the feet. */
    public static Box bodyBox(Animation2 anim, int state, int frame, boolean flip) {
        return makeBox(anim, state, frame, flip, 4);
    }

    private static Box makeBox(Animation2 anim, int state, int frame, boolean flip, int at) {
        Box box = new Box();
        short[] f = anim == null ? null : anim.frameAt(state, frame);
        if (f != null) {
            box.x = flip ? -(f[at] + f[at + 2]) : f[at];
            box.y = f[at + 1];
            box.width = f[at + 2];
            box.height = f[at + 3];
        }
        return box;
    }

    /** Frees the sheet and the frame data; null is accepted. */
    public static void release(Animation2 anim) {
        if (anim != null) {
            anim.image = null;
            anim.states = null;
        }
    }

    /** Draws the frame with the feet at screen (x, y), mirrored when flip is set. */
    public void draw(Graphics g, int x, int y, int state, int frame, boolean flip) {
        short[] f = frameAt(state, frame);
        if (f == null || image == null || f[10] <= 0 || f[11] <= 0) {
            return;
        }
        int dx = flip ? -(f[12] + f[10]) : f[12];
        g.drawRegion(image, f[8], f[9], f[10], f[11], flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                x + dx, y + f[13], Graphics.TOP | Graphics.LEFT);
    }
}
