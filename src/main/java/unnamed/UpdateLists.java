package unnamed;

import java.util.Vector;

/**
 * Two per-map object lists, emptied at the start of every game (MenuScreen.init).
 */
public final class UpdateLists {
    public static Vector updateTargets = new Vector();
    public static Vector aiGroups = new Vector();
}
