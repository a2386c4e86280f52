package unnamed;

/**
 * The smallest base of the game's objects: kind is the sub-type number (a body part's kind, a
 * boss's species, an NPC's id).
 */
public class Entity {
    public int kind;
}
