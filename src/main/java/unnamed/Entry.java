package unnamed;

import java.util.Vector;

/**
 * The tasks. Each task kind (4..15) is hidden until a script accepts it and collected once it is
 * done. The table is read from /provide/task.txt: "@count=N", then N lines
 * "@task|@kind=|@name=|@intro=|"; the intros are kept only while the status menu is open.
 */
public final class Entry {
    public static Vector entries = new Vector();
    public static Vector extraEntries = new Vector();
    private static String[] intros;

    public int kind;
    public String name;
    public boolean hidden = true;
    public boolean collected;

    public static void loadData() {
        entries.removeAllElements();
        String text = Collision.readResource("/provide/task.txt");
        int count = Integer.parseInt(Collision.findValue(text, "@count", "\r\n"));
        int end = 0;
        for (int i = 0; i < count; i++) {
            int start = text.indexOf("@task|", end);
            end = text.indexOf("\r\n", start);
            String line = text.substring(start, end);
            Entry e = new Entry();
            e.kind = Integer.parseInt(Collision.findValue(line, "@kind", "|"));
            e.name = Collision.findValue(line, "@name", "|");
            entries.addElement(e);
        }
    }

    /** Reads the task descriptions, in the order of entries. */
    public static void load() {
        String text = Collision.readResource("/provide/task.txt");
        intros = new String[entries.size()];
        int end = 0;
        for (int i = 0; i < intros.length; i++) {
            int start = text.indexOf("@task|", end);
            end = text.indexOf("\r\n", start);
            intros[i] = Collision.findValue(text.substring(start, end), "@intro", "|");
        }
    }

    public static void release() {
        intros = null;
    }

    public static Entry get(int kind) {
        for (int i = 0; i < entries.size(); i++) {
            Entry e = (Entry) entries.elementAt(i);
            if (e.kind == kind) {
                return e;
            }
        }
        return null;
    }

    /** True while the task has been accepted and not yet done. */
    public static boolean isValid(int kind) {
        Entry e = get(kind);
        return e != null && !e.hidden && !e.collected;
    }

    public static String getName(int kind) {
        Entry e = get(kind);
        return e == null ? "" : e.name;
    }

    public static String description(int kind) {
        for (int i = 0; i < entries.size(); i++) {
            if (((Entry) entries.elementAt(i)).kind == kind) {
                return intros == null ? "" : intros[i];
            }
        }
        return "";
    }

    /** Shows the task in the task list. */
    public static void accept(int kind) {
        get(kind).hidden = false;
    }

    /** Marks the task done and takes it off the list. */
    public static void complete(int kind) {
        Entry e = get(kind);
        e.collected = true;
        e.hidden = true;
    }
}
