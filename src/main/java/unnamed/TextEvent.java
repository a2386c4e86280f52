package unnamed;

/**
 * Script step that asks a question (event 5): each choice starts the script whose id stands at
 * the same place in targets, among the scripts of the chapter or actor id.
 */
public class TextEvent extends Effect {
    public int id;
    public String message;
    public String[] choices;
    public int[] targets;
}
