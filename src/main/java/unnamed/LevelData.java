package unnamed;

/**
 * A character definition (map enemy, boss, NPC or dialog speaker): the name shown before its
 * dialog lines (title), its portrait image path (text, empty for none) and the LevelRecord that
 * holds its animation (recordId). loadAll reads both tables from /provide/character.txt.
 */
public final class LevelData {
    public static LevelData[] table = new LevelData[0];

    public int id = -1;
    public String title;
    public String text;
    public int recordId = -1;

    /**
     * Reads "@count=N" then N "@char|" lines, and "@aniCount=M" then M "@ani|" lines. A missing
     * file leaves both tables empty.
     */
    public static void loadAll() {
        String text = Collision.readResource("/provide/character.txt");
        if (text == null || text.equals("")) {
            table = new LevelData[0];
            LevelRecord.table = new LevelRecord[0];
            return;
        }
        int count = parse(Collision.findValue(text, "@count", "\r\n"), 0);
        table = new LevelData[count];
        int end = 0;
        for (int i = 0; i < count; i++) {
            int start = text.indexOf("@char|", end);
            end = text.indexOf("\r\n", start);
            String line = text.substring(start, end);
            LevelData data = new LevelData();
            data.id = parse(Collision.findValue(line, "@id", "|"), -1);
            data.title = Collision.findValue(line, "@title", "|");
            data.text = Collision.findValue(line, "@pic", "|");
            data.recordId = parse(Collision.findValue(line, "@recordId", "|"), -1);
            table[i] = data;
        }
        count = parse(Collision.findValue(text, "@aniCount", "\r\n"), 0);
        LevelRecord.table = new LevelRecord[count];
        end = 0;
        for (int i = 0; i < count; i++) {
            int start = text.indexOf("@ani|", end);
            end = text.indexOf("\r\n", start);
            String line = text.substring(start, end);
            LevelRecord record = new LevelRecord();
            record.key = parse(Collision.findValue(line, "@id", "|"), -1);
            record.path = Collision.findValue(line, "@path", "|");
            LevelRecord.table[i] = record;
        }
    }

    private static int parse(String s, int def) {
        if (s == null || s.equals("")) return def;
        return Integer.parseInt(s);
    }
}
