package unnamed;

/**
 * One step of a script. kind is the event code that MenuScreen.handleEvents switches on; a step
 * stays active until MenuScreen.release clears it, and a batch of steps ends when none is active.
 */
public class Effect {
    public int kind;
    public boolean active = true;
    public boolean handled;
}
