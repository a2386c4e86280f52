/*
 * Holds a static array of keyed animation slots. releaseAll releases each slot's animation and
 * clears its reference, and does nothing when slots is null or empty.
 */
package unnamed;

public final class ResourceSlot {
    public static ResourceSlot[] slots;

    public int key;
    public String path;
    public Animation2 animation;

    public static void releaseAll() {
        if (slots != null && slots.length > 0) {
            int n = slots.length;
            for (int i = 0; i < n; ++i) {
                Animation2.release(slots[i].animation);
                slots[i].animation = null;
            }
        }
    }
}
