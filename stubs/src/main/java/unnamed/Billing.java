package unnamed;

/**
 * STAND-IN for the handset's payment service, which is not part of this project. It never charges
 * anything and always answers "not paid", so no paid content is granted.
 */
public final class Billing {
    /**
     * Asks for payment of one purchase (the kind of MenuScreen.applyPurchase); true when paid.
     */
    public static boolean pay(int kind) {
        return false;
    }
}
