/*
 * Holds the game's shared scene state in static fields and drives character setup and map loading,
 * reached through a lazily created singleton. init clears the item bar and update lists, binds the
 * Player and Session singletons and loads UI images. It then either gives a new character starter
 * items and reads the start map and position from /provide/init.txt, or restores the saved player,
 * and in both cases finishes with enterMap. enterMap tears down effects, items, animations and
 * caches, stores the new map id, places the player and reinitializes the session. It then calls
 * loadMonsters, which builds the animations array from that map's block in /maps/monster.m.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

 public final class MenuScreen
  implements Screen
 {
  /**
   * Created on the first getInstance call; enterMap calls instance.clearEffects, so getInstance
   * must have run before any map is entered.
   */
  public static MenuScreen instance;
  private static Session session;
  public static Player player;
  /**
   * Set in init to the same object as player.
   */
  public static Actor2 currentScene;
  public static boolean paused;
  private static boolean sceneReady;
  private static boolean sceneChanged;
  public static byte gameState;
  /**
   * Emptied at the start of every map entry, so queued events never carry over to the next map.
   */
  private static Vector eventQueue = new Vector();
  public static Vector sceneActors = new Vector();
  public static Vector sceneEffects = new Vector();
  public static Vector sceneItems = new Vector();
  public static Vector sceneNpcs = new Vector();
  public static Vector sceneDoors = new Vector();
  public static Vector sceneTriggers = new Vector();
  public static String statusText = "";
  public static int pageSize = 20;
  /**
   * One entry per monster record of the current map; loadMonsters sets it to null first and leaves
   * it null when the map has no block or no count.
   */
  public static Animation[] animations;
  public static Vector requestItems = new Vector();
  public static Vector questList;
  public static Vector rewardList;
  public Panel panel;
  private Vector menuItems;
  private Vector subMenuItems;
  private short menuIndex;
  private byte visibleRows = 3;
  public boolean visible;
  public static boolean showHud;
  private String[] slotLabels = {"", "", ""};
  private byte[] slotStates = new byte[3];
  private String title;
  private String[] titleLines;
  private short scrollTop;
  private short scrollMax;
  private byte pageIndex;
  private byte pageCount;
  private int selection;
  private String[] optionTexts;
  private String[] optionDescriptions;
  private byte optionIndex;
  private byte optionCount;
  private ItemBar itemInstances;
  private Vector[] itemPages;
  private Item selectedItem;
  private int price;
  private long timestamp;
  private byte tradeMode;
  private Actor2 targetActor;
  private short targetIndex;
  private byte tabIndex;
  private byte tabCount;
  private String[] tabNames;
  private Image portrait;
  private String[] skillNames;
  private String[] skillDescriptions;
  private int[] skillCosts;
  private byte skillIndex;
  private byte skillCount;
  private Vector skillList;
  private String[] helpLines;
  private short helpScroll = 0;
  private short helpLineCount = 0;
  private short helpOffset = 0;
  private short helpHeight;
  private static byte dialogType = -1;
  private static String[] dialogLines;
  private static short dialogScroll;
  private static short dialogLineCount;
  private static String[] dialogOptions;
  private Vector shopItems;
  private byte shopIndex;
  private Item shopItem;
  private String[] shopItemLines;
  private String[] shopInfoLines;
  private int buyCount;
  private int sellCount;
  private static byte promptType;
  private static byte promptResult;
  private static int promptValue;
  private static int promptMax;
  private static short promptTimer;
  private static byte noticeType;
  private static String[] noticeLines;
  private static byte tipIndex;
  private static String[] tipLines;
  public static short screenOffsetX;
  public static short screenOffsetY;
  private byte taskIndex;
  private String taskTitle;
  private String[] taskLines;
  private static int frameCount;
  private static int tickCount;
  public static String[] messages;
  private static String[] messageBuffer;
  private static boolean messageVisible;
  private static short messageX;
  private static short messageY;
  private static byte messageTimer;
  private static String[] talkLines;
  private static short talkScroll;
  private static short talkLineCount;
  public static boolean talking;
  private static byte talkSpeaker;
  private static byte talkFace;
  private static boolean talkFinished;
  private static boolean talkSkipped;
  private short panelX;
  private short panelY;
  private short panelWidth;
  private short panelHeight;
  private short contentX;
  private short contentY;
  private byte rowCount;
  private byte columnCount;
  private Vector hintQueue = new Vector();
  private String hintText;
  private short hintX;
  private short hintY;
  private short hintWidth;
  private byte hintTimer;
  private short barX;
  private short barY;
  private boolean barVisible;
  // HP, MP, experience
  private String[] statusLabels = {"\u751f\u547d", "\u6cd5\u529b", "\u7ecf\u9a8c"};
  // attributes, menu
  private static String[] softKeyLabels = {"\u5c5e\u6027", "\u83dc\u5355"};
  /**
   * Captured from Session.mapId when the singleton is constructed.
   */
  private int lastMapId = Session.mapId;
  private int mapNameTimer;
  public static short viewX;
  public static short viewY;
  public static short viewWidth;
  public static short viewHeight;
  private boolean showMap;
  private boolean showStatus;
  private boolean showMenu;
  private String[] mapNames;
  private short mapNameIndex;
  public static boolean mapChanged;
  public boolean active;
  public short[] shortcutIds;
  private Animation2 mapAnimation;
  private short miniMapX;
  private short miniMapY;
  private short miniMapWidth;
  private short miniMapHeight;
  private short markerX;
  private short markerY;
  public static Vector pendingDrops = new Vector();
  public static Vector pendingEffects = new Vector();
  public static int dropCount;
  public static Vector pendingTexts = new Vector();
  public static int textCount;
  public static Vector pendingSounds = new Vector();

  /**
   * Lazily creates the single instance on first use and returns the same object afterwards.
   */
  public static MenuScreen getInstance()
  {
    if (instance == null) instance = new MenuScreen();
    return instance;
  }
  
  private MenuScreen()
  {
  }
  
  public final void pause()
  {
    if (player != null && session != null)
    {
      return;
    }
  }
  
   
  /**
   * Order matters here: player and session must be bound before enterMap, which uses both.
   */
  public final void init()
  {
    startLoading(3, false);
    paused = false;
    
    // Every item bar slot is reset to -1 before the player is rebound.
    if (itemInstances != null)
    {
      int length = itemInstances.slots.length;
      for (int i = 0; i < length; i++) { itemInstances.slots[i] = -1;
      }
    }
    UpdateLists.updateTargets.removeAllElements();
    UpdateLists.aiGroups.removeAllElements();
    
    // player and currentScene refer to the same Player singleton, so a change made through either
    // is seen through both.
    currentScene = player = Player.getInstance();
    
    session = Session.getInstance();
    
    startLoading(2, false);
    // Each loadImage call receives the field's current value along with the resource path, and its
    // result replaces the field.
    Images.hintIcon = Collision.loadImage(Images.hintIcon, "/must/hinticon.png");
    Images.tsJiao = Collision.loadImage(Images.tsJiao, "/must/tsjiao.png");
    Images.tsTiao = Collision.loadImage(Images.tsTiao, "/must/tstiao.png");
    Images.tsDi = Collision.loadImage(Images.tsDi, "/must/tsdi.png");
    Images.selectArrow = Collision.loadImage(Images.selectArrow, "/must/selectarrow.png");
    Images.businessArrow = Collision.loadImage(Images.businessArrow, "/must/businessarrow.png");
    Images.uiCorner = Collision.loadImage(Images.uiCorner, "/must/uicorner.png");
    Images.optionArrow = Collision.loadImage(Images.optionArrow, "/must/optionarrow.png");
    Images.fumokuang = Collision.loadImage(Images.fumokuang, "/must/fumokuang.png");
    Images.criticalNum = Collision.loadImage(Images.criticalNum, "/must/criticalnum.png");
    Images.attackNum = Collision.loadImage(Images.attackNum, "/must/attacknum.png");
    Images.aniOu = new Animation2("/must/aniou.ani");
    
    startLoading(2, false);
    
    startLoading(2, false);
    
    startLoading(3, false);
    
    // This branch gives the player a slot and two items of each of the ids 0, 5, 3 and 7. It saves
    // before reading the start location.
    if (MainMenuScreen.loadRequested)
    {
      player.addSlot(1, (short)0);
      
      for (int i = 0; i < 2; i++)
      {
        Item item = new Item(0);
        player.addItem(item);
      }
      for (int i = 0; i < 2; i++)
      {
        Item item = new Item(5);
        player.addItem(item);
      }
      for (int i = 0; i < 2; i++)
      {
        Item item = new Item(3);
        player.addItem(item);
      }
      for (int i = 0; i < 2; i++)
      {
        Item item = new Item(7);
        player.addItem(item);
      }
      SaveManager.save(player);
      // Each value is read as a string and parsed, so a missing or non-numeric key makes the parse
      // throw NumberFormatException.
      String s1 = Collision.readValue("/provide/init.txt", "@startMapId");
      String sceneIdStr = Collision.readValue("/provide/init.txt", "@startSceneId");
      ScreenFx.startSceneId = Byte.parseByte(sceneIdStr);
      String s2 = Collision.readValue("/provide/init.txt", "@startX");
      String s3 = Collision.readValue("/provide/init.txt", "@startY");
      // A character entering through this branch always faces side 2 at the configured start
      // coordinates.
      enterMap(Short.parseShort(s1), 
        (byte)2, 
        Short.parseShort(s2), 
        Short.parseShort(s3));
    }
    else
    {
      // Loads the player, then clears the save store and writes it again, so the stored data is
      // rewritten from the just-loaded player.
      SaveManager.load(player);
      SaveManager.clear();
      SaveManager.save(player);
      // GameTimer.period is set only on this branch.
      GameTimer.period = 30;
      // Returns to the map held in Session.mapId at the player's stored spawn side and
      // coordinates.
      enterMap(Session.mapId, 
        player.spawnSide, 
        player.spawnX, 
        player.spawnY);
    }
  }
  
  /**
   * The teardown runs before Session.mapId changes. loadMonsters reads Session.mapId, so the id
   * must be stored before loadMonsters runs.
   */
  public static void enterMap(short mapId, byte side, short x, short y)
  {
    Monster.fieldActive = false;
    DamageEvent.reset();
    
    eventQueue.removeAllElements();
    instance.clearEffects();
    disposeItems();
    clearEffects2();
    BodyPart.releaseAnimations();
    
    Player.clearCache();
    
    Actor2.clearAll();
    
    startLoading(3, false);
    
    Session.mapId = mapId;
    
    startLoading(3, false);
    
    Achievements.reload();
    
    startLoading(3, false);
    
    player.setAction((byte)1);
    
    player.setPosition(x, y);
    
    // The spawn point is set to the same entry coordinates as the position.
    player.setSpawnPoint(x, y);
    
    player.setSide(side);
    
    startLoading(3, false);
    
    session.init();
    
    startLoading(3, false);
    
    loadMonsters();
    
    startLoading(3, true);
    
    loadLevelData();
    
    // Only enterMap ends with loadLevelData and applySettings; reenterMap stops after
    // loadMonsters.
    applySettings(true, false);
  }
  
  /**
   * Does the same teardown and reload as enterMap on this instance, with a slightly different step
   * order. It skips loadLevelData and applySettings.
   */
  private void reenterMap(short mapId, byte side, short x, short y)
  {
    Monster.fieldActive = false;
    DamageEvent.reset();
    
    eventQueue.removeAllElements();
    clearEffects();
    disposeItems();
    clearEffects2();
    BodyPart.releaseAnimations();
    
    Player.clearCache();
    
    Actor2.clearAll();
    
    Session.mapId = mapId;
    
    startLoading(3, false);
    
    Achievements.reload();
    
    startLoading(3, false);
    
    player.setAction((byte)1);
    
    player.setSide(side);
    
    startLoading(3, false);
    
    player.setPosition(x, y);
    
    player.setSpawnPoint(x, y);
    
    startLoading(3, false);
    
    session.init();
    
    loadMonsters();
    
    startLoading(3, true);
  }
  
  // Reads the monster list of the current map from /maps/monster.m
  private static void loadMonsters()
  {
    // Old animations are released before the array reference is dropped.
    Animation.releaseAll();
    animations = null;
    requestItems.removeAllElements();
    
    String s1 = Collision.readText("/maps/monster.m");
    
    // The markers are built from the map id, for example map 12 gives "@map12Start" and
    // "@map12End". The trailing "Start" keeps map 1 from matching map 12's marker.
    int start = s1.indexOf(new StringBuffer("@map").append(Session.mapId).append("Start").toString(), 0);
    
    int end = s1.indexOf(new StringBuffer("@map").append(Session.mapId).append("End").toString(), 0);
    
    // If either marker is missing, animations stays null and no monsters are created.
    if ((start == -1) || (end == -1)) {
      return;
    }
    
    // The block runs from the start marker up to, but not including, the end marker.
    String s5 = s1.substring(start, end);
    
    // The count is the text after "@count" up to the next CRLF; if it is empty or absent, the
    // method returns with animations null.
    String countStr = Collision.extractValue(s5, "@count", "\r\n");
    
    if ((countStr == null) || (countStr.equals(""))) {
      return;
    }
    
    new StringBuffer("countStr ********** ").append(countStr).toString();Collision.log();
    
    int count = Integer.parseInt(countStr);
    
    // The array size comes from @count, not from the number of @mon lines found.
    animations = new Animation[count];
    
    new StringBuffer("count ********** ").append(count).toString();Collision.log();
    int i = 0;
    
    for (int index = 0; index < count; index++)
    {
      // Each record runs from "@mon|" to the next CRLF. i then holds that CRLF position, so the
      // next search starts after this record and records are read in file order.
      start = s5.indexOf("@mon|", i);
      i = s5.indexOf("\r\n", start);
      
      String s6 = s5.substring(start, i);
      
      // Fields are read between their key and the next "|". Missing fields default to id -1,
      // coordinates 0, speed 0, steps 0, level 0, taskId -1 and no items.
      String idStr = Collision.extractValue(s6, "@id", "|");
      int monsterId = -1;
      if ((idStr != null) && (!idStr.equals(""))) {
        monsterId = Integer.parseInt(idStr);
      }
      
      String xStr = Collision.extractValue(s6, "@mx", "|");
      short x = 0;
      if ((xStr != null) && (!xStr.equals(""))) {
        x = Short.parseShort(xStr);
      }
      
      String yStr = Collision.extractValue(s6, "@my", "|");
      short y = 0;
      if ((yStr != null) && (!yStr.equals(""))) {
        y = Short.parseShort(yStr);
      }
      
      String dirStr = Collision.extractValue(s6, "@dir", "|");
      // A monster faces left only when @dir is exactly "left"; any other value leaves it facing
      // right.
      boolean left = false;
      if (dirStr.equals("left")) {
        left = true;
      }
      
      String speedStr = Collision.extractValue(s6, "@speed", "|");
      short speed = 0;
      if ((speedStr != null) && (!speedStr.equals(""))) {
        speed = Short.parseShort(speedStr);
      }
      
      String lStepsStr = Collision.extractValue(s6, "@lSteps", "|");
      short lSteps = 0;
      if ((lStepsStr != null) && (!lStepsStr.equals(""))) {
        lSteps = Short.parseShort(lStepsStr);
      }
      
      String rStepsStr = Collision.extractValue(s6, "@rSteps", "|");
      short rSteps = 0;
      if ((rStepsStr != null) && (!rStepsStr.equals(""))) {
        rSteps = Short.parseShort(rStepsStr);
      }
      
      String levelStr = Collision.extractValue(s6, "@level", "|");
      short level = 0;
      if ((levelStr != null) && (!levelStr.equals(""))) {
        level = Short.parseShort(levelStr);
      }
      
      String taskIdStr = Collision.extractValue(s6, "@taskId", "|");
      int taskId = -1;
      if ((taskIdStr != null) && (!taskIdStr.equals(""))) {
        taskId = Integer.parseInt(taskIdStr);
      }
      
      String itemIdStr = Collision.extractValue(s6, "@itemId", "|");
      // An empty array is kept when @itemId is absent or empty.
      short[] itemId = new short[0];
      if ((itemIdStr != null) && (!itemIdStr.equals("")))
      {
        start = 0;
        
        Vector v = new Vector();
        
        // Splits on commas. For example, "4,9,12" collects "4" and "9" in the loop and then "12",
        // giving {4, 9, 12}; "4" alone gives {4}.
        int comma = itemIdStr.indexOf(",", start);
        while (comma != -1)
        {
          v.addElement(itemIdStr.substring(start, comma));
          start = comma + 1;
          comma = itemIdStr.indexOf(",", start);
        }
        // The piece after the last comma, or the whole string when there is no comma, is added
        // after the loop.
        v.addElement(itemIdStr.substring(start, itemIdStr.length()));
        
        itemId = new short[v.size()];
        
        int size = v.size();
        for (int j = 0; j < size; j++)
        {
          itemId[j] = Short.parseShort((String)v.elementAt(j));
        }
      }
      
      animations[index] = new Animation((byte)1, 
        monsterId, 
        level, 
        taskId, 
        itemId);
      
      // The monster is fully configured (active flag, facing, position, speed and patrol steps)
      // before start is called last.
      animations[index].setActive(true);
      animations[index].setFacingLeft(left);
      animations[index].setPosition(x, y);
      
      animations[index].setSpeed(speed);
      
      animations[index].setPatrolSteps(lSteps, rSteps);
      animations[index].start();
    }
  }
}
