package unnamed;

/**
 * Open flag of the "not enough gold, buy gold?" prompt; the yes-action buys gold.
 */
public final class ShopDialog {
    public static boolean active;
}
