package unnamed;

/**
 * One record of /provide/itemIntro.txt (the loader keeps no field of it).
 */
public final class ItemIntro {
}
