package unnamed;

public final class ItemTable
{
  public static IconTable[] stages;
  public static ItemIntro[] itemIntros;
  public static String[] itemNames;

  /**
   * Scans every stage in order and returns the first item with this effectType, or null when none
   * matches.
   */
  public static Item getItem(int paramInt)
  {
    for (int i = 0; i < stages.length; i++)
    {
      for (int j = 0; j < stages[i].items.length; j++)
      {
        if (stages[i].items[j].effectType == paramInt) {
          return stages[i].items[j];
        }
      }
    }
    return null;
  }

  /**
   * An out-of-range index gives null instead of throwing.
   */
  public static IconTable table(int paramInt)
  {
    int i = stages.length;
    if ((paramInt >= 0) && (paramInt < i)) {
      return stages[paramInt];
    }
    return null;
  }

  public static void loadItemIntros()
  {
    String text = Collision.readResource("/provide/itemIntro.txt");

    // A missing or non-numeric "@count" makes parseInt throw before anything is allocated.
    int i = Integer.parseInt(Collision.findValue(text, "@count", "\r\n"));

    itemIntros = new ItemIntro[i];

    int j = 0;
    int k = 0;
    for (int m = 0; m < i; m++)
    {
      j = text.indexOf("@itemIntro", k);
      k = text.indexOf("\r\n", j);
      String line = text.substring(j, k);

      // the parsed id and intro are not stored
      String str = Collision.findValue(line, "@id", "|");
      if ((str != null) && (!str.equals("")))
        Integer.parseInt(str);
      Collision.findValue(line, "@intro", "|");
      itemIntros[m] = new ItemIntro();
    }
  }
}
