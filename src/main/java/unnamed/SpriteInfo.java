package unnamed;

/**
 * One map sprite from /provide/mapsprite.txt: frame `frame` of action `action` of the
 * mapspriteAni.txt animation whose id is aniId. Map files place sprites by id.
 */
public final class SpriteInfo {
    public static SpriteInfo[] sprites;

    public int id = -1;
    public int aniId = -1;
    public byte action;
    public short frame;

    /**
     * The sprite with the given id, or null.
     */
    public static SpriteInfo find(int id) {
        if (sprites == null) return null;
        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i] != null && sprites[i].id == id) return sprites[i];
        }
        return null;
    }
}
