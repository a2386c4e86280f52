/*
 * Looks up an Animation2 by resource key in the static table, builds it from the entry's path on
 * first request and caches it in that entry.
 */
package unnamed;

public final class AnimationTable {
    public static AnimationTable[] entries;

    public int key = -1;
    public String path;
    public Animation2 animation;

    public static Animation2 getAnimation(int resourceId) {
        int n = entries.length;
        for (int i = 0; i < n; ++i) {
            // The first entry with a matching key wins, and an unknown key gives null.
            if (resourceId == entries[i].key) {
                if (entries[i].animation == null) {
                    entries[i].animation = new Animation2(entries[i].path);
                }
                return entries[i].animation;
            }
        }
        return null;
    }
}
