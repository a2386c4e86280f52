package unnamed;

/**
 * Open flag of the "save the game?" prompt shown at a save point; the yes-action saves.
 */
public final class SaveDialog {
    public static boolean active;
}
