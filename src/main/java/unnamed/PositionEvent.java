package unnamed;

/**
 * Script step that holds a point and a speed (event 4).
 */
public class PositionEvent extends Effect {
    public short x;
    public short y;
    public short z;
}
