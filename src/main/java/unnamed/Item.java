package unnamed;

/**
 * Inventory item; effectType selects what applyEffect does and which of the player's lists holds
 * the item.
 */
public final class Item
{
  public int effectType;
  public int sourceIndex = -1;
  public int posX;
  public int posY;
  public String name;
  public boolean isShop;
  public short width;
  public int price;
  public boolean isDrop;
  public short duration;
  public byte level;
  public int count;

  public Item()
  {
  }

  /**
   * A typed item starts with one use, so a single consume removes it.
   */
  public Item(int paramInt)
  {
    this.effectType = paramInt;
    this.count = 1;
  }

  /**
   * Removes the item from its effectType list once useCount reaches zero or below; extra calls
   * keep decrementing.
   */
  public static void consume(Item paramItem, Player paramPlayer)
  {
    paramItem.count -= 1;
    if (paramItem.count <= 0)
      paramPlayer.getItemList(paramItem.effectType).removeElement(paramItem);
  }

  public static void apply(Actor2 paramActor, Item paramItem)
  {
    // Heals add, then clamp to the maximum, e.g. hp 950 of 1000 plus 100 gives 1000. Types with no
    // case do nothing.
    switch (paramItem.effectType)
    {
    case 0:
      paramActor.hp += 100;
      paramActor.hp = (paramActor.hp >= paramActor.maxHp ? paramActor.maxHp : paramActor.hp);
      break;
    case 1:
      paramActor.hp += 300;
      paramActor.hp = (paramActor.hp >= paramActor.maxHp ? paramActor.maxHp : paramActor.hp);
      break;
    case 2:
      paramActor.hp += 600;
      paramActor.hp = (paramActor.hp >= paramActor.maxHp ? paramActor.maxHp : paramActor.hp);
      break;
    case 3:
      paramActor.mp += 100;
      paramActor.mp = (paramActor.mp >= paramActor.maxMp ? paramActor.maxMp : paramActor.mp);
      break;
    case 4:
      paramActor.mp = paramActor.maxMp;
      // type 0 marks the actor as a Player; the casts in cases 4, 5, 6 and 12 rely on this check.
      if (paramActor.type == 0)
      {
        ((Player)paramActor).timeStamp = System.currentTimeMillis();

        ((Player)paramActor).blockPotion = true;
      }
      break;
    case 5:
      if (paramActor.type == 0)
      {
        ((Player)paramActor).setLevel(((Player)paramActor).level + 1, (short)0);

        MenuScreen.show();
      }
      break;
    case 6:
      if (paramActor.type == 0) {
        ((Player) paramActor).setStat((byte) 0, 20);
      }
      break;
    case 7:
      paramActor.hp = paramActor.maxHp;
      paramActor.mp = paramActor.maxMp;
      break;
    case 8:
      ScreenFx.alpha = 0;
      MenuScreen.enterMap((short)1000, (byte)2, (short)32, (short)422);
      break;
    case 12:
      if (paramActor.type == 0) {
        ((Player) paramActor).setStat((byte) 1, 10);
      }
      break;
    case 13:
      // Faster movement: the shared walking step and the fall step (gravity) of the player.
      Actor2.moveSpeed = 15;
      Actor2.gravity = 14;
      break;
    default:
      break;
    }
  }
}
