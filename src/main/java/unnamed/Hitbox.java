package unnamed;

import javax.microedition.lcdui.Image;

public final class Hitbox
{
  public Image image;
  public int posX;
  public short posY;
  public boolean visible;
  public short drawOffsetY;
  public Box frame;
  public int tick;

  public Hitbox(int iconSheet, int itemId, short x, short y)
  {
    this.visible = true;

    this.posX = itemId;

    this.posY = x;

    // Top of a 16-pixel box above y, e.g. y 100 gives 84.
    this.drawOffsetY = (short)(y - 16);

    this.image = IconTable.getImage(iconSheet);

    this.frame = new Box();

    this.frame.x = this.posY;
    this.frame.y = this.drawOffsetY;
    this.frame.width = 16;
    this.frame.height = 16;
  }
}
