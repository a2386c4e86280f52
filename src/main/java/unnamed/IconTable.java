/*
 * Loads each stage's image on first request, using the path from ItemTable.stages, and caches it;
 * imageCache must already be allocated and large enough for the index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconTable
{
  public boolean stackable;
  public String imagePath;
  public Item[] items;
  public static Image[] imageCache;

  public static Image getImage(int stage)
  {
    if (imageCache[stage] == null)
    {
      imageCache[stage] = Collision.loadImage(imageCache[stage], ItemTable.stages[stage].imagePath);
    }
    return imageCache[stage];
  }
}
