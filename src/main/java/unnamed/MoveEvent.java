package unnamed;

/**
 * Script step that changes map (event 3): x is the map id, moveMode the side, y and z the position.
 */
public class MoveEvent extends Effect {
    public byte moveMode;
    public short x;
    public short y;
    public short z;
}
