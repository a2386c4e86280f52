package unnamed;

/**
 * Script step that shows one dialog line (event 0); targetId names the character whose title is
 * put in front of the message.
 */
public class DialogEvent extends Effect {
    public String message;
    public int targetId;
    public boolean toggle;
    public Actor2 speaker;
}
