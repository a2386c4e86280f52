package unnamed;

/**
 * A character animation record: the .ani path (from /provide/character.txt) and the animation,
 * loaded on first use by Actor2.loadAnimation.
 */
public final class LevelRecord {
    public static LevelRecord[] table = new LevelRecord[0];

    public int key = -1;
    public String path;
    public Animation2 animation;
}
