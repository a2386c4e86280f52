/*
 * Gives static lookups over the item stages. getItem returns the first item, across all stages,
 * whose effectType matches, or null if there is none; table returns a stage, or null when the
 * index is out of range. loadItemIntros sizes itemIntros from the @count field of a text resource.
 */
package unnamed;

public final class ItemTable
{
  public static IconTable[] stages;
  public static ItemIntro[] itemIntros;
  public static String[] itemNames;

  public static Item getItem(int effectType)
  {
    for (int i = 0; i < stages.length; i++)
    {
      for (int j = 0; j < stages[i].items.length; j++)
      {
        if (stages[i].items[j].effectType == effectType) {
          return stages[i].items[j];
        }
      }
    }
    return null;
  }

  public static IconTable table(int index)
  {
    int n = stages.length;
    if ((index >= 0) && (index < n)) {
      return stages[index];
    }
    return null;
  }

  public static void loadItemIntros()
  {
    String text = Collision.readResource("/provide/itemIntro.txt");

    int count = Integer.parseInt(Collision.findValue(text, "@count", "\r\n"));

    itemIntros = new ItemIntro[count];

    int start = 0;
    int end = 0;
    for (int i = 0; i < count; i++)
    {
      // Each record starts at the next "@itemIntro" after the end of the previous record and runs
      // to the following CRLF. If a marker or line end is missing, indexOf returns -1 and
      // substring throws.
      start = text.indexOf("@itemIntro", end);
      end = text.indexOf("\r\n", start);
      String line = text.substring(start, end);

      // the parsed id and intro are not stored
      String id = Collision.findValue(line, "@id", "|");
      if ((id != null) && (!id.equals("")))
        Integer.parseInt(id);
      Collision.findValue(line, "@intro", "|");
      itemIntros[i] = new ItemIntro();
    }
  }
}
