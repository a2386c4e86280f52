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

  public Hitbox(int paramInt, int paramShort1, short paramShort2, short scrollX)
  {
    this.visible = true;

    this.posX = paramShort1;

    this.posY = paramShort2;

    // Top of a 16-pixel box above scrollX, e.g. scrollX 100 gives 84.
    this.drawOffsetY = (short)(scrollX - 16);

    this.image = IconTable.getImage(paramInt);

    this.frame = new Box();

    this.frame.x = this.posY;
    this.frame.y = this.drawOffsetY;
    this.frame.width = 16;
    this.frame.height = 16;
  }
}
