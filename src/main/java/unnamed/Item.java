package unnamed;

/**
 * Inventory item; effectType selects what apply does and which of the player's lists holds
 * the item.
 */
public final class Item
{
  public int effectType;
  public int sourceIndex = -1;
  public int red;
  public int green;
  public String name;
  public boolean isShop;
  public short blue;
  public int price;
  public boolean isDrop;
  public short sellPrice;
  public byte iconFrame;
  public int count;

  public Item()
  {
  }

  /**
   * A typed item starts with one use, so a single consume removes it.
   */
  public Item(int effectType)
  {
    this.effectType = effectType;
    this.count = 1;
  }

  /**
   * Removes the item from its effectType list once count reaches zero or below; extra calls
   * keep decrementing.
   */
  public static void consume(Item item, Player player)
  {
    item.count -= 1;
    if (item.count <= 0)
      player.getItemList(item.effectType).removeElement(item);
  }

  public static void apply(Actor2 actor, Item item)
  {
    // Heals add, then clamp to the maximum, e.g. hp 950 of 1000 plus 100 gives 1000. Types with no
    // case do nothing.
    switch (item.effectType)
    {
    case 0:
      actor.hp += 100;
      actor.hp = (actor.hp >= actor.maxHp ? actor.maxHp : actor.hp);
      break;
    case 1:
      actor.hp += 300;
      actor.hp = (actor.hp >= actor.maxHp ? actor.maxHp : actor.hp);
      break;
    case 2:
      actor.hp += 600;
      actor.hp = (actor.hp >= actor.maxHp ? actor.maxHp : actor.hp);
      break;
    case 3:
      actor.mp += 100;
      actor.mp = (actor.mp >= actor.maxMp ? actor.maxMp : actor.mp);
      break;
    case 4:
      actor.mp = actor.maxMp;
      // type 0 marks the actor as a Player; the casts in cases 4, 5, 6 and 12 rely on this check.
      if (actor.type == 0)
      {
        ((Player)actor).timeStamp = System.currentTimeMillis();

        ((Player)actor).blockPotion = true;
      }
      break;
    case 5:
      if (actor.type == 0)
      {
        ((Player)actor).setLevel(((Player)actor).level + 1, (short)0);

        MenuScreen.show();
      }
      break;
    case 6:
      if (actor.type == 0) {
        ((Player) actor).addStatBonus((byte) 0, 20);
      }
      break;
    case 7:
      actor.hp = actor.maxHp;
      actor.mp = actor.maxMp;
      break;
    case 8:
      ScreenFx.alpha = 0;
      MenuScreen.enterMap((short)1000, (byte)2, (short)32, (short)422);
      break;
    case 12:
      if (actor.type == 0) {
        ((Player) actor).addStatBonus((byte) 1, 10);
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
