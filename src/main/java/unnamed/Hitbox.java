/*
 * Holds an icon image from IconTable and a 16-by-16 box whose left edge is the given x and whose
 * bottom edge is the given y, together with an itemId, a tick counter and a visible flag that
 * starts true.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Hitbox
{
  public Image image;
  public int itemId;
  public short x;
  public boolean visible;
  public short y;
  public Box frame;
  public int tick;

  public Hitbox(int iconSheet, int itemId, short x, short y)
  {
    this.visible = true;

    this.itemId = itemId;

    this.x = x;

    // Top of a 16-pixel box above y, e.g. y 100 gives 84.
    this.y = (short)(y - 16);

    this.image = IconTable.getImage(iconSheet);

    this.frame = new Box();

    this.frame.x = this.x;
    this.frame.y = this.y;
    this.frame.width = 16;
    this.frame.height = 16;
  }
}
