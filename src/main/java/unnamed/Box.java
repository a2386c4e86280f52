package unnamed;

/**
 * A rectangle: the top-left corner (x, y) and the size. Used for body, hit and terrain boxes;
 * type is the terrain kind and hitType the side a target touched.
 */
public final class Box {
    public int x;
    public int y;
    public int width;
    public int height;
    public byte type;
    public byte hitType;

    public Box() {
    }

    public Box(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
