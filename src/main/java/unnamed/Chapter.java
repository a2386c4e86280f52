package unnamed;

import java.util.Vector;

/**
 * A script area of the map: while active, the player walking into area (in scene sceneId, 3 means
 * any scene) starts the first of its scripts not yet marked as run. Also reads script files.
 */
public final class Chapter {
    public int id;
    public byte sceneId;
    public Box area;
    public boolean active = true;
    /** Areas are not outlined on the map unless this is set. */
    public boolean visible;
    /** The scripts of this area; script is the one picked to run next. */
    public Vector events;
    public Vector script;

    /**
     * Reads a script file into the layout the interpreter runs: one Vector per script holding [0]
     * the id string, [1] the Boolean start flag, [2] the tag string, then one Vector of Effect per
     * batch. A missing file gives an empty Vector.
     * The file is "@count=N", then per script one line
     * "@script|@id=|@start=true|false|@tag=0|1|2|@eventCount=E|" followed by E lines
     * "@event|@batch=B|@kind=K|..." with the operands of that kind (see parse). Every line ends
     * with CRLF.
     */
    public static Vector loadScripts(String path) {
        Vector scripts = new Vector();
        String text = Collision.readResource(path);
        if (text == null || text.equals("")) {
            return scripts;
        }
        int count = Integer.parseInt(Collision.findValue(text, "@count", "\r\n"));
        int end = 0;
        for (int i = 0; i < count; i++) {
            int start = text.indexOf("@script|", end);
            end = text.indexOf("\r\n", start);
            String line = text.substring(start, end);
            int events = Integer.parseInt(Collision.findValue(line, "@eventCount", "|"));
            Vector script = new Vector();
            script.addElement(Collision.findValue(line, "@id", "|"));
            script.addElement(new Boolean("true".equals(Collision.findValue(line, "@start", "|"))));
            script.addElement(Collision.findValue(line, "@tag", "|"));
            for (int j = 0; j < events; j++) {
                start = text.indexOf("@event|", end);
                end = text.indexOf("\r\n", start);
                line = text.substring(start, end);
                // Batches are numbered from 0; the steps of one batch run side by side.
                int batch = 3 + Integer.parseInt(Collision.findValue(line, "@batch", "|"));
                while (script.size() <= batch) {
                    script.addElement(new Vector());
                }
                ((Vector) script.elementAt(batch)).addElement(parse(line));
            }
            scripts.addElement(script);
        }
        return scripts;
    }

    private static int intOf(String line, String key) {
        return Collision.findNumber(line, key, "|", 0);
    }

    private static String[] wordsOf(String s) {
        Vector v = new Vector();
        int from = 0;
        while (from <= s.length()) {
            int comma = s.indexOf(',', from);
            if (comma == -1) {
                comma = s.length();
            }
            v.addElement(s.substring(from, comma));
            from = comma + 1;
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    /**
     * One "@event|" line. Kind 0 is a DialogEvent (@text, @code = title id, @on = toggle), kind 3 a
     * MoveEvent (@mode, @x = map, @y, @z), kind 4 a PositionEvent (@x, @y, @z), kind 5 a TextEvent
     * (@code = chapter or actor id, @text, @choices=a,b, @targets=1,2); every other kind is an
     * ActionEvent (@code, @a1..@a4, @text, @on).
     */
    private static Effect parse(String line) {
        int kind = intOf(line, "@kind");
        String text = Collision.findValue(line, "@text", "|");
        boolean on = "true".equals(Collision.findValue(line, "@on", "|"));
        Effect e;
        if (kind == 0) {
            DialogEvent d = new DialogEvent();
            d.message = text;
            d.targetId = intOf(line, "@code");
            d.toggle = on;
            e = d;
        } else if (kind == 3 || kind == 4) {
            short x = (short) intOf(line, "@x");
            short y = (short) intOf(line, "@y");
            short z = (short) intOf(line, "@z");
            if (kind == 3) {
                MoveEvent m = new MoveEvent();
                m.moveMode = (byte) intOf(line, "@mode");
                m.x = x;
                m.y = y;
                m.z = z;
                e = m;
            } else {
                PositionEvent p = new PositionEvent();
                p.x = x;
                p.y = y;
                p.z = z;
                e = p;
            }
        } else if (kind == 5) {
            TextEvent t = new TextEvent();
            t.id = intOf(line, "@code");
            t.message = text;
            t.choices = wordsOf(Collision.findValue(line, "@choices", "|"));
            t.targets = Collision.numbers(Collision.findValue(line, "@targets", "|"));
            e = t;
        } else {
            ActionEvent a = new ActionEvent();
            a.code = intOf(line, "@code");
            a.arg1 = intOf(line, "@a1");
            a.arg2 = intOf(line, "@a2");
            a.arg3 = intOf(line, "@a3");
            a.arg4 = intOf(line, "@a4");
            a.text = text;
            a.enabled = on;
            e = a;
        }
        e.kind = kind;
        return e;
    }
}
