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
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

 public final class MenuScreen
  implements Screen
 {
  /**
   * Created on the first getInstance call; enterMap calls instance.clearEffects, so getInstance
   * must have run before any map is entered.
   * Read by close() to release its activeItem and advance after a message is dismissed while
   * paused.
   */
  public static MenuScreen instance;
  /**
   * paint calls drawMap on this instance first in the live scene, so it must be set before mode
   * leaves the special full-screen cases.
   */
  private static Session session;
  /**
   * 游戏中主角
   */
  public static Player player;
  /**
   * Set in init to the same object as player.
   */
  public static Actor2 currentScene;
  /**
   * Set true by start() and back to false only when advance() reaches the end of a sequence.
   */
  public static boolean paused;
  private static boolean sceneReady;
  private static boolean sceneChanged;
  public static byte gameState;
  /**
   * Emptied at the start of every map entry, so queued events never carry over to the next map.
   * 待命状态
   * Holds mode bytes as decimal strings; popState parses the top one back with Byte.parseByte.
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
   * 掉落物集合
   */
  public static Animation[] animations;
  public static Vector requestItems = new Vector();
  public static Vector questList;
  public static Vector rewardList;
  public Object panel;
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
  private ItemEntry itemInstances;
  private Vector[] itemPages;
  private Item selectedItem;
  private int price;
  private long timestamp;
  private byte tradeMode;
  private Actor2 targetActor;
  private short targetIndex;
  private byte tabCount;
  private String[] tabNames;
  private Image portrait;
  private String[] skillNames;
  private String[] skillDescriptions;
  private int[] skillCosts;
  private byte skillIndex;
  private byte skillCount;
  private Vector skillList;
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
    currentScene = player = Player.create();
    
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
    Images.share();
    
    startLoading(2, false);
    
    startLoading(2, false);
    
    startLoading(3, false);
    
    // This branch gives the player a slot and two items of each of the ids 0, 5, 3 and 7. It saves
    // once the start map is entered, so the save holds the start map and place.
    if (MainMenuScreen.loadRequested)
    {
      // A new game starts with no story flags, stage or earnings left from an earlier one.
      flagText = "";
      Session.stage = 0;
      Player.totalEarned = 0;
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
      // A new character starts at level 1 with full HP and MP.
      player.setLevel(1, (short)0);
      // Each value is read as a string and parsed, so a missing or non-numeric key makes the parse
      // throw NumberFormatException.
      String mapIdStr = Collision.readValue("/provide/init.txt", "@startMapId");
      String sceneIdStr = Collision.readValue("/provide/init.txt", "@startSceneId");
      ScreenFx.startSceneId = Byte.parseByte(sceneIdStr);
      String xStr = Collision.readValue("/provide/init.txt", "@startX");
      String yStr = Collision.readValue("/provide/init.txt", "@startY");
      // A character entering through this branch always faces side 2 at the configured start
      // coordinates.
      enterMap(Short.parseShort(mapIdStr), 
        (byte)2, 
        Short.parseShort(xStr), 
        Short.parseShort(yStr));
      SaveManager.save(player);
    }
    else
    {
      // Loads the player, then clears the save store and writes it again, so the stored data is
      // rewritten from the just-loaded player.
      SaveManager.load(player);
      SaveManager.clear();
      SaveManager.save(player);
      // The save point cooldown is set only on this branch.
      GameTimer.cooldown = 30;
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
    Monster.bossEngaged = false;
    DamageEvent.reset();
    
    eventQueue.removeAllElements();
    instance.clearEffects();
    disposeItems();
    clearDrops();
    BodyPart.releaseAnimations();
    
    Player.clearCache();
    
    Actor2.clearAll();
    
    startLoading(3, false);
    
    Session.mapId = mapId;
    
    startLoading(3, false);
    
    Achievements.reload();
    
    startLoading(3, false);
    
    player.setState((byte)1);
    
    player.setPosition(x, y);
    
    // The spawn point is set to the same entry coordinates as the position.
    player.setSpawn(x, y);
    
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
    Monster.bossEngaged = false;
    DamageEvent.reset();
    
    eventQueue.removeAllElements();
    clearEffects();
    disposeItems();
    clearDrops();
    BodyPart.releaseAnimations();
    
    Player.clearCache();
    
    Actor2.clearAll();
    
    Session.mapId = mapId;
    
    startLoading(3, false);
    
    Achievements.reload();
    
    startLoading(3, false);
    
    player.setState((byte)1);
    
    player.setSide(side);
    
    startLoading(3, false);
    
    player.setPosition(x, y);
    
    player.setSpawn(x, y);
    
    startLoading(3, false);
    
    session.init();
    
    loadMonsters();
    
    startLoading(3, true);
  }
  
  /**
   * Empties the lists the last map filled (NPCs, areas, props, spawned monsters and bosses, extra
   * animations) before Session.init fills them for the new map.
   */
  private static void disposeItems()
  {
    actors.removeAllElements();
    chapters.removeAllElements();
    areas.removeAllElements();
    props.removeAllElements();
    monsterList.removeAllElements();
    buyItems.removeAllElements();
    bossEvents.removeAllElements();
    enemyList.removeAllElements();
    extraAnimations.removeAllElements();
    history = null;
    ResourceSlot.releaseAll();
  }
  
  /**
   * Places the save point of the current map (GameTimer statics) from its savepoint.txt record;
   * a map without one gets none. The cooldown is left as it is, so a continued game that starts
   * on the save point does not prompt at once.
   */
  private static void loadLevelData()
  {
    Animation2.release(GameTimer.sprite);
    GameTimer.sprite = null;
    GameTimer point = GameTimer.find(Session.mapId);
    if (point != null && GameTimer.saveAniPath != null)
    {
      GameTimer.sprite = new Animation2(GameTimer.saveAniPath);
      GameTimer.saveX = point.x;
      GameTimer.saveY = point.y;
    }
  }
  
  /**
   * Starts a screen fade (mode 17). The loading mode is not pushed, so a fade after map entry
   * ends in free play; resume releases the active script step when the fade ends.
   */
  public static void applySettings(boolean fadeOut, boolean resume)
  {
    if (mode != 9) {
      pushState(mode);
    }
    mode = 17;
    FadeEffect.start(fadeOut, resume);
  }
  
  /**
   * The spawned boss whose kind (6..14) is the given id, or null.
   */
  private static Monster getMonster(int id)
  {
    for (int i = 0; i < monsterList.size(); i++)
    {
      Monster monster = (Monster)monsterList.elementAt(i);
      if (monster.kind == id) {
        return monster;
      }
    }
    return null;
  }
  
  /**
   * Script kind 46: moves to map code at side arg1, position arg2/arg3, places that map's save
   * point and fades in; the fade releases the step.
   */
  private void moveToRoom(ActionEvent event)
  {
    activeItem = event;
    reenterMap((short)event.code, (byte)event.arg1, (short)event.arg2, (short)event.arg3);
    loadLevelData();
    applySettings(true, true);
  }
  
  // Reads the monster list of the current map from /maps/monster.m
  private static void loadMonsters()
  {
    // Old animations are released before the array reference is dropped.
    Animation.releaseAll();
    animations = null;
    requestItems.removeAllElements();
    
    String monsterText = Collision.readText("/maps/monster.m");
    
    // The markers are built from the map id, for example map 12 gives "@map12Start" and
    // "@map12End". The trailing "Start" keeps map 1 from matching map 12's marker.
    int start = monsterText.indexOf(new StringBuffer("@map").append(Session.mapId).append("Start").toString(), 0);
    
    int end = monsterText.indexOf(new StringBuffer("@map").append(Session.mapId).append("End").toString(), 0);
    
    // If either marker is missing, animations stays null and no monsters are created.
    if ((start == -1) || (end == -1)) {
      return;
    }
    
    // The block runs from the start marker up to, but not including, the end marker.
    String mapBlock = monsterText.substring(start, end);
    
    // The count is the text after "@count" up to the next CRLF; if it is empty or absent, the
    // method returns with animations null.
    String countStr = Collision.extractValue(mapBlock, "@count", "\r\n");
    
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
      start = mapBlock.indexOf("@mon|", i);
      i = mapBlock.indexOf("\r\n", start);
      
      String monsterLine = mapBlock.substring(start, i);
      
      // Fields are read between their key and the next "|". Missing fields default to id -1,
      // coordinates 0, speed 0, steps 0, level 0, taskId -1 and no items.
      String idStr = Collision.extractValue(monsterLine, "@id", "|");
      int monsterId = -1;
      if ((idStr != null) && (!idStr.equals(""))) {
        monsterId = Integer.parseInt(idStr);
      }
      
      String xStr = Collision.extractValue(monsterLine, "@mx", "|");
      short x = 0;
      if ((xStr != null) && (!xStr.equals(""))) {
        x = Short.parseShort(xStr);
      }
      
      String yStr = Collision.extractValue(monsterLine, "@my", "|");
      short y = 0;
      if ((yStr != null) && (!yStr.equals(""))) {
        y = Short.parseShort(yStr);
      }
      
      String dirStr = Collision.extractValue(monsterLine, "@dir", "|");
      // A monster faces left only when @dir is exactly "left"; any other value leaves it facing
      // right.
      boolean left = false;
      if (dirStr.equals("left")) {
        left = true;
      }
      
      String speedStr = Collision.extractValue(monsterLine, "@speed", "|");
      short speed = 0;
      if ((speedStr != null) && (!speedStr.equals(""))) {
        speed = Short.parseShort(speedStr);
      }
      
      String lStepsStr = Collision.extractValue(monsterLine, "@lSteps", "|");
      short lSteps = 0;
      if ((lStepsStr != null) && (!lStepsStr.equals(""))) {
        lSteps = Short.parseShort(lStepsStr);
      }
      
      String rStepsStr = Collision.extractValue(monsterLine, "@rSteps", "|");
      short rSteps = 0;
      if ((rStepsStr != null) && (!rStepsStr.equals(""))) {
        rSteps = Short.parseShort(rStepsStr);
      }
      
      String levelStr = Collision.extractValue(monsterLine, "@level", "|");
      short level = 0;
      if ((levelStr != null) && (!levelStr.equals(""))) {
        level = Short.parseShort(levelStr);
      }
      
      String taskIdStr = Collision.extractValue(monsterLine, "@taskId", "|");
      int taskId = -1;
      if ((taskIdStr != null) && (!taskIdStr.equals(""))) {
        taskId = Integer.parseInt(taskIdStr);
      }
      
      String itemIdStr = Collision.extractValue(monsterLine, "@itemId", "|");
      // An empty array is kept when @itemId is absent or empty.
      short[] itemId = new short[0];
      if ((itemIdStr != null) && (!itemIdStr.equals("")))
      {
        start = 0;
        
        Vector pieces = new Vector();
        
        // Splits on commas. For example, "4,9,12" collects "4" and "9" in the loop and then "12",
        // giving {4, 9, 12}; "4" alone gives {4}.
        int comma = itemIdStr.indexOf(",", start);
        while (comma != -1)
        {
          pieces.addElement(itemIdStr.substring(start, comma));
          start = comma + 1;
          comma = itemIdStr.indexOf(",", start);
        }
        // The piece after the last comma, or the whole string when there is no comma, is added
        // after the loop.
        pieces.addElement(itemIdStr.substring(start, itemIdStr.length()));
        
        itemId = new short[pieces.size()];
        
        int size = pieces.size();
        for (int j = 0; j < size; j++)
        {
          itemId[j] = Short.parseShort((String)pieces.elementAt(j));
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
/*
 * Parses the game's text data files into static tables that other classes read during play: map
 * sprites, sprite animation paths, item types and their items, map doors, prop paths, achievements
 * and save points. loadGameData reads each resource whole with Collision.readResource and takes a
 * record count from an "@count" field that ends at CRLF. It then walks the records by finding each
 * record's marker with indexOf, cutting the text at the next CRLF, and pulling "|"-terminated
 * fields out of that slice with Collision.findValue. Each stage fills its own static arrays. The
 * stages are separated by startLoading(2, false) calls, with the Actor2, Entry and Animation steps
 * run between them in a fixed order.
 */
/**
 * Implements Screen, but loadGameData is static and writes only to other classes' static fields,
 * so it needs no MenuScreen instance.
 */


    private String[] popupLabels;
    private byte alignment;

    /**
     * Highlighted choice in mode 18, wrapping at both ends of choiceLabels.
     */
    private byte colorIndex;

    /**
     * Fills every table in one pass and throws away the resource text afterwards. A later call
     * replaces all the arrays with new ones. Each count must match the number of record lines that
     * follow it, because the loops trust the count and not the text.
     */
    public static void loadGameData() {

        startLoading(2, false);

        // 地图精灵
        String spriteText = Collision.readResource("/provide/mapsprite.txt");
        String spriteValue;
        // If the resource text or its count is missing or empty, the whole sprite block is skipped
        // and SpriteInfo.sprites keeps whatever it held before.
        if (spriteText != null && !spriteText.equals("")
                && (spriteValue = Collision.findValue(spriteText, "@count", "\r\n")) != null && !spriteValue.equals("")) {

            // 读取数据
            int count = Integer.parseInt(spriteValue);
            SpriteInfo.sprites = new SpriteInfo[count];

            // 扫描数据
            String lineInfo;
            int lineStart = 0;
            int lineEnd = 0;
            // lineEnd holds the end of the previous record, so each indexOf starts after the
            // last parsed line. For example, with two "@sprite" lines, the second search begins at
            // the CRLF that ends the first line.
            for (int i = 0; i < count; i++) {
                lineStart = spriteText.indexOf("@sprite", lineEnd);
                lineEnd = spriteText.indexOf("\r\n", lineStart);
                // The +1 drops the marker's leading @. The fields are still found because each
                // field key carries its own @.
                lineInfo = spriteText.substring(lineStart + 1, lineEnd);

                // ID
                int id = -1;
                spriteValue = Collision.findValue(lineInfo, "@id", "|");
                // A missing or empty @id leaves id at -1. The same pattern gives the later fields
                // their defaults: aniId -1, action 0 and frame 0.
                if (spriteValue == null || spriteValue.equals("")) {

                } else {
                    id = Integer.parseInt(spriteValue);
                }

                // 精灵图ID
                int aniId = -1;
                spriteValue = Collision.findValue(lineInfo, "@aniId", "|");
                if (spriteValue == null || spriteValue.equals("")) {

                } else {
                    aniId = Integer.parseInt(spriteValue);
                }

                // action值
                byte action = 0;
                spriteValue = Collision.findValue(lineInfo, "@action", "|");
                if (spriteValue == null || spriteValue.equals("")) {

                } else {
                    // Byte.parseByte throws NumberFormatException for values outside -128..127, so
                    // an @action of 200 stops the load.
                    action = Byte.parseByte(spriteValue);
                }

                // 帧号
                short frame = 0;
                spriteValue = Collision.findValue(lineInfo, "@frame", "|");
                if (spriteValue == null || spriteValue.equals("")) {

                } else {
                    frame = Short.parseShort(spriteValue);
                }

                SpriteInfo.sprites[i] = new SpriteInfo();
                SpriteInfo.sprites[i].id = id;
                SpriteInfo.sprites[i].aniId = aniId;
                SpriteInfo.sprites[i].action = action;
                SpriteInfo.sprites[i].frame = frame;
            }
        }

        startLoading(2, false);

        // 地图精灵图路径
        String spriteAniText = Collision.readResource("/provide/mapspriteAni.txt");
        String spriteAniValue;
        // The animation-path table follows the same count and record pattern as the sprite table,
        // with the marker "@spriteAni".
        if (spriteAniText != null && !spriteAniText.equals("")
                && (spriteAniValue = Collision.findValue(spriteAniText, "@count", "\r\n")) != null && !spriteAniValue.equals("")) {

            // 读取数据
            int count = Integer.parseInt(spriteAniValue);
            ResourceSlot.slots = new ResourceSlot[count];

            // 扫描数据
            String lineInfo;
            int lineStart = 0;
            int lineEnd = 0;
            for (int i = 0; i < count; i++) {
                lineStart = spriteAniText.indexOf("@spriteAni", lineEnd);
                lineEnd = spriteAniText.indexOf("\r\n", lineStart);
                lineInfo = spriteAniText.substring(lineStart + 1, lineEnd);

                // 图ID
                int id = -1;
                spriteAniValue = Collision.findValue(lineInfo, "@id", "|");
                if (spriteAniValue == null || spriteAniValue.equals("")) {

                } else {
                    id = Integer.parseInt(spriteAniValue);
                }

                // 精灵图路径
                String path = Collision.findValue(lineInfo, "@aniPath", "|");
                ResourceSlot.slots[i] = new ResourceSlot();
                ResourceSlot.slots[i].key = id;
                ResourceSlot.slots[i].path = path;
            }
        }

        startLoading(2, false);
        startLoading(2, false);

        // 道具说明
        ItemTable.itemNames = new String[]{"使用后恢复100生命值",
                "使用后恢复300生命值",
                "使用后恢复600生命值",
                "使用后恢复100魔法值",
                "使用后恢复所有魔法值，且10秒内魔法值0消耗",
                "使用后主角等级提升1级",
                "使用后生命值上限永久加20",
                "主角死后使用满血满状态复活",
                "使用后返回村庄初始点",
                "使用后开启随身商店功能",
                "使用后购买道具将永久打7折",
                "使用后魔法值上限永久加10",
                "使用后增加移动速度"};

        // 道具类型
        String itemText = Collision.readResource("/provide/item.txt");
        String typeValue;
        // Unlike the sprite files, this count has no empty check. An absent or non-numeric value
        // makes Integer.parseInt throw and stops the load here.
        typeValue = Collision.findValue(itemText, "@count", "\r\n");
        int stageCount = Integer.parseInt(typeValue);
        ItemTable.stages = new IconTable[stageCount];

        // 每类道具的数据表
        Player.grid = new int[stageCount][];
        // One image slot per item type is allocated, and each slot stays empty in this method.
        IconTable.imageCache = new Image[stageCount];

        // 道具类型信息
        for (int i = 0, lineStart = 0, lineEnd = 0; i < stageCount; i++) {
            // 截取道具类型信息
            lineStart = itemText.indexOf("@itemType", lineEnd);
            lineEnd = itemText.indexOf("\r\n", lineStart);
            String stageInfo = itemText.substring(lineStart, lineEnd);

            // 解析道具类型: 类型编号
            int stageId = -1;
            typeValue = Collision.findValue(stageInfo, "@type", "|");
            if (typeValue == null || typeValue.equals("")) {
                stageId = -1;
            } else {
                stageId = Integer.parseInt(typeValue);
            }

            // 解析道具类型: 名称（未使用）
            Collision.findValue(stageInfo, "@name", "|");

            // 解析道具类型: isE标记
            boolean stackable = false;
            typeValue = Collision.findValue(stageInfo, "@isE", "|");
            if (typeValue == null || typeValue.equals("")) {
                stackable = false;
            } else if (typeValue.equals("true")) {
                stackable = true;
            }

            // 解析道具类型: 该类型道具数量
            int eachStageSumOfItem = 0;
            String eachStageSumOfItemString = Collision.findValue(stageInfo, "@itemCount", "|");
            if (eachStageSumOfItemString == null || eachStageSumOfItemString.equals("")) {
                eachStageSumOfItem = 0;
            } else {
                eachStageSumOfItem = Integer.parseInt(eachStageSumOfItemString);
            }

            // 解析道具类型: 图片路径
            String imagePath = Collision.findValue(stageInfo, "@itemPath", "|");

            // 存储道具类型
            ItemTable.stages[i] = new IconTable();
            ItemTable.stages[i].stackable = stackable;
            ItemTable.stages[i].imagePath = imagePath;
            ItemTable.stages[i].items = new Item[eachStageSumOfItem];
            // Player.itemIds[i] gets the same length as stages[i].items, so the two stay parallel
            // per type.
            Player.grid[i] = new int[eachStageSumOfItem];

            // 解析道具数据
            int itemEnd = lineEnd;
            for (int j = 0; j < eachStageSumOfItem; j++) {
                // 截取道具字符串
                int itemStart = itemText.indexOf("@item|", itemEnd);
                itemEnd = itemText.indexOf("\r\n", itemStart);
                String itemInfo = itemText.substring(itemStart, itemEnd);

                // 解析道具ID
                int itemId = -1;
                String itemValue = Collision.findValue(itemInfo, "@id", "|");
                if (itemValue == null || itemValue.equals("")) {
                    itemId = -1;
                } else {
                    itemId = Integer.parseInt(itemValue);
                }

                // 解析道具售卖情况
                boolean isShop = false;
                itemValue = Collision.findValue(itemInfo, "@isShop", "|");
                if (itemValue == null || itemValue.equals("")) {

                } else if (itemValue.equals("true")) {
                    isShop = true;
                } else {
                    isShop = false;
                }

                // 解析道具是否掉落
                boolean isDrop = false;
                itemValue = Collision.findValue(itemInfo, "@isDrop", "|");
                if (itemValue == null || itemValue.equals("")) {

                } else if (itemValue.equals("true")) {
                    isDrop = true;
                } else if(itemValue.equals("false")) {
                    isDrop = false;
                }

                // 解析道具属性值（逗号分隔的6个整数）
                itemValue = Collision.findValue(itemInfo, "@att", "|");
                int start = 0;
                int[] attValues = new int[6];
                for (byte k = 0; k < attValues.length; k++) {
                    // 获取逗号位置
                    int comma = itemValue.indexOf(",", start);
                    if (comma == -1) {
                        comma = itemValue.length();
                    }

                    // 逗号前的属性值
                    String attText = itemValue.substring(start, comma);
                    start = comma + 1;

                    attValues[k] = Integer.parseInt(attText);
                }

                // 解析道具序列
                itemValue = Collision.findValue(itemInfo, "@itemSeq", "|");
                int seq;
                if (itemValue == null || itemValue.equals("")) {
                    seq = 0;
                } else {
                    seq = Integer.parseInt(itemValue);
                }

                // 解析道具r值
                itemValue = Collision.findValue(itemInfo, "@r", "|");
                int r;
                if (itemValue == null || itemValue.equals("")) {
                    r = 0;
                } else {
                    r = Integer.parseInt(itemValue);
                }

                // 解析道具g值
                itemValue = Collision.findValue(itemInfo, "@g", "|");
                int g;
                if (itemValue == null || itemValue.equals("")) {
                    g = 0;
                } else {
                    g = Integer.parseInt(itemValue);
                }

                // 解析道具b值
                itemValue = Collision.findValue(itemInfo, "@b", "|");
                int b;
                if (itemValue == null || itemValue.equals("")) {
                    b = 0;
                } else {
                    b = Integer.parseInt(itemValue);
                }

                // 解析道具价格
                int price;
                itemValue = Collision.findValue(itemInfo, "@price", "|");
                if (itemValue == null || itemValue.equals("")) {
                    price = 0;
                } else {
                    price = Integer.parseInt(itemValue);
                }

                // 解析道具名称
                String  name = Collision.findValue(itemInfo, "@name", "|");

                // 设置道具数据
                ItemTable.stages[i].items[j] = new Item();
                ItemTable.stages[i].items[j].sourceIndex = stageId;
                ItemTable.stages[i].items[j].effectType = itemId;
                ItemTable.stages[i].items[j].isShop = isShop;
                ItemTable.stages[i].items[j].isDrop = isDrop;
                // The cast to byte wraps values above 127. For example, a seq of 200 is stored as
                // -56. r, g and b are likewise narrowed to short.
                ItemTable.stages[i].items[j].iconFrame = (byte) seq;
                ItemTable.stages[i].items[j].red = (short) r;
                ItemTable.stages[i].items[j].green = (short) g;
                ItemTable.stages[i].items[j].blue = (short) b;
                ItemTable.stages[i].items[j].price = price;
                // The sell price is a quarter of the price, rounded down by the shift. A price of
                // 100 gives 25, and 103 also gives 25.
                ItemTable.stages[i].items[j].sellPrice = (short) (price >> 2);
                ItemTable.stages[i].items[j].name = name;
            }
        }
        startLoading(2, false);

        startLoading(2, false);
        // These Actor2 calls run after items are loaded and before the door table is built.
        Actor2.reset();
        startLoading(2, false);
        Actor2.clearAll();
        startLoading(2, false);

        // 地图出入口信息
        String stageText = Collision.readResource("/provide/stage.txt");
        String mapCountString;
        mapCountString = Collision.findValue(stageText, "@count", "\r\n");
        // With no usable @count, the door tables keep their previous contents.
        if (mapCountString == null || mapCountString.equals("")) {

        } else {

            // 地图信息
            int mapCount = Integer.parseInt(mapCountString);
            // maps and mapStates are parallel arrays with the same index i and mapId. maps[i]
            // holds the full door definitions, while mapStates[i] holds only each door's open
            // flag.
            ScreenFx.maps = new ScreenFx[mapCount];
            ScreenFx.mapStates = new ScreenFx[mapCount];
            int lineEnd = 0;
            for (short i = 0; i < mapCount; i++) {

                // 截取地图信息
                int lineStart = stageText.indexOf("@map|", lineEnd);
                lineEnd = stageText.indexOf("\r\n", lineStart);
                String mapInfo = stageText.substring(lineStart + 1, lineEnd);

                // 解析地图Id
                short mapId = -1;
                String mapValue = Collision.findValue(mapInfo, "@mapId", "|");
                if (mapValue == null || mapValue.equals("")) {

                } else {
                    mapId = Short.parseShort(mapValue);
                }

                // 解析此地图中出入口数量
                short eachMapSumOfStage = 0;
                mapValue = Collision.findValue(mapInfo, "@doorCount", "|");
                if (mapValue == null || mapValue.equals("")) {

                } else {
                    eachMapSumOfStage = Short.parseShort(mapValue);
                }

                // 解析出入口情况
                ScreenFx.maps[i] = new ScreenFx();
                ScreenFx.maps[i].mapId = mapId;
                ScreenFx.maps[i].doors = new DoorInfo[eachMapSumOfStage];
                ScreenFx.mapStates[i] = new ScreenFx();
                ScreenFx.mapStates[i].mapId = mapId;
                ScreenFx.mapStates[i].doorStates = new DoorInfo[eachMapSumOfStage];
                // Door lines are searched from the end of their map line, so each map reads the
                // doors that follow it, up to its @doorCount.
                int doorEnd = lineEnd;
                for (short j = 0; j < eachMapSumOfStage; j++) {

                    // 截取出入口信息
                    int doorStart = stageText.indexOf("@stage|", doorEnd);
                    doorEnd = stageText.indexOf("\r\n", doorStart);
                    // itemText is reused to hold the current door line, which overwrites the item text
                    // that is no longer needed.
                    itemText = stageText.substring(doorStart + 1, doorEnd);

                    // 解析出入口序列Id（只做校验，不保存）
                    String seqStr = Collision.findValue(itemText, "@seq", "|");
                    if (seqStr == null || seqStr.equals("")) {

                    } else {
                        // The parsed value is discarded. The call only makes an out-of-range or
                        // non-numeric @seq throw NumberFormatException.
                        Byte.parseByte(seqStr);
                    }

                    // 解析出入口场景ID
                    byte stageId = -1;
                    String stageIdStr = Collision.findValue(itemText, "@sceneId", "|");
                    if (stageIdStr == null || stageIdStr.equals("")) {

                    } else {
                        stageId = Byte.parseByte(stageIdStr);
                    }

                    // 解析出入口名称
                    String name = Collision.findValue(itemText, "@name", "|");

                    // 解析是否开启
                    boolean isOpen = false;
                    String isOpenStr = Collision.findValue(itemText, "@isOpen", "|");
                    if (isOpenStr == null || isOpenStr.equals("")) {

                    } else if (isOpenStr.equals("true")) {
                        isOpen = true;
                    } else {
                        isOpen = false;
                    }

                    // 解析出入口sx
                    short sx = 0;
                    String sxStr = Collision.findValue(itemText, "@sx", "|");
                    if (sxStr == null || sxStr.equals("")) {

                    } else {
                        sx = Short.parseShort(sxStr);
                    }

                    // 解析此出入口sy
                    short sy = 0;
                    String syStr = Collision.findValue(itemText, "@sy", "|");
                    if (syStr == null || syStr.equals("")) {

                    } else {
                        sy = Short.parseShort(syStr);
                    }

                    // 解析此出入口目标地图Id
                    short toMapId = 0;
                    // This "@mapId" is looked up inside the door line only, so it gives the
                    // destination map and not the map that owns the door.
                    String toMapIdStr = Collision.findValue(itemText, "@mapId", "|");
                    if (toMapIdStr == null || toMapIdStr.equals("")) {

                    } else {
                        toMapId = Short.parseShort(toMapIdStr);
                    }

                    // 解析目标出入口朝向
                    byte dir = -1;
                    String dirStr = Collision.findValue(itemText, "@destDir", "|");
                    // "left" maps to 1 and "right" to 2. A missing or any other value keeps -1.
                    if (dirStr == null || dirStr.equals("")) {

                    } else if (dirStr.equals("left")) {
                        dir = 1;
                    } else if (dirStr.equals("right")) {
                        dir = 2;
                    }

                    // 解析目标出入口sx
                    short destSx = 0;
                    String destSxStr = Collision.findValue(itemText, "@dx", "|");
                    if (destSxStr == null || destSxStr.equals("")) {

                    } else {
                        destSx = Short.parseShort(destSxStr);
                    }

                    // 解析目标出入口sy
                    short destSy = 0;
                    String destSyStr = Collision.findValue(itemText, "@dy", "|");
                    if (destSyStr == null || destSyStr.equals("")) {

                    } else {
                        destSy = Short.parseShort(destSyStr);
                    }

                    // 设置出入口信息
                    ScreenFx.maps[i].doors[j] = new DoorInfo();
                    ScreenFx.maps[i].doors[j].sceneId = stageId;
                    ScreenFx.maps[i].doors[j].name = name;
                    ScreenFx.maps[i].doors[j].isOpen = isOpen;
                    ScreenFx.maps[i].doors[j].sx = sx;
                    ScreenFx.maps[i].doors[j].sy = sy;
                    ScreenFx.maps[i].doors[j].destMapId = toMapId;
                    ScreenFx.maps[i].doors[j].destDir = dir;
                    ScreenFx.maps[i].doors[j].destX = destSx;
                    ScreenFx.maps[i].doors[j].destY = destSy;

                    // 只记录开启状态
                    ScreenFx.mapStates[i].doorStates[j] = new DoorInfo();
                    ScreenFx.mapStates[i].doorStates[j].isOpen = isOpen;
                }
            }
        }
        startLoading(2, false);

        // The Entry and Animation loaders run after doors and before props, each followed by its
        // own startLoading call.
        Entry.loadData();
        startLoading(2, false);
        Animation.loadData();
        startLoading(2, false);

        Animation.loadExtraData();
        startLoading(2, false);

        startLoading(2, false);

        // 道具资源路径
        String aniInfo = Collision.readResource("/provide/prop.txt");
        // As with items, there is no empty check, so a missing count throws from parseInt.
        String aniCountString = Collision.findValue(aniInfo, "@count", "\r\n");
        int aniCount = Integer.parseInt(aniCountString);
        AnimationTable.entries = new AnimationTable[aniCount];

        // 截取道具信息
        for (int i = 0, lineStart = 0, lineEnd = 0; i < aniCount; i++) {
            lineStart = aniInfo.indexOf("@prop", lineEnd);
            lineEnd = aniInfo.indexOf("\r\n", lineStart);
            // Here the slice keeps the leading @ of "@prop", unlike the sprite and door slices.
            String propInfo = aniInfo.substring(lineStart, lineEnd);

            // 解析ID
            int id = -1;
            String idStr = Collision.findValue(propInfo, "@id", "|");
            if (idStr == null || idStr.equals("")) {

            } else {
                id = Integer.parseInt(idStr);
            }

            // 解析路径
            String path = Collision.findValue(propInfo, "@path", "|");
            AnimationTable.entries[i] = new AnimationTable();
            AnimationTable.entries[i].key = id;
            AnimationTable.entries[i].path = path;
        }

        startLoading(2, false);

        // 成就称号
        Achievements.stateLabels = new String[]{"获得", "锁定"};
         Achievements.titles = new String[]{"初级吸血", "高级吸血", "究级吸血",
                                        "初级魔击", "高级魔击", "究级魔击",
                                        "初级幸运", "高级幸运", "究级幸运",
                                        "初级经验", "高级经验", "究级经验",
                                        "初级伤害", "高级伤害", "究级伤害"};

         Achievements.effects = new String[]{"吸血吸魔+5", "吸血吸魔+20", "吸血吸魔+50",
                                        "魔法伤害+10", "魔法伤害+30", "魔法伤害+70",
                                        "掉宝几率+10%", "掉宝几率+25%", "掉宝几率+50%",
                                        "经验额外+50", "经验额外+100", "经验额外+200",
                                        "额外伤害+20", "额外伤害+50", "额外伤害+100"};

         Achievements.unlockHints = new String[]{"完成黎明任务后开启",
                                        "杀敌数达到200后开启",
                                        "杀敌数达到500后开启",
                                        "魔法值达到300后开启",
                                        "击败巨型食人魔后开启",
                                        "击杀咒怨后开启",
                                        "击杀30只兔子精后开启",
                                        "拥有金钱达到2万后开启",
                                        "拥有金钱达到4万后开启",
                                        "角色1级后开启",
                                        "角色20级后开启",
                                        "角色50级后开启",
                                        "角色1级后开启",
                                        "角色自身攻击力达到50后开启",
                                        "角色自身攻击力达到120后开启"};

        // The length of titles fixes the size of all. The other arrays, including progress with
        // its hard-coded 15, must keep the same length.
        Achievements.all = new Achievements[Achievements.titles.length];

         Achievements.prices =new short[]{1260, 5040, 12800, 1470, 5880, 10290,
                                1050, 4200, 10500, 840, 3360, 8400,
                                1050, 7350, 12860};
         Achievements.startValues = new short[]{1, 5040, 12800, 1470, 5880, 10290,
                                1050, 4200, 10500, 840, 3360, 8400,
                                1050, 7350, 12860};
         Achievements.progress = new int[15];

        // 加值
         Achievements.bonusValues = new short[]{5, 20, 50,
                                10, 30, 70,
                                10, 25, 50,
                                50, 100, 200,
                                20, 50, 100};

        // Each achievement is built with its own index and starts as not obtained.
        for (byte i = 0; i < Achievements.all.length; i++) {
            Achievements.all[i] = new Achievements(i);
            Achievements.all[i].done = false;
        }

        startLoading(2, false);

        // 存档点
        String saveText = Collision.readResource("/provide/savepoint.txt");
        String saveValue = "";
        // The save animation path is read from the text before the save point count.
        saveValue = Collision.findValue(saveText, "@saveAniPath", "\r\n");
        GameTimer.saveAniPath = saveValue;
        int spCount = 0;
        saveValue = Collision.findValue(saveText, "@count", "\r\n");
        spCount = Integer.parseInt(saveValue);
        GameTimer.savePoints = new GameTimer[spCount];
        for (int i = 0, lineStart = 0, lineEnd = 0; i < spCount; i++) {
            // Searching "@map" from the previous record's end finds the start of each save line.
            // The rest of that line, including "@mapId", is then consumed up to CRLF.
            lineStart = saveText.indexOf("@map", lineEnd);
            lineEnd = saveText.indexOf("\r\n", lineStart);
            String saveInfo = saveText.substring(lineStart, lineEnd);

            // 地图ID
            String mapIdStr = Collision.findValue(saveInfo, "@mapId", "|");
            int mapId = -1;

            // 是否自动存档
            String isAutoStr = Collision.findValue(saveInfo, "@isAuto", "|");
            boolean isAuto = false;

            // 存档点xy
            String sxStr = Collision.findValue(saveInfo, "@x", "|");
            String syStr = Collision.findValue(saveInfo, "@y", "|");
            short sx = 0;
            short sy = 0;
            if (mapIdStr == null || mapIdStr.equals("")) {
                mapId = -1;
            } else {
                mapId = Integer.parseInt(mapIdStr);
            }

            if (isAutoStr == null || isAutoStr.equals("")) {

            } else if (isAutoStr.equals("true")) {
                isAuto = true;
            } else if (isAutoStr.equals("false")) {
                isAuto = false;
            }

            if (sxStr == null || sxStr.equals("")) {

            } else {
                sx = Short.parseShort(sxStr);
            }

            if (syStr == null || syStr.equals("")) {

            } else {
                sy = Short.parseShort(syStr);
            }

            GameTimer.savePoints[i] = new GameTimer();
            GameTimer.savePoints[i].mapId = mapId;
            GameTimer.savePoints[i].isAuto = isAuto;
            GameTimer.savePoints[i].x = sx;
            GameTimer.savePoints[i].y = sy;
        }

        // A final startLoading call follows the last table, matching the call after every other
        // stage.
        startLoading(2, false);
    }
/*
 * Runs a menu and shop screen whose state is mostly static and shared with the game loop.
 * addEffect spawns item drops, and updateEffects makes them fall, rest on world boxes and be
 * collected by the player. Each pickup feeds a line to a three-slot message list, which
 * tickMessages ages and drawMessages paints. pushState and popState keep a stack of mode bytes so
 * the previous mode can come back. enter pushes the current mode, builds the shop lists and
 * switches to mode 24, and the back key there pops that mode back. The static instance must be set before
 * any drop is collected, because updateEffects calls instance.addMessage.
 */

    /**
     * Chooses which branch update runs. Branches set it directly (11, 12, 30 and others), and
     * popState restores the value saved by pushState.
     * while set, no scripts are started
     * 当前模式
     * close() skips its post-dismiss handling when this equals 26.
     * Read by drawFrame: PAUSE_MODE switches the frame fill color, and STATUS_MODE
     * together with category 0 adds an inner band.
     * Decides which variant some lists draw: 24 switches the item list to equipment columns and 26
     * shows numeric values in the achievement list.
     * drawDialog() draws nothing unless this is 10.
     * Current screen mode; events that open a view pass the old value to pushState before
     * overwriting it.
     */
    public static byte mode;
    /**
     * Mode that popState falls back to when the state stack is empty.
     */
    private static final byte M_NULL = 7;                //界面状态栈，供返回使用
    /**
     * Holds Chapter objects; paint draws a tag and a red outline for each visible one whose record
     * passes the minSize check.
     */
    public static Vector areas = new Vector();
    /**
     * Actor entries
     */
    public static Vector actionList = new Vector();
    /**
     * Each element is a Hitbox: itemId, then x and y as its position.
     * 地图上可拾取的物品
     */
    public static Vector effectItems = new Vector();
    /**
     * Script item that is resumed when a modal state ends; most branches check it is non-null
     * before calling enter and advance.
     * Event that is still in progress; set by kinds that do not call release and advance right
     * away.
     */
    public Effect activeItem;

    /**
     * Index 0 is the oldest line and index 2 the newest; an empty string marks a free slot.
     */
    private String[] risingLines = {"", "", ""};//提示消息
    /**
     * A slot is cleared once its count reaches MSG_RISING, so each line lasts 50 ticks.
     */
    private byte[] risingAges = new byte[3];//提示消息已显示的帧数
    private static final byte MSG_RISING = 50;

    private String titleText;
    private String[] labels;
    private short tradeWidth;
    private short tradeHeight;
    /**
     * Set to -1 while the shop list is browsed; any other value means a trade panel is open, and 2
     * makes that panel wait only for a confirm key.
     */
    private byte tradeKind;
    /**
     * Quantity in the trade panel, held between 1 and the computed limit, which never exceeds 99
     * and so fits in a byte.
     */
    private byte tradeQuantity;
    /**
     * Total price shown in the trade dialog, always tradeQuantity times the unit price.
     * Total price of the trade, always recomputed as tradeQuantity times the unit buy or sell price,
     * then spent or credited on confirm.
     */
    private int amount;
    /**
     * Shop tabs. Every tab except the last lists goods to buy; the last holds the player's bag as
     * built by buildBagList and is the sell tab.
     * 物品、技能、任务的物品列表
     */
    private Vector itemLists[];
    private Item currentTask;//当前执行事物
    private Actor2 eventTarget;
    private String[] textLines;
    private Image backgroundImage;

    /**
     * Shared index: the shop tab (clamped at both ends) in mode 24, the bag entry (wrapping) in
     * mode 26.
     * selected menu category
     * Menu cursor and scroll state
     * 属性面板当前页
     * Index into player.entries of the entry shown on the first page of drawEnchantScreen.
     * Selected tab; the item list compares it with the last index of itemLists to pick its
     * right-hand column.
     * Menu cursor state shared by the weapon menu that case 39 opens; all of it is reset there
     * before the mode switch.
     */
    private static byte tabIndex;
    /**
     * Row highlighted inside the visible window of a list; the absolute index is selectedIndex
     * plus cursorIndex.
     * Row of the highlight inside the visible window; paint adds cursorIndex to it to reach the
     * list element, and uses it alone to place the popup.
     * Serves two roles: the highlighted item row in drawEnchantScreen, and the index into player.entries
     * in drawItemCard.
     * Highlighted row relative to the top visible row, so it stays below the number of rows drawn.
     */
    private static int selectedIndex;
    /**
     * First list row shown in the window; it is kept between 0 and list size minus savedFlag.
     * First visible list entry, the scroll offset that is also passed to drawScrollBar as the bar
     * position.
     * Cursor row inside the visible skill window; the skill shown is GameData.skills[alignment +
     * cursorIndex].
     * Index of the first visible list entry, used as the scroll offset of the task list and as the
     * thumb position in drawScrollbar.
     */
    private static int cursorIndex;
    /**
     * Acts as the number of visible rows. The list branches do nothing while it is 0.
     * Holds the number of rows the most recent skill or item list drew, overwritten on each such
     * draw.
     */
    private static short savedFlag;
    private static int time;

    public static String[] texts;
    public static boolean enabled;
    public static short posY;
    public static short posZ;
    public static short posA;

    /**
     * If the vector is null it is created and this call's drop is discarded; for item id 11 the coins
     * argument is stored in tick as the coin amount shown and paid out on pickup.
     */
    public static void addEffect(int iconSheet, int itemId, short x, short y, int coins) {
        if (effectItems == null) {
            effectItems = new Vector();
            return;
        }
        Hitbox effect = new Hitbox(iconSheet, itemId, x, y);
        if (effect.itemId == 11) {
            effect.tick = coins;
        }
        effectItems.addElement(effect);
    }

    private static void clearDrops() {
        if (effectItems == null || effectItems.size() <= 0) {
            return;
        }
        effectItems.removeAllElements();
    }

    /**
     * 掉落物下落、与地形碰撞并被玩家拾取
     */
    private static void updateEffects() {

        if (effectItems == null || effectItems.size() <= 0) {
            return;
        }

        int size = effectItems.size();
        // Pixels added to each drop's vertical offset per update, before terrain pushes it back
        // up.
        byte GRAVITATIONAL = 15; //重力效果


        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            Hitbox effect = (Hitbox) effectItems.elementAt(i);
            // After a removal the loop steps i back and refreshes size, so the element that slid
            // into slot i is still checked; a drop hidden by a pickup is removed on the following
            // call.
            if (!effect.visible) {
                effectItems.removeElementAt(i);
                i--;
                size = effectItems.size();
                continue;
            }
            //检查玩家碰撞的情况
            if (!effect.visible) {
                continue;
            }

            effect.y += GRAVITATIONAL;

            // Drops never go below the floor line, whatever the terrain boxes say.
            if (effect.y > Session.groundY) {
                effect.y = Session.groundY;//不允许超过底板
            }
            effect.frame.setPosition(effect.x, effect.y);

            //检查地图碰撞部分
            Box dropBox = effect.frame;
            int effectY = 0;
            // effectY gathers the upward correction from every world box the drop overlaps.
            for (short j = 0; j < Session.platforms.length; j++) {
                Box world = Session.platforms[j];
                int correction = 0;
                if (!Collision.intersects(dropBox, world)) {
                    correction = 0;
                } else if (world.type == 1 || world.type == 7) {
                    // On flat boxes (types 1 and 7) this is the box top minus the drop bottom,
                    // negative when the drop has sunk into it.
                    correction = world.y - (dropBox.y + dropBox.height);
                } else if (world.type == 2) {

                    if (dropBox.x + dropBox.width >= world.x
                            && dropBox.x
                            <= world.x + world.width) {
                        // For type 2 the surface is height at the box's left edge and zero at its
                        // right. Example: width 100, height 40, drop centre 25 past world.x gives
                        // 40*25*256/100 = 2560, shifted back to 10, so the surface sits 30 below
                        // world.y. The shift by 8 keeps a fixed-point fraction during the
                        // division.
                        correction = world.height
                                - ((world.height * ((dropBox.x + (dropBox.width >> 1)) - world.x) << 8)
                                / world.width >> 8);
                        correction = world.y - (dropBox.y + dropBox.height) + (correction);
                    } else {
                        correction = world.y - (dropBox.y + dropBox.height);
                    }
                } else if (world.type == 6) {

                    if (dropBox.x + dropBox.width >= world.x
                            && dropBox.x
                            <= world.x + world.width) {
                        // Type 6 is the mirrored slope. With the same box and centre, (100-25)*40
                        // scaled gives 30, so the surface sits 10 below world.y and rises to the
                        // left.
                        correction = world.height
                                - (((world.x + world.width - (dropBox.x + (dropBox.width >> 1))) * world.height << 8)
                                / world.width >> 8);
                        correction = world.y - (dropBox.y + dropBox.height) + (correction);
                    } else {
                        correction = world.y - (dropBox.y + dropBox.height);
                    }
                }
                if (correction != 0) {
                    // Because effectY starts at 0 and the smaller value wins, only negative
                    // (upward) corrections apply; the deepest overlap sets the push, and positive
                    // gaps are ignored.
                    effectY = effectY > correction ? correction : effectY;//取最大的上推量
                }
            }
            if (effectY != 0) {
                effect.y += effectY;
                effect.frame.setPosition(effect.x, effect.y);
            }


            // A drop is collected if it passes a vertical band test against the player's bottomY
            // and body box and also overlaps the body box, or if it simply overlaps the player's
            // hitBox.
            if (((effect.frame.y + (effect.frame.height >> 1))
                            > player.posY - player.getBodyBox().height >> 1)
                            && effect.frame.y
                            <= player.posY
                            && (Collision.intersects(player.getBodyBox(), effect.frame))
                    || Collision.intersects(effect.frame, player.hitBox)) {
                effect.visible = false;
                //获得此道具
                String newItem = "获得" + ItemTable.getItem(effect.itemId).name;
                if (effect.itemId == 11) {
                    newItem += effect.tick;
                }
                // Ids below 20 other than 11 become inventory items; id 11 and ids of 20 or more
                // pay tick as money.
                if (effect.itemId != 11 && effect.itemId < 20) {
                    Item item = new Item(effect.itemId);
                    switch (effect.itemId) {
                        case 16:
                            // Ids 16, 17 and 18 are capped at 5, 10 and 10 held. At the cap the
                            // drop is still hidden, but nothing is added and no message is shown.
                            // Reaching the cap posts a completion event named from Entry.getName.
                            if (player.countItem(effect.itemId) < 5) {
                                instance.addMessage(newItem);
                                player.addItem(item);
                                if (player.countItem(effect.itemId) >= 5) {
                                    DamageEvent.add(new DamageEvent((byte) 9, player.posX, (short) player.getBodyBox().y, "完成：" + Entry.getName(6) + "任务"));
                                }
                            }
                            break;
                        case 17:
                            if (player.countItem(effect.itemId) < 10) {
                                instance.addMessage(newItem);
                                player.addItem(item);
                                if (player.countItem(effect.itemId) >= 10) {
                                    DamageEvent.add(new DamageEvent((byte) 9, player.posX, (short) player.getBodyBox().y, "完成：" + Entry.getName(12) + "任务"));
                                }
                            }
                            break;
                        case 18:
                            if (player.countItem(effect.itemId) < 10) {
                                instance.addMessage(newItem);
                                player.addItem(item);
                                if (player.countItem(effect.itemId) >= 10) {
                                    DamageEvent.add(new DamageEvent((byte) 9, player.posX, (short) player.getBodyBox().y, "完成：" + Entry.getName(14) + "任务"));
                                }
                            }
                            break;
                        default:
                            instance.addMessage(newItem);
                            player.addItem(item);
                            break;
                    }

                } else {
                    instance.addMessage(newItem);
                    player.gainGold(effect.tick);
                }
            }
        }
    }

    /**
     * Called once per tick; it ages only non-empty slots.
     */
    private void tickMessages() {
        if (risingLines == null || risingLines.length <= 0) {
            return;
        }

        byte size = (byte) risingLines.length;
        for (byte i = 0; i < size; i++) {
            if (risingLines[i].equals("")) {
                continue;
            }
            risingAges[i]++;
            if (risingAges[i] >= MSG_RISING) {
                risingLines[i] = "";
                risingAges[i] = 0;
            }
        }
    }

    /**
     * Shifts the list up so slot 0 is dropped, then puts the new line in slot 2 with a fresh age
     * of 0.
     */
    public final void addMessage(String line) {
        risingLines[0] = risingLines[1];
        risingLines[1] = risingLines[2];
        risingLines[2] = line;

        risingAges[0] = risingAges[1];
        risingAges[1] = risingAges[2];
        risingAges[2] = 0;
    }

    private void drawMessages(Graphics graphics) {
        if (risingLines == null || risingLines.length <= 0) {
            return;
        }

        byte size = (byte) risingLines.length;
        for (byte i = 0; i < size; i++) {
            // Slot i is drawn lineHeight*(3-i) above screenHeight-40, so the oldest line is
            // highest and the newest sits just above that base; empty slots are drawn too.
            Collision.drawOutlinedString(graphics, risingLines[i], 2, Display.screenHeight - 40 - Display.lineHeight * (3 - i), 0xffffff, 0x0f36db, 0, Display.font);
        }

    }

    /**
     * Stores the id as a string and skips it if already present, so actionList holds no
     * duplicates.
     */
    private static void addId(int id) {
        if (actionList == null) {
            return;
        }
        String itemId = String.valueOf(id);
        int size = actionList.size();
        String temp;
        for (int j = 0; j < size; j++) {
            temp = (String) actionList.elementAt(j);
            if (temp.equals(itemId)) {
                return;
            }
        }
        actionList.addElement(itemId);
    }

    /**
     * Removes only the first matching id string; an id that is absent leaves the list unchanged.
     */
    private static void removeId(int id) {
        if (actionList == null) {
            return;
        }
        String itemId = String.valueOf(id);
        int size = actionList.size();
        String temp;
        for (int j = 0; j < size; j++) {
            temp = (String) actionList.elementAt(j);
            if (temp.equals(itemId)) {
                actionList.removeElementAt(j);
                return;
            }
        }
    }

    public static void pushState(byte state) {
        eventQueue.addElement(String.valueOf(state));
    }

    /**
     * Restores the most recently pushed mode; on an empty stack it clears the stack and sets mode
     * to M_NULL.
     */
    public static void popState() {
        int size = eventQueue.size();
        if (size <= 0) {
            resetStates();
            return;
        }
        String topState = (String) eventQueue.elementAt(eventQueue.size() - 1);
        eventQueue.removeElementAt(eventQueue.size() - 1);
        mode = Byte.parseByte(topState);
    }

    private static void resetStates() {
        eventQueue.removeAllElements();
        mode = M_NULL;
    }

    /**
     * type is 0 for buy, 2 for the not-enough-gold notice, and anything else for sell; it is kept in
     * tradeKind so clearTrade knows which fields to null.
     */
    private void setupTrade(byte type, final int price) {
        tradeKind = type;
        if (type == 2) {
            titleText = "金币不足，无法购买";
            tradeWidth = (short) (Display.screenWidth - 40);
            tradeHeight = (short) (Display.lineHeight << 1);
            return;
        }
        if (type == 0) {
            labels = new String[]{"购买", "花费"};
        } else {
            labels = new String[]{"出售", "总价"};
        }
        tradeWidth = 110;
        // Six line heights plus 20, for example 116 when lineHeight is 16.
        tradeHeight = (short) ((Display.lineHeight << 2) + (Display.lineHeight << 1) + 20);
        // The quantity starts at 1, so amount starts equal to the unit price.
        tradeQuantity = 1;
        amount = tradeQuantity * price;
    }

    /**
     * tradeKind -1 means no trade dialog is open.
     */
    private void clearTrade() {
        if (tradeKind == 2) {
            titleText = null;
        } else {
            labels = null;
        }
        tradeKind = -1;
    }

    /**
     * Pushes the current mode first so popState can return to it when the shop is left.
     */
    private void enter(final boolean drawable) {
        pushState(mode);//存起来这个时刻的状态，以供返回
        showConfirm();
        if (activeItem != null) {
            Display.setInputLocked(false);
        }

        // Tab 0 lists every onSale item across all ItemTable stages; tab 1 is the player's own
        // item Vector returned by getItems.
        itemLists = new Vector[2];

        itemLists[0] = new Vector();
        int stageCount = ItemTable.stages.length;
        int itemCount = 0;
        for (int i = 0; i < stageCount; i++) {
            itemCount = ItemTable.stages[i].items.length;
            for (int j = 0; j < itemCount; j++) {
                if (ItemTable.stages[i].items[j].isShop) {
                    itemLists[0].addElement(ItemTable.stages[i].items[j]);
                }

            }

        }
        itemLists[1] = new Vector();

        itemLists[1] = player.buildBagList();
        Images.shopOptionName = Collision.loadImage(Images.shopOptionName, "/ui/shopoptionname.png");
        Images.shopMoneyBase = Collision.loadImage(Images.shopMoneyBase, "/ui/shopmoneybase.png");
        Images.share();
        ItemTable.loadItemIntros();
        //进入商城时的相关变量构建
        tabIndex = 0;
        selectedIndex = 0;
        cursorIndex = 0;
        savedFlag = 0;
        tradeKind = -1;

        currentTask=null;

        setScrollEnabled(true);
        // Mode 24 is set last, after the lists and images are ready.
        mode = 24;
    }

    /**
     * Drops the references held for this screen, then pops the mode saved when the dialog opened before calling
     * latchInput, release and advance.
     */
    private void closeNarration() {
        eventTarget=null;
        textLines=null;
        backgroundImage=null;
        popState();
        Display.latchInput();
        release(activeItem);
        advance();
    }
/*
 * Runs one frame of a screen that switches on the static mode byte. Each branch handles one state:
 * menu navigation, a shop with a quantity panel, an enchant picker, choice dialogs, timed waits,
 * or the default gameplay tick. Sub-menus are opened with pushState and closed with popState,
 * which restores the previous mode. A paused script step resumes through enter(activeItem)
 * followed by advance(), always in that order. Many static fields hold the selection state and are
 * shared by every list menu, so opening one menu resets them for itself. After any branch, stage
 * progress may unlock the first Listing entry.
 */

    /**
     * Chapter entries
     * 地图上的角色
     */
    public static Vector actors = new Vector<>();
    public static Vector buyItems = new Vector<>();
    /**
     * 怪物列表,第一个为首领时显示其血条
     */
    public static Vector bossEvents = new Vector<>();
    /**
     * Holds Trail entries; paint draws each trail with Session.offsetY added to its screen y,
     * unlike the other map layers.
     */
    public static Vector history;

    /**
     * script queued to run first
     * Sequence passed to start(); the same Vector object as the caller's, so clearing it at the
     * end also empties the caller's list.
     */
    private Vector choiceLines;
    private short scrollOffset;
    /**
     * Passed as the second argument to start() both when a dialog choice launches its follow-up
     * sequence and when choiceLines are started from gameplay.
     * script currently being started
     * Grid size passed to start() whenever an event branches to another entry list (cases 17, 36
     * and 50).
     */
    private byte cellSize = 3;
    private String[] commandNames;
    private byte buttonIndex;
    private ItemEntry currentEntry;
    /**
     * Wait length in whole seconds for mode 23, measured from lastTime.
     */
    private int tickCount;
    private long lastTime;
    /**
     * Frame counter for mode 25; the script resumes once it has reached 100.
     */
    private byte animTicks;
    /**
     * Slide-in position for the mode 10 text box; it starts negative and climbs to 0 before any
     * key is accepted.
     * Zero draws the normal dialog with text; a non-zero value enlarges the frame, hides the text
     * and insets the portrait by this many pixels.
     * Scroll offset of the dialog view, reset to -CONFIRM_OFFSET each time a dialog opens.
     */
    private short offset;
    /**
     * Index of the first text line shown in mode 10; it advances until cameraMode lines remain
     * visible.
     */
    private byte firstTextLine;
    /**
     * Number of text lines drawDialog draws, counted from firstLine.
     * Number of dialog lines shown at once, taken from the wrapped text and capped at 2.
     */
    private byte cameraMode;
    private String[] dialogText;
    private String[] choiceLabels;
    /**
     * Parallel to choiceLabels: the id of the option vector each choice starts, looked up in
     * optionItems.
     */
    private int[] optionTargets;
    /**
     * Entry delay for mode 18: it rises by 4 per frame from a negative value, and keys are ignored
     * until it reaches 0.
     */
    private byte countIndex;
    private Vector optionItems;

    /**
     * Chosen enchant, computed as alignment plus cursorIndex; -1 until the first pick.
     */
    private static byte enchantIndex = -1;

    /**
     * sound settings texts
     */
    private Vector choices;
    /**
     * 0 while the item list of category 2 is navigated, 1 while the action popup for actionItem is
     * open.
     * 行为模式
     */
    private byte actionMode;
    private Item actionItem;
    /**
     * 行为列表
     */
    private String[] actionLabels;
    /**
     * Row highlighted in the action popup, always 0 or 1 because two rows show at once;
     * actionOffset scrolls the labels under those rows.
     * 选中行为索引
     */
    private int actionIndex;
    private int actionOffset;

    /**
     * Tab of the status menu, wrapping over categoryNames.
     * Index of the active tab; it picks the highlighted cell in drawTabs and enables the extra
     * band in drawFrame.
     */
    private static byte category;

    /**
     * Focus depth of the current menu: 0 is the tab or slot row, 1 the list, 2 the button row of
     * the enchant screen.
     * Chooses the page in drawEnchantScreen: 0 shows entry items, 1 shows the skill list, and 2 shows
     * the skill list with a popup. In drawItemCard, any value above 0 makes the arrows move.
     * While positive, the cursor in the task and skill lists shifts one pixel every three frames.
     */
    private static byte blinkState;

    private static String[] categoryNames;

    private static byte choiceIndex;

    private static String[] choiceNames;

    /**
     * Height of the pause menu box. Example: five names with lineHeight 12 give 5*13+10+6+20+10 =
     * 111.
     */
    public static short menuHeight;

    /**
     * Index of the highlighted row in drawOptionMenu.
     */
    private byte fontSize;

    private String shopTitle;

    private String[] commandLabels;

    public static String[] loadingTips;

    /**
     * While true, or while loaded is true, the default branch skips input handling and the world
     * tick.
     * While true, the MP bar is drawn solid even if the player's MP flash is on.
     * True while the level-up box is shown; set by show() and cleared in drawLevelUp once
     * dismissed.
     */
    private static boolean busy;

    public static boolean loaded;

    public static short cursorY2;

    /**
     * split loading text lines
     */
    public static short hudW;

    public static short boxX;

    /**
     * When animating is true the gameplay branch moves cellX by 5 per frame toward cellY if
     * animReverse is set, otherwise toward 0, and resumes the script at the end.
     * 正在动画，隐藏左、右角视图
     */
    private boolean animating;

    private boolean animReverse;

    /**
     * Lines shown in mode 28; buttonCount is the y of the first line, so changing it scrolls the
     * whole block.
     */
    private String[] buttonLabels;

    /**
     * Vertical position of the scrolling text in mode 28, lowered by 2 each frame.
     */
    private short buttonCount;

    public static boolean debugMode;

    public short[] values;

    /**
     * Animation stepped by mode 27: spriteAction picks the animation and spriteFrame is the current frame.
     * Drawn only in mode 27. spriteX and spriteY give its map position, and spriteAction and spriteFrame fill
     * the action and frame slots of drawSprite.
     * Sprite shown in SPRITE_MODE, set by case 44.
     */
    private Animation2 sprite;

    private short spriteAction;

    private short spriteFrame;

    /**
     * 上下黑边的高度
     */
    private short cellX;

    private short cellY;

    public static Vector queuedEffects = new Vector<>();

    public static Vector queuedActions = new Vector<>();

    public static int tickTotal;

    /**
     * Called once per frame. Input is read through Display.isKeyPressed with bit masks; 49152
     * combines the 32768 and 16384 bits, 98304 combines 65536 and 32768, and 114688 combines all
     * three.
     */
    public final void update() {
        int menuCount;
        switch (mode) {
            case 25:
                // Resumes the script on every frame from the hundredth on while activeItem is set.
                if (animTicks >= 100) {
                    if (activeItem != null) {
                        release(activeItem);
                        advance();
                    }
                }
                animTicks++;
                break;
            case 1: 
            case 4: 
            case 14: 
            case 20: 
                break;
            case 2: 
                handleKeys();
                break;
            case 18: 
                countIndex = (byte)(countIndex+4);
                // Example: starting at -12, it reaches 0 on the third frame, and only then are
                // choices accepted.
                countIndex = countIndex >= 0 ? 0 : countIndex;
                if (countIndex >= 0) {
                    if (Display.isKeyPressed(1024,true)) {
                        colorIndex = (byte)(colorIndex-1);
                        colorIndex = (byte)(colorIndex < 0 ? choiceLabels.length - 1 : colorIndex);
                    } else if (Display.isKeyPressed(2048,true)) {
                        colorIndex = (byte)(colorIndex+1);
                        colorIndex = colorIndex > choiceLabels.length - 1 ? 0 : colorIndex;
                    } else if (Display.isKeyPressed(114688,true)) {
                        // The dialog state is popped and the script resumed first. Then the target
                        // vector is fetched before optionItems is cleared, because findVectorById
                        // reads it.
                        popState();
                        release(activeItem);
                        advance();
                        Vector options = findVectorById(optionItems,optionTargets[colorIndex]);
                        popupLabels = null;
                        optionItems = null;
                        start(options,cellSize,false, false);
                    }
                }
                break;
            case SCROLL_TEXT_MODE: 
                if (buttonLabels != null) {
                    // Ending threshold example: with lineHeight 12 and 5 labels the text stops at
                    // 12+6-60 = -42, once the last line has scrolled above the top.
                    menuCount = buttonLabels.length;
                    buttonCount = (short)(buttonCount-2);
                    // leave once the text has scrolled past the top or on the back key
                    if (Display.isKeyPressed(65536,true) || buttonCount <= Display.lineHeight + (Display.lineHeight >> 1) - menuCount * Display.lineHeight) {
                        // Unlocks input and sets nextScreen to 1 so another screen takes over.
                        Display.lockInput(false);
                        Display.nextScreen = 1;
                    }
                }
                break;
            case 30: 
                if (Display.isKeyPressed(1024,false)) {
                    // Every move restarts the scroll of the highlighted label.
                    resetScroll();
                    fontSize = (byte)(fontSize-1);
                    fontSize = (byte)(fontSize < 0 ? commandLabels.length - 1 : fontSize);
                } else if (Display.isKeyPressed(2048,false)) {
                    resetScroll();
                    fontSize = (byte)(fontSize+1);
                    fontSize = fontSize > commandLabels.length - 1 ? 0 : fontSize;
                } else if (Display.isKeyPressed(32768,false)) {
                    // The selected label is compared with two fixed strings; only a match calls
                    // applyPurchase, with its pack number and 2.
                    if (commandLabels[fontSize].equals("欢乐大礼包一")) {
                        applyPurchase((byte)1,2);
                    } else if (commandLabels[fontSize].equals("欢乐大礼包二")) {
                        applyPurchase((byte)2,2);
                    }
                } else if (Display.isKeyPressed(65536,false)) {
                    // Clears the shop texts before popState so the mode 30 arrays do not outlive
                    // the screen.
                    shopTitle = null;
                    commandLabels = null;
                    popState();
                }
                break;
            case STATUS_MODE: 
                if (Display.isKeyPressed(4096,false)) {
                    // Tabs change only while focus is on the tab row; buildLabels then rebuilds
                    // the labels for the new category.
                    if (blinkState == 0) {
                        category = (byte)(category-1);
                        category = (byte)(category < 0 ? categoryNames.length - 1 : category);
                        buildLabels();
                    }
                } else if (Display.isKeyPressed(8192,false)) {
                    if (blinkState == 0) {
                        category = (byte)(category+1);
                        category = category >= categoryNames.length ? 0 : category;
                        buildLabels();
                    }
                } else if (Display.isKeyPressed(65536,false) && (category != 2 || actionMode == 0)) {
                    Images.releaseMenu();
                    categoryNames = null;
                    choices = null;
                    Entry.release();
                    popState();
                }
                switch (category) {
                    default: 
                        break;
                    case 1: 
                        // Category 1 uses the mask 1024 and 2048 keys to move focus between the
                        // tab row and the bag row. The mask 4096 and 8192 keys cycle bags and
                        // mirror the choice into player.lastSelected.
                        if (Display.isKeyPressed(1024,false)) {
                            blinkState = 0;
                        } else if (Display.isKeyPressed(2048,false)) {
                            blinkState = 1;
                        } else if (Display.isKeyPressed(4096,false)) {
                            if (blinkState == 1) {
                                selectedIndex = --selectedIndex < 0 ? player.entries.size() - 1 : selectedIndex;
                                player.selectedEntry = (byte)selectedIndex;
                            }
                        } else if (Display.isKeyPressed(8192,false)) {
                            if (blinkState == 1) {
                                selectedIndex = ++selectedIndex > player.entries.size() - 1 ? 0 : selectedIndex;
                                player.selectedEntry = (byte)selectedIndex;
                            }
                        }
                        break;
                    case 4: 
                        // Windowed list navigation. Example: 10 choices with savedFlag 4; at
                        // selectedIndex 3 each 2048 press raises cursorIndex until it reaches 6
                        // (10-4), showing rows 6 to 9.
                        if (choices != null && choices.size() > 0 && savedFlag > 0) {
                            int listSize = choices.size();
                            if (Display.isKeyPressed(1024,false)) {
                                if (selectedIndex + cursorIndex > 0) {
                                    resetScroll();
                                }
                                // At the very top of the list, moving back returns focus to the
                                // tab row and turns scrolling off.
                                if (selectedIndex + cursorIndex <= 0 && blinkState == 1) {
                                    blinkState = 0;
                                    setScrollEnabled(false);
                                }
                                if (selectedIndex == 0) {
                                    // The window scrolls back only when the highlight is already
                                    // on its first row.
                                    cursorIndex = --cursorIndex < 0 ? 0 : cursorIndex;
                                }
                                selectedIndex = --selectedIndex < 0 ? 0 : selectedIndex;
                            } else if (Display.isKeyPressed(2048,false)) {
                                // The first 2048 press only moves focus into the list; later
                                // presses move the highlight.
                                if (blinkState == 0) {
                                    blinkState = 1;
                                    setScrollEnabled(true);
                                } else {
                                    if (cursorIndex + selectedIndex < listSize - 1) {
                                        resetScroll();
                                    }
                                    if (selectedIndex == savedFlag - 1 && ++cursorIndex > listSize - savedFlag) {
                                        cursorIndex = listSize - savedFlag;
                                    }
                                    if (++selectedIndex > savedFlag - 1) {
                                        selectedIndex = savedFlag - 1;
                                    }
                                }
                            }
                        }
                        break;
                    case 3: 
                        // Same window logic as category 4, applied to Listing.entries.
                        if (Achievements.all != null && Achievements.all.length > 0 && savedFlag > 0) {
                            int listSize = Achievements.all.length;
                            if (Display.isKeyPressed(1024,false)) {
                                if (selectedIndex + cursorIndex > 0) {
                                    resetScroll();
                                }
                                if (selectedIndex + cursorIndex <= 0 && blinkState == 1) {
                                    blinkState = 0;
                                    setScrollEnabled(false);
                                }
                                if (selectedIndex == 0) {
                                    cursorIndex = --cursorIndex < 0 ? 0 : cursorIndex;
                                }
                                selectedIndex = --selectedIndex < 0 ? 0 : selectedIndex;
                            } else if (Display.isKeyPressed(2048,false)) {
                                if (blinkState == 0) {
                                    blinkState = 1;
                                    setScrollEnabled(true);
                                } else {
                                    if (cursorIndex + selectedIndex < listSize - 1) {
                                        resetScroll();
                                    }
                                    if (selectedIndex == savedFlag - 1 && ++cursorIndex > listSize - savedFlag) {
                                        cursorIndex = listSize - savedFlag;
                                    }
                                    if (++selectedIndex > savedFlag - 1) {
                                        selectedIndex = savedFlag - 1;
                                    }
                                }
                            }
                        }
                        break;
                    case 2: 
                        if (actionMode == 0) {
                            int size;
                            if (Display.isKeyPressed(1024,false)) {
                                // Back from the first item returns focus to the tab row; otherwise
                                // the highlight moves up within player.itemLists[1].
                                if (blinkState == 1 && selectedIndex + cursorIndex <= 0) {
                                    blinkState = 0;
                                } else if (player.itemLists[1] != null && player.itemLists[1].size() > 0) {
                                    if (selectedIndex == 0 && cursorIndex > 0) {
                                        cursorIndex--;
                                    }
                                    selectedIndex = --selectedIndex < 0 ? 0 : selectedIndex;
                                }
                            } else if (Display.isKeyPressed(2048,false)) {
                                if (blinkState == 0) {
                                    // Focus enters the list only if it has items.
                                    if (player.itemLists[1] != null && player.itemLists[1].size() > 0) {
                                        blinkState = 1;
                                    }
                                } else if (blinkState == 1 && player.itemLists[1] != null && (size = player.itemLists[1].size()) > 0) {
                                    if (selectedIndex == savedFlag - 1 && ++cursorIndex > size - savedFlag) {
                                        cursorIndex = size - savedFlag;
                                    }
                                    selectedIndex = ++selectedIndex > savedFlag - 1 ? savedFlag - 1 : selectedIndex;
                                }
                            } else {
                                Vector items;
                                // Opens the action popup for the highlighted item. Its label set
                                // depends on whether the item's stage is unlocked and, if so,
                                // whether the item is equippable, which adds a third label.
                                if (blinkState == 1 && Display.isKeyPressed(49152,false) && player.itemLists[1] != null && (items = player.itemLists[1]).size() > 0) {
                                    actionItem = (Item)items.elementAt(cursorIndex + selectedIndex);
                                    actionMode = 1;
                                    actionIndex = 0;
                                    actionOffset = 0;
                                    int stageIdx = ItemTable.getItem(actionItem.effectType).sourceIndex;
                                    if (ItemTable.stages[stageIdx].stackable) {
                                        if (ItemTable.getItem(actionItem.effectType).isShop) {
                                            actionLabels = new String[]{"\u88c5\u5907","\u51fa\u552e","\u8fd4\u56de"};
                                        } else {
                                            actionLabels = new String[]{"\u88c5\u5907","\u8fd4\u56de"};
                                        }
                                    } else {
                                        actionLabels = new String[]{"\u4f7f\u7528","\u53d6\u6d88"};
                                    }
                                }
                            }
                        } else {
                            if (Display.isKeyPressed(1024,false)) {
                                if (actionIndex == 0 && actionOffset > 0) {
                                    actionOffset--;
                                }
                                actionIndex--;
                                actionIndex = actionIndex < 0 ? 0 : actionIndex;
                            } else if (Display.isKeyPressed(2048,false)) {
                                int labelCount = actionLabels.length;
                                // two options are visible at a time
                                int maxOffset = 2 <= labelCount ? labelCount - 2 : labelCount;
                                if (actionIndex == 1 && actionOffset < maxOffset) {
                                    actionOffset++;
                                }
                                actionIndex++;
                                actionIndex = actionIndex > 1 ? 1 : actionIndex;
                            } else if (Display.isKeyPressed(49152,false)) {
                                // Absolute label index, combining the highlighted row with the
                                // scroll.
                                int option = actionIndex + actionOffset;
                                // Choosing the label tested here takes no action in this branch;
                                // the other labels are handled below.
                                if (!actionLabels[option].equals("\u88c5\u5907")) {
                                    if (actionLabels[option].equals("\u4f7f\u7528")) {
                                        // Effect types 16 to 19 and 7 are refused with a message
                                        // and are not consumed.
                                        if (actionItem != null && actionItem.effectType == 16 || actionItem.effectType == 17 || actionItem.effectType == 18 || actionItem.effectType == 19) {
                                            showMessage("\u4efb\u52a1\u9053\u5177\uff0c\u4e0d\u53ef\u4f7f\u7528",false, false, (byte)1);
                                        } else if (actionItem != null && actionItem.effectType == 7) {
                                            showMessage("\u4eba\u7269\u672a\u6b7b\u4ea1\uff0c\u4e0d\u53ef\u4f7f\u7528",false, false, (byte)1);
                                        } else {
                                            // The effect is applied to the player before the item
                                            // is released. adjustScroll is then given the shrunken
                                            // list size so the window stays inside it.
                                            Item.apply(player, actionItem);
                                            Item.consume(actionItem, player);
                                            adjustScroll(player.itemLists[1].size());
                                            resetDetails();
                                        }
                                    } else if (actionLabels[option].equals("\u51fa\u552e")) {
                                        resetDetails();
                                    } else if (actionLabels[option].equals("\u53d6\u6d88")) {
                                        resetDetails();
                                    }
                                }
                                // Once the list is empty, focus falls back to the tab row.
                                if (blinkState != 0 && player.itemLists[1].size() <= 0) {
                                    blinkState = 0;
                                }
                            } else if (Display.isKeyPressed(65536,false)) {
                                resetDetails();
                            }
                        }
                        break;
                }
                break;
            case PAUSE_MODE: 
                if (Display.isKeyPressed(1024,false)) {
                    // Pause menu highlight, wrapping over choiceNames.
                    choiceIndex = (byte)(choiceIndex-1);
                    choiceIndex = (byte)(choiceIndex < 0 ? choiceNames.length - 1 : choiceIndex);
                } else if (Display.isKeyPressed(2048,false)) {
                    choiceIndex = (byte)(choiceIndex+1);
                    choiceIndex = choiceIndex > choiceNames.length - 1 ? 0 : choiceIndex;
                } else if (Display.isKeyPressed(49152,false)) {
                    // Actions are chosen by comparing the selected name with fixed strings, so a
                    // name that matches none of them does nothing.
                    if (choiceNames[choiceIndex].equals("继续游戏")) {
                        popState();
                        choiceNames = null;
                    } else if (choiceNames[choiceIndex].equals("随身商店")) {
                        // the portable shop opens once item 9 has been bought
                        if (Player.grid[9 / 100][9] > 0) {
                            // On the other path the message is shown with a third argument of
                            // true, as for the other pause menu notices.
                            enter(true);
                        } else {
                            showMessage("\u529f\u80fd\u5c1a\u672a\u5f00\u542f", false, true, (byte)0);
                        }
                    } else if (choiceNames[choiceIndex].equals("短信商店")) {
                        // The pause mode is pushed so that backing out of mode 30 returns here;
                        // fontSize starts on the first label.
                        pushState(mode);
                        fontSize = 0;
                        shopTitle = "\u6e38\u620f\u5546\u57ce";
                        commandLabels = new String[]{"\u6b22\u4e50\u5927\u793c\u5305\u4e00","\u6b22\u4e50\u5927\u793c\u5305\u4e8c"};
                        String[] giftDescriptions = {"\u8d60\u900110000\u91d1\u94b1\uff0c1\u74f6\u5347\u7ea7\u836f\u6c34","\u8d60\u90015\u74f6\u590d\u6d3b\u836f\u6c34\uff0c2\u74f6\u751f\u547d\u836f\u6c34"};
                        setScrollEnabled(true);
                        mode = 30;
                    } else if (choiceNames[choiceIndex].equals("游戏设置")) {
                        showSoundSettings();
                    } else if (choiceNames[choiceIndex].equals("游戏帮助")) {
                        showHelp();
                    } else if (choiceNames[choiceIndex].equals("回主菜单")) {
                        Display.latchInput();
                        showMessage("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355", true, true, (byte)0);
                    }
                } else if (Display.isKeyPressed(65536,false)) {
                    popState();
                    choiceNames = null;
                }
                break;
            case CREDITS_MODE: 
                // Either bit in 98304 ends the wait and resumes the script.
                if (Display.isKeyPressed(98304,true)) {
                    popState();
                    release(activeItem);
                    advance();
                }
                break;
            case 29: 
                if (Display.isKeyPressed(32768,false)) {
                    popState();
                    // The stored target map id is committed before enterMap is called with the
                    // rest of the stored target. Backing out just pops the state.
                    Session.mapId = Session.targetMapId;
                    enterMap(Session.mapId, Session.targetEntry, Session.targetX, Session.targetY);
                } else if (Display.isKeyPressed(65536,false)) {
                    popState();
                }
                break;
            case ENCHANT_MODE: 
                // Yes to the buy-gold prompt goes to updateSaveFlow; yes to the only other box here
                // with a yes key, the replace prompt, sets the chosen enchant in the slot.
                updateSaveFlow();
                if (loaded && drawTop && Display.isKeyPressed(32768, true)) {
                    Display.latchInput();
                    close();
                    player.spendGold(Achievements.value(enchantIndex));
                    currentEntry.setSlot((byte)selectedIndex, enchantIndex);
                    blinkState = 0;
                }
                if (blinkState == 0) {
                    if (Display.isKeyPressed(1024,false)) {
                        // With focus on the slot row, slots wrap over currentEntry.slots, and
                        // changing bag entry resets the slot to 0.
                        selectedIndex = --selectedIndex < 0 ? currentEntry.slots.length - 1 : selectedIndex;
                    } else if (Display.isKeyPressed(2048,false)) {
                        selectedIndex = ++selectedIndex > currentEntry.slots.length - 1 ? 0 : selectedIndex;
                    } else if (Display.isKeyPressed(4096,false)) {
                        selectedIndex = 0;
                        tabIndex = (byte)(tabIndex-1);
                        tabIndex = (byte)(tabIndex < 0 ? player.entries.size() - 1 : tabIndex);
                        currentEntry = (ItemEntry)player.entries.elementAt(tabIndex);
                    } else if (Display.isKeyPressed(8192,false)) {
                        selectedIndex = 0;
                        tabIndex = (byte)(tabIndex+1);
                        tabIndex = tabIndex > player.entries.size() - 1 ? 0 : tabIndex;
                        currentEntry = (ItemEntry)player.entries.elementAt(tabIndex);
                    } else if (Display.isKeyPressed(49152,false)) {
                        // Enters the enchant list with its window reset to the top.
                        blinkState = 1;
                        alignment = 0;
                        cursorIndex = 0;
                    } else if (Display.isKeyPressed(65536,false)) {
                        // Drops enchant images and texts before popping. If a script is waiting,
                        // the display is restarted and the script resumed.
                        Images.enchantPanel = null;
                        Images.weaponNames = null;
                        commandNames = null;
                        popupLabels = null;
                        currentEntry = null;
                        popState();
                        if (activeItem != null) {
                            Display.lockInput(true);
                            release(activeItem);
                            advance();
                        }
                    }
                } else if (blinkState == 1) {
                    // alignment plays the role of the in-window row here, because selectedIndex
                    // still holds the chosen slot.
                    if (Achievements.all != null && Achievements.all.length > 0 && savedFlag > 0) {
                        int enchantCount = Achievements.all.length;
                        if (Display.isKeyPressed(1024,false)) {
                            if (alignment == 0) {
                                cursorIndex = --cursorIndex < 0 ? 0 : cursorIndex;
                            }
                            alignment = (byte)(alignment-1);
                            alignment = alignment < 0 ? 0 : alignment;
                        } else if (Display.isKeyPressed(2048,false)) {
                            if (alignment == savedFlag - 1 && ++cursorIndex > enchantCount - savedFlag) {
                                cursorIndex = enchantCount - savedFlag;
                            }
                            alignment = (byte)(alignment+1);
                            if (alignment > savedFlag - 1) {
                                alignment = (byte)(savedFlag - 1);
                            }
                        } else if (Display.isKeyPressed(49152,false)) {
                            enchantIndex = (byte)(alignment + cursorIndex);
                            // Locked entries stay in the list and show their name with a message
                            // instead of opening the buttons.
                            if (Achievements.all[enchantIndex].done) {
                                blinkState = 2;
                                buttonIndex = 0;
                            } else {
                                showMessage(Achievements.label(enchantIndex) + " \u5c1a\u672a\u89e3\u9501", false, true, (byte)0);
                            }
                        } else if (Display.isKeyPressed(65536,false)) {
                            blinkState = 0;
                        }
                    }
                } else if (blinkState == 2) {
                    if (Display.isKeyPressed(49152,false)) {
                        if (popupLabels[buttonIndex].equals("\u9644\u9b54")) {
                            enchantIndex = (byte)(alignment + cursorIndex);
                            // Order of checks: gold first, then whether the slot is occupied
                            // (anything but -1 asks before replacing), and only then is gold spent
                            // and the slot set.
                            if (player.getGold() < Achievements.value(enchantIndex)) {
                                ShopDialog.active = true;
                                Display.latchInput();
                                showMessage("\u91d1\u5e01\u4e0d\u8db3,\u662f\u5426\u8d2d\u4e70\u91d1\u5e01\uff1f", true, true, (byte)0);
                            } else if (currentEntry.slots[(byte)selectedIndex] != -1) {
                                Display.latchInput();
                                showMessage("\u662f\u5426\u66ff\u6362\u5f53\u524d\u9644\u9b54", true, true, (byte)0);
                            } else {
                                player.spendGold(Achievements.value(enchantIndex));
                                currentEntry.setSlot((byte)selectedIndex,enchantIndex);
                                blinkState = 0;
                            }
                        } else if (popupLabels[buttonIndex].equals("\u53d6\u6d88")) {
                            blinkState = 1;
                        }
                    } else if (Display.isKeyPressed(65536,false)) {
                        blinkState = 1;
                    } else if (Display.isKeyPressed(1024,false)) {
                        // Buttons clamp at both ends instead of wrapping.
                        buttonIndex = (byte)(buttonIndex-1);
                        buttonIndex = buttonIndex < 0 ? 0 : buttonIndex;
                    } else if (Display.isKeyPressed(2048,false)) {
                        buttonIndex = (byte)(buttonIndex+1);
                        buttonIndex = (byte)(buttonIndex >= popupLabels.length ? popupLabels.length - 1 : buttonIndex);
                    }
                }
                break;
            case SPRITE_MODE: 
                // Advances one frame per update. After the last frame the animation is released,
                // and the script is resumed if present.
                if (spriteFrame < Animation2.frameCount(sprite,spriteAction) - 1) {
                    spriteFrame = (short)(spriteFrame+1);
                } else {
                    spriteFrame = 0;
                    Animation2.release(sprite);
                    sprite = null;
                    if (activeItem != null) {
                        popState();
                        release(activeItem);
                        advance();
                    }
                }
                break;
            case 24: {
                // updateSaveFlow runs every frame while the shop is open.
                updateSaveFlow();
                int size;
                if (tradeKind == -1) {
                    if (Display.isKeyPressed(49152,false)) {
                        if (itemLists[tabIndex] != null && itemLists[tabIndex].size() > 0) {
                            // Every tab but the last buys goods; the last tab sells from the bag.
                            if (tabIndex < itemLists.length - 1) {
                                Item selected = (Item)itemLists[tabIndex].elementAt(selectedIndex + cursorIndex);
                                Item template = ItemTable.getItem(selected.effectType);
                                currentTask = new Item(template.effectType);
                                // Effect types 9, 10 and 13 can be bought only once: costTable
                                // counts purchases, indexed by type/100 and then type, so type 9
                                // reads costTable[0][9].
                                if (template.effectType == 9 && Player.grid[template.effectType / 100][template.effectType] > 0 || template.effectType == 10 && Player.grid[template.effectType / 100][template.effectType] > 0 || template.effectType == 13 && Player.grid[template.effectType / 100][template.effectType] > 0) {
                                    showMessage("\u8f85\u52a9\u529f\u80fd\u5df2\u5f00\u542f\uff0c\u65e0\u9700\u91cd\u590d\u8d2d\u4e70", false, false, (byte)1);
                                } else {
                                    if (player.getGold() < Player.priceOf(currentTask.effectType)) {
                                        Display.latchInput();
                                        ShopDialog.active = true;
                                        showMessage("\u91d1\u5e01\u4e0d\u8db3,\u662f\u5426\u8d2d\u4e70\u91d1\u5e01\uff1f", true, true, (byte)0);
                                    } else {
                                        // setupTrade gets mode 0 for buying with the unit buy
                                        // price, or 1 for selling with the sell price.
                                        setupTrade((byte)0,Player.priceOf(currentTask.effectType));
                                    }
                                }
                            } else {
                                currentTask = (Item)itemLists[tabIndex].elementAt(selectedIndex + cursorIndex);
                                setupTrade((byte)1,ItemTable.getItem(currentTask.effectType).sellPrice);
                            }
                        }
                    } else if (Display.isKeyPressed(65536,false)) {
                        // Leaving the shop frees its lists and images, pops the state, resumes any
                        // waiting script, and then asks for garbage collection.
                        itemLists = null;
                        Images.releaseShop();
                        ItemTable.itemIntros = null;
                        popState();
                        if (activeItem != null) {
                            Display.lockInput(true);
                            release(activeItem);
                            advance();
                        }
                        System.gc();
                    } else if (Display.isKeyPressed(4096,false)) {
                        // Tabs clamp rather than wrap. The window is reset only when the tab
                        // really changes, and savedFlag 0 halts list movement until it is set
                        // again.
                        if (tabIndex != 0) {
                            selectedIndex = 0;
                            cursorIndex = 0;
                            savedFlag = 0;
                        }
                        tabIndex = (byte)(tabIndex-1);
                        tabIndex = tabIndex < 0 ? 0 : tabIndex;
                    } else if (Display.isKeyPressed(8192,false)) {
                        if (tabIndex != itemLists.length - 1) {
                            selectedIndex = 0;
                            cursorIndex = 0;
                            savedFlag = 0;
                        }
                        tabIndex = (byte)(tabIndex+1);
                        tabIndex = (byte)(tabIndex > itemLists.length - 1 ? itemLists.length - 1 : tabIndex);
                    } else if (Display.isKeyPressed(1024,false)) {
                        if (itemLists[tabIndex] != null && itemLists[tabIndex].size() > 0) {
                            if (selectedIndex + cursorIndex > 0) {
                                resetScroll();
                            }
                            // The window scrolls back only from its first row; the highlight never
                            // goes below 0.
                            if (selectedIndex == 0) {
                                cursorIndex = --cursorIndex < 0 ? 0 : cursorIndex;
                            }
                            selectedIndex = --selectedIndex < 0 ? 0 : selectedIndex;
                        }
                    } else if (Display.isKeyPressed(2048,false)) {
                        if (itemLists[tabIndex] != null && (size = itemLists[tabIndex].size()) > 0) {
                            if (savedFlag > 0 && size > 0) {
                                if (selectedIndex + cursorIndex < size - 1) {
                                    resetScroll();
                                }
                                // Scrolls forward only from the last visible row, keeping
                                // cursorIndex at most size minus savedFlag.
                                if (selectedIndex == savedFlag - 1 && ++cursorIndex > size - savedFlag) {
                                    cursorIndex = size - savedFlag;
                                }
                                selectedIndex = ++selectedIndex > savedFlag - 1 ? savedFlag - 1 : selectedIndex;
                            }
                        }
                    }
                } else if (tradeKind != -1) {
                    if (tradeKind == 2) {
                        // In this state only a confirm key is read, and it closes the panel.
                        if (Display.isKeyPressed(114688,false)) {
                            clearTrade();
                        }
                    } else if (Display.isKeyPressed(1024,false)) {
                        // One-time types keep their quantity; in this panel the mask 1024 key
                        // raises the quantity and the mask 2048 key lowers it.
                        if (currentTask.effectType != 9 && currentTask.effectType != 10 && currentTask.effectType != 13) {
                            // at most 99 per trade, and no more than gold or stock allows
                            int limit;
                            if (tabIndex < itemLists.length - 1) {
                                // Example: 450 gold at a price of 100 gives a limit of 4, and four
                                // presses take the amount to 400.
                                limit = player.getGold() / Player.priceOf(currentTask.effectType);
                                if (limit > 99) {
                                    limit = 99;
                                }
                            } else {
                                limit = currentTask.count;
                                if (limit > 99) {
                                    limit = 99;
                                }
                            }
                            tradeQuantity = (byte)(tradeQuantity+1);
                            tradeQuantity = (byte)(tradeQuantity > limit ? limit : tradeQuantity);
                            amount = tradeQuantity * (tabIndex < itemLists.length - 1 ? Player.priceOf(currentTask.effectType) : ItemTable.getItem(currentTask.effectType).sellPrice);
                        }
                    } else if (Display.isKeyPressed(2048,false)) {
                        if (currentTask.effectType != 9 && currentTask.effectType != 10 && currentTask.effectType != 13) {
                            tradeQuantity = (byte)(tradeQuantity-1);
                            // The quantity never drops below 1.
                            tradeQuantity = tradeQuantity <= 0 ? 1 : tradeQuantity;
                            amount = tradeQuantity * (tabIndex < itemLists.length - 1 ? Player.priceOf(currentTask.effectType) : ItemTable.getItem(currentTask.effectType).sellPrice);
                        }
                    } else if (Display.isKeyPressed(49152,false)) {
                        if (tabIndex < itemLists.length - 1) {
                            // Goods from an unlocked stage are added as separate items, one per
                            // unit. Otherwise a single item carries the quantity in count, and
                            // one-time types are not added to the bag (type 13 applies its effect
                            // at once).
                            if (ItemTable.stages[ItemTable.getItem(currentTask.effectType).sourceIndex].stackable) {
                                byte quantity = tradeQuantity;
                                for (byte unit = 0; unit < quantity; unit++) {
                                    Item bought = new Item(currentTask.effectType);
                                    player.addItem(bought);
                                }
                            } else {
                                currentTask.count = tradeQuantity;
                                if (currentTask.effectType == 9 || currentTask.effectType == 10 || currentTask.effectType == 13) {
                                    if (currentTask.effectType == 13) {
                                        Item.apply(player, currentTask);
                                    }
                                } else {
                                    player.addItem(currentTask);
                                }
                            }
                            // The sell tab is rebuilt from the bag so it reflects the purchase.
                            // The purchase is then counted in costTable, which the one-time checks
                            // read.
                            itemLists[itemLists.length - 1] = player.buildBagList();
                            player.spendGold(amount);
                            Player.grid[currentTask.effectType / 100][currentTask.effectType]++;
                        } else {
                            // The index is taken before count drops, so the stack can still be
                            // removed once it is used up; the scroll is then refitted to the new
                            // bag size.
                            int index = itemLists[tabIndex].indexOf(currentTask);
                            currentTask.count -= tradeQuantity;
                            if (currentTask.count <= 0) {
                                itemLists[tabIndex].removeElementAt(index);
                            }
                            itemLists[itemLists.length - 1] = player.buildBagList();
                            player.gainGold(amount);
                            adjustScroll(itemLists[itemLists.length - 1].size());
                        }
                        clearTrade();
                    } else if (Display.isKeyPressed(65536,false)) {
                        clearTrade();
                    }
                }
                break;
            }
            default: {
                // A local copy of the static player used throughout the gameplay branch.
                Player player = MenuScreen.player;
                if (GameTimer.sprite != null) {
                    updateSaveFlow();
                    // Example: with 8 frames and Display.tick 21, the frame is 21/2 % 8 =
                    // 2, so the sprite changes every second update.
                    GameTimer.frame = (short)(Display.tick / 2 % Animation2.frameCount(GameTimer.sprite, 0));
                    GameTimer.frameRect = Animation2.frameBox(GameTimer.sprite, 0, GameTimer.frame, false);
                    GameTimer.frameRect.setPosition(GameTimer.saveX + GameTimer.frameRect.x, GameTimer.saveY + GameTimer.frameRect.y);
                    if (!loaded) {
                        // The 30-frame cooldown stops the save prompt from repeating each frame
                        // while the player still overlaps the save point. Player states 0 and 1
                        // never trigger it.
                        GameTimer.cooldown = GameTimer.cooldown > 0 ? (byte)(GameTimer.cooldown - 1) : GameTimer.cooldown;
                        // touching the save point asks whether to save
                        if (GameTimer.cooldown <= 0 && player.state != 1 && player.state != 0 && Collision.intersects(GameTimer.frameRect, player.getBounds())) {
                            GameTimer.cooldown = 30;
                            player.spawnX = GameTimer.saveX;
                            player.spawnY = GameTimer.saveY;
                            SaveDialog.active = true;
                            showMessage("是否存储游戏？", true, true, (byte)0);
                        }
                    }
                }
                if (!loaded && !busy) {
                    // While the player is busy the world does not tick: one key calls
                    // applyPurchase with 3 and 2, and the other sets nextScreen to 1.
                    if (player.isRespawnReady()) {
                        if (Display.isKeyPressed(32768,false)) {
                            applyPurchase((byte)3,2);
                        } else if (Display.isKeyPressed(65536,false)) {
                            Display.nextScreen = 1;
                        }
                    } else {
                        processQueues();
                        if (mode == 7) {
                            // Opens the status menu: the current mode is pushed, images, Entry
                            // data and item intros are loaded, and the selection is reset before
                            // buildLabels, which needs categoryNames to be set.
                            if (Display.isKeyPressed(32768,false)) {
                                pushState(mode);
                                showConfirm();
                                Images.optionNames = Collision.loadImage(Images.optionNames,"/ui/optionname.png");
                                Images.weaponNames = Collision.loadImage(Images.weaponNames,"/ui/weaponname.png");
                                Images.share();
                                Entry.load();
                                ItemTable.loadItemIntros();
                                category = 0;
                                tabIndex = 0;
                                selectedIndex = 0;
                                cursorIndex = 0;
                                blinkState = 0;
                                categoryNames = new String[]{"\u5c5e\u6027","\u6b66\u5668","\u9053\u5177","\u9644\u9b54","\u4efb\u52a1"};
                                buildLabels();
                                mode = STATUS_MODE;
                            } else if (Display.isKeyPressed(65536,false)) {
                                // Opens the pause menu, pushing the current mode so that popState
                                // returns here.
                                pushState(mode);
                                choiceIndex = 0;
                                choiceNames = new String[]{"\u7ee7\u7eed\u6e38\u620f","\u968f\u8eab\u5546\u5e97","\u77ed\u4fe1\u5546\u5e97","\u6e38\u620f\u5e2e\u52a9","\u56de\u4e3b\u83dc\u5355"};
                                dialogWidth = 151;
                                menuHeight = (short)(choiceNames.length * (Display.lineHeight + 1) + 10 + 6 + 20 + 10);
                                mode = PAUSE_MODE;
                            } else if (!Display.isKeyPressed(1,false) && Display.isKeyPressed(32,false) && choiceLines != null) {
                                start(choiceLines, cellSize,false, false);
                            }
                        }
                        // World step in fixed order: player, session, updates, effects, timers,
                        // messages, updaters, damage events, then message ticks.
                        player.update();
                        session.handlePlayer(player);
                        fireUpdates();
                        updateEffects();
                        updateTimers();
                        notifyHandlers(player);
                        updateUpdaters();
                        DamageEvent.process();
                        tickMessages();
                        if (animating) {
                            // Example: cellY 12 in reverse goes 0, 5, 10, 12, then steps to 13 and
                            // resumes the script; past cellY none of these branches match again.
                            // Forward, reaching 0 sets cellX to -1, ends animating and resumes.
                            if (animReverse && cellX == cellY) {
                                cellX = (short)(cellX+1);
                                release(activeItem);
                                advance();
                            } else if (!animReverse && cellX == 0) {
                                cellX = (short)(cellX-1);
                                animating = false;
                                release(activeItem);
                                advance();
                            } else if (animReverse && cellX < cellY) {
                                cellX = (short)(cellX+5);
                                cellX = cellX >= cellY ? cellY : cellX;
                            } else if (!animReverse && cellX > 0) {
                                cellX = (short)(cellX-5);
                                cellX = cellX <= 0 ? 0 : cellX;
                            }
                        }
                        // Cleared after every world step, so it only holds between one tick and
                        // the next.
                        player.refreshFlag = false;
                    }
                }
                // Modes that run alongside the gameplay step.
                switch (mode) {
                    default: 
                        break;
                    case DIALOG_MODE: 
                        if (mode == DIALOG_MODE) {
                            if (player.state == 5) {
                                Session.refresh();
                            }
                            offset = (short)(offset+4);
                            offset = offset >= 0 ? 0 : offset;
                            if (offset >= 0) {
                                if (textLines != null && textLines.length >= 0) {
                                    if (Display.isKeyPressed(114688,true) && activeItem != null) {
                                        // Example: 5 lines with cameraMode 2 advance firstTextLine
                                        // from 0 to 3, and the next confirm calls closeNarration.
                                        // Without lines a confirm releases at once.
                                        if (firstTextLine < textLines.length - cameraMode) {
                                            firstTextLine = (byte)(firstTextLine+1);
                                        } else {
                                            closeNarration();
                                        }
                                    }
                                } else if (Display.isKeyPressed(114688,true) && activeItem != null) {
                                    closeNarration();
                                }
                            }
                        }
                        break;
                    case 17: 
                        FadeEffect.update();
                        break;
                    case 23: 
                        // Whole seconds are compared. Example: with tickCount 3 the script resumes
                        // on the first frame after 3000 ms.
                        if ((System.currentTimeMillis() - lastTime) / 1000L >= tickCount) {
                            popState();
                            tickCount = 0;
                            lastTime = 0L;
                            release(activeItem);
                            advance();
                        }
                        break;
                }
                break;
            }
        }
        // Runs after every mode: once Session.stage passes 3, the first Listing entry is unlocked
        // if it is still locked.
        if (Session.stage > 3 && !Achievements.all[0].done) {
            Achievements.unlock((byte)0);
        }
    }
/*
 * Drives the menu-side pages and part of the per-frame world update through static state shared by
 * all callers. Help, about and sound pages each save the current mode with pushState before
 * switching to their own mode, and handleHelpKeys later restores it with popState. startLoading
 * and drawLoading share loadProgress, loadMax and loadingText to show a progress bar with a
 * randomly chosen text. processQueues picks at most one script per call, trying the
 * queuedScript first, then the player's pending scripts, then chapter areas and finally actors
 * the player overlaps. The other helpers walk the animation, FrameData and Monster lists and
 * update each entry against the shared player.
 */
/**
 * Menu screen: help, about and sound pages, menu category labels, loading bar
 * and the per-frame processing of scripts, actors and animations.
 */
   // Monster entries
    public static Vector miscList = new Vector();
    public static Vector enemyList = new Vector();                   // Animation entries

    public static Vector queuedScript;       // started before the player's pending scripts
    /**
     * Set when the player overlaps an actor whose script is long enough but is not started,
     * because of its flag or the player's state.
     * 在主角头顶显示提示标记
     */
    public boolean alertPending;

    public boolean walkLesson;

    /**
     * Distances walked toward -x [0] and +x [1] during the walking lesson.
     */
    public short[] walkedDistances;

    public static Vector allEffects = new Vector();
    public static Vector allSprites = new Vector();

    public static Vector listD = new Vector();
    public static Vector otherList = new Vector();

    public static void noop() {
    }

    /**
     * Entering loading resets progress to 0 of 100 and picks a text only when not already in mode
     * 9, so repeated calls add up. For example, progress 40 plus startLoading(20, false) gives 60.
     */
    public static void startLoading(int step, boolean sync) {
        if (mode != 9) {
            loadMax = 100;
            loadProgress = 0;
            mode = 9;
            if (loadingTips != null) {
                // The text is wrapped to the screen width minus a 10 pixel margin; with no
                // loadingTips, loadingText keeps its earlier value.
                loadingText = Collision.wrapText(loadingTips[Collision.random(loadingTips.length)], Display.font, Display.screenWidth - 10);
            }
            Display.repaintNow();
        }

        loadProgress += step;
        if (sync) {
            // Synchronous loading: animate progress bar from current to target
            while (loadProgress < loadMax) {
                loadProgress += 5;
                if (loadProgress > loadMax) {
                    loadProgress = loadMax;
                }
                Display.repaintNow();
            }
            return;
        }

        if (loadProgress > loadMax) {
            loadProgress = loadMax;
        }
        Display.repaintNow();
    }

    /**
     * Needs loadMax set by startLoading first, since the fill width is divided by it.
     */
    public static void drawLoading(Graphics g) {
        Collision.beginDraw(g);
        Collision.fillBackground(g, 0);
        // Progress bar frame
        g.setColor(8402486);
        g.fillRect(10, Display.screenHeight - 30, Display.screenWidth - 20, 10);
        g.setColor(16645996);
        g.fillRect(11, Display.screenHeight - 29, Display.screenWidth - 22, 8);
        g.setColor(8402486);
        g.fillRect(12, Display.screenHeight - 28, Display.screenWidth - 24, 6);
        // Progress bar fill
        g.setColor(976659);
        // The inner width scales by progress, so with a 176 pixel screen and progress 60 of 100
        // the fill is 150 * 60 / 100 = 90 pixels.
        g.fillRect(13, Display.screenHeight - 27, (Display.screenWidth - 26) * loadProgress / loadMax, 4);
        // Label text
        g.setColor(16777215);
        if (loadingText != null) {
            // The first line starts half the block height above the screen center, so the whole
            // text block is vertically centered.
            int y = Display.screenHeight / 2 - loadingText.length * Display.lineHeight / 2;
            for (int i = 0; i < loadingText.length; i++) {
                g.drawString(loadingText[i], (Display.screenWidth - Display.font.stringWidth(loadingText[i])) / 2, y, 0);
                y += Display.lineHeight;
            }
        }
    }

    /**
     * Only changes the mode and repaints; unlike the help pages it saves no state for popState.
     */
    public static void showConfirm() {
        mode = 13;
        Display.repaintNow();
    }

    public static void showAbout() {
        pushState(mode);
        // Wraps the about section of the text resource to the box width less 24 pixels of padding.
        helpLines = Collision.wrapText(Collision.extractSection(Collision.loadText("/tt"), "@about", "\r\n"), Display.font, dialogWidth - 24);
        // Lines that fit the box height less 39 pixels; with a height of 200 and 16 pixel lines
        // that is 161 / 16 = 10, capped below at the number of text lines.
        visibleLines = (short) ((menuHeight - 24 - 15) / Display.lineHeight);
        if (helpLines.length < visibleLines) {
            visibleLines = (short) helpLines.length;
        }
        firstLine = 0;
        mode = 3;
    }

    /**
     * Paged by drawText, which shows visibleLines lines starting at firstLine.
     */
    private static String[] helpLines;
    private static short visibleLines;   // number of visible help lines
    private static short firstLine;  // first visible help line
    private static String[] soundLabels;

    private String[] fieldLabels;   // built by buildLabels for the selected category
    private static int loadProgress;
    private static int loadMax;   // progress value of a full bar
    private static String[] loadingText;

    public static void showHelp() {
        pushState(mode);
        // Same layout as the about page but from the help resource and section, and in mode 2
        // instead of 3.
        helpLines = Collision.wrapText(Collision.extractSection(Collision.loadText("/help"), "@help", "|"), Display.font, dialogWidth - 24);
        visibleLines = (short) ((menuHeight - 24 - 15) / Display.lineHeight);
        if (helpLines.length < visibleLines) {
            visibleLines = (short) helpLines.length;
        }
        firstLine = 0;
        mode = 2;
    }

    /**
     * Fills soundLabels with three fixed texts and switches to mode 1, saving the previous mode
     * first like the other pages.
     */
    public static void showSoundSettings() {
        pushState(mode);
        soundLabels = new String[3];
        soundLabels[0] = "\u97F3\u4E50\u8BBE\u7F6E";
        soundLabels[1] = "\u80CC\u666F\u97F3\u4E50";
        soundLabels[2] = "\u6309\u5DE6\u53F3\u952E\u8C03\u8282\u97F3\u91CF";
        mode = 1;
    }

    // Scrolls the help/about text and closes it.
    public static void handleKeys() {
        // Scrolling up stops at the first line.
        if (Display.isKeyPressed(1024, false)) {
            firstLine--;
            if (firstLine < 0) {
                firstLine = 0;
            }
            return;
        }
        if (Display.isKeyPressed(2048, false)) {
            // Scrolling down is possible only when the text is longer than the box; with 25 lines
            // and 10 visible, firstLine stops at 15.
            if (helpLines.length > visibleLines) {
                firstLine++;
                if (firstLine > helpLines.length - visibleLines) {
                    firstLine = (short) (helpLines.length - visibleLines);
                }
                return;
            }
        } else if (Display.isKeyPressed(65536, false)) {
            if (mode == 2) {
                helpLines = null;
                popState();
                return;
            }
            if (mode == 3) {
                helpLines = null;
                popState();
            }
        }
    }

    /**
     * Each category change clears the cursor, scroll and row count before filling the rows for the
     * new category.
     */
    private void buildLabels() {
        int size;
        choices = null;
        tabIndex = 0;
        cursorIndex = 0;
        selectedIndex = 0;
        savedFlag = 0;
        fieldLabels = null;
        switch (category) {
            case 0:
                fieldLabels = new String[7];
                fieldLabels[0] = "\u7b49\u7ea7:";
                fieldLabels[1] = "\u751f\u547d:";
                fieldLabels[2] = "\u6cd5\u529b:";
                fieldLabels[3] = "\u653b\u51fb:";
                fieldLabels[4] = "\u9632\u5fa1:";
                fieldLabels[5] = "\u7ecf\u9a8c:";
                fieldLabels[6] = "\u91d1\u94b1:";
                return;

            case 1:
                // Starts the selection on the player's current skill.
                selectedIndex = player.selectedEntry;
                fieldLabels = new String[2];
                fieldLabels[0] = "\u653b\u51fb:";
                fieldLabels[1] = "\u6280\u80fd:";
                return;

            case 2:
                actionMode = 0;
                actionItem = null;
                // Two rows are visible at a time in this category.
                savedFlag = 2;
                return;

            case 3:
                return;

            // Collect the entries that are not hidden
            case 4:
                // Keeps only entries not marked hidden, regular entries first, then the extra
                // entries, each in list order.
                choices = new Vector();
                size = Entry.entries.size();
                for (int i = 0; i < size; i++) {
                    Entry entry = (Entry) Entry.entries.elementAt(i);
                    if (!entry.hidden) {
                        choices.addElement(entry);
                    }
                }
                size = Entry.extraEntries.size();
                for (int i = 0; i < size; i++) {
                    Entry entry = (Entry) Entry.extraEntries.elementAt(i);
                    if (!entry.hidden) {
                        choices.addElement(entry);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the selection and the top visible row inside a list of count items, where savedFlag
     * rows fit on screen.
     */
    private static void adjustScroll(int count) {
        // When everything fits, the list is not scrolled and the selection moves to the last item
        // if beyond it; an empty list leaves selectedIndex at -1.
        if (count <= savedFlag) {
            cursorIndex = 0;
            if (selectedIndex >= count) {
                selectedIndex = count - 1;
            }
            return;
        }

        // Otherwise the top row may go no further than the last full page; 8 items with 5 rows
        // allow a top row of at most 3.
        if (cursorIndex >= count - savedFlag) {
            cursorIndex = count - savedFlag;
        }
    }

    private void resetDetails() {
        actionMode = 0;
        actionLabels = null;
    }

    private static void updateTimers() {
        if (history == null) {
            return;
        }

        int size = history.size();
        for (int i = 0; i < size; i++) {
            FrameData frame = (FrameData) history.elementAt(i);
            // Cycles flags from 0 up to the frame count of the frame's animation minus one, then
            // wraps back to 0.
            if (frame.flags < Animation2.frameCount(frame.animation, frame.frame) - 1) {
                frame.flags++;
            } else {
                frame.flags = 0;
            }

            // On overlap the player is pushed out of the frame area and the frame is switched to 1
            // before its type is handled.
            if (Collision.intersects(player.getBounds(), frame.resolve(null))) {
                Collision.pushOut(player.getBounds(), frame.resolve(null));
                frame.frame = 1;
                switch (frame.type) {
                    case 0:
                        // Spread the parts 30 pixels apart, centered on the frame
                        int count = frame.partIds.length;
                        // Places the parts 30 pixels apart around the horizontal middle; width 60,
                        // offsetX 100 and three parts give startX 100 + 30 - 45 = 85, so parts at
                        // 85, 115 and 145.
                        int startX = frame.offsetX + (frame.bounds.width >> 1) - 30 * count / 2;

                        for (int j = 0; j < count; j++) {
                            MenuScreen.addEffect(ItemTable.getItem(frame.partIds[j]).sourceIndex, frame.partIds[j], (short) (startX + j * 30), frame.offsetY, 0);
                        }
                        break;
                    case 1:
                        Session.playSound(1, 3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Lets every entry of the animations array react to the player; nothing happens when the array
     * is null or empty.
     */
    private static void notifyHandlers(Player player) {
        if (animations == null || animations.length <= 0) {
            return;
        }

        int size = animations.length;
        for (int i = 0; i < size; i++) {
            animations[i].react(player);
        }
    }

    /**
     * Updates every Monster in buyItems against the player each call.
     */
    private static void updateUpdaters() {
        int size;
        if ((size = buyItems.size()) <= 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            Monster bullet = (Monster) buyItems.elementAt(i);
            bullet.update(player);
        }
    }

    // The second element of a script tells whether it may be started.
    private static boolean readFlag(Vector vector) {
        // Throws if the script has fewer than two elements or element 1 is not a Boolean.
        return ((Boolean) vector.elementAt(1)).booleanValue();
    }

    /**
     * Starts at most one script per call; mode 17 or the paused flag stop the queued and pending
     * scripts from starting, while areas and actors have their own checks.
     */
    private void processQueues() {
        if (mode != 17 && !paused) {
            if (queuedScript != null && queuedScript.size() > 0) {
                // The queued script is started from element 0, while the other scripts start at
                // index cellSize, past their header elements.
                this.start(queuedScript, (byte) 0, true, false);
            } else if (player.pendingScripts != null && player.pendingScripts.size() > 0) {
                if (player.activeScript == null) {
                    // A new pending script is chosen only when none is active, so an active one is
                    // kept until it is long enough to start.
                    player.setActiveScript(findUnmarked(player.pendingScripts));
                }
                // Scripts with cellSize elements or fewer are never started and stay active.
                if (player.activeScript != null && player.activeScript.size() > cellSize) {
                    choiceLines = player.activeScript;
                    player.activeScript = null;
                    start(choiceLines, cellSize, false, true);
                }
            }
        }
        int size = chapters.size();
        for (int i = 0; i < size; i++) {
            Chapter area = (Chapter) chapters.elementAt(i);
            if (area.active && !paused && !Monster.bossEngaged) {
                Vector script;
                if (area.script == null) {
                    script = findUnmarked(area.events);
                } else {
                    script = area.script;
                }
                // Scene 3 matches any scene; otherwise the area must be in the player's scene and
                // overlap the player, and the script must be longer than cellSize.
                if ((area.sceneId != 3 && area.sceneId != ScreenFx.startSceneId) || !Collision.intersects(player.hitBox, area.area) || script == null || script.size() <= cellSize) {
                    continue;
                }

                area.script = script;
                choiceLines = area.script;
                // The area's stored script is cleared before checking the flag, so a flagged-off
                // script is dropped and findUnmarked is consulted next time.
                area.script = null;
                if (readFlag(choiceLines)) {
                    area.active = false;
                    start(choiceLines, cellSize, false, false);
                }
                // Returns after the first matching area whether or not it started, so actors are
                // not processed in that call.
                return;
            }
        }

        if (actors != null && actors.size() > 0) {
            int actorCount = actors.size();
            for (int i = 0; i < actorCount; i++) {
                Actor actor = (Actor) actors.elementAt(i);
                if (actor.active) {
                    // Active actors are updated every call, even while paused or during a boss fight,
                    // until a script is picked.
                    actor.update();
                    if (!paused && !Monster.bossEngaged) {
                        if (Collision.intersects(player.hitBox, actor.getArea())) {
                            Vector script;
                            if (actor.script == null) {
                                script = findUnmarked(actor.scriptData);
                            } else {
                                script = actor.script;
                            }

                            if (script != null) {
                                if (script.size() > cellSize) {
                                    actor.setScript(script);
                                    // choiceLines takes the actor's script after setScript, and
                                    // the actor's own reference is then cleared.
                                    choiceLines = actor.script;
                                    actor.script = null;
                                    // The script runs only when its flag allows it and the player
                                    // state is neither 0 nor 1; otherwise alertPending records the
                                    // skipped start.
                                    if (readFlag(choiceLines) && player.state != 0 && player.state != 1) {
                                        this.start(choiceLines, cellSize, false, false);
                                        return;
                                    }
                                    alertPending = true;
                                    return;
                                }

                            }
                        }
                    }
                }
            }

            if (paused || Monster.bossEngaged) {
                return;
            }

            // Reached only when no actor script was picked and nothing blocks scripts, clearing
            // the last chosen script.
            choiceLines = null;
        }

    }

    /**
     * Updates the fixed animations array first and then the enemyList vector, both against the
     * player.
     */
    private static void fireUpdates() {
        if (animations != null && animations.length > 0) {
            int size = animations.length;
            for (int i = 0; i < size; i++) {
                animations[i].update(player);
            }
        }

        if (enemyList != null && enemyList.size() > 0) {
            int size = enemyList.size();
            for (int i = 0; i < size; i++) {
                Animation animation = (Animation) enemyList.elementAt(i);
                animation.update(player);
            }
        }
    }
/*
 * Draws each frame of the game's main screen. The static mode byte picks the layout: the credits,
 * a scrolling text page, the revive prompt, or the live map scene with its HUD and an optional
 * panel on top. The shared static lists (actors, pickups, monsters, animations, trails, tagged
 * areas) are only read here. They are drawn back to front in a fixed order, so whatever is painted
 * later covers what came before. Painting also moves several animations forward by one step per
 * call: the credit fade, the flying pickup icons, the scrolling text and the alert mark. Their
 * speed is therefore tied to the paint rate. drawTransition runs last in every mode.
 */
/**
 * 游戏主界面
 */


	public static String flagText = "";

	/** 显示信息的延迟时间 */
	public static int messageDelay = 20;

	/**
	 * A record vector must have more than this many elements before its tag is drawn; with 3 it
	 * needs at least four, and element 2 is parsed as the tag number.
	 */
	private byte minSize = 3;

	/** 制作列表 */
	private String[] creditLines;
	/** 字体颜色 */
	/**
	 * Fade color channels of the credits view, all reset to 0 when credits start.
	 */
	private short creditFadeR = 0;
	private short creditFadeG = 0;
	private short creditFadeB = 0;
	/** 已完全显示的行数 */
	private short creditIndex;

	/** 获得物品图标的停留位置 */
	private short originX;
	private short originY;
	/** 获得物品图标的终点 */
	private short endX;
	private short endY;
	/** 获得物品图标的当前位置 */
	private short slideX;
	private short slideY;
	/** 图标飞行阶段 1:飞向停留位置,2:飞向终点 */
	private byte iconPhase;
	/** 图标停留的帧数 */
	private byte iconRestFrames;
	/** 获得物品图标列表 */
	private Vector effects = new Vector();
	/** 滚动显示的文字 */
	private String nameText;
	/**
	 * scrollTextInset is the horizontal inset of the scrolling text clip on both sides, and scrollTextY is its
	 * top y.
	 */
	private short scrollTextInset;
	private short scrollTextY;
	/** 滚动文字的偏移 */
	private short scrollTextOffset;
	/**
	 * Row order matters: row 0 is HP, 1 is MP and 2 is EXP in the bar switch, and the width of the
	 * first label sets the x of all three bars.
	 */
	private String[] barLabels = {"生命", "法力", "经验"};
	private static String[] menuLabels = {"属性", "菜单"};
	/**
	 * Seeded from the map id at construction; paint compares it with the current map id to skip
	 * the scrolling text for one frame after a map change.
	 */
	private int prevMapId = Session.mapId;
	private int curMapId;
	private short spriteX;
	private short spriteY;
	public static Vector auxiliaryList = new Vector();
	public static Vector reserveList = new Vector();
	public static Vector cacheList = new Vector();

	/** 绘制当前界面 */
	public final void render(Graphics g) {
		// White background first; the credits, mode 28 and the revive prompt paint black over it.
		Collision.fillScreen(g, 16777215);
		// Modes 9, 21 and 28 replace the whole scene. Mode 14 leaves the screen white, and every
		// other mode draws the map with an optional overlay.
		switch (mode) {
		case 9:
			drawLoading(g);
			break;
		case 14:
			break;
		case CREDITS_MODE:
			/* 制作名单逐行渐显 */
			Collision.fillScreen(g, 0);
			// Each paint raises the gray level by 15, so a line reaches 255 after 17 paints. It is
			// then marked done and the fade restarts at 0 for the next line.
			if (creditFadeR < 255) {
				creditFadeR += 15;
				creditFadeB += 15;
				creditFadeG += 15;
				if (creditFadeR >= 255) {
					creditFadeR = 0;
					creditFadeG = 0;
					creditFadeB = 0;
					creditIndex++;
					// Clamped so creditIndex can equal the line count but never exceed it; at that
					// value every line is white and the still-cycling fade has no line to show.
					if (creditIndex > creditLines.length) {
						creditIndex = (short) creditLines.length;
					}
				}
			}
			// Finished lines are white, the current line uses the fade gray, and later lines are
			// black, which hides them on the black background.
			for (int i = 0; i < creditLines.length; i++) {
				if (i < creditIndex) {
					g.setColor(16777215);
				} else if (i == creditIndex) {
					g.setColor(creditFadeR, creditFadeG, creditFadeB);
				} else {
					g.setColor(0);
				}
				g.drawString(creditLines[i], 13, 10 + i * Display.lineHeight, 0);
			}
			break;
		case SCROLL_TEXT_MODE:
			if (buttonLabels != null) {
				Collision.resetClip(g);
				Collision.fillScreen(g, 0);
				g.setColor(16777215);
				// The clip band starts 1.5 lines from the top and is three line heights shorter
				// than the screen, so lines scrolled outside it are cut off and the bottom label
				// stays clear.
				short clipY = (short) (Display.lineHeight + (Display.lineHeight >> 1));
				short clipHeight = (short) (Display.screenHeight - Display.lineHeight * 3);
				g.setClip(0, clipY, Display.screenWidth, clipHeight);
				// buttonCount can go negative; lines above the band are simply clipped.
				for (int i = 0; i < buttonLabels.length; i++) {
					g.drawString(buttonLabels[i], 10, buttonCount + i * Display.lineHeight, 0);
				}
				Collision.resetClip(g);
				// Anchor 40 is bottom and right, so the label hugs the lower-right corner.
				g.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", Display.screenWidth, Display.screenHeight, 40);
			}
			break;
		default:
			// A dead player replaces the whole map with the prompt, but drawMessages, the debug
			// overlay and the mode overlays below still run.
			if (player.isRespawnReady()) {
				/* 询问是否复活 */
				Collision.fillScreen(g, 0);
				g.setColor(16777215);
				g.drawString("\u662f\u5426\u590d\u6d3b\uff1f", Display.screenWidth >> 1, Display.screenHeight >> 1, 17);
				// Anchor 36 is bottom and left, which pairs the two choices with the lower corners
				// of the screen.
				g.drawString("\u662f", 0, Display.screenHeight, 36);
				g.drawString("\u5426", Display.screenWidth, Display.screenHeight, 40);
			} else {
				session.drawMap(g);
				// The pointer sprite is in map coordinates, so the camera offset turns it into
				// screen coordinates, like every map layer below.
				if (GameTimer.sprite != null) {
					Collision.drawAnimation(g, GameTimer.sprite, GameTimer.saveX - Session.cameraX, GameTimer.saveY - Session.cameraY,
							0, GameTimer.frame, false);
				}
				if (areas != null && areas.size() > 0) {
					g.setColor(16711680);
					int size = areas.size();
					for (int i = 0; i < size; i++) {
						Chapter chapter = (Chapter) areas.elementAt(i);
						if (chapter.visible) {
							Vector data;
							// An object without its own data vector looks its record up by key on
							// every paint.
							if (chapter.script == null) {
								data = findUnmarked(chapter.events);
							} else {
								data = chapter.script;
							}
							// Integer.parseInt throws NumberFormatException if element 2 is not a
							// decimal number, which would abort this paint.
							if (data != null && data.size() > minSize) {
								drawTag(g, null, Integer.parseInt((String) data.elementAt(2)));
								Collision.drawBounds(g, 16711680, chapter.area, Session.cameraX, Session.cameraY);
							}
						}
					}
				}
				if (history != null && history.size() > 0) {
					int size = history.size();
					for (int i = 0; i < size; i++) {
						FrameData trail = (FrameData) history.elementAt(i);
						Collision.drawAnimation(g, trail.animation, trail.offsetX - Session.cameraX,
								trail.offsetY - Session.cameraY + Session.offsetY, trail.frame, trail.flags, false);
					}
				}
				if (actors != null && actors.size() > 0) {
					int size = actors.size();
					for (int i = 0; i < size; i++) {
						Actor actor = (Actor) actors.elementAt(i);
						if (actor.active) {
							actor.paint(g);
							Vector data;
							if (actor.script == null) {
								data = findUnmarked(actor.scriptData);
							} else {
								data = actor.script;
							}
							if (data != null && data.size() > minSize) {
								int tag = Integer.parseInt((String) data.elementAt(2));
								// A tagged actor shows its tag unless its state is 4; type 401
								// shows the tag in every state.
								if (actor.typeId == 401 || actor.state != 4) {
									drawTag(g, actor, tag);
								}
							}
						}
					}
				}
				// The fixed animations draw their base layer here and their top layer after the
				// player, so the player can appear between the two.
				if (animations != null && animations.length > 0) {
					for (int i = 0; i < animations.length; i++) {
						animations[i].paint(g);
					}
				}
				if (enemyList != null && enemyList.size() > 0) {
					int size = enemyList.size();
					for (int i = 0; i < size; i++) {
						((Animation) enemyList.elementAt(i)).paint(g);
					}
				}
				if (effectItems != null && effectItems.size() > 0) {
					int size = effectItems.size();
					for (int i = 0; i < size; i++) {
						Hitbox hitbox = (Hitbox) effectItems.elementAt(i);
						if (hitbox.visible) {
							Collision.drawIcon(g, hitbox.image, hitbox.x - Session.cameraX, hitbox.y - Session.cameraY,
									16, 16, ItemTable.getItem(hitbox.itemId).iconFrame);
							if (Display.debug) {
								Collision.drawBounds(g, 16711680, hitbox.frame, Session.cameraX, Session.cameraY);
							}
						}
					}
				}
				if (buyItems != null && buyItems.size() > 0) {
					int size = buyItems.size();
					for (int i = 0; i < size; i++) {
						((Monster) buyItems.elementAt(i)).render(g);
					}
				}
				// The player is painted after pickups and monster bodies but before the top layers
				// of animations and monsters.
				player.render(g);
				// alertPending is cleared right after use, so the mark shows only on frames where it was
				// set again. Its frame advances once every two paints.
				if (alertPending) {
					/* 主角头顶的提示标记 */
					Collision.drawAnimation(g, Images.alertSprite, player.posX - Session.cameraX,
							player.getBodyBox().y - 5 - Session.cameraY, 0,
							Display.tick / 2 % Animation2.frameCount(Images.alertSprite, 0), false);
					alertPending = false;
				}
				if (animations != null && animations.length > 0) {
					for (int i = 0; i < animations.length; i++) {
						animations[i].paintTop(g);
					}
				}
				if (buyItems != null && buyItems.size() > 0) {
					int size = buyItems.size();
					for (int i = 0; i < size; i++) {
						((Monster) buyItems.elementAt(i)).renderParts(g);
					}
				}
				// Mode 27 keeps the full scene and adds sprite above the top layers.
				if (mode == SPRITE_MODE) {
					Collision.drawAnimation(g, sprite, spriteX - Session.cameraX, spriteY - Session.cameraY,
							spriteAction, spriteFrame, false);
				}
				Player.afterPaint();
				// Mode 4 skips Overlay, the HUD, the letterbox bars and drawDialog, leaving only
				// the map, the scrolling text and the later layers.
				if (mode != 4) {
					DamageEvent.paint(g);
					if (!animating) {
						/* 获得物品时飞行的图标 */
						if (effects != null && effects.size() > 0) {
							int size = effects.size();
							// All queued icons are drawn at the same slide position, so only the
							// first one visibly flies; the others sit under it until it is
							// removed.
							for (int i = 0; i < size; i++) {
								// The icon set comes from the id divided by 100 and the frame from
								// ItemTable, so id 305 uses set 3 with item 305's frame.
								int id = ((Integer) effects.elementAt(i)).intValue();
								Collision.drawIcon(g, IconTable.getImage(id / 100), slideX, slideY, 16, 16,
										ItemTable.getItem(id).iconFrame);
							}
							if (size > 0) {
								// Phase 1 moves 7 px per axis per paint and clamps at the target.
								// For example, slideX 100 toward originX 80 goes 93, 86, then 79,
								// which is clamped to 80.
								if (iconPhase == 1) {
									if (slideX != originX) {
										if (slideX - originX < 0) {
											slideX += 7;
											slideX = slideX >= originX ? originX : slideX;
										} else {
											slideX -= 7;
											slideX = slideX <= originX ? originX : slideX;
										}
									}
									if (slideY != originY) {
										if (slideY - originY < 0) {
											slideY += 7;
											slideY = slideY >= originY ? originY : slideY;
										} else {
											slideY -= 7;
											slideY = slideY <= originY ? originY : slideY;
										}
									}
									// Once the icon rests on the origin, iconRestFrames counts paints, and
									// after 10 the icon switches to the faster phase 2.
									if (slideX == originX && slideY == originY) {
										iconRestFrames++;
										if (iconRestFrames >= 10) {
											iconPhase = 2;
										}
									}
								} else if (iconPhase == 2) {
									// Phase 2 uses 10 px steps with the same clamping, so the icon
									// cannot overshoot endX and endY.
									if (slideX != endX) {
										if (slideX - endX < 0) {
											slideX += 10;
											slideX = slideX >= endX ? endX : slideX;
										} else {
											slideX -= 10;
											slideX = slideX <= endX ? endX : slideX;
										}
									}
									if (slideY != endY) {
										if (slideY - endY < 0) {
											slideY += 10;
											slideY = slideY >= endY ? endY : slideY;
										} else {
											slideY -= 10;
											slideY = slideY <= endY ? endY : slideY;
										}
									}
									// Arrival removes only the head of the queue. slideX, slideY,
									// iconPhase and iconRestFrames are left as they are, so the next icon
									// starts at the end point.
									if (slideX == endX && slideY == endY) {
										effects.removeElementAt(0);
									}
								}
							}
						}
						/* 生命、法力、经验条 */
						byte barCount = (byte) barLabels.length;
						short barWidth = 0;
						// Each bar is value times 65 divided by the maximum, in integer math. HP
						// 30 of 120 gives 1950 / 120 = 16 px. A maximum of 0 throws
						// ArithmeticException.
						for (byte row = 0; row < barCount; row++) {
							g.setColor(16711680);
							g.drawString(barLabels[row], 5, 5 + row * Display.lineHeight, 0);
							switch (row) {
							case 0:
								barWidth = (short) (player.hp * 65 / player.maxHp);
								g.setColor(15867936);
								break;
							case 1:
								barWidth = (short) (player.mp * 65 / player.maxMp);
								g.setColor(1489114);
								break;
							case 2:
								barWidth = (short) (player.exp * 65 / player.expNeeded);
								g.setColor(976659);
								break;
							default:
								break;
							}
							// All bars start after the width of the first label, so they line up
							// even if the other labels differ in width.
							short barX = (short) (5 + Display.font.stringWidth(barLabels[0]));
							// Shift binds looser than minus, so this is (lineHeight - 8) >> 1,
							// which centres the 8 px bar in its text row.
							short barY = (short) (5 + row * Display.lineHeight + (Display.lineHeight - 8 >> 1));
							if (row == 1) {
								// The 10 s limit is checked before drawing, so the bar still
								// flashes on the frame that turns the flag off.
								if (!player.blockPotion || busy) {
									g.fillRect(barX + 1, barY + 1, barWidth, 6);
								} else {
									/* 法力条闪烁10秒 */
									if (System.currentTimeMillis() - player.timeStamp >= 10000L) {
										player.blockPotion = false;
									}
									// The bar is white on two of every four paints, which makes it
									// blink.
									if (Display.tick % 4 > 1) {
										g.setColor(16777215);
									}
									g.fillRect(barX + 1, barY + 1, barWidth, 6);
								}
							} else {
								g.fillRect(barX + 1, barY + 1, barWidth, 6);
							}
							// Three nested rectangles, dark, light and dark, form the border
							// around the 6 px fill.
							g.setColor(8402486);
							g.drawRect(barX, barY, 65, 8);
							g.setColor(16645996);
							g.drawRect(barX + 1, barY + 1, 63, 6);
							g.setColor(8402486);
							g.drawRect(barX + 2, barY + 2, 61, 4);
						}
						/* 右上角的物品数量 */
						short iconX = (short) (Display.screenWidth - 60);
						short iconY = (short) (5 + Display.lineHeight);
						Item item;
						int count;
						byte frame;
						// The first of items 0, 1 and 2 with a positive count is shown. If none
						// has one, the icon shows frame 0 with a count of 0.
						if ((item = player.findItem(0)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.getItem(0).iconFrame;
						} else if ((item = player.findItem(1)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.getItem(1).iconFrame;
						} else if ((item = player.findItem(2)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.getItem(2).iconFrame;
						} else {
							count = 0;
							frame = 0;
						}
						Collision.drawIcon(g, IconTable.getImage(0), iconX, iconY, 16, 16, frame);
						String countText = new StringBuffer(" x ").append(count).toString();
						g.setColor(16711680);
						// The text is raised by half the difference between the 16 px icon and the
						// line height, which centres it on the icon.
						g.drawString(countText, iconX + 16 + 2, iconY + (16 - Display.lineHeight >> 1), 0);
						short lowerIconY = (short) (iconY + 18);
						if ((item = player.findItem(3)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.getItem(3).iconFrame;
						} else if ((item = player.findItem(4)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.getItem(4).iconFrame;
						} else {
							// With neither item 3 nor 4 in stock, frame 3 is shown with a zero
							// count.
							count = 0;
							frame = 3;
						}
						Collision.drawIcon(g, IconTable.getImage(0), iconX, lowerIconY, 16, 16, frame);
						String lowerCountText = new StringBuffer(" x ").append(count).toString();
						g.setColor(16711680);
						g.drawString(lowerCountText, iconX + 16 + 2, lowerIconY + (16 - Display.lineHeight >> 1), 0);
						/* 首领血条 */
						if (buyItems != null && buyItems.size() > 0) {
							// Only the first entry of bossEvents can get a bar, and only when it
							// is flagged as a boss and active.
							Monster boss = (Monster) buyItems.elementAt(0);
							if (boss.isBoss && boss.active) {
								g.setColor(0);
								g.fillRect(20, Display.screenHeight - 55, Display.screenWidth - 40, 10);
								g.setColor(16777215);
								g.fillRect(21, Display.screenHeight - 55 + 1, Display.screenWidth - 42, 8);
								g.setColor(4852246);
								// The fill width is (width - 44) * hp / maxHp. With a width of
								// 240, half HP gives 98 px.
								g.fillRect(22, Display.screenHeight - 55 + 2, (Display.screenWidth - 44) * boss.hp / boss.maxHp, 6);
							}
						}
						// The two corner labels are hidden in modes 25, 15 and 16.
						if (mode != 25 && mode != POSITION_MODE && mode != 16) {
							g.setColor(16711680);
							g.drawString(menuLabels[0], 0, Display.screenHeight - Display.lineHeight, 0);
							g.drawString(menuLabels[1], Display.screenWidth, Display.screenHeight, 40);
						}
					} else {
						/* 上下黑边 */
						Collision.resetClip(g);
						// While animating, the HUD is replaced by black bars cellX tall at the top
						// and bottom of the screen.
						g.setColor(0);
						g.fillRect(0, 0, Display.screenWidth, cellX);
						g.fillRect(0, Display.screenHeight - cellX, Display.screenWidth, cellX);
						Collision.resetClip(g);
					}
					// The dialog is drawn after the HUD or the bars, so it covers them.
					drawDialog(g);
				}
				if (nameText != null) {
					/* 滚动文字 */
					short clipWidth = (short) (Display.screenWidth - (scrollTextInset << 1));
					short clipHeight = (short) Display.lineHeight;
					g.setClip(scrollTextInset, scrollTextY, clipWidth, clipHeight);
					g.setColor(16711680);
					// On the paint where the map id changes, the text is not drawn, but scrollTextOffset
					// still advances.
					curMapId = Session.mapId;
					boolean sameMap;
					if (prevMapId == curMapId) {
						sameMap = true;
					} else {
						prevMapId = curMapId;
						sameMap = false;
					}
					if (sameMap) {
						// With scrollTextOffset at 0 the text starts just past the right edge of the clip;
						// each paint moves it 10 px left.
						g.drawString(nameText, scrollTextInset + clipWidth + scrollTextOffset, scrollTextY, 0);
					}
					scrollTextOffset -= 10;
					// The text is dropped once it has fully left through the left edge. With a 200
					// px clip and 60 px of text, that happens when scrollTextOffset reaches -270, the 27th
					// paint.
					if (scrollTextOffset < 0 - (clipWidth + Display.font.stringWidth(nameText))) {
						nameText = null;
					}
					Collision.resetClip(g);
				}
			}
			drawMessages(g);
			// Map coordinates are turned into screen positions by subtracting the camera, so the
			// crosshair follows debugX and debugY on the map.
			if (Display.debug) {
				g.setColor(65535);
				if (player != null) {
					g.drawString(new StringBuffer("px = ").append(player.posX).toString(), 0, 70, 0);
					g.drawString(new StringBuffer("py = ").append(player.posY).toString(), 0, 70 + Display.lineHeight, 0);
					g.drawString(new StringBuffer("mapId = ").append(Session.mapId).toString(), 0,
							70 + (Display.lineHeight << 1), 0);
				}
				g.setColor(16776960);
				g.drawLine(0, Display.debugY - Session.cameraY, Display.screenWidth, Display.debugY - Session.cameraY);
				g.drawLine(Display.debugX - Session.cameraX, 0, Display.debugX - Session.cameraX, Display.screenHeight);
				g.setColor(16711680);
				String xText = new StringBuffer("x = ").append(Display.debugX).toString();
				String yText = new StringBuffer("y = ").append(Display.debugY).toString();
				// The labels go on the side of the crosshair that faces the screen centre: above
				// it in the lower half and to its left in the right half, so they stay on screen.
				if (Display.debugY - Session.cameraY > Display.screenHeight / 2) {
					if (Display.debugX - Session.cameraX > Display.screenWidth / 2) {
						g.drawString(xText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(xText),
								Display.debugY - Session.cameraY - 2 - (Display.lineHeight << 1), 0);
						g.drawString(yText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(yText),
								Display.debugY - Session.cameraY - 2 - (Display.lineHeight << 1) + Display.lineHeight, 0);
					} else {
						g.drawString(xText, Display.debugX - Session.cameraX + 2,
								Display.debugY - Session.cameraY + 2 - (Display.lineHeight << 1), 0);
						g.drawString(yText, Display.debugX - Session.cameraX + 2,
								Display.debugY - Session.cameraY + 2 - (Display.lineHeight << 1) + Display.lineHeight, 0);
					}
				} else if (Display.debugX - Session.cameraX > Display.screenWidth / 2) {
					g.drawString(xText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(xText),
							Display.debugY - Session.cameraY + 2, 0);
					g.drawString(yText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(yText),
							Display.debugY - Session.cameraY + 2 + Display.lineHeight, 0);
				} else {
					g.drawString(xText, Display.debugX - Session.cameraX + 2, Display.debugY - Session.cameraY + 2, 0);
					g.drawString(yText, Display.debugX - Session.cameraX + 2,
							Display.debugY - Session.cameraY + 2 + Display.lineHeight, 0);
				}
			}
			// These panels are drawn over the finished scene, the HUD and the messages.
			switch (mode) {
			case 2:
				drawText(g);
				break;
			case DIALOG_MODE:
				drawInfoPanel(g);
				break;
			case STATUS_MODE: {
				/* 属性面板 */
				short panelHeight = (short) ((Display.lineHeight << 3) + 8 + 21 + 15 + 4);
				// The 167 px panel is centred, so a 240 px wide screen puts it at x = 36.
				short panelX = (short) (Display.screenWidth - 167 >> 1);
				short panelY = (short) (Display.screenHeight - panelHeight >> 1);
				boolean highlight = false;
				// The highlight flag passed to drawFrame is set only on tab 2.
				if (category == 2) {
					highlight = true;
				}
				drawFrame(g, panelX, panelY, (short) 167, panelHeight, highlight, true);
				switch (category) {
				case 0: {
					Collision.resetClip(g);
					// The stats box is six lines tall for five rows, with half a line of top
					// padding from textY.
					short boxH = (short) (Display.lineHeight * 6);
					short boxTop = (short) (panelY + 21 + 5 + 4);
					int textY = boxTop + (Display.lineHeight >> 1);
					g.setColor(15371893);
					g.fillRoundRect(panelX + 20, boxTop, 126, boxH, 10, 10);
					g.setColor(8402486);
					g.drawRoundRect(panelX + 20, boxTop, 126, boxH, 10, 10);
					g.setColor(16777215);
					g.drawRoundRect(panelX + 21, boxTop + 1, 124, boxH - 2, 10, 10);
					g.setColor(16777215);
					// Each value starts 8 px after its own label's width, so values follow their
					// labels rather than sharing one column.
					g.drawString(fieldLabels[0], panelX + 28, textY, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.level).toString(),
							panelX + 36 + Display.font.stringWidth(fieldLabels[0]), textY, 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[1], panelX + 28, textY + 1 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.hp).append("/").append(player.maxHp).toString(),
							(short) (panelX + 36 + Display.font.stringWidth(fieldLabels[1])),
							(short) (textY + 1 * Display.lineHeight), 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[2], panelX + 28, textY + 2 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer(String.valueOf(player.mp)).append("/").append(player.maxMp)
							.toString(), (short) (panelX + 36 + Display.font.stringWidth(fieldLabels[2])),
							(short) (textY + 2 * Display.lineHeight), 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[3], panelX + 28, textY + 3 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.attack).toString(),
							(short) (panelX + 36 + Display.font.stringWidth(fieldLabels[3])),
							(short) (textY + 3 * Display.lineHeight), 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[4], panelX + 28, textY + 4 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.defense).toString(),
							(short) (panelX + 36 + Display.font.stringWidth(fieldLabels[4])),
							(short) (textY + 4 * Display.lineHeight), 0);
					/* 分隔线 */
					short lineY = (short) (boxTop + boxH + 4);
					short lineX = (short) (panelX + 5 - 1);
					g.setColor(6557712);
					g.fillRect(lineX, lineY, 159, 5);
					g.setColor(8402486);
					g.fillRect(lineX + 1, lineY + 1, 159 - 2, 3);
					// The last two rows sit under the separator, with values 4 px after each
					// label.
					short lowerY = (short) (panelY + 21 + boxH + 8 + 10 + 2);
					g.setColor(16777215);
					g.drawString(fieldLabels[5], panelX + 12, lowerY, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer(String.valueOf(player.exp)).append("/").append(player.expNeeded)
							.toString(), (short) (panelX + 12 + Display.font.stringWidth(fieldLabels[5]) + 4),
							lowerY, 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[6], panelX + 12, lowerY + Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.getGold()).toString(),
							(short) (panelX + 12 + Display.font.stringWidth(fieldLabels[6]) + 4),
							(short) (lowerY + Display.lineHeight), 0);
					Collision.resetClip(g);
					break;
				}
				case 1:
					drawItemCard(g, panelX, panelY, (short) 167);
					break;
				case 2: {
					/* 背包 */
					short listX = (short) (panelX + 12);
					// The list height is the panel height minus 65, and rows of 19 px fill it.
					// With 16 px lines that is 111 px, so 5 rows and a frame 103 px tall.
					short listY = (short) (panelY + 21 + 5 + 3);
					short listHeight = (short) (panelHeight - 21 - 10 - 20 - 6 - 8);
					short rows = (short) (listHeight / 19);
					short frameHeight = (short) (rows * 19 + 8);
					g.setColor(15371893);
					g.fillRoundRect(listX, listY, 132, frameHeight, 10, 10);
					g.setColor(8402486);
					g.drawRoundRect(listX, listY, 132, frameHeight, 10, 10);
					g.setColor(16777215);
					g.drawRoundRect(listX + 1, listY + 1, 130, frameHeight - 2, 10, 10);
					// Only bags[1] is listed on this tab, and the item at selectedIndex plus
					// cursorIndex is the highlighted one.
					drawItemList(g, player.itemLists[1], selectedIndex, rows, cursorIndex, listX, listY + 4, 132,
							frameHeight, 16);
					if (player.itemLists[1] != null && player.itemLists[1].size() >= 0) {
						drawScrollbar(g, listX + 132 + 4, listY + 3, cursorIndex, rows, player.itemLists[1].size(), 5,
								frameHeight - 6);
					}
					if (actionMode == 1) {
						// The popup's y follows the highlighted row through selectedIndex alone,
						// because that index is already relative to the visible window.
						drawMenuBox(g, actionLabels, actionIndex, listX + 66, listY + 4 + 19 * selectedIndex);
					}
					drawMessages(g);
					break;
				}
				case 3: {
					/* 任务 */
					short listX = (short) (panelX + 12);
					short listY = (short) (panelY + 21 + 5 + 3);
					short innerHeight = (short) (panelHeight - 21 - 10 - 6 - 3);
					// The quest list box fits four rows of listRowImage plus 14 px, and the detail
					// box takes the height that remains below it.
					short listHeight = (short) ((Images.listRowImage.getHeight() << 2) + 4 + 10);
					g.setColor(15371893);
					g.fillRoundRect(listX, listY, 132, listHeight, 10, 10);
					g.setColor(8402486);
					g.drawRoundRect(listX, listY, 132, listHeight, 10, 10);
					g.setColor(16777215);
					g.drawRoundRect(listX + 1, listY + 1, 130, listHeight - 2, 10, 10);
					short detailHeight = (short) (innerHeight - 3 - listHeight);
					g.setColor(15371893);
					g.fillRoundRect(listX + 2, listY + listHeight + 3, 97, detailHeight, 10, 10);
					if (Achievements.all != null && Achievements.all.length > 0) {
						drawSkillList(g, Achievements.all, selectedIndex, 4, cursorIndex, listX, listY, 132,
								Images.listRowImage.getHeight());
						// The window row plus the scroll offset gives the quest entry shown in the
						// detail box.
						int index = selectedIndex + cursorIndex;
						String[] titleLines = Collision.wrapText(Achievements.label(Achievements.all[index].id),
								Display.font, 87);
						byte typeId = Achievements.all[index].id;
						// A negative typeId shows an empty detail text instead of indexing
						// QuestBook.details.
						String[] detailLines = Collision.wrapText(typeId < 0 ? "" : Achievements.unlockHints[typeId],
								Display.font, 87);
						// Whole lines that fit go in lineCount; half of the leftover pixels is
						// added on top to centre the block, and the details get the lines the
						// title leaves.
						short lineCount = (short) (detailHeight / Display.lineHeight);
						short padding = (short) (detailHeight % Display.lineHeight);
						drawTextBlock(g, titleLines, listX + 2 + 5, listY + listHeight + 3 + (padding >> 1), 87,
								lineCount * Display.lineHeight);
						drawTextBlock(g, detailLines, listX + 2 + 5,
								listY + listHeight + 3 + Display.lineHeight * titleLines.length + (padding >> 1), 87,
								(lineCount - titleLines.length) * Display.lineHeight);
						drawScrollbar(g, listX + 132 + 4, listY + 3, cursorIndex, 4, Achievements.all.length, 5,
								listHeight - 6);
					}
					break;
				}
				case 4:
					drawTaskPanel(g, panelX, panelY, (short) 167, panelHeight);
					break;
				default:
					break;
				}
				break;
			}
			case PAUSE_MODE:
				drawChoices(g);
				break;
			case 13:
				g.setColor(16776960);
				g.drawString("\u8bf7\u7a0d\u7b49...", Display.screenWidth >> 1, Display.screenHeight >> 1, 17);
				break;
			case 17:
				FadeEffect.render(g);
				break;
			case 18:
				drawMenuOptions(g);
				break;
			case 24: {
				/* 物品列表及说明 */
				short panelHeight = (short) ((Display.lineHeight << 3) + 8 + 21 + 15 + 4);
				short panelX = (short) ((Display.screenWidth - 167) / 2);
				short panelY = (short) (Display.screenHeight - panelHeight >> 1);
				// Same geometry as tab 2 of mode 11, but the list box is two lines shorter so a
				// description box fits below it.
				drawTabs(g, panelX, panelY, (short) 167, panelHeight);
				short listX = (short) (panelX + 12);
				short listY = (short) (panelY + 21 + 5 + 3);
				short listHeight = (short) (panelHeight - 21 - 10 - 20 - 6 - 8);
				short rows = (short) (listHeight / 19);
				short frameHeight = (short) (rows * 19 + 8);
				g.setColor(15371893);
				g.fillRoundRect(listX, listY, 132, frameHeight - (Display.lineHeight << 1), 10, 10);
				g.setColor(8402486);
				g.drawRoundRect(listX, listY, 132, frameHeight - (Display.lineHeight << 1), 10, 10);
				g.setColor(16777215);
				g.drawRoundRect(listX + 1, listY + 1, 130, frameHeight - (Display.lineHeight << 1) - 2, 10, 10);
				g.setColor(15371893);
				g.fillRoundRect(listX, listY + frameHeight - (Display.lineHeight << 1) + 4, 132,
						(Display.lineHeight << 1) + 4, 10, 10);
				// The item is fetched before the null check on itemLists below, so itemLists must
				// already be set in this mode.
				Item item = itemLists[tabIndex].size() == 0 ? new Item(-1) : (Item) itemLists[tabIndex].elementAt(selectedIndex + cursorIndex);
				byte type = (byte) item.effectType;
				String description;
				if (type < 0) {
					description = "";
				} else {
					// Type ids from 12 upward move down one slot, so the descriptions table has no
					// entry for 12; type 13 reads descriptions[12].
					if (type >= 12) {
						type--;
					}
					description = ItemTable.itemNames[type];
				}
				String[] lines = Collision.wrapText(description, Display.font, 117);
				// (2 * lineHeight + 4) / lineHeight is 2 for any line height above 4, so the box
				// shows two wrapped lines.
				short lineCount = (short) (((Display.lineHeight << 1) + 4) / Display.lineHeight);
				g.setColor(16777215);
				drawTextBlock(g, lines, listX + 4, listY + frameHeight - (Display.lineHeight << 1) + 6, 132,
						lineCount * Display.lineHeight);
				if (itemLists != null && itemLists[tabIndex].size() >= 0) {
					// Two rows are taken from the visible count to make room for the description
					// box, so paging and the scroll bar use rows - 2.
					drawItemList(g, itemLists[tabIndex], selectedIndex, rows - 2, cursorIndex, listX, listY + 4, 132,
							frameHeight, 16);
					drawScrollbar(g, listX + 132 + 4, listY + 3, cursorIndex, rows - 2, itemLists[tabIndex].size(), 5,
							frameHeight - 6 - (Display.lineHeight << 1) - 4);
					drawTradePanel(g);
				}
				drawMessages(g);
				break;
			}
			case ENCHANT_MODE:
				drawEnchantScreen(g);
				break;
			case 29:
				SubScreen.paint(g);
				break;
			case 30:
				drawOptionMenu(g);
				break;
			default:
				break;
			}
			break;
		}
		// Runs after every mode, including the credits and the revive prompt, so the transition
		// covers the whole frame.
		drawTransition(g);
	}
/*
 * Draws the game's modal overlays: the inventory tab strip with a gold panel, a level-up stats
 * box, a centred message box, a menu-option panel and a quantity/price dialog. The message box is
 * the shared piece. showMessage fills static state (wrapped lines, box size, kind). renderMessage
 * paints it each frame and polls keys. close resets it and, for non-toast messages, hands control
 * back to the active item. The level-up box works the same way: show arms it, and drawLevelUp
 * paints it and waits for a key once a short frame delay has run out. Most state is static, so
 * only one message and one level-up box can be open at a time.
 */

   public static Vector tasks;
   public static Vector hitMarks = new Vector<>();
   private String[] entryNames;
   /**
    * Level-up box size, fixed in show() from the screen width and line height.
    */
   private static short levelUpWidth;
   private static short levelUpHeight;
   /**
    * Frames left before the level-up box accepts its dismiss key; counts down to 0 and stays
    * there.
    */
   private static byte dismissDelay;
   /**
    * Wrapped lines of the current message; null whenever no message is open.
    */
   private static String[] messageLines;
   /**
    * Message box width and height as computed in showMessage.
    */
   private static short messageWidth;
   private static short messageHeight;
   /**
    * Message kind; 1 is a timed message that closes itself and ignores keys.
    */
   private static byte kind;
   private static byte countdown;
   private static boolean drawTop;
   private static boolean drawBottom;
   private byte effectTick;
   public static int score;
   public static Vector dropTasks = new Vector<>();
   /**
    * One tab tile is TAB_WIDTH by TAB_HEIGHT, and tabs are laid out with no gap, so tab n starts
    * at x + n * 39.
    */
   private static final int TAB_WIDTH = 39;
   private static final int TAB_HEIGHT = 21;

   private void drawTabs(Graphics graphics, short x, short y, short width, short height) {
      int frameBase = 0;
      byte tabCount = (byte)this.itemLists.length;

      for(byte tab = 0; tab < tabCount; ++tab) {
         // even frames show the selected tab, odd frames the others
         byte frame = tab == tabIndex ? (byte)(tab << 1) : (byte)((tab << 1) + 1);
         // Example: with tabIndex 2, tab 2 draws frame 4 and tab 3 draws frame 7.
         Collision.drawIcon(graphics, Images.tabStrip, x + tab * TAB_WIDTH, y, TAB_WIDTH, TAB_HEIGHT, frame);
      }
      // The gold panel is right-aligned to the 167-pixel frame width, and its bottom lines up with
      // the bottom of the 21-pixel tab row.
      short goldX = (short)(x + 167 - Images.goldPanel.getWidth());
      short goldY = (short)(y + TAB_HEIGHT - Images.goldPanel.getHeight());
      graphics.drawImage(Images.goldPanel, goldX, goldY, 0);
      graphics.setColor(16777215);
      // Centres the text in a 12-pixel band 5 pixels into the panel; with lineHeight 16 the offset
      // is 5 + (-4 >> 1) = 3.
      graphics.drawString("" + player.getGold(), goldX + 40, goldY + 5 + ((12 - Display.lineHeight) >> 1), 0);
      // The frame starts just under the tabs and takes the remaining height.
      drawFrame(graphics, x, (short)(y + TAB_HEIGHT), (short)167, (short)(height - TAB_HEIGHT), true, true);
   }

   public static void show() {
      // Blocks normal input so that only drawLevelUp's own key check reacts while the box is up.
      busy = true;
      Display.setInputLocked(true);
      // Example: a 240-pixel screen with lineHeight 16 gives a 230 by 112 box, which has room for
      // the title row and four stat rows.
      levelUpWidth = (short)(Display.screenWidth - 10);
      levelUpHeight = (short)(Display.lineHeight * 7);
      // The dismiss delay is 15 frames when frameDelayMs equals fpsCap and 5 otherwise, so a key
      // still held from before cannot close the box at once.
      if (Display.frameInterval == Display.frameRate) {
         dismissDelay = 15;
      } else {
         dismissDelay = 5;
      }

   }

   private static void drawLevelUp(Graphics graphics) {
      if (busy) {
         // One extra tile per axis covers the remainder; for example, 240 / 50 + 1 = 5 tiles span
         // 250 pixels.
         short cols = (short)(Display.screenWidth / Images.tsDi.getWidth() + 1);
         short rows = (short)(Display.screenHeight / Images.tsDi.getHeight() + 1);

         for(short col = 0; col < cols; ++col) {
            for(short row = 0; row < rows; ++row) {
               graphics.drawImage(Images.tsDi, col * Images.tsDi.getWidth(), row * Images.tsDi.getHeight(), 0);
            }
         }

         // Shift binds looser than minus, so this is (screenWidth - levelUpWidth) >> 1; 230 on 240
         // gives x = 5.
         short boxX = (short)(Display.screenWidth - levelUpWidth >> 1);
         short boxY = (short)(Display.screenHeight - levelUpHeight >> 1);
         graphics.setColor(15371893);
         graphics.fillRect(boxX, boxY, levelUpWidth, levelUpHeight);
         graphics.setColor(8402486);
         graphics.fillRect(boxX, boxY, levelUpWidth, levelUpHeight);
         graphics.setColor(16645996);
         graphics.fillRect(boxX + 1, boxY + 1, levelUpWidth - 2, levelUpHeight - 2);
         graphics.setColor(16758124);
         graphics.fillRect(boxX + 2, boxY + 2, levelUpWidth - 4, levelUpHeight - 4);
         graphics.setColor(8402486);
         graphics.fillRect(boxX + 4, boxY + 4, levelUpWidth - 8, levelUpHeight - 8);
         short textX = (short)(boxX + 15);
         short textY = (short)(boxY + 10);
         graphics.setColor(16777215);
         graphics.drawString("等级提升至", textX, textY, 0);
         graphics.drawString("" + player.level, textX + 15 + Display.font.stringWidth("等级提升至"), textY, 0);
         short statsY = (short)(textY + Display.lineHeight);
         short maxValueWidth = 0;
         // Values start 3 pixels after the width of the first label, and the same column is used
         // for all four rows.
         short valueX = (short)(textX + Display.font.stringWidth("生命") + 3);

         // first column: attribute names and their new values
         for (byte stat = 0; stat < 4; stat++) {
            // Rows are spaced 19 pixels apart, starting 5 pixels below the title line.
            short rowY = (short)(statsY + 5 + stat * 19);
            short valueWidth = 0;
            switch (stat) {
               case 0:
                  graphics.setColor(16777215);
                  graphics.drawString("生命", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.hp, valueX, rowY, 0);
                  valueWidth = (short)Display.font.stringWidth("" + player.hp);
                  break;
               case 1:
                  graphics.setColor(16777215);
                  graphics.drawString("攻击", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.attack, valueX, rowY, 0);
                  valueWidth = (short)Display.font.stringWidth("" + player.attack);
                  break;
               case 2:
                  graphics.setColor(16777215);
                  graphics.drawString("防御", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.defense, valueX, rowY, 0);
                  valueWidth = (short)Display.font.stringWidth("" + player.defense);
                  break;
               case 3:
                  graphics.setColor(16777215);
                  graphics.drawString("法力", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.maxMp, valueX, rowY, 0);
                  valueWidth = (short)Display.font.stringWidth("" + player.maxMp);
                  break;
               default:
                  break;
            }
            // The widest value is tracked so that the arrow column clears every value; for
            // example, widths 24, 16, 16, 8 put the arrows at valueX + 27.
            if (maxValueWidth < valueWidth) {
               maxValueWidth = valueWidth;
            }
         }

         // second column: arrow icon and the gained amount
         short arrowX = (short)(valueX + (maxValueWidth + 3));
         for (byte stat = 0; stat < 4; stat++) {
            short rowY = (short)(statsY + 5 + stat * 19);
            // The arrow is centred vertically on the text line.
            graphics.drawImage(Images.statArrow, arrowX, rowY + (Display.lineHeight - Images.statArrow.getHeight() >> 1), 0);
            switch (stat) {
               case 0:
                  graphics.setColor(4826933);
                  graphics.drawString("" + (player.maxHp - player.prevMaxHp), arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               case 1:
                  graphics.setColor(4826933);
                  graphics.drawString("" + (player.attack - player.prevAttack), arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               case 2:
                  graphics.setColor(4826933);
                  graphics.drawString("" + (player.defense - player.prevDefense), arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               case 3:
                  graphics.setColor(4826933);
                  graphics.drawString("" + (player.maxMp - player.prevMaxMp), arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               default:
                  break;
            }
         }

         // Decrements dismissDelay once per drawn frame and clamps it at 0. The dismiss check below is
         // only reached when the delay has expired.
         byte delay;
         if (dismissDelay > 0) {
            delay = (byte)(dismissDelay - 1);
            dismissDelay = delay;
         } else {
            delay = dismissDelay;
         }

         dismissDelay = delay;
         if (delay <= 0 && Display.isKeyPressed(16384, true)) {
            busy = false;
            // After dismissal, input is unblocked unless the game is paused, in which case it
            // stays blocked for the pause screen.
            Display.setInputLocked(false);
            if (paused) {
               Display.setInputLocked(true);
            }
         }

      }
   }

   public static void showMessage(String text, boolean top, boolean bottom, byte messageKind) {
      loaded = true;
      Display.setInputLocked(true);
      drawTop = top;
      drawBottom = bottom;
      // The box is 80 pixels narrower than the screen, and text wraps inside the two frame
      // corners.
      messageWidth = (short)(Display.screenWidth - 80);
      messageLines = Collision.wrapText(text, Display.font, messageWidth - (Images.frameCorner.getWidth() << 1));
      kind = messageKind;
      // Kind 1 closes itself after 15 frames and gets no extra height. Other kinds add 20 pixels
      // under the text; for example, 3 lines at 16 with 8-pixel corners give 64 versus 84.
      if (messageKind == 1) {
         countdown = 15;
         messageHeight = (short)(messageLines.length * Display.lineHeight + (Images.frameCorner.getHeight() << 1));
      } else {
         messageHeight = (short)(messageLines.length * Display.lineHeight + (Images.frameCorner.getHeight() << 1) + 20);
      }

   }

   /**
    * Resets the message state and unblocks input, and also clears both ShopDialog.active and
    * SaveDialog.active. It reads kind as left by the last showMessage, so the caller's ordering
    * decides whether the item follow-up runs.
    * A message over the shop (mode 24) or the enchant panel (26) leaves their script waiting.
    */
   private static void close() {
      loaded = false;
      messageLines = null;
      Display.setInputLocked(false);
      ShopDialog.active = false;
      SaveDialog.active = false;
      if (mode != ENCHANT_MODE && mode != 24 && kind != 1) {
         if (paused) {
            Display.setInputLocked(true);
         }

         // When paused with an active item, the item is released and the screen advances once the
         // message is gone.
         if (instance != null && instance.activeItem != null && paused) {
            instance.release(instance.activeItem);
            instance.advance();
         }

      }
   }

   public static void updateSaveFlow() {
      // Polled every frame, and acts only while a message box is open.
      if (loaded) {
         if (Display.isKeyPressed(32768, true)) {
            if (ShopDialog.active) {
               Display.latchInput();
               // latchInput is called before acting so that the same key press is not handled
               // again on the next frame.
               applyPurchase((byte)4, 2);
            } else if (SaveDialog.active) {
               Display.latchInput();
               SaveDialog.active = false;
               SaveManager.save(player);
               // close() must run before showMessage here. Otherwise the new message's state would
               // be reset, and close would see the new kind 1 instead of the previous kind.
               close();
               showMessage("游戏存储成功", false, false, (byte)1);
            }
         }
      }
   }

   public static void renderMessage(Graphics graphics) {
      if (loaded) {
         short cols = (short)(Display.screenWidth / Images.tsDi.getWidth() + 1);
         short rows = (short)(Display.screenHeight / Images.tsDi.getHeight() + 1);

         for(short col = 0; col < cols; ++col) {
            for(short row = 0; row < rows; ++row) {
               graphics.drawImage(Images.tsDi, col * Images.tsDi.getWidth(), row * Images.tsDi.getHeight(), 0);
            }
         }

         // Centres the message box using the size set by showMessage.
         short boxX = (short)(Display.screenWidth - messageWidth >> 1);
         short boxY = (short)(Display.screenHeight - messageHeight >> 1);
         drawFrame(graphics, boxX, boxY, messageWidth, messageHeight, drawTop, drawBottom);
         graphics.setColor(0);

         short lineCount = (short)messageLines.length;
         for(short line = 0; line < lineCount; ++line) {
            // Anchor 17 is HCENTER | TOP, so each wrapped line is centred on the screen and
            // stacked one lineHeight apart.
            graphics.drawString(messageLines[line], Display.screenWidth >> 1, boxY + Images.frameCorner.getHeight() + line * Display.lineHeight, 17);
         }

         if (kind != 1) {
            Collision.log();
            // The key checks are tried in order and at most one branch fires per frame. Key 65536
            // always closes. Key 32768 acts only if the current choice reads "回主菜单" or the main
            // menu's selected item reads "退出游戏".
            if (Display.isKeyPressed(65536, true)) {
               MainMenuScreen.continuePending = false;
               close();
            } else if (choiceNames != null && choiceNames[choiceIndex].equals("回主菜单") && Display.isKeyPressed(32768, true)) {
               // Requests screen 1 and resets the choice, so the next opening starts at the first
               // option.
               Display.nextScreen = 1;
               choiceIndex = 0;
               close();
            } else if (MainMenuScreen.getInstance().getMenuItems() != null && MainMenuScreen.getInstance().getMenuItems()[MainMenuScreen.getInstance().getSelectedIndex()].equals("退出游戏") && Display.isKeyPressed(32768, true)) {
               MainMenuScreen.continuePending = false;
               Display.instance.stop();
               close();
            }
         } else if (kind == 1) {
            // A timed message never reads keys; after 15 rendered frames it closes.
            --countdown;
            if (countdown <= 0) {
               close();
            }
         }
      }

   }

   private void clearEffects() {
      // Empties the queued effect ids. The null check lets this run even if the list was never
      // created.
      if (this.effects != null) {
         this.effects.removeAllElements();
      }

   }

   public final void startEffect(int effectId, byte layout) {
      short height = 0;
      // Defaults: origin at horizontal centre and y 100, slide positions at -30, and width 60
      // pixels under the screen width.
      this.originX = (short)(Display.screenWidth >> 1);
      this.originY = 100;
      this.endX = -30;
      this.endY = -30;
      short width = (short)(Display.screenWidth - 60);
      // Layout 0 is one text line plus 5 pixels. Layout 1 adds 18 more pixels. Any other value
      // except 2 leaves the height at 0.
      if (layout == 0) {
         height = (short)(5 + Display.lineHeight);
      } else if (layout == 1) {
         height = (short)(5 + Display.lineHeight + 2 + 16);
      } else if (layout == 2) {
         width = (short)Display.screenWidth;
         height = (short)Display.screenHeight;
         // Full-screen layout puts the origin at two thirds of each axis; for example, (240 / 3)
         // << 1 = 160. endX starts 30 pixels past the right edge.
         this.originX = (short)(Display.screenWidth / 3 << 1);
         this.originY = (short)(Display.screenHeight / 3 << 1);
         this.endX = (short)(Display.screenWidth + 30);
         this.endY = (short)(Display.screenHeight / 3);
      }

      // Effect ids are queued in order. The size and timer are overwritten on each call, so the
      // last call decides the box geometry.
      this.effects.addElement(new Integer(effectId));
      this.slideX = width;
      this.slideY = height;
      this.effectTick = 0;
      this.iconPhase = 1;
   }

   public final void setTitle(String nameText) {
      // Stores the text and restarts the counters at 30, 50 and 0.
      this.nameText = nameText;
      this.scrollTextInset = 30;
      this.scrollTextY = 50;
      this.scrollTextOffset = 0;
   }

   private void drawMenuOptions(Graphics graphics) {
      // Nothing is drawn unless both the labels and the choices are set.
      if (this.popupLabels != null && this.choiceLabels != null) {
         // The height fits all labels and choices plus 26 pixels of padding (13 above and 13
         // below).
         short boxHeight = (short)(Display.lineHeight * this.popupLabels.length + Display.lineHeight * this.choiceLabels.length + 26);
         short top = (short)(Display.screenHeight - boxHeight >> 1);
         // the panel grows from 0 towards full size while countIndex approaches 0
         drawFrame(graphics, Images.panelCorner, Images.panelEdge, Images.tsDi, Display.screenWidth - (this.countIndex == 0 ? Display.screenWidth : Display.screenWidth / 20 * (20 + this.countIndex)) >> 1, top, this.countIndex == 0 ? Display.screenWidth : Display.screenWidth / 20 * (20 + this.countIndex), this.countIndex == 0 ? (int)boxHeight : boxHeight / 20 * (20 + this.countIndex));
         // While the panel is still growing (negative countIndex) only the panel is drawn, without
         // text.
         if (this.countIndex < 0) {
            return;
         }

         graphics.setColor(16504020);
         byte labelCount = (byte)this.popupLabels.length;

         for(byte label = 0; label < labelCount; ++label) {
            graphics.drawString(this.popupLabels[label], Display.screenWidth >> 1, top + 13 + label * Display.lineHeight, 17);
         }

         byte choiceCount = (byte)this.choiceLabels.length;

         for(byte choice = 0; choice < choiceCount; ++choice) {
            int rowY = top + 13 + this.popupLabels.length * Display.lineHeight + choice * Display.lineHeight;
            // The choice matching colorIndex is highlighted and the others are drawn in black.
            if (this.colorIndex == choice) {
               graphics.setColor(16711680);
            } else {
               graphics.setColor(0);
            }

            graphics.drawString(this.choiceLabels[choice], Display.screenWidth >> 1, rowY, 17);
         }

      }
   }

   private void drawTradePanel(Graphics graphics) {
      // A tradeKind of -1 hides the dialog entirely.
      if (this.tradeKind != -1) {
         short left = (short)(Display.screenWidth - this.tradeWidth >> 1);
         short top = (short)(Display.screenHeight - this.tradeHeight >> 1);
         graphics.setColor(16237739);
         // A filled background with three nested outlines, one pixel apart, gives the border.
         graphics.fillRect(left, top, this.tradeWidth, this.tradeHeight);
         graphics.setColor(8402486);
         graphics.drawRect(left, top, this.tradeWidth, this.tradeHeight);
         graphics.setColor(16645996);
         graphics.drawRect(left + 1, top + 1, this.tradeWidth - 2, this.tradeHeight - 2);
         graphics.setColor(8402486);
         graphics.drawRect(left + 2, top + 2, this.tradeWidth - 4, this.tradeHeight - 4);
         // tradeKind 2 shows wrapped text centred in both axes; for example, tradeHeight 100 with 2
         // lines at 16 gives a top offset of 34.
         if (this.tradeKind == 2) {
            String[] lines = Collision.wrapText(this.titleText, Display.font, this.tradeWidth - 12);
            short textY = (short)(top + (this.tradeHeight - lines.length * Display.lineHeight >> 1));
            graphics.setColor(0);
            short lineCount = (short)lines.length;

            for(short line = 0; line < lineCount; ++line) {
               graphics.drawString(lines[line], left + (this.tradeWidth >> 1), textY + line * Display.lineHeight, 17);
            }

         } else {
            // Any other tradeKind draws the quantity picker: title, item-name bar, arrows around a
            // count box, the price row, and confirm/cancel.
            short titleY = (short)(top + 7);
            graphics.setColor(2651883);
            graphics.drawString(this.labels[0], left + (this.tradeWidth >> 1), titleY, 17);
            short nameBarY = (short)(titleY + (Display.lineHeight + 1));
            graphics.setColor(15371893);
            graphics.drawLine(left + 11, nameBarY, left + 11 + this.tradeWidth - 20 - 3, nameBarY);
            graphics.fillRect(left + 10, nameBarY + 1, this.tradeWidth - 20, Display.lineHeight + 2);
            graphics.drawLine(left + 11, nameBarY + Display.lineHeight + 3, left + 11 + this.tradeWidth - 20 - 3, nameBarY + Display.lineHeight + 3);
            // The item name is looked up by currentTask.effectType, so currentTask must be set
            // before this dialog is drawn.
            String itemName = ItemTable.getItem(this.currentTask.effectType).name;
            graphics.setColor(16777215);
            graphics.drawString(itemName, left + 10 + (this.tradeWidth - 20 - Display.font.stringWidth(itemName) >> 1), nameBarY + 2, 20);
            short arrowY = (short)(nameBarY + (Display.lineHeight + 4));
            // arrows bob by one pixel every few frames
            byte bob = (byte)(Display.tick / 3 % 2);
            // Effect types 9, 10 and 13 show no arrows, leaving the count without the adjust
            // indicators.
            if (this.currentTask != null && this.currentTask.effectType != 9 && this.currentTask.effectType != 10 && this.currentTask.effectType != 13) {
               graphics.drawImage(Images.countArrow, left + (this.tradeWidth >> 1) - (Images.countArrow.getWidth() >> 1), arrowY + 2 - bob, 20);
            }

            short countX = (short)(left + (this.tradeWidth - 34 >> 1));
            short countY = (short)(arrowY + Images.countArrow.getHeight() + 3);
            graphics.setColor(8402486);
            graphics.drawLine(countX + 1, countY, countX + 34 - 2, countY);
            graphics.fillRect(countX, countY + 1, 34, 10);
            graphics.drawLine(countX + 1, countY + 1 + 10, countX + 34 - 2, countY + 1 + 10);
            short digitsWidth;
            // Text width is estimated as one hanCharWidth per digit, for 1 to 3 digits, so the
            // number centres without measuring the string.
            if (this.tradeQuantity < 10) {
               digitsWidth = (short)Display.charWidth;
            } else if (this.tradeQuantity < 100) {
               digitsWidth = (short)(Display.charWidth << 1);
            } else {
               digitsWidth = (short)(Display.charWidth * 3);
            }

            graphics.setColor(16777215);
            graphics.drawString("" + this.tradeQuantity, countX + (34 - digitsWidth >> 1), countY + 1 + (10 - Display.lineHeight >> 1) + 2, 0);
            short lowerArrowY = (short)(countY + 12);
            if (this.currentTask != null && this.currentTask.effectType != 9 && this.currentTask.effectType != 10 && this.currentTask.effectType != 13) {
               Collision.drawPart(graphics, Images.countArrow, 0, 0, Images.countArrow.getWidth(), Images.countArrow.getHeight(), 3, left + (this.tradeWidth >> 1) - (Images.countArrow.getWidth() >> 1), lowerArrowY + 1 + bob, 0);
            }

            short priceY = (short)(lowerArrowY + (Images.countArrow.getHeight() + 5));
            graphics.setColor(2651883);
            // The price row shows labels[1] followed by amount, 2 pixels after the label's
            // measured width.
            graphics.drawString(this.labels[1], left + 5, priceY, 0);
            short priceX = (short)(left + 5 + Display.font.stringWidth(this.labels[1]) + 2);
            graphics.setColor(9914440);
            graphics.drawString("" + this.amount, priceX, priceY, 0);
            graphics.setColor(11295312);
            graphics.drawString("确定", left + 5, priceY + Display.lineHeight + 5, 0);
            // The cancel label is right-aligned 5 pixels inside the box by subtracting its
            // measured width.
            graphics.drawString("取消", left + this.tradeWidth - 5 - Display.font.stringWidth("取消"), priceY + Display.lineHeight + 5, 0);
         }
      }
   }
/*
 * Draws the game's modal menu panels on a MIDP Graphics: a bordered frame with corner images and
 * optional softkey labels, a tabbed frame, a centered choice list, a paged text box, an option
 * menu with a title, and two entry-detail dialogs. Every panel is built on drawFrame, whose fill
 * and extra band depend on the shared static mode and category. Layout is computed on every call
 * from the Display screen size and line height and from the sizes of images in Images. All
 * selection state, such as cursor rows, pages and highlighted buttons, lives in fields that
 * callers set before drawing. Most panels end with renderMessage, so a message is painted over the
 * finished panel.
 */


    public static Actor actor;

    private static final byte STATUS_MODE = 11;

    private static final byte PAUSE_MODE = 12;

    public static Vector itemList = new Vector<>();
    public static Vector entryList = new Vector<>();
    public static Vector recordList = new Vector<>();
    public static Vector elementList = new Vector<>();
    public static Vector valueList = new Vector<>();
    public static Vector objectList = new Vector<>();

    /**
     * Only its length is used here; drawTabs draws one tab cell per element.
     */
    private static String[] categories;

    /**
     * Width and height shared by drawChoices, drawText and drawOptionMenu; each of them centers
     * its frame on screen from these two values.
     * Set to 151 whenever the pause menu opens.
     */
    public static short dialogWidth;

    /**
     * Draws a dialog with two pages chosen by blinkState: the items of one entry with their
     * descriptions, or a scrolling skill list with money shown. In state 2 an options popup is
     * drawn over the list.
     */
    private void drawEnchantScreen(Graphics g)
    {
        // Leaves a 30 px margin on each side, or 10 px on narrow screens. For example, width 320
        // gives w 260 and x 30, while width 240 gives w 220 and x 10.
        short w = (short)(Display.screenWidth - 60);

        if (Display.screenWidth < 300)
        {
            w = (short)(Display.screenWidth - 20);
        }

        // Height is the room for three slot rows plus the name strip, the points row, the
        // description box and the softkey row. For example, slot height 18 and line height 16 give
        // 54 + 30 + 89 = 173.
        short h = (short)(Images.slotImage.getHeight() * 3 + 10 + 20 + (20 + Display.lineHeight + 4 + 15 + Display.lineHeight + (Display.lineHeight >> 1) + 10));
        short x = (short)(Display.screenWidth - w >> 1);
        short y = (short)(Display.screenHeight - h >> 1);

        drawFrame(g, x, y, w, h, true, true);

        if (blinkState == 0)
        {
            short nameX = (short)(x + (w - 100 >> 1));
            short nameY = (short)(y + 5 + 6);

            // The cast assumes player.entries holds ItemEntry objects and that tabIndex is within
            // its size.
            currentEntry = (ItemEntry)player.entries.elementAt(tabIndex);

            Collision.drawIcon(g, Images.nameFrames, nameX + 9, nameY, 81, 20, currentEntry.type);

            // Alternates between 0 and 1 every three frames (frames 0 to 2 give 0, frames 3 to 5
            // give 1), so the two arrows move outward together by one pixel.
            byte stepX = (byte)(Display.tick / 3 % 2);
            g.drawImage(Images.arrowImage, nameX - 2 - Images.arrowImage.getWidth() - stepX, nameY + (20 - Images.arrowImage.getHeight() >> 1), 0);

            // The right arrow uses the same image as the left one, drawn through
            // Collision.drawPart with transform value 2.
            Collision.drawPart(g, Images.arrowImage, 0, 0, Images.arrowImage.getWidth(), Images.arrowImage.getHeight(), 2, nameX + 100 + 2 + stepX, nameY + (20 - Images.arrowImage.getHeight() >> 1), 0);

            short tagX = (short)(x + 10);
            short tagY = (short)(nameY + 20 + 4);

            short tagW = (short)(12 + Display.font.stringWidth(commandNames[0]));
            short tagH = (short)(Display.lineHeight - 4);

            g.setColor(15371893);
            g.fillRect(tagX, tagY, tagW, tagH);

            // Paired lines one and two pixels outside the filled bar, each shorter than the last,
            // give the label tag rounded ends at the top and bottom.
            g.drawLine(tagX + 1, tagY - 1, tagX + tagW - 2, tagY - 1);
            g.drawLine(tagX + 2, tagY - 2, tagX + tagW - 4, tagY - 2);

            g.drawLine(tagX + 1, tagY + tagH, tagX + tagW - 2, tagY + tagH);
            g.drawLine(tagX + 2, tagY + tagH + 1, tagX + tagW - 4, tagY + tagH + 1);

            g.setColor(16777215);

            g.drawString(commandNames[0], tagX + 6, tagY - 2, 0);
            g.setColor(9914440);

            g.drawString(new StringBuffer().append(player.attack).toString(), tagX + tagW + 4, tagY, 0);

            short slotsX = tagX;
            short slotsY = (short)(tagY + Display.lineHeight);
            short slotsW = (short)(w - 28);
            short slotsH = (short)(Images.slotImage.getHeight() * 3 + 8 + 2);

            g.setColor(8402486);
            // Three nested rounded rectangles, each 1 px smaller than the last, form a dark rim, a
            // white inner line and the fill color.
            g.fillRoundRect(slotsX, slotsY, slotsW, slotsH, 10, 10);

            g.setColor(16777215);
            g.fillRoundRect(slotsX + 1, slotsY + 1, slotsW - 2, slotsH - 2, 10, 10);
            g.setColor(15371893);
            g.fillRoundRect(slotsX + 2, slotsY + 2, slotsW - 4, slotsH - 4, 10, 10);

            g.fillRoundRect(slotsX, slotsY + slotsH + 4, slotsW, Display.lineHeight + (Display.lineHeight >> 1), 10, 10);

            g.setColor(16777215);

            // The description belongs to the item at selectedIndex, so it changes as the cursor
            // moves through the slot rows.
            String[] description = Collision.wrapText(Achievements.getText(currentEntry.slots[selectedIndex]), Display.font, slotsW - 20);
            byte lineCount = (byte)description.length;
            for (byte i = 0; i < lineCount; i = (byte)(i + 1)) g.drawString(description[i], slotsX + 10, slotsY + slotsH + 4 + (Display.lineHeight >> 2) + i * Display.lineHeight, 0);

            g.setColor(16777215);
            for (byte i = 0; i < (byte)currentEntry.slots.length; i = (byte)(i + 1))
            {
                // Slots are stacked with a 1 px gap, starting 4 px below the panel top.
                short slotY = (short)(slotsY + 4 + i * (Images.slotImage.getHeight() + 1));

                g.drawImage(Images.slotImage, slotsX + 10, slotY, 0);

                byte iconIndex = (byte)(currentEntry.enchantAt(i));
                // A value of -1 means no icon. Otherwise the icon cell is iconIndex / 3, so 7
                // gives cell 2.
                if (iconIndex != -1) Collision.drawIcon(g, Achievements.sheet(), slotsX + 10 + 2, slotY + 2, 12, 12, iconIndex / 3);

                g.drawString(currentEntry.nameAt(i), slotsX + 10 + 30, slotY + (Images.slotImage.getHeight() - Display.lineHeight >> 1), 0);

                // The cursor sits just left of the selected slot and moves by one pixel with the
                // same three-frame rhythm as the arrows.
                if (i == selectedIndex) g.drawImage(Images.cursorImage, slotsX + 10 - Images.cursorImage.getWidth() - 1 + Display.tick / 3 % 2, slotY + (Images.slotImage.getHeight() - Images.cursorImage.getHeight() >> 1), 0);
            }
        }
        else if (blinkState == 1 || blinkState == 2)
        {
            short listX = (short)(x + 12);
            short listY = (short)(y + 8);
            short listW = (short)(w - 35);
            // Room for four slot rows, which matches the 4 visible rows passed to drawSkillList
            // and drawScrollbar below.
            short listH = (short)((Images.slotImage.getHeight() << 2) + 8 + 6);

            g.setColor(15371893);
            g.fillRoundRect(listX, listY, listW, listH, 10, 10);

            g.setColor(8402486);
            g.drawRoundRect(listX, listY, listW, listH, 10, 10);

            g.setColor(16777215);
            g.drawRoundRect(listX + 1, listY + 1, listW - 2, listH - 2, 10, 10);

            drawSkillList(g, Achievements.all, alignment, 4, cursorIndex, listX, listY, listW, Images.slotImage.getHeight());

            drawScrollbar(g, listX + listW + 4, listY + 3, cursorIndex, 4, Achievements.all.length, 5, listH - 6);

            g.setColor(15371893);
            g.fillRoundRect(listX, listY + listH + 4, listW, Display.lineHeight + (Display.lineHeight >> 1), 10, 10);

            g.setColor(16777215);

            // The skill under the cursor is the window start plus the cursor row; alignment 3 and
            // cursorIndex 1 give skills[4].
            String[] description = Collision.wrapText(Achievements.getText(Achievements.all[alignment + cursorIndex].descriptionId), Display.font, listW - 20);
            byte lineCount = (byte)description.length;
            for (byte i = 0; i < lineCount; i = (byte)(i + 1)) g.drawString(description[i], listX + 10, listY + listH + 4 + (Display.lineHeight >> 2) + i * Display.lineHeight, 0);

            short moneyX = listX;
            // Anchors the money tag from the bottom of the dialog, above the softkey row.
            short moneyY = (short)(y + h - 5 - 20 - Display.lineHeight - 5);
            short moneyW = (short)(Display.font.stringWidth("\u91d1\u94b1") + 6);

            g.setColor(15371893);
            g.fillRect(moneyX, moneyY + 2, moneyW, Display.lineHeight - 4);

            g.drawLine(moneyX + 1, moneyY + 1, moneyX + moneyW - 2, moneyY + 1);
            g.drawLine(moneyX + 2, moneyY, moneyX + moneyW - 4, moneyY);

            g.drawLine(moneyX + 1, moneyY + Display.lineHeight - 2, moneyX + moneyW - 2, moneyY + Display.lineHeight - 2);
            g.drawLine(moneyX + 2, moneyY + Display.lineHeight - 1, moneyX + moneyW - 4, moneyY + Display.lineHeight - 1);

            g.setColor(16777215);
            g.drawString("\u91d1\u94b1", moneyX + 3, moneyY, 0);

            g.setColor(9914440);
            g.drawString(new StringBuffer().append(player.getGold()).toString(), moneyX + moneyW + 2, moneyY, 0);

            if (blinkState == 2)
            {
                short popupX = (short)((Display.screenWidth >> 1) - 20);
                // The popup top follows the window start: it is 12 px below the dialog top plus
                // alignment slot heights.
                short popupY = (short)(y + 8 + 4 + alignment * Images.slotImage.getHeight());

                short popupW = (short)(Display.font.stringWidth(popupLabels[0]) + 22);
                // Tall enough for two rows of labels plus 14 px of borders and padding.
                short popupH = (short)((Display.lineHeight << 1) + 14);

                g.setColor(11295312);
                g.fillRect(popupX, popupY, popupW, popupH);

                g.setColor(8402486);
                g.drawRect(popupX, popupY, popupW, popupH);

                g.setColor(16758124);
                g.drawRect(popupX + 1, popupY + 1, popupW - 2, popupH - 2);

                g.setColor(8402486);
                g.drawRect(popupX + 2, popupY + 2, popupW - 4, popupH - 4);

                byte optionCount = (byte)popupLabels.length;
                for (byte i = 0; i < optionCount; i = (byte)(i + 1))
                {
                    short rowY = (short)(popupY + 7 + i * Display.lineHeight);

                    // The highlighted option gets a filled bar with lines one pixel shorter at the
                    // top and bottom, which rounds its corners.
                    if (buttonIndex == i)
                    {
                        g.setColor(15970190);
                        g.drawLine(popupX + 8, rowY, popupX + 7 + popupW - 14 - 2, rowY);
                        g.fillRect(popupX + 7, rowY + 1, popupW - 14, Display.lineHeight - 2);
                        g.drawLine(popupX + 8, rowY + Display.lineHeight - 1, popupX + 7 + popupW - 14 - 2, rowY + Display.lineHeight - 1);
                    }

                    g.setColor(16777215);
                    g.drawString(popupLabels[i], popupX + 10 + 1, rowY, 0);
                }
            }
        }

        renderMessage(g);
    }

    /**
     * Draws choiceNames centered in the shared dialog, one row per name with a 1 px gap between
     * rows. The row at choiceIndex is drawn in the highlight color.
     */
    private static void drawChoices(Graphics g)
    {
        short x = (short)(Display.screenWidth - dialogWidth >> 1);
        short y = (short)(Display.screenHeight - menuHeight >> 1);

        drawFrame(g, x, y, dialogWidth, menuHeight, true, true);

        byte lineCount = (byte)choiceNames.length;
        for (byte i = 0; i < lineCount; i = (byte)(i + 1))
        {
            short strX = (short)(x + (dialogWidth - Display.font.stringWidth(choiceNames[i]) >> 1));
            short strY = (short)(y + 8 + i * (Display.lineHeight + 1));

            if (i == choiceIndex) g.setColor(16711680); else g.setColor(16777215);

            g.drawString(choiceNames[i], strX, strY, 0);
        }

        renderMessage(g);
    }

    public static void doNothing()
    {
    }

    /**
     * Draws one page of helpLines in a frame that has only the right softkey label.
     */
    public static void drawText(Graphics g)
    {
        short posX = (short)(Display.screenWidth - dialogWidth >> 1);
        short posY = (short)(Display.screenHeight - menuHeight >> 1);

        drawFrame(g, posX, posY, dialogWidth, menuHeight, false, true);

        g.setColor(0);
        // 每页显示的行数号
        for (short row = 0; row < visibleLines; row = (short)(row + 1))
            g.drawString(helpLines[(firstLine + row)], posX + 12, posY + 12 + row * Display.lineHeight, 0);
    }

    /**
     * Draws the centered title with an outline, and below it commandLabels spaced lineHeight + 10
     * apart. The row at fontSize is highlighted.
     */
    private void drawOptionMenu(Graphics g)
    {
        short posX = (short)(Display.screenWidth - dialogWidth >> 1);
        short posY = (short)(Display.screenHeight - menuHeight >> 1);

        drawFrame(g, posX, posY, dialogWidth, menuHeight, true, true);

        short posTextX = (short)(posX + (dialogWidth - Display.font.stringWidth(shopTitle) >> 1));
        short posTextY = (short)(posY + Images.cornerImage.getHeight());

        Collision.drawOutlinedString(g, shopTitle, posTextX, posTextY, 16777215, 8402486, 0, Display.font);

        // Leaves one and a half line heights between the title and the first command.
        posTextY = (short)(posTextY + (Display.lineHeight + (Display.lineHeight >> 1)));

        for (byte row = 0; row < commandLabels.length; row = (byte)(row + 1))
        {
            if (row == fontSize)
                g.setColor(16711680);
            else
            {
                g.setColor(0);
            }

            posTextX = (short)(posX + (dialogWidth - Display.font.stringWidth(commandLabels[row]) >> 1));
            g.drawString(commandLabels[row], posTextX, posTextY + row * (Display.lineHeight + 10), 0);

            short optionX = (short)(posX + (dialogWidth - Images.cornerImage.getWidth() << 1) + Images.cornerImage.getWidth() >> 1);
            short optionY = (short)(posY + menuHeight - Images.cornerImage.getHeight() + 6);
        }

        renderMessage(g);
    }

    /**
     * @param posX 选项菜单所在区域的x坐标
     * @param posY 选项菜单所在区域的y坐标
     * @param w 选项菜单所在区域的宽度
     * @param h 选项菜单所在区域的高度
     */
    public static void drawFrame(Graphics g, short posX, short posY, short w, short h, boolean leftButton, boolean rightButton)
    {
        // Chooses the fill color from the shared mode, so the same frame looks different in the
        // pause mode.
        if (mode == PAUSE_MODE)
        {
            g.setColor(15371893);
        }
        else
        {
            g.setColor(16237739);
        }

        // The fill is 2 px narrower and shorter than the frame; the border rectangles drawn next
        // cover the edges.
        g.fillRect(posX + 1, posY, w - 2, h - 2);

        if ((mode == STATUS_MODE) && (category == 0))
        {
            g.setColor(15371893);
            // The band starts below six text lines plus 18 px and is two lines plus 4 px tall.
            g.fillRect(posX + 5, posY + Display.lineHeight * 6 + 8 + 10, w - 10, (Display.lineHeight << 1) + 4);
        }

        g.setColor(6557712);
        // Five nested 1 px outlines: dark on the outside and inside, with three lighter ones
        // between them.
        g.drawRect(posX, posY, w - 1, h - 1);
        g.setColor(8402486);
        g.drawRect(posX + 1, posY + 1, w - 3, h - 3);
        g.drawRect(posX + 2, posY + 2, w - 5, h - 5);
        g.drawRect(posX + 3, posY + 3, w - 7, h - 7);
        g.setColor(6557712);
        g.drawRect(posX + 4, posY + 4, w - 9, h - 9);

        g.drawImage(Images.cornerImage, posX, posY, 0);
        // The other three corners reuse the top-left corner image, passed to
        // Collision.drawPart with transform values 5, 3 and 6.
        Collision.drawPart(g, Images.cornerImage, 0, 0, Images.cornerImage.getWidth(), Images.cornerImage.getHeight(), 5,
                posX + w - Images.cornerImage.getWidth(), posY, 0);
        Collision.drawPart(g, Images.cornerImage, 0, 0, Images.cornerImage.getWidth(), Images.cornerImage.getHeight(), 3,
                posX + w - Images.cornerImage.getWidth(), posY + h - Images.cornerImage.getHeight(), 0);
        Collision.drawPart(g, Images.cornerImage, 0, 0, Images.cornerImage.getWidth(), Images.cornerImage.getHeight(), 6,
                posX, posY + h - Images.cornerImage.getHeight(), 0);

        // The two flags choose which fixed softkey labels are drawn at the bottom corners.
        if (leftButton)
        {
            g.setColor(11295312);
            g.drawString("确定", posX + 5 + 13, posY + h - 5 - Display.lineHeight, 0);
        }

        if (rightButton)
        {
            g.setColor(11295312);
            g.drawString("取消", posX + w - 5 - 13 - 23, posY + h - 5 - Display.lineHeight, 0);
        }
    }

    /**
     * Draws one tab cell per category across the top, then a frame 167 px wide just below the tab
     * strip. The rightButton argument is ignored, and the frame always shows the right label.
     */
    private static void drawTabs(Graphics g, short x, short y, short w, short h, boolean leftButton, boolean rightButton)
    {
        for (int i = 0; i < categories.length; i = (byte)(i + 1))
        {
            // Each tab has two cells in tabFrames: 2i for the active tab and 2i+1 for the others.
            // With category 1, tab 1 uses cell 2 and tab 0 uses cell 1.
            byte iconIndex = (i == category) ? (byte)(i << 1) : (byte)((i << 1) + 1);

            // Tabs start every 32 px but are 39 px wide, so each one overlaps the next by 7 px.
            Collision.drawIcon(g, Images.tabFrames, x + (i << 5), y, 39, 21, iconIndex);
        }

        drawFrame(g, x, (short)(y + 21), (short)167, (short)(h - 21), leftButton, true);
    }

    /**
     * Draws the card for the entry at selectedIndex: its name between arrows, two stat rows, then
     * one slot row per item.
     */
    private void drawItemCard(Graphics g, short x, short y, short w)
    {
        short nameX = (short)(x + 33);
        short nameY = (short)(y + 21 + 5 + 5);

        ItemEntry entry = (ItemEntry)player.entries.elementAt(selectedIndex);

        Collision.drawIcon(g, Images.nameFrames, nameX + 9, nameY, 81, 20, entry.type);

        // The arrows move only while blinkState is above 0; otherwise they stay still.
        byte stepX = (byte)((blinkState > 0) ? Display.tick / 3 % 2 : 0);
        g.drawImage(Images.arrowImage, nameX - 2 - Images.arrowImage.getWidth() - stepX, nameY + (20 - Images.arrowImage.getHeight() >> 1), 0);

        Collision.drawPart(g, Images.arrowImage, 0, 0, Images.arrowImage.getWidth(), Images.arrowImage.getHeight(), 2, nameX + 100 + 2 + stepX, nameY + (20 - Images.arrowImage.getHeight() >> 1), 0);

        short panelX = (short)(x + 14);
        short panelY = (short)(y + 21 + 20 + Display.lineHeight);
        short panelW = 139;
        // Room for the two stat lines and three slot rows plus padding, inside a fixed width of
        // 139 px.
        short panelH = (short)((Display.lineHeight << 1) + Images.slotImage.getHeight() * 3 + 6 + 6);

        g.setColor(15371893);
        g.fillRoundRect(panelX, panelY, panelW, panelH, 10, 10);

        g.setColor(8402486);
        g.drawRoundRect(panelX, panelY, panelW, panelH, 10, 10);
        g.setColor(16777215);
        g.drawRoundRect(panelX + 1, panelY + 1, panelW - 2, panelH - 2, 10, 10);

        short innerX = (short)(panelX + 6);
        short innerY = (short)(panelY + 3);

        g.setColor(16777215);
        for (byte i = 0; i < entry.slots.length; i = (byte)(i + 1))
        {
            short rowY = (short)(innerY + i * Display.lineHeight);
            // Only the first two loop passes also draw a stat line, so the stat text depends on
            // the entry having at least two items.
            switch (i)
            {
            default:
                break;
            case 0:
                g.drawString(fieldLabels[i], innerX, rowY, 0);
                g.drawString(new StringBuffer().append(player.attack).toString(), innerX + Display.font.stringWidth(fieldLabels[i]) + 1, rowY, 0);

                break;
            case 1:
                g.drawString(fieldLabels[i], innerX, rowY, 0);
                g.drawString(ItemEntry.labelFor(entry.type), innerX + Display.font.stringWidth(fieldLabels[i]) + 1, rowY, 0);
                // The total shown is the entry's points from player.pointsFor plus the player's
                // base points.
                g.drawString(new StringBuffer().append(entry.getBonus() + player.attack).toString(), innerX + Display.font.stringWidth(fieldLabels[i]) + 1 + Display.font.stringWidth(ItemEntry.labelFor(entry.type)) + 5, rowY, 0);
            }

            // Slot rows start below the two stat lines, each one slot height plus 2 px below the
            // last.
            rowY = (short)(innerY + (Display.lineHeight << 1) + 2 + (Images.slotImage.getHeight() + 2) * i);
            g.drawImage(Images.slotImage, innerX, rowY, 0);

            byte iconIndex = (byte)entry.enchantAt(i);
            if (iconIndex != -1) Collision.drawIcon(g, Achievements.sheet(), innerX + 2, rowY + 2, 12, 12, iconIndex / 3);

            g.drawString(entry.nameAt(i), innerX + 20, rowY + (Images.slotImage.getHeight() - Display.lineHeight >> 1), 0);
        }
    }
/*
 * Draws the panels of a menu screen with MIDP Graphics: a task panel with a windowed list and a
 * description box, a vertical scrollbar, a small option box, an achievement list and an item list.
 * List drawing shares static state: cursorIndex is the first visible row, selectedIndex is the
 * highlighted row within that window, and their sum indexes the backing list. blinkState, and in
 * some lists tradeKind or actionMode, decide whether the cursor image wobbles with
 * Display.tick. The description box scrolls through scrollDelay, scrollPos and scrollMax,
 * which persist across frames until setScrollEnabled resets them.
 */
/**
 * Every method here only draws; list contents and the selection and scroll fields are read, never
 * changed, apart from savedFlag and the scroll counters.
 */

    /**
     * Frames left to wait before the description starts scrolling, set to 20 by resetScroll.
     */
    private byte scrollDelay;
    /**
     * Upward pixel offset of the scrolling description; it goes negative after a wrap.
     */
    private short scrollPos;
    private boolean scrollEnabled;
    public static int countB2;
    /**
     * Splits the usable height between a list box holding half the rows, rounded down, and a
     * description box holding the rest. Example: h = 200 and a line height of 16 give availHeight
     * 160, availRows 10, listRows 5, listBoxHeight 88 and descriptionBoxHeight 80.
     */
    private void drawTaskPanel(Graphics g, short x, short y, short w, short h) {
        short listBoxX = (short) (x + 8 + 4);
        short rowStart = (short) (y + 21 + 5 + 3);
        short availHeight = (short) (h - 21 - 10 - 6 - 3);
        short availRows = (short) (availHeight / Display.lineHeight);
        short listRows = (short) (availRows >> 1);
        short listBoxHeight = (short) (listRows * Display.lineHeight + 8);
        g.setColor(0xEA8E75);
        g.fillRoundRect(listBoxX, rowStart, 132, listBoxHeight, 10, 10);
        g.setColor(0x803636);
        g.drawRoundRect(listBoxX, rowStart, 132, listBoxHeight, 10, 10);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(listBoxX + 1, rowStart + 1, 130, listBoxHeight - 2, 10, 10);
        short descriptionBoxRows = (short) (availRows - listRows);
        short descriptionBoxHeight = (short) (descriptionBoxRows * Display.lineHeight);
        g.setColor(0xEA8E75);
        g.fillRoundRect(listBoxX + 2, rowStart + listBoxHeight + 3, 97, descriptionBoxHeight, 10, 10);
        Vector tasks = choices;
        int sel = selectedIndex;
        int cur = cursorIndex;
        int listX = listBoxX + 3 + 2;
        int listY = rowStart + 4;
        int listW = 122;
        int listHeight = listBoxHeight - 8;
        short visibleRows = listRows;
        short drawRows;
        Collision.resetClip(g);
        g.setColor(0);
        if (tasks != null && tasks.size() > 0) {
            int total = tasks.size();
            if (visibleRows > total)
                visibleRows = (short) total;
            drawRows = visibleRows;
            // The rows shown are the window the task keys move in (as drawItemList records it).
            savedFlag = drawRows;
            for (int i = 0; i < drawRows; i++) {
                // Requires cursorIndex + drawRows <= tasks.size(), otherwise elementAt throws.
                Entry t = (Entry) tasks.elementAt(i + cur);
                String name = Entry.getName(t.kind);
                if (i == sel) {
                    // Display.tick / 3 % 2 is 0 for frames 0 to 2 and 1 for frames 3 to 5, so the
                    // cursor moves one pixel back and forth.
                    final int cursorOffset = blinkState > 0 ? Display.tick / 3 % 2 : 0;
                    g.drawImage(Images.cursor, listX - 21 + cursorOffset, listY + i * Display.lineHeight + (Display.lineHeight - Images.cursor.getHeight() >> 1), 0);
                }
                g.setColor(0xFFFFFF);
                g.drawString(name, listX + 2, listY + i * Display.lineHeight, 0x14);
            }
        } else {
            String noTaskText = "\u65e0\u4efb\u52a1";
            g.setColor(0x3D1908);
            // Anchor 0x11 is TOP | HCENTER, so the placeholder is centred in the list box.
            g.drawString(noTaskText, listX + (listW >> 1), listY + (listHeight >> 1) - (Display.lineHeight >> 1), 0x11);
        }
        Collision.resetClip(g);
        if (choices != null && choices.size() > 0) {
            // Description rows are the whole lines that fit after one line of slack; the remainder
            // centres the text. Example: descriptionBoxHeight 80 and line height 15 give 4 rows and a
            // remainder of 5, so 2 pixels are added to y.
            final short descriptionRows = (short) ((descriptionBoxHeight - Display.lineHeight) / Display.lineHeight);
            final short descriptionRemainder = (short) ((descriptionBoxHeight - Display.lineHeight) % Display.lineHeight);
            // The same absolute index as the highlighted row, so the description always matches
            // the cursor.
            final Entry t = (Entry) choices.elementAt(selectedIndex + cursorIndex);
            String descriptionText = Entry.description(t.kind);
            // Kinds 4, 5, 7 to 11, 13 and 15 append a kill count from Player.kills[kind - 4],
            // which maps them onto indices 0 to 11; kinds 6, 12 and 14 append player.countItem(16),
            // countOf(17) or countOf(18). Any other kind shows its description alone.
            if (t.kind == 4) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 5) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 6) {
                descriptionText += "@(\u5df2\u6536\u96c6" + player.countItem(16) + "\u628a)/";
            } else if (t.kind == 7) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 8) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 9) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 10) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 11) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 12) {
                descriptionText += "@(\u5df2\u6536\u96c6" + player.countItem(17) + "\u4e2a)/";
            } else if (t.kind == 13) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 14) {
                descriptionText += "@(\u5df2\u6536\u96c6" + player.countItem(18) + "\u4e2a)/";
            } else if (t.kind == 15) {
                descriptionText += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            }
            // Wrapped to 87 pixels, the same width drawScrollText is given, so no line is cut by
            // the clip.
            String[] description = Collision.wrapText(descriptionText, Display.font, 87);
            drawTextBlock(g, description, listBoxX + 2 + 5, rowStart + listBoxHeight + 3 + (descriptionRemainder >> 1) + (Display.lineHeight >> 1), 87, descriptionRows * Display.lineHeight);
        }
        // Placed 4 pixels right of the 132-wide list box, with the visible row count and total
        // used to size the thumb travel.
        if (choices != null && choices.size() >= 0)
            drawScrollbar(g, listBoxX + 132 + 4, rowStart + 3, cursorIndex, listRows, choices.size(), 5, listBoxHeight - 6);
    }
    /**
     * barHeight is the height minus the two arrow images and two gaps. With start > 0, the step is
     * 90 / (total - visibleRows) and the thumb value is step * start, forced to 90 at the last
     * start position. When the step truncates to 0 it falls back to start / 2, capped at 70.
     * Example: total 12 and 5 visible give a step of 12, so start 3 passes 36 and start 7 passes
     * 90. The scaled result is shifted right by 8 over barHeight - 7, keeping the 7-pixel thumb
     * inside the bar.
     */
    private static void drawScrollbar(Graphics g, int x, int y, int start, int visibleRows, int total, int width, int height) {
        int pos = 0;
        final short barHeight = (short) (height - ((Images.scrollThumb.getHeight() << 1) + 2));
        int thumbHeight;
        if (total <= 0 || total <= visibleRows) {
            pos = 0;
        } else {
            if (start > 0) {
                thumbHeight = (short) (90 / (total - visibleRows));
                if (thumbHeight <= 0) {
                    if (start == total - visibleRows) {
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(90) >> 8);
                    } else {
                        thumbHeight = start * 1 / 2;
                        if (thumbHeight > 70)
                            thumbHeight = 70;
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(thumbHeight) >> 8);
                    }
                } else {
                    thumbHeight = thumbHeight * start;
                    if (start == total - visibleRows)
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(90) >> 8);
                    else
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(thumbHeight) >> 8);
                }
            }
        }
        // The horizontal offset centres the arrow image in the 5-pixel bar column.
        g.drawImage(Images.scrollThumb, x + (5 - Images.scrollThumb.getWidth() >> 1), y, 0);
        y += Images.scrollThumb.getHeight() + 1;
        g.setColor(0x803636);
        g.fillRect(x, y, 5, barHeight);
        g.setColor(0xFF6C6C);
        g.fillRect(x + 1, y + 1, 3, barHeight - 2);
        g.setColor(0x803636);
        g.fillRect(x + 2, y + 2, 1, barHeight - 4);
        // the same arrow image, drawn flipped below the bar
        Collision.drawImageRegion(g, Images.scrollThumb, 0, 0, Images.scrollThumb.getWidth(), Images.scrollThumb.getHeight(), 3, x + (5 - Images.scrollThumb.getWidth() >> 1), y + barHeight + 1, 0);
        thumbHeight = 7;
        // The 7-pixel thumb starts one pixel left of the 5-pixel bar so both are centred on the
        // same column.
        --x;
        g.setColor(0x803636);
        g.fillRect(x, y + pos, thumbHeight, thumbHeight);
        g.setColor(0xEFC198);
        g.fillRect(x + 1, y + pos + 1, thumbHeight - 2, thumbHeight - 2);
        g.setColor(0xFDFF6C);
        g.fillRect(x + 2, y + pos + 2, thumbHeight - 4, thumbHeight - 4);
    }
    /**
     * Puts the text back at the top and starts a 20-frame pause before scrolling.
     */
    private void resetScroll() {
        scrollPos = 0;
        scrollDelay = 20;
    }
    private void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
        resetScroll();
    }
    /**
     * The text scrolls only when enabled and when its height plus two lines of slack exceeds the
     * box. Example: 5 lines at 16 pixels total 112, more than a 48-pixel box. After the pause,
     * scrollMax becomes lines * lineHeight (80). The text then rises one pixel per call and, once
     * past scrollMax, jumps to -height so it re-enters from the bottom. scrollDelay is not reset
     * on the wrap, so later passes run without a pause.
     */
    private void drawTextBlock(Graphics g, String[] lines, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        int total = Display.lineHeight * (lines.length + 2);
        if (total > height && scrollEnabled) {
            if (scrollDelay > 0) {
                scrollDelay--;
                if (scrollDelay <= 0) {
                    scrollMax = (short) (lines.length * Display.lineHeight);
                }
                drawLines(g, lines, x, y, 0xFFFFFF, 20);
            } else {
                scrollPos++;
                drawLines(g, lines, x, y - scrollPos, 0xFFFFFF, 20);
                if (scrollPos > scrollMax) {
                    scrollPos = (short) (0 - height);
                }
            }
        } else {
            drawLines(g, lines, x, y, 0xFFFFFF, 20);
        }
        // Undoes the narrowed clip from the start of this method so later drawing is not cut off.
        Collision.resetClip(g);
    }
    /**
     * Lines are stacked one line height apart with anchor 20 (TOP | LEFT) and drawn in white.
     */
    private static void drawLines(Graphics g, String[] lines, int x, int y, int color, int textAnchor) {
        g.setColor(0xFFFFFF);
        int length = lines.length;
        for (int i = 0; i < length; i++) {
            Collision.drawString(g, lines[i], x, y + i * Display.lineHeight, 20);
        }
    }
    /**
     * A fixed 50-pixel-wide box whose height fits every option plus 10 pixels of padding, so 3
     * options at a line height of 16 give 58. It has three nested outlines, a filled band behind
     * the selected row, and each option centred by its string width.
     */
    private static void drawMenuBox(Graphics g, String[] options, int selectedIndex, int x, int y) {
        int itemCount = options.length;
        short width = 50;
        short height = (short) (itemCount * Display.lineHeight + 10);
        g.setColor(0xAC5A50);
        g.fillRect(x, y, width, height);
        g.setColor(0x803636);
        g.drawRect(x, y, width, height);
        g.setColor(0xFFB56C);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0x803636);
        g.drawRect(x + 2, y + 2, width - 4, height - 4);
        for (short i = 0; i < itemCount; i++) {
            if (i == selectedIndex) {
                g.setColor(0xF3AF8E);
                g.fillRect(x + 4, y + 5 + i * Display.lineHeight, width - 8, Display.lineHeight);
            }
            g.setColor(0xFFFFFF);
            g.drawString(options[i], x + (width - Display.font.stringWidth(options[i]) >> 1), y + 5 + i * Display.lineHeight, 0);
        }
    }
    /**
     * Draws at most 4 rows starting at scrollOffset and records the count in savedFlag; requires
     * scrollOffset + count <= skills.length. Rows are height + 2 apart, and a 12x12 icon sits 2
     * pixels inside each slot frame.
     */
    private static void drawSkillList(Graphics g, Achievements[] skills, int selectedIndex, int visibleCount, int scrollOffset, int x, int y, int width, int height) {
        int total = skills.length;
        if (4 <= total)
            savedFlag = 4;
        else
            savedFlag = (short) total;
        int iconX = x + 6 + 4;
        int iconY = y + 4;
        short drawRows = savedFlag;
        for (short i = 0; i < drawRows; i++) {
            Achievements skill = skills[i + scrollOffset];
            g.drawImage(Images.slotFrame, iconX, iconY + (height + 2) * i, 0);
            Collision.drawIcon(g, Achievements.sheet(), iconX + 2, iconY + (height + 2) * i + 2, 12, 12, skill.icon);
            String stateText = skill.done ? Achievements.stateLabels[0] : Achievements.stateLabels[1];
            // Centres the text line in the 16-pixel slot.
            final int skillNameY = (short) (iconY + (height + 2) * i + (16 - Display.lineHeight >> 1));
            if (skill.done)
                g.setColor(0xFFFFFF);
            else
                g.setColor(0x555454);
            g.drawString(Achievements.label(skill.id), iconX + 18, skillNameY, 0);
            if (!skill.done) {
                g.setColor(0xB72222);
                g.drawString(stateText, x + width - 9 - Display.font.stringWidth(stateText), skillNameY, 0);
            } else {
                // Mode 26 replaces the status text of finished entries with a right-aligned value,
                // whose width is taken as Collision.widthOf(value) times 7 pixels.
                if (mode == ENCHANT_MODE) {
                    g.setColor(0xFFFFFF);
                    final short value = Achievements.value(skill.id);
                    final int valueY = (short) (iconY + (height + 2) * i);
                    final int valueX = (short) (Collision.widthOf(value) * 7);
                    g.setColor(0x974848);
                    g.drawString(String.valueOf(Achievements.value(skill.id)), x + width - (4 + 6) - valueX, valueY, 0);
                } else {
                    g.setColor(0xFFFFFF);
                    g.drawString(stateText, x + width - (4 + 6) - Display.font.stringWidth(stateText), skillNameY, 0);
                }
            }
            if (i == selectedIndex)
                g.drawImage(Images.cursor, x - Images.cursor.getWidth() + 5 + (blinkState > 0 ? Display.tick / 3 % 2 : 0), iconY + (height + 2) * i + (16 - Images.cursor.getHeight() >> 1), 0);
        }
    }
    /**
     * An empty or null list draws a centred placeholder and returns. Otherwise it draws
     * min(visibleRows, size) rows from scrollOffset, stores that count in savedFlag, and spaces
     * rows 19 pixels apart (16-pixel icon plus 3).
     */
    private void drawItemList(Graphics g, Vector items, int selectedIndex, int visibleRows, int scrollOffset, int x, int y, int width, int height, int listIndex) {
        if (items == null || items.size() <= 0) {
            g.setColor(0);
            g.drawString("\u65e0\u7269\u54c1", x + (width >> 1), y + (height >> 1) - (Display.lineHeight >> 1), 0x11);
            return;
        }
        x += 3;
        int total = items.size();
        if (visibleRows > total)
            savedFlag = (short) total;
        else
            savedFlag = (short) visibleRows;
        int gap = 16 + 3;
        short drawRows = savedFlag;
        for (int i = 0; i < drawRows; i++) {
            Item item = (Item) items.elementAt(i + scrollOffset);
            int textX = x + 16 + 4;
            int iconY = y;
            int rowH = gap;
            int index = item.effectType;
            int iconX = x;
            // effectType / 100 selects the icon sheet; the frame comes from the iconFrame of the
            // ItemTable entry.
            int iconSheet = index / 100;
            Collision.drawIcon(g, IconTable.getImage(iconSheet), iconX, iconY + rowH * i, 16, 16, ItemTable.getItem(item.effectType).iconFrame);
            Item currentItem = ItemTable.getItem(item.effectType);
            // in the equip list, items 9, 10 and 13 are greyed out while their grid entry is non-zero
            if (mode == 24 && currentItem.effectType == 9 && Player.grid[9 / 100][9] == 0)
                g.setColor(currentItem.red, currentItem.green, currentItem.blue);
            else if (mode == 24 && currentItem.effectType == 10 && Player.grid[10 / 100][10] == 0)
                g.setColor(currentItem.red, currentItem.green, currentItem.blue);
            else if (mode == 24 && currentItem.effectType == 13 && Player.grid[13 / 100][13] == 0)
                g.setColor(currentItem.red, currentItem.green, currentItem.blue);
            else if (mode == 24 && currentItem.effectType == 9 && Player.grid[9 / 100][9] != 0)
                g.setColor(0x717271);
            else if (mode == 24 && currentItem.effectType == 10 && Player.grid[10 / 100][10] != 0)
                g.setColor(0x717271);
            else if (mode == 24 && currentItem.effectType == 13 && Player.grid[13 / 100][13] != 0)
                g.setColor(0x717271);
            else
                g.setColor(currentItem.red, currentItem.green, currentItem.blue);
            // The name is drawn in the colour chosen above, vertically centred on the 16-pixel
            // icon.
            g.drawString(currentItem.name, textX, iconY + (16 - Display.lineHeight >> 1) + rowH * i, 0);
            // In mode 24 the right column shows the duration on the last tab and Player.nameOf on
            // the others, and the cursor wobbles only while tradeKind is -1.
            if (mode == 24) {
                if (tabIndex == itemLists.length - 1)
                    g.drawString(currentItem.sellPrice + "", x - 3 + width - 4 - 1 - Display.font.stringWidth(currentItem.sellPrice + ""), y + (16 - Display.lineHeight >> 1) + rowH * i, 0);
                else
                    g.drawString(Player.priceOf(currentItem.effectType) + "", x - 3 + width - 4 - 1 - Display.font.stringWidth(Player.priceOf(currentItem.effectType) + ""), y + (16 - Display.lineHeight >> 1) + rowH * i, 0);
                if (i == selectedIndex)
                    g.drawImage(Images.cursor, x - 3 - 9 + (tradeKind == -1 ? Display.tick / 3 % 2 : 0), y + rowH * i + (16 - Images.cursor.getHeight() >> 1), 0);
            } else {
                // Outside mode 24 the use count is right-aligned, and the cursor wobbles only
                // while blinkState > 0 and actionMode == 0.
                g.drawString(item.count + "", x - 3 + width - 10 - Display.font.stringWidth(item.count + ""), y + (16 - Display.lineHeight >> 1) + rowH * i, 0);
                if (i == selectedIndex)
                    g.drawImage(Images.cursor, x - 3 - 9 + (blinkState > 0 && actionMode == 0 ? Display.tick / 3 % 2 : 0), y + rowH * i + (16 - Images.cursor.getHeight() >> 1), 0);
            }
        }
    }
/*
 * Runs scripted event sequences and draws the dialogue box shown while they play. start() takes a
 * Vector of batches, where each batch is a Vector of Effect objects. It resets all animations,
 * puts the player in state 1, sets paused, blocks input and hands the first batch to handleEvents.
 * advance() is polled: once every Effect in the current batch is inactive, it moves to the next
 * batch, or at the end of the sequence it unpauses, unblocks input and calls popState. Shared
 * static lists hold chapters, actors, buy items and boss events, whose event entries are found by
 * a numeric id string in element 0, and flagText records marked ids.
 */
/**
 * Screen handling dialogue boxes and scripted event sequences.
 */

    public static Actor2 selectedCharacter;
    /**
     * flushFlag and clearItems are copied from start()'s arguments; if either is set when the
     * sequence ends, the sequence Vector's elements are removed.
     */
    private static boolean flushFlag;
    private static boolean clearItems;
    public static Vector chapters = areas;
    public static Vector sceneObjects = new Vector<>();
    public static Vector extraAnimations = new Vector<>();
    public static Vector scriptEvents;
    /**
     * Batch of Effect objects now playing; null means no batch is loaded.
     */
    private Vector current;
    /**
     * Index of the next batch nextBatch() will return, not of the batch now playing.
     */
    private short batchIndex;
    private boolean clearBackground;
    public static Vector globalEventList = new Vector<>();

    /**
     * Draw the dialog box, portrait and text
     */
    private void drawDialog(Graphics gc) {
        // Checked first, so nothing, not even the background clear, is drawn in any other mode.
        if (mode != DIALOG_MODE) return;

        // Draw background if needed
        if (clearBackground) {
            gc.setColor(0);
            gc.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        }

        // Calculate dialog position and size; a non-zero offset scales the frame in steps of 1/20
        short dialogHeight = (short) ((Display.lineHeight << 1) + 26);
        // Division happens before scaling, so any remainder is lost: screenWidth 250 with offset 2
        // gives 250 / 20 = 12, then 12 * 22 = 264.
        int dialogWidth = offset == 0 ? Display.screenWidth : Display.screenWidth / 20 * (20 + offset);
        // The height is scaled the same way, but dialogY below still uses the unscaled height, so
        // a scaled frame keeps its top edge and extends downward.
        int frameHeight = offset == 0 ? dialogHeight : dialogHeight / 20 * (20 + offset);
        // With lineHeight 14 the box is 2 * 14 + 26 = 54 pixels tall, anchored to the screen
        // bottom; the frame's x is centred, so a frame wider than the screen gets a negative x,
        // for example (240 - 264) >> 1 = -12.
        int dialogY = Display.screenHeight - dialogHeight;

        // Draw dialog box border and background
        drawFrame(gc, Images.cornerImage, Images.edgeImage, Images.fillImage,
                 (Display.screenWidth - dialogWidth) >> 1, dialogY, dialogWidth, frameHeight);

        // Draw character portrait
        if (eventTarget != null && backgroundImage != null) {
            short portraitX;

            // A target of type 0 has its portrait at the left, inset by offset; every other type
            // is right-aligned, inset by offset from the right edge.
            if (eventTarget.type == 0) {
                portraitX = offset;
            } else {
                portraitX = (short) (Display.screenWidth - backgroundImage.getWidth() - offset);
            }
            // The portrait's bottom edge rests on the top of the dialog box.
            gc.drawImage(backgroundImage, portraitX, dialogY - backgroundImage.getHeight(), 0);
        }

        // Draw text content
        if (offset == 0 && textLines != null) {
            // Text appears only when the frame is at full size, that is when offset is zero.
            gc.setColor(16504020);
            // The clip keeps 12-pixel side margins and a 13-pixel top margin and is exactly two
            // lines tall, so any lines beyond two are cut off.
            gc.setClip(12, dialogY + 13, Display.screenWidth - 24, Display.lineHeight << 1);

            // Draw each text line
            for (int i = 0; i < cameraMode; i++) {
                Collision.drawText(gc, textLines[i + firstTextLine],
                          12,
                          dialogY + 13 + i * Display.lineHeight,
                          0);
            }
            // Called once after all lines have been drawn, not once per line.
            Collision.endBatch(gc);
        }
    }

    /**
     * Draw a bordered frame with corners, edges, and fill
     */
    private static void drawFrame(Graphics gc, Image corner, Image edge, Image fill,
                                  int x, int y, int width, int height) {
        // Nothing is drawn if any of the three images is missing.
        if (corner == null || edge == null || fill == null) return;
        // Also nothing is drawn when the frame is smaller than one fill tile.
        if (width < fill.getWidth() || height < fill.getHeight()) return;

        // The fill covers the interior inset by 1 pixel on each side; for width 100 and a 16-pixel
        // fill, 98 / 16 gives 6 whole tiles and a 2-pixel remainder.
        short tilesX = (short) ((width - 2) / fill.getWidth());
        short remainderX = (short) ((width - 2) % fill.getWidth());
        short tilesY = (short) ((height - 2) / fill.getHeight());
        short remainderY = (short) ((height - 2) % fill.getHeight());

        // At least one whole tile is drawn; this case arises only when width is the fill width or
        // one more, so that tile reaches one or two pixels past the interior.
        if (tilesX == 0) {
            tilesX = 1;
            remainderX = 0;
        }
        if (tilesY == 0) {
            tilesY = 1;
            remainderY = 0;
        }

        // Draw fill tiles
        for (short row = 0; row < tilesY; row++) {
            for (short col = 0; col < tilesX; col++) {
                // The extra 1 added to each coordinate keeps the inset of one pixel from the
                // frame's outer edge.
                gc.drawImage(fill, 1 + (x + col * fill.getWidth()),
                           1 + (y + row * fill.getHeight()), 0);
            }
            // Right edge fill
            Collision.drawPart(gc, fill, 0, 0, remainderX, fill.getHeight(), 0,
                      1 + (x + tilesX * fill.getWidth()),
                      1 + (y + row * fill.getHeight()), 0);
        }

        // Draw bottom-right corner fill
        Collision.drawPart(gc, fill, 0, 0, remainderX, remainderY, 0,
                  1 + (x + tilesX * fill.getWidth()),
                  1 + (y + tilesY * fill.getHeight()), 0);

        // Draw bottom edge fill
        for (short col = 0; col < tilesX; col++) {
            // Partial-height strip along the bottom of the interior; the partial-width cell at its
            // right end is drawn just above by the corner call.
            Collision.drawPart(gc, fill, 0, 0, fill.getWidth(), remainderY, 0,
                      1 + (x + col * fill.getWidth()),
                      1 + (y + tilesY * fill.getHeight()), 0);
        }

        // Draw top and bottom horizontal edges
        if (width > (corner.getWidth() << 1)) {
            // Horizontal edges fill the span between the two corners; width 100, corner 8 and edge
            // 10 give 84 / 10 = 8 tiles plus a 4-pixel piece.
            tilesX = (short) ((width - (corner.getWidth() << 1)) / edge.getWidth());
            remainderX = (short) ((width - (corner.getWidth() << 1)) % edge.getWidth());

            for (int col = 0; col < tilesX; col++) {
                // The same edge image serves all four sides, told apart only by the transform
                // argument: 0 for top, 3 for bottom, 6 for left and 5 for right.
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 0,
                          x + corner.getWidth() + col * edge.getWidth(), y, 0);
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 3,
                          x + corner.getWidth() + col * edge.getWidth(),
                          y + height - edge.getHeight(), 0);
            }
            Collision.drawPart(gc, edge, 0, 0, remainderX, edge.getHeight(), 0,
                      x + corner.getWidth() + tilesX * edge.getWidth(), y, 0);
            Collision.drawPart(gc, edge, 0, 0, remainderX, edge.getHeight(), 3,
                      x + corner.getWidth() + tilesX * edge.getWidth(),
                      y + height - edge.getHeight(), 0);
        }

        // Draw left and right vertical edges
        if (height > (edge.getHeight() << 1)) {
            // The vertical run steps by edge.getWidth() along y, and the right side is placed
            // using edge.getHeight(), so here the edge tile's long side runs vertically.
            tilesY = (short) ((height - (corner.getHeight() << 1)) / edge.getWidth());
            remainderY = (short) ((height - (corner.getHeight() << 1)) % edge.getWidth());

            for (int row = 0; row < tilesY; row++) {
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 6,
                          x, y + corner.getHeight() + row * edge.getWidth(), 0);
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 5,
                          x + width - edge.getHeight(),
                          y + corner.getHeight() + row * edge.getWidth(), 0);
            }
            Collision.drawPart(gc, edge, 0, 0, remainderY, edge.getHeight(), 6,
                      x, y + corner.getHeight() + tilesY * edge.getWidth(), 0);
            Collision.drawPart(gc, edge, 0, 0, remainderY, edge.getHeight(), 5,
                      x + width - edge.getHeight(),
                      y + corner.getHeight() + tilesY * edge.getWidth(), 0);
        }

        // Draw four corners
        gc.drawImage(corner, x, y, 0);
        Collision.drawPart(gc, corner, 0, 0, corner.getWidth(), corner.getHeight(), 5,
                  x + width - corner.getWidth(), y, 0);
        Collision.drawPart(gc, corner, 0, 0, corner.getWidth(), corner.getHeight(), 3,
                  x + width - corner.getWidth(),
                  y + height - corner.getHeight(), 0);
        Collision.drawPart(gc, corner, 0, 0, corner.getWidth(), corner.getHeight(), 6,
                  x, y + height - corner.getHeight(), 0);
    }

    /**
     * Draw selection indicator above a character
     */
    private static void drawTag(Graphics gc, Actor actor, int type) {
        // Type 0 draws nothing, while types 1 and 2 pick frame 0 or 1; any other value also draws
        // nothing.
        switch (type) {
            case 0:
                // No indicator
                break;

            case 1: // Indicator frame 0
                // World coordinates become screen coordinates by subtracting the camera position,
                // and the indicator sits above the hitbox top; Display.tick / 3 % 2 lifts it by
                // one pixel for three frames out of every six, for example 0 at counts 0 to 2 and
                // 1 at counts 3 to 5.
                Collision.drawSpriteFrame(gc, Images.indicatorImage,
                    actor.posX - Session.cameraX - 8,
                    actor.posY - Session.cameraY - actor.getHitbox().height -
                        Images.indicatorImage.getHeight() -
                        (Display.tick / 3 % 2),
                    17, 22, 0);
                break;

            case 2: // Indicator frame 1
                Collision.drawSpriteFrame(gc, Images.indicatorImage,
                    actor.posX - Session.cameraX - 8,
                    actor.posY - Session.cameraY - actor.getHitbox().height -
                        Images.indicatorImage.getHeight() -
                        (Display.tick / 3 % 2),
                    17, 22, 1);
                break;
        }
    }

    /**
     * Find data vector by ID (linear search)
     */
    private static Vector findVectorById(Vector list, int id) {
        // Each entry is a Vector whose element 0 is a decimal id string, and the first match wins;
        // a non-numeric id makes Integer.parseInt throw NumberFormatException.
        if (list == null || list.size() <= 0) return null;

        for (int i = 0, size = list.size(); i < size; i++) {
            Vector item = (Vector) list.elementAt(i);
            if (item != null && item.size() > 0) {
                String idStr = (String) item.elementAt(0);
                int itemId = Integer.parseInt(idStr);

                if (itemId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find data vector by ID (linear search) - for boss events
     */
    public static Vector findBossEvent(int id) {
        // Same lookup as findVectorById, over bossEvents, except that the clip is reset before
        // scanning.
        if (bossEvents == null || bossEvents.size() <= 0) return null;

        int size = bossEvents.size();
        new StringBuffer().append("bossEventVec.size() ========= ").append(size).toString();
        Collision.resetClip();
        size = bossEvents.size();

        for (int i = 0; i < size; i++) {
            Vector item = (Vector) bossEvents.elementAt(i);
            if (item != null && item.size() > 0) {
                String idStr = (String) item.elementAt(0);
                int itemId = Integer.parseInt(idStr);

                if (itemId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find data vector by ID from all sources
     */
    private static Vector findEntryById(int id) {
        // Search in actor event data first
        if (actors != null && actors.size() > 0) {
            // Actor events are searched before chapter events, so an id present in both returns
            // the actor's entry; every element of actors is cast to Actor.
            for (int i = 0, size = actors.size(); i < size; i++) {
                Actor node = (Actor) actors.elementAt(i);
                if (node.scriptData != null) {
                    for (int j = 0, nodeSize = node.scriptData.size(); j < nodeSize; j++) {
                        Vector item = (Vector) node.scriptData.elementAt(j);
                        if (item != null && item.size() > 0) {
                            String idStr = (String) item.elementAt(0);
                            int itemId = Integer.parseInt(idStr);
                            if (itemId == id) {
                                return item;
                            }
                        }
                    }
                }
            }
        }

        // Search in chapter event data
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0, size = chapters.size(); i < size; i++) {
                Chapter node = (Chapter) chapters.elementAt(i);
                if (node.events != null) {
                    for (int j = 0, nodeSize = node.events.size(); j < nodeSize; j++) {
                        Vector item = (Vector) node.events.elementAt(j);
                        if (item != null && item.size() > 0) {
                            String idStr = (String) item.elementAt(0);
                            int itemId = Integer.parseInt(idStr);
                            if (itemId == id) {
                                return item;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find first unmarked data vector
     */
    private static Vector findUnmarked(Vector list) {
        if (list == null || list.size() <= 0) return null;

        for (int i = 0, size = list.size(); i < size; i++) {
            Vector item = (Vector) list.elementAt(i);
            if (item != null && item.size() > 0) {
                String idStr = (String) item.elementAt(0);
                // Returns the first entry whose id has no "@id&" token in flagText; the id string
                // is used exactly as stored, so "05" is not matched by the token that addToken(5)
                // writes.
                if (!containsToken(idStr)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find chapter by ID
     */
    public static Chapter findEntry(int id) {
        // Compares the Chapter's numeric id field, and chapters must not be null here, unlike in
        // the other lookups.
        for (int i = 0, size = chapters.size(); i < size; i++) {
            Chapter node = (Chapter) chapters.elementAt(i);
            if (node.id == id) {
                return node;
            }
        }
        return null;
    }

    /**
     * Get character by type code
     */
    public static Actor2 getByType(int type) {
        // Type 0 always means the player, whatever the lists contain.
        if (type == 0) {
            return player;
        }

        // Types other than 1-5 and 13
        if ((type >= 6 || type <= 0) && type != 13) {
            if (buyItems == null || buyItems.size() <= 0) return null;

            for (short i = 0, size = (short) buyItems.size(); i < size; i++) {
                Actor2 character = (Actor2) buyItems.elementAt(i);
                if (character.kind == type) {
                    return character;
                }
            }
        } else {
            // Search actor list
            for (int i = 0, size = actors.size(); i < size; i++) {
                Actor2 npc = (Actor2) actors.elementAt(i);
                if (npc.kind == type) {
                    return npc;
                }
            }
        }
        return null;
    }

    /**
     * Check if ID is marked
     */
    public static boolean containsToken(String idStr) {
        // True exactly when the token "@idStr&" occurs anywhere in flagText.
        if (flagText.indexOf(new StringBuffer().append("@").append(idStr).append("&").toString()) == -1) {
            return false;
        }
        return true;
    }

    /**
     * Mark ID
     */
    private static void addToken(int id) {
        // A duplicate id is ignored so each token appears once; for example "" becomes "@5&", and
        // adding 12 then gives "@5&@12&".
        if (flagText.indexOf(new StringBuffer().append("@").append(id).append("&").toString()) != -1) return;

        flagText = new StringBuffer().append(flagText).append("@").append(id).append("&").toString();
    }

    /**
     * Start event sequence
     */
    public final void start(Vector sequences, byte startLine, boolean clearOnEnd, boolean shouldClear) {
        // A null or empty sequence returns before any state is touched, so the game is neither
        // paused nor blocked.
        if (sequences == null || sequences.size() <= 0) return;

        flushFlag = shouldClear;
        clearItems = clearOnEnd;

        // Reset all animations
        if (animations != null && animations.length > 0) {
            for (int i = 0, length = animations.length; i < length; i++) {
                // Every array slot is dereferenced, so animations must contain no null elements.
                animations[i].setState((byte) 0);
            }
        }

        if (extraAnimations != null && extraAnimations.size() > 0) {
            for (int i = 0, size = extraAnimations.size(); i < size; i++) {
                Animation anim = (Animation) extraAnimations.elementAt(i);
                anim.setState((byte) 0);
            }
        }

        // The player is set to state 1 and made not busy before the first batch runs.
        player.setState((byte) 1);
        player.respawnReady = false;
        paused = true;
        Display.setInputBlocked(true);
        choiceLines = sequences;
        // startLine lets a sequence begin at any batch index; as a byte parameter it cannot exceed
        // 127.
        batchIndex = startLine;
        current = nextBatch();

        if (current != null) {
            handleEvents(current);
        }
    }

    /**
     * Release effect
     */
    public final void release(Effect effect) {
        // Marking the effect inactive is what lets advance() treat the batch as finished;
        // activeItem is cleared only if it is this same effect.
        if (effect != null) {
            effect.active = false;
            if (effect == activeItem) {
                activeItem = null;
            }
        }
    }

    /**
     * Advance through the event sequence
     */
    public final boolean advance() {
        // Returns true when the call changed batches or ended the sequence, and false while some
        // effect in the current batch is still active.
        if (current == null) {
            // No active batch - get next batch
            current = nextBatch();
            return true;
        }

        // Check if all effects are done
        boolean allDone = false;
        if (current != null) {
            allDone = true;
            // Every element is cast to Effect; the loop has no early exit, but the result is the
            // same as if it stopped at the first active effect.
            for (int i = 0, size = current.size(); i < size; i++) {
                Effect effect = (Effect) current.elementAt(i);
                if (effect.active) {
                    allDone = false;
                }
            }
        }

        if (allDone) {
            // Try to get next batch
            if (choiceLines == null || batchIndex >= choiceLines.size()) {
                // Sequence complete - cleanup
                if ((flushFlag || clearItems) && choiceLines != null) {
                    flushFlag = false;
                    clearItems = false;
                    choiceLines.removeAllElements();
                }
                choiceLines = null;
                choiceLines = null;
                current = null;

                // Undoes what start() set, in the same terms: paused cleared and input unblocked.
                paused = false;
                Display.setInputBlocked(false);
                Collision.resetClip();
                popState();
            } else {
                // Clear current batch and get next
                current = null;
                // An empty batch counts as finished, so it is passed over on the next advance()
                // call.
                current = nextBatch();

                handleEvents(current);
            }
            return true;
        }

        return false;
    }

    /**
     * Get next batch of effects to play
     */
    private Vector nextBatch() {
        if (choiceLines == null) return null;

        Vector batch = null;
        int size = choiceLines.size();
        // Past the end, it returns null and leaves batchIndex unchanged.
        if (batchIndex < size) {
            batch = (Vector) choiceLines.elementAt(batchIndex);
            batchIndex++;
        }
        return batch;
    }

    /**
     * Ends the walking lesson of script event 200 once the player has walked both ways.
     */
    public final void reset() {
        walkLesson = false;
        walkedDistances = null;
        release(activeItem);
        advance();
    }

    /**
     * Screen teardown when the game leaves for the main menu: the running script, its letterbox,
     * the mode stack and the lists of the current map are dropped.
     */
    public void release() {
        activeItem = null;
        choiceLines = null;
        current = null;
        paused = false;
        animating = false;
        Display.setInputBlocked(false);
        resetStates();
        chapters.removeAllElements();
        actors.removeAllElements();
        buyItems.removeAllElements();
        bossEvents.removeAllElements();
        DamageEvent.reset();
        System.gc();
    }

    /**
     * Last step of every paint: the level-up box, then the message box, except in modes 12, 26 and
     * 30 whose panels draw the message box themselves.
     */
    private void drawTransition(Graphics g) {
        drawLevelUp(g);
        if (mode != PAUSE_MODE && mode != ENCHANT_MODE && mode != 30) {
            renderMessage(g);
        }
    }

    /**
     * Mode 10 panel slot: the dialog box of mode 10 is already drawn by drawDialog on every paint,
     * so there is nothing more to draw here.
     */
    private void drawInfoPanel(Graphics g) {
    }

    /**
     * A paid purchase: kinds 1 and 2 are the gift packs, 3 the revive on the death prompt, 4 gold
     * (the answer to the "buy gold?" prompt), 5 the next chapter. The payment is asked of Billing;
     * when it is paid the goods are given. Returns whether it was paid.
     */
    public static boolean applyPurchase(byte kind, int arg) {
        boolean paid = Billing.pay(kind);
        if (kind == 4) {
            close();
        }
        if (!paid) {
            return false;
        }
        switch (kind) {
            case 1:
                player.gold += 10000;
                player.addItem(new Item(5));
                break;
            case 2:
                for (int i = 0; i < 5; i++) {
                    player.addItem(new Item(7));
                }
                for (int i = 0; i < 2; i++) {
                    player.addItem(new Item(0));
                }
                break;
            case 3:
                player.revive();
                break;
            case 4:
                player.gold += 10000;
                break;
            default:
                break;
        }
        return true;
    }
/*
 * Runs the script events of the game's story and menu screens and holds the world state they act
 * on, kept in static lists, the player, the current mode and the coinFlag token string.
 * handleEvents walks a Vector of Effect objects, marks each one handled and switches on its kind.
 * Most kinds change game state and then call release(event) followed by advance(), so the next
 * scripted step follows at once. Kinds that open a view (dialog, choice, credits, delay, confirm,
 * sprite, menu) store the event in activeItem, save the current mode with pushState and assign a
 * new mode instead of releasing. A few kinds stay in activeItem without a mode change until other
 * code finishes them.
 */
/**
 * Screen that also serves as the shared store of scene lists and script state; most of its fields
 * are static, so every event handled here changes them for all users of the class.
 */

    /**
     * Values assigned to mode when an event opens a view; handleEvents also assigns 18, 23 and 16
     * to mode directly for the choice, delay and box views.
     */
    private static final byte SCROLL_TEXT_MODE = 28;
    private static final byte ENCHANT_MODE = 26;
    private static final byte SPRITE_MODE = 27;
    private static final byte DIALOG_MODE = 10;
    private static final byte CREDITS_MODE = 21;
    private static final String FUMO_ASSET = "/ui/fumoword.png";
    /**
     * Used negated: dialog and choice views start their offset and countIndex at -20.
     */
    private static final byte CONFIRM_OFFSET = 20;
    private static final String WEAPON_NAME_ASSET = "/ui/weaponname.png";
    /**
     * Token code that case 14 treats specially: adding it also clears the save slot.
     */
    private static final int JOB_LUCKY_BOX = 1001664;
    /**
     * Full-width colon placed between a level title and the dialog message.
     */
    private static final String COLON = "：";
    private static final byte POSITION_MODE = 15;
    public static boolean ready;
    private static boolean suspended;
    public static Vector actorList = new Vector<>();
    public static Vector npcList = new Vector<>();
    public static Vector triggerList = new Vector<>();
    public static Vector monsterList = buyItems;
    public static Vector bulletList = new Vector<>();
    public static String coinFlag = "";
    public static Animation[] propTable;
    public static Vector props = new Vector<>();
    public static Vector pathList;
    private byte focusIndex;
    private static int listOffset;
    private static byte menuLevel;
    public static short cursorX2;
    public static Vector pendingEvents = new Vector<>();

    /**
     * Runs every script event in the list and marks it as handled.
     */
    private void handleEvents(Vector events) {
        // A null list is ignored, so callers may pass a list they have not built yet.
        if (events == null) {
            return;
        }

        // The size is read once, so events appended to the list while it is being handled are not
        // visited in this pass.
        int len = events.size();
        for (int i = 0; i < len; i++) {
            Effect event = (Effect) events.elementAt(i);

            if (event == null) {
                continue;
            }

            // Marked before dispatch, so even kinds that fall to the default branch count as
            // handled.
            event.handled = true;

            switch (event.kind) {
                case 0: {
                    DialogEvent dialogEvent = (DialogEvent) event;
                    activeItem = dialogEvent;
                    // In debugMode these two fixed messages call closeNarration and skip the dialog view
                    // entirely.
                    if ((dialogEvent.message.equals("揭开层层迷雾,究竟是谁解开了封印?")
                            || dialogEvent.message.equals("后续剧情将更精彩,敬请关注!!!")) && debugMode) {
                        closeNarration();
                        break;
                    }

                    String uiText = dialogEvent.message;
                    int targetId = dialogEvent.targetId;
                    boolean toggle = dialogEvent.toggle;
                    Actor2 speaker = dialogEvent.speaker;
                    eventTarget = speaker;
                    // Saves the mode before the dialog replaces it, so the previous view can be
                    // restored when the dialog ends.
                    pushState(mode);

                    // When targetId names a level, its title is prefixed to the text, for example
                    // title "A" and message "B" give "A：B".
                    LevelData level = Actor2.findLevel(targetId);
                    if (level != null) {
                        uiText = level.title + COLON + uiText;
                    }
                    // The toggle flag flips the active state of the actor with that id; the lookup
                    // result is used without a null check.
                    if (toggle) {
                        Actor2 target = getByType(targetId);
                        target.setActive(!target.isActive());
                    }

                    // Wrapped to the screen width minus 24 pixels, for example 216 pixels on a
                    // 240-pixel screen.
                    textLines = Collision.wrap(uiText, Display.font, Display.screenWidth - 24);
                    // Two or more lines give cameraMode 2; one line gives 1 and empty text gives
                    // 0.
                    if (textLines.length > 2) {
                        cameraMode = 2;
                    } else {
                        cameraMode = (byte) textLines.length;
                    }

                    // With no speaker the background image from the previous dialog is kept; with
                    // a speaker it is cleared unless the speaker's level has a non-empty image
                    // path.
                    if (speaker != null) {
                        LevelData portrait = Actor2.findLevel(speaker.kind);
                        if (portrait == null || portrait.text == null || portrait.text.equals("")) {
                            backgroundImage = null;
                        } else {
                            backgroundImage = Collision.loadImage(portrait.text);
                        }
                    }

                    // Resets scrolling so the first wrapped line shows and the offset starts 20
                    // below zero.
                    firstTextLine = 0;
                    offset = 0 - CONFIRM_OFFSET;
                    mode = DIALOG_MODE;
                    break;
                }

                case 2: {
                    ActionEvent actionEvent = (ActionEvent) event;
                    activeItem = actionEvent;
                    // Applies the event's enabled flag; the event is not released here and stays
                    // in activeItem.
                    applySettings(actionEvent.enabled, true);
                    break;
                }

                case 3: {
                    MoveEvent moveEvent = (MoveEvent) event;
                    activeItem = moveEvent;
                    byte targetLevel = moveEvent.moveMode;
                    short targetX = moveEvent.x;
                    short targetY = moveEvent.y;
                    short targetId = moveEvent.z;
                    // The three animation flags are cleared before the map is re-entered, then the
                    // event is released and the script moves on.
                    animating = false;
                    animReverse = false;
                    clearBackground = false;
                    // Arguments go in the order x, move mode, y, z, which differs from the order
                    // the fields are read.
                    reenterMap(targetX, targetLevel, targetY, targetId);
                    release(moveEvent);
                    advance();
                    break;
                }

                case 4: {
                    PositionEvent positionEvent = (PositionEvent) event;
                    activeItem = positionEvent;
                    short x = positionEvent.x;
                    short y = positionEvent.y;
                    short hudWidth = positionEvent.z;
                    // Stores the event's x, y and z as cursor position and HUD width for the
                    // position view that follows.
                    cursorX2 = x;
                    cursorY2 = y;
                    hudW = hudWidth;
                    pushState(mode);
                    mode = POSITION_MODE;
                    break;
                }

                case 5: {
                    TextEvent textEvent = (TextEvent) event;
                    activeItem = textEvent;
                    int branchId = textEvent.id;
                    String text = textEvent.message;
                    String[] options = textEvent.choices;
                    int[] targets = textEvent.targets;
                    pushState(mode);
                    // The prompt is wrapped like dialog text, and choices and targets are kept as
                    // parallel arrays.
                    popupLabels = Collision.wrap(text, Display.font, Display.screenWidth - 24);
                    choiceLabels = options;
                    optionTargets = targets;
                    colorIndex = 0;
                    countIndex = 0 - CONFIRM_OFFSET;
                    optionItems = new Vector();
                    // Option items come from the chapter with this id when one exists, otherwise
                    // from the children of the actor with that id.
                    Chapter branchChapter = findEntry(branchId);
                    if (branchChapter == null) {
                        Actor2 target = getByType(branchId);
                        optionItems = target.children;
                    } else {
                        optionItems = branchChapter.events;
                    }

                    mode = 18;
                    break;
                }

                case 6: {
                    ActionEvent resetEvent = (ActionEvent) event;
                    // Resets the session and continues at once without opening a view.
                    Session.reset();
                    release(resetEvent);
                    advance();
                    break;
                }

                case 8: {
                    ActionEvent creditsEvent = (ActionEvent) event;
                    activeItem = creditsEvent;
                    String creditText = creditsEvent.text;
                    pushState(mode);
                    // Credit text is wrapped to the same width as dialog, and the fade and line
                    // index restart at zero.
                    creditLines = Collision.wrap(creditText, Display.font, Display.screenWidth - 24);
                    creditFadeR = 0;
                    creditFadeG = 0;
                    creditFadeB = 0;
                    creditIndex = 0;
                    mode = CREDITS_MODE;
                    break;
                }

                case 9: {
                    ActionEvent sessionEvent = (ActionEvent) event;
                    Session.begin(sessionEvent.code, 9999999);
                    release(sessionEvent);
                    advance();
                    break;
                }

                case 10: {
                    ActionEvent sessionEvent = (ActionEvent) event;
                    // Stops the session by clearing its running flag, elapsed time and limit
                    // directly.
                    Session.running = false;
                    Session.elapsed = 0;
                    Session.limit = 0;
                    release(sessionEvent);
                    advance();
                    break;
                }

                case 11: {
                    ActionEvent acceptTaskEvent = (ActionEvent) event;
                    activeItem = acceptTaskEvent;
                    int taskId = acceptTaskEvent.code;
                    // Accepts the task, then posts a type 9 event carrying the player id, current
                    // slot and the task name.
                    Entry.accept(taskId);
                    DamageEvent.add(
                            new DamageEvent((byte) 9, player.posX, (short) player.getBodyBox().y,
                                    "接受任务：" + Entry.getName(taskId)));
                    release(acceptTaskEvent);
                    advance();
                    break;
                }

                case 12: {
                    ActionEvent confirmTaskEvent = (ActionEvent) event;
                    int taskId = confirmTaskEvent.code;
                    // Completes the task and posts a type 10 event with the same player and slot
                    // fields.
                    Entry.complete(taskId);
                    DamageEvent.add(
                            new DamageEvent((byte) 10, player.posX, (short) player.getBodyBox().y,
                                    "完成任务：" + Entry.getName(taskId)));
                    release(confirmTaskEvent);
                    advance();
                    break;
                }

                case 13: {
                    ActionEvent opeFlagEvent = (ActionEvent) event;
                    // Achievements are cleared and the script advances before choiceLines and
                    // effects are dropped and all states are reset.
                    Achievements.clear();
                    release(opeFlagEvent);
                    advance();
                    choiceLines = null;
                    effects = null;
                    resetStates();
                    break;
                }

                case 14: {
                    ActionEvent opeFlagEvent = (ActionEvent) event;
                    int tokenId = opeFlagEvent.code;
                    // Any code other than -1 adds a token; JOB_LUCKY_BOX also clears the save slot
                    // after adding its token.
                    if (tokenId == JOB_LUCKY_BOX) {
                        addToken(tokenId);
                        SaveManager.clear();
                    } else if (tokenId != -1) {
                        addToken(tokenId);
                    }
                    release(opeFlagEvent);
                    advance();
                    break;
                }

                case 15: {
                    ActionEvent opeFlagEvent = (ActionEvent) event;
                    int tokenId = opeFlagEvent.code;
                    // Runs only when containsToken reports the id. Example: flagText "@3&@7&" with id 7
                    // gives start 3 and end 5, so "@3&" plus "" leaves "@3&".
                    if (containsToken(String.valueOf(tokenId))) {
                        int tokenStart = flagText.indexOf("@" + tokenId + "&", 0);
                        int tokenEnd = flagText.indexOf("&", tokenStart);
                        String head = flagText.substring(0, tokenStart);
                        String tail = flagText.substring(tokenEnd + 1, flagText.length());
                        flagText = head + tail;
                    }
                    release(opeFlagEvent);
                    advance();
                    break;
                }

                case 16: {
                    ActionEvent chapterEvent = (ActionEvent) event;
                    activeItem = chapterEvent;
                    // Enters with true and keeps the event in activeItem without releasing it.
                    enter(true);
                    break;
                }

                case 17: {
                    ActionEvent itemCheckEvent = (ActionEvent) event;
                    int itemId = itemCheckEvent.code;
                    int count = itemCheckEvent.arg1;
                    int hasId = itemCheckEvent.arg2;
                    int missingId = itemCheckEvent.arg3;
                    // Released before branching so the list started next follows this event.
                    release(itemCheckEvent);
                    advance();
                    Vector nextSequence;
                    // Starts the hasId list when the player holds at least count of the item,
                    // otherwise the missingId list.
                    if (player.hasItem(itemId, count)) {
                        nextSequence = findEntryById(hasId);
                    } else {
                        nextSequence = findEntryById(missingId);
                    }
                    start(nextSequence, cellSize, false, false);
                    break;
                }

                case 18: {
                    ActionEvent skipEvent = (ActionEvent) event;
                    release(skipEvent);
                    advance();
                    break;
                }

                case 19: {
                    ActionEvent jumpEvent = (ActionEvent) event;
                    int targetId = jumpEvent.code;
                    Actor2 target = getByType(targetId);
                    // Gives focus to the actor and makes it the current scene; a missing actor is
                    // not checked here.
                    target.setFocused(true);
                    currentScene = target;
                    release(jumpEvent);
                    advance();
                    break;
                }

                case 20: {
                    ActionEvent pushEvent = (ActionEvent) event;
                    int objectId = pushEvent.code;
                    byte direction = (byte) pushEvent.arg1;
                    short distance = (short) pushEvent.arg2;
                    Actor2 target = getByType(objectId);
                    if (target != null) {
                        activeItem = pushEvent;

                        short targetX = 0;
                        // Direction 1 subtracts the distance and 2 adds it, so pos 100, distance
                        // 30, direction 1 gives 70; any other direction targets 0.
                        if (direction == 1) {
                            targetX = (short) (target.posX - distance);
                        } else if (direction == 2) {
                            targetX = (short) (target.posX + distance);
                        }

                        // Id 0 is treated as the Player, and every other id is cast to Actor.
                        if (objectId == 0) {
                            ((Player) target).setLimit(direction, targetX);
                        } else {
                            ((Actor) target).adjustPos(direction, targetX);
                        }
                    } else {
                        // With no target the event finishes at once; with a target it stays in
                        // activeItem while the move runs.
                        release(pushEvent);
                        advance();
                    }
                    break;
                }

                case 21: {
                    ActionEvent moveToEvent = (ActionEvent) event;
                    int targetId = moveToEvent.code;
                    byte state = (byte) moveToEvent.arg1;
                    short targetX = (short) moveToEvent.arg2;
                    short targetY = (short) moveToEvent.arg3;
                    Actor2 target = getByType(targetId);
                    if (target != null) {
                        // Only kinds 0, 2 and 3 are handled; for any other kind, or a missing
                        // target, the event is just released.
                        if (target.type == 0) {
                            ((Player) target).setPosition(targetX, targetY);
                            ((Player) target).setState(state);
                        } else if (target.type == 2) {
                            ((Actor) target).setRange(targetX, targetY);
                            ((Actor) target).setState(state);
                        } else if (target.type == 3) {
                            ((Monster) target).setPosition(targetX, targetY);
                            ((Monster) target).setState(state);
                        }
                    }
                    release(moveToEvent);
                    advance();
                    break;
                }

                case 23: {
                    ActionEvent globalModeEvent = (ActionEvent) event;
                    // Sets the mode shared by all Actor2 objects.
                    Actor2.globalMode = (byte) globalModeEvent.code;
                    release(globalModeEvent);
                    advance();
                    break;
                }

                case 24: {
                    ActionEvent disappearEvent = (ActionEvent) event;
                    int actorId = disappearEvent.code;
                    Actor2 actor = getByType(actorId);
                    actor.setEnabled(false);
                    // Hiding a monster also clears the shared Monster.bossEngaged flag.
                    if (actor.type == 3) {
                        Monster.bossEngaged = false;
                    }
                    release(disappearEvent);
                    advance();
                    break;
                }

                case 25: {
                    ActionEvent appearEvent = (ActionEvent) event;
                    int actorId = appearEvent.code;
                    Actor2 actor = getByType(actorId);
                    actor.setEnabled(true);
                    release(appearEvent);
                    advance();
                    break;
                }

                case 26: {
                    ActionEvent battleEvent = (ActionEvent) event;
                    int battleId = battleEvent.code;
                    byte attackAction = (byte) battleEvent.arg1;
                    Actor2 target = getByType(battleId);
                    if (target != null) {
                        // arg1 of 1 starts an attack and 2 ends it; id 0 is cast to Player, other
                        // ids to Actor.
                        if (battleId == 0) {
                            if (attackAction == 1) {
                                ((Player) target).startAttack();
                            } else if (attackAction == 2) {
                                ((Player) target).endAttack();
                            }
                        } else {
                            if (attackAction == 1) {
                                ((Actor) target).startAttack();
                            } else if (attackAction == 2) {
                                ((Actor) target).endAttack();
                            }
                        }
                    }
                    release(battleEvent);
                    advance();
                    break;
                }

                case 27: {
                    ActionEvent delayEvent = (ActionEvent) event;
                    activeItem = delayEvent;
                    int time = delayEvent.code;
                    pushState(mode);
                    mode = 23;
                    // The delay view gets the wait time and the start timestamp, and the event
                    // stays in activeItem until that view ends.
                    tickCount = time;
                    lastTime = System.currentTimeMillis();
                    break;
                }

                case 28: {
                    ActionEvent addItemEvent = (ActionEvent) event;
                    int itemId = addItemEvent.code;
                    int count = addItemEvent.arg1;
                    // Builds a new item from the id with its use count set to arg1 before giving
                    // it to the player.
                    Item item = new Item(itemId);
                    item.count = count;
                    player.addItem(item);
                    release(addItemEvent);
                    advance();
                    break;
                }

                case 29: {
                    ActionEvent removeItemEvent = (ActionEvent) event;
                    int itemId = removeItemEvent.code;
                    int count = removeItemEvent.arg1;
                    player.removeItem(itemId, count);
                    release(removeItemEvent);
                    advance();
                    break;
                }

                case 30: {
                    ActionEvent addFlagEvent = (ActionEvent) event;
                    int flagId = addFlagEvent.code;
                    // Negative flag ids are ignored, but the event still advances.
                    if (flagId >= 0) {
                        addId(flagId);
                    }
                    release(addFlagEvent);
                    advance();
                    break;
                }

                case 31: {
                    ActionEvent removeFlagEvent = (ActionEvent) event;
                    int flagId = removeFlagEvent.code;
                    if (flagId >= 0) {
                        removeId(flagId);
                    }
                    release(removeFlagEvent);
                    advance();
                    break;
                }

                case 32: {
                    ActionEvent acceptTaskEvent = (ActionEvent) event;
                    int taskId = acceptTaskEvent.code;
                    // Enables or disables the task in the log with no message, unlike cases 11 and
                    // 12.
                    Entry.accept(taskId);
                    release(acceptTaskEvent);
                    advance();
                    break;
                }

                case 33: {
                    ActionEvent completeTaskEvent = (ActionEvent) event;
                    int taskId = completeTaskEvent.code;
                    Entry.complete(taskId);
                    release(completeTaskEvent);
                    advance();
                    break;
                }

                case 34: {
                    ActionEvent spawnEvent = (ActionEvent) event;
                    int monsterId = spawnEvent.code;
                    byte facing = (byte) spawnEvent.arg1;
                    short x = (short) spawnEvent.arg2;
                    short y = (short) spawnEvent.arg3;
                    Monster monster;
                    // A negative id spawns nothing; otherwise a kind 3 Monster is created and
                    // appended to monsterList.
                    if (monsterId < 0) {
                        monster = null;
                    } else {
                        Monster spawned = new Monster((byte) 3, monsterId);
                        monsterList.addElement(spawned);
                        monster = spawned;
                    }
                    if (monster != null) {
                        // The spawn point also becomes the monster's home, and reset runs after
                        // both are set.
                        monster.setPosition(x, y);
                        monster.setHome(x, y);
                        monster.loadStats();
                        // Facing 1 turns left and 2 turns right; any other value keeps the default
                        // facing.
                        if (facing == 1) {
                            monster.faceLeft();
                        } else if (facing == 2) {
                            monster.faceRight();
                        }
                    }
                    release(spawnEvent);
                    advance();
                    break;
                }

                case 35: {
                    ActionEvent triggerEvent = (ActionEvent) event;
                    Monster monster = getMonster(triggerEvent.code);
                    if (monster != null) {
                        // Marks the monster triggered, turns on the shared bossEngaged flag and records
                        // when it happened.
                        monster.engaged = true;
                        Monster.bossEngaged = true;
                        monster.timeStamp = System.currentTimeMillis();
                    }
                    release(triggerEvent);
                    advance();
                    break;
                }

                case 36: {
                    ActionEvent branchEvent = (ActionEvent) event;
                    int monsterId = branchEvent.code;
                    int firstId = branchEvent.arg1;
                    int secondId = branchEvent.arg2;
                    release(branchEvent);
                    advance();
                    Actor2 monster = getMonster(monsterId);
                    if (monster != null) {
                        Vector nextSequence;
                        // firstDropGiven is indexed by id minus 6, so id 8 reads [2]; 0 picks the
                        // first list, any other value the second.
                        if (Monster.firstDropGiven[monster.kind - 6] == 0) {
                            nextSequence = findEntryById(firstId);
                        } else {
                            nextSequence = findEntryById(secondId);
                        }
                        start(nextSequence, cellSize, false, false);
                    }
                    break;
                }

                case 37: {
                    ActionEvent openEvent = (ActionEvent) event;
                    // Opens or closes a map entry given by code and arg1, then continues.
                    ScreenFx.open((short) openEvent.code, (short) openEvent.arg1);
                    release(openEvent);
                    advance();
                    break;
                }

                case 38: {
                    ActionEvent closeEvent = (ActionEvent) event;
                    ScreenFx.close((short) closeEvent.code, (short) closeEvent.arg1);
                    release(closeEvent);
                    advance();
                    break;
                }

                case 39: {
                    ActionEvent enchantEvent = (ActionEvent) event;
                    activeItem = enchantEvent;
                    pushState(mode);
                    // The menu view is set up after pushing the mode, with images loaded through
                    // the existing fields.
                    showConfirm();
                    if (this.activeItem != null) {
                        Display.setInputBlocked(false);
                    }
                    Images.fumoWord = Collision.loadImage(Images.fumoWord,
                            FUMO_ASSET);
                    Images.weaponName = Collision.loadImage(Images.weaponName,
                            WEAPON_NAME_ASSET);
                    Images.share();
                    selectedIndex = 0;
                    alignment = 0;
                    focusIndex = 0;
                    listOffset = 0;
                    // The tab starts at the player's current weapon, and that weapon's entry
                    // becomes the selected entry.
                    tabIndex = player.selectedEntry;
                    menuLevel = 0;
                    savedFlag = 0;
                    commandNames = new String[]{"攻击"};
                    popupLabels = new String[]{"附魔", "取消"};
                    currentEntry = (ItemEntry) player.entries.elementAt(tabIndex);
                    mode = ENCHANT_MODE;
                    break;
                }

                case 40: {
                    ActionEvent unlockShortcutEvent = (ActionEvent) event;
                    release(unlockShortcutEvent);
                    advance();
                    break;
                }

                case 41: {
                    ActionEvent letterboxEvent = (ActionEvent) event;
                    activeItem = letterboxEvent;
                    boolean enabled = letterboxEvent.enabled;
                    // Enabling starts the slide from 0 toward two line heights, for example 32
                    // with 16-pixel lines; disabling clears only the reverse flag.
                    if (enabled) {
                        animating = enabled;
                        animReverse = true;
                        cellX = 0;
                        cellY = (short) (Display.lineHeight << 1);
                    } else {
                        animReverse = false;
                    }
                    break;
                }

                case 42: {
                    ActionEvent autoPathEvent = (ActionEvent) event;
                    byte targetType = (byte) autoPathEvent.code;
                    short x = (short) autoPathEvent.arg1;
                    short y = (short) autoPathEvent.arg2;
                    // The player stops first; a target of -1, -1 clears the path target, and any
                    // other pair sets it.
                    player.stop();
                    if (x == -1 && y == -1) {
                        player.clearTarget();
                    } else {
                        player.setTarget(x, y, targetType);
                    }
                    // Stat bonuses 0 and 1 gain 200 and 100, and case 43 removes the same values.
                    player.addStatBonus((byte) 0, 200);
                    player.addStatBonus((byte) 1, 100);
                    release(autoPathEvent);
                    advance();
                    break;
                }

                case 43: {
                    ActionEvent unlockChannelEvent = (ActionEvent) event;
                    // Frees the player and clears the two stats that case 42 set.
                    player.respawnReady = false;
                    player.removeStatBonus((byte) 0, 200);
                    player.removeStatBonus((byte) 1, 100);
                    release(unlockChannelEvent);
                    advance();
                    break;
                }

                case 44: {
                    ActionEvent spriteEvent = (ActionEvent) event;
                    activeItem = spriteEvent;
                    String spriteName = spriteEvent.text;
                    short x = (short) spriteEvent.code;
                    short y = (short) spriteEvent.arg1;
                    short action = (short) spriteEvent.arg2;
                    // Saves the mode before the sprite view starts with its timer at zero.
                    if (activeItem != null) {
                        pushState(mode);
                    }
                    sprite = new Animation2(spriteName);
                    spriteX = x;
                    spriteFrame = 0;
                    spriteY = y;
                    spriteAction = action;
                    mode = SPRITE_MODE;
                    break;
                }

                case 45: {
                    ActionEvent hideBackgroundEvent = (ActionEvent) event;
                    // Sets whether the background is cleared, then continues.
                    clearBackground = hideBackgroundEvent.enabled;
                    release(hideBackgroundEvent);
                    advance();
                    break;
                }

                case 46: {
                    ActionEvent enterRoomEvent = (ActionEvent) event;
                    // The room move is handled entirely by moveToRoom; nothing is released here.
                    moveToRoom(enterRoomEvent);
                    break;
                }

                case 47: {
                    ActionEvent preloadSpriteEvent = (ActionEvent) event;
                    activeItem = preloadSpriteEvent;
                    int preloadTargetX = preloadSpriteEvent.code;
                    // Stores the target x for the box view, mode 16.
                    boxX = (short) preloadTargetX;
                    pushState(mode);
                    mode = 16;
                    break;
                }

                case 48: {
                    ActionEvent saveGameEvent = (ActionEvent) event;
                    activeItem = saveGameEvent;
                    // Saves the player, shows a message and keeps the event in activeItem.
                    SaveManager.save(player);
                    showMessage("游戏已保存", false, false, (byte) 1);
                    break;
                }

                case 49: {
                    ActionEvent inputTextEvent = (ActionEvent) event;
                    String buttonText = "";
                    if (inputTextEvent.text != null) {
                        buttonText = inputTextEvent.text;
                    }

                    // Button text is wrapped to the screen width minus 20; a null text becomes
                    // empty.
                    buttonLabels = Collision.wrap(buttonText, Display.font, Display.screenWidth - 20);
                    // Places the buttons one and a half lines above the bottom, for example 320 -
                    // 16 - 8 = 296.
                    buttonCount = (short) (Display.screenHeight - Display.lineHeight - (Display.lineHeight >> 1));
                    mode = SCROLL_TEXT_MODE;
                    // Clears both pause flags and empties choiceLines when entering SCROLL_TEXT_MODE.
                    paused = false;
                    suspended = false;
                    choiceLines.removeAllElements();
                    break;
                }

                case 50: {
                    ActionEvent gameEvent = (ActionEvent) event;
                    int nextChapterId = gameEvent.code;
                    int linkX = gameEvent.arg1;
                    int linkY = gameEvent.arg2;
                    int targetSlot = gameEvent.arg3;
                    String nextText = gameEvent.text;
                    // Released first; the text then replaces the last entry of AppConfig.lines.
                    release(gameEvent);
                    advance();
                    AppConfig.lines[AppConfig.lines.length - 1] = nextText;
                    // Runs only while debugMode is false. debugMode takes the result of
                    // applyPurchase, and that result picks linkY or targetSlot as the list to
                    // start in the chapter linkX.
                    if (debugMode == false) {
                        debugMode = applyPurchase((byte) 5, nextChapterId);
                        Chapter nextChapter = findEntry(linkX);
                        int nextLevelId;
                        if (debugMode) {
                            nextLevelId = linkY;
                        } else {
                            nextLevelId = targetSlot;
                        }
                        if (nextChapter != null) {
                            Vector nextGrid = findVectorById(nextChapter.events, nextLevelId);
                            start(nextGrid, cellSize, false, false);
                        }
                    }
                    break;
                }

                case 61: {
                    ActionEvent taskDoneEvent = (ActionEvent) event;
                    // The task id is narrowed to a byte before its name is looked up for the type
                    // 9 message.
                    byte taskId = (byte) taskDoneEvent.code;
                    DamageEvent.add(
                            new DamageEvent((byte) 9, player.posX, (short) player.getBodyBox().y,
                                    "完成：" + Entry.getName(taskId) + "任务"));
                    release(taskDoneEvent);
                    advance();
                    break;
                }

                case 100: {
                    ActionEvent chaseEvent = (ActionEvent) event;
                    // When monster 11 exists it chases the player and the event stays active;
                    // otherwise the event ends at once.
                    Monster monster = getMonster(11);
                    if (monster != null) {
                        activeItem = chaseEvent;
                        monster.engage(player);
                        break;
                    }
                    release(chaseEvent);
                    advance();
                    break;
                }

                case 101: {
                    ActionEvent levelEvent = (ActionEvent) event;
                    // Sets the map level directly from the code.
                    Session.stage = (byte) levelEvent.code;
                    release(levelEvent);
                    advance();
                    break;
                }

                case 102: {
                    ActionEvent skipEvent = (ActionEvent) event;
                    release(skipEvent);
                    advance();
                    break;
                }

                case 103: {
                    ActionEvent propEvent = (ActionEvent) event;
                    int propId = propEvent.code;
                    byte facing = (byte) propEvent.arg1;
                    short x = (short) propEvent.arg2;
                    short y = (short) propEvent.arg3;
                    short layer = (short) propEvent.arg4;
                    boolean flipped = false;
                    // Facing 1 flips the prop; 2 and any other value leave it unflipped.
                    if (facing == 1) {
                        flipped = true;
                    } else if (facing == 2) {
                        flipped = false;
                    }
                    short[] frames = new short[0];
                    // Kind 1 prop with the given layer, -1 and no frames, placed at x and y and
                    // left inactive.
                    Animation prop = new Animation((byte) 1, propId, layer, -1, frames);
                    prop.setFacingLeft(flipped);
                    prop.setPosition(x, y);
                    prop.setActive(false);
                    // The prop list is rebuilt if it was cleared, so the append never hits a null
                    // list.
                    if (props == null) {
                        props = new Vector<>();
                    }
                    props.addElement(prop);
                    release(propEvent);
                    advance();
                    break;
                }

                case 105:
                case 106: {
                    ActionEvent skipEvent = (ActionEvent) event;
                    release(skipEvent);
                    advance();
                    break;
                }

                case 107: {
                    ActionEvent skillEvent = (ActionEvent) event;
                    byte skillId = (byte) skillEvent.code;
                    // Enables, disables or selects a player skill by its byte id, then continues.
                    player.unlockSkill(skillId);
                    release(skillEvent);
                    advance();
                    break;
                }

                case 108: {
                    ActionEvent skillEvent = (ActionEvent) event;
                    byte skillId = (byte) skillEvent.code;
                    player.lockSkill(skillId);
                    release(skillEvent);
                    advance();
                    break;
                }

                case 109: {
                    ActionEvent skillEvent = (ActionEvent) event;
                    byte skillId = (byte) skillEvent.code;
                    player.selectSkill(skillId);
                    release(skillEvent);
                    advance();
                    break;
                }

                case 200: {
                    ActionEvent testEvent = (ActionEvent) event;
                    activeItem = testEvent;
                    // Sets walkLesson, makes a two-slot walkedDistances array and unblocks input;
                    // the event is not released.
                    walkLesson = true;
                    walkedDistances = new short[2];
                    Display.setInputBlocked(false);
                    break;
                }

                // Unknown kinds do nothing and the script does not advance.
                default:
                    break;
            }
        }
    }
}
