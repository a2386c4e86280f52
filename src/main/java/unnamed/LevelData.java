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
        String[] lines = Collision.records(text, "@count", "@char|");
        table = new LevelData[lines.length];
        for (int i = 0; i < lines.length; i++) {
            LevelData data = new LevelData();
            data.id = Collision.findNumber(lines[i], "@id", "|", -1);
            data.title = Collision.findValue(lines[i], "@title", "|");
            data.text = Collision.findValue(lines[i], "@pic", "|");
            data.recordId = Collision.findNumber(lines[i], "@recordId", "|", -1);
            table[i] = data;
        }
        lines = Collision.records(text, "@aniCount", "@ani|");
        LevelRecord.table = new LevelRecord[lines.length];
        for (int i = 0; i < lines.length; i++) {
            LevelRecord record = new LevelRecord();
            record.key = Collision.findNumber(lines[i], "@id", "|", -1);
            record.path = Collision.findValue(lines[i], "@path", "|");
            LevelRecord.table[i] = record;
        }
    }
}
