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
package unnamed;
import javax.microedition.lcdui.Image;

/**
 * Implements Screen, but loadGameData is static and writes only to other classes' static fields,
 * so it needs no MenuScreen instance.
 */
public final class MenuScreen implements Screen {

    public static MenuScreen instance;

    private String[] labels2;
    private byte alignment;

    private byte colorIndex;

    /**
     * Fills every table in one pass and throws away the resource text afterwards. A later call
     * replaces all the arrays with new ones. Each count must match the number of record lines that
     * follow it, because the loops trust the count and not the text.
     */
    public static void loadGameData() {

        startLoading(2, false);

        // 地图精灵
        String l = Collision.readResource("/provide/mapsprite.txt");
        String s;
        // If the resource text or its count is missing or empty, the whole sprite block is skipped
        // and SpriteInfo.sprites keeps whatever it held before.
        if (l != null && !l.equals("")
                && (s = Collision.findValue(l, "@count", "\r\n")) != null && !s.equals("")) {

            // 读取数据
            int count = Integer.parseInt(s);
            SpriteInfo.sprites = new SpriteInfo[count];

            // 扫描数据
            String lineInfo;
            int lineCursor = 0;
            int lineCursor2 = 0;
            // lineCursor2 holds the end of the previous record, so each indexOf starts after the
            // last parsed line. For example, with two "@sprite" lines, the second search begins at
            // the CRLF that ends the first line.
            for (int i = 0; i < count; i++) {
                lineCursor = l.indexOf("@sprite", lineCursor2);
                lineCursor2 = l.indexOf("\r\n", lineCursor);
                // The +1 drops the marker's leading @. The fields are still found because each
                // field key carries its own @.
                lineInfo = l.substring(lineCursor + 1, lineCursor2);

                // ID
                int id = -1;
                s = Collision.findValue(lineInfo, "@id", "|");
                // A missing or empty @id leaves id at -1. The same pattern gives the later fields
                // their defaults: aniId -1, action 0 and frame 0.
                if (s == null || s.equals("")) {

                } else {
                    id = Integer.parseInt(s);
                }

                // 精灵图ID
                int aniId = -1;
                s = Collision.findValue(lineInfo, "@aniId", "|");
                if (s == null || s.equals("")) {

                } else {
                    aniId = Integer.parseInt(s);
                }

                // action值
                byte action = 0;
                s = Collision.findValue(lineInfo, "@action", "|");
                if (s == null || s.equals("")) {

                } else {
                    // Byte.parseByte throws NumberFormatException for values outside -128..127, so
                    // an @action of 200 stops the load.
                    action = Byte.parseByte(s);
                }

                // 帧号
                short frame = 0;
                s = Collision.findValue(lineInfo, "@frame", "|");
                if (s == null || s.equals("")) {

                } else {
                    frame = Short.parseShort(s);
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
        String l1 = Collision.readResource("/provide/mapspriteAni.txt");
        String s1;
        // The animation-path table follows the same count and record pattern as the sprite table,
        // with the marker "@spriteAni".
        if (l1 != null && !l1.equals("")
                && (s1 = Collision.findValue(l1, "@count", "\r\n")) != null && !s1.equals("")) {

            // 读取数据
            int count = Integer.parseInt(s1);
            ResourceSlot.anims = new ResourceSlot[count];

            // 扫描数据
            String lineInfo;
            int lineCursor = 0;
            int lineCursor2 = 0;
            for (int i = 0; i < count; i++) {
                lineCursor = l1.indexOf("@spriteAni", lineCursor2);
                lineCursor2 = l1.indexOf("\r\n", lineCursor);
                lineInfo = l1.substring(lineCursor + 1, lineCursor2);

                // 图ID
                int id = -1;
                s1 = Collision.findValue(lineInfo, "@id", "|");
                if (s1 == null || s1.equals("")) {

                } else {
                    id = Integer.parseInt(s1);
                }

                // 精灵图路径
                String path = Collision.findValue(lineInfo, "@aniPath", "|");
                ResourceSlot.anims[i] = new ResourceSlot();
                ResourceSlot.anims[i].id = id;
                ResourceSlot.anims[i].aniPath = path;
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
        String l2 = Collision.readResource("/provide/item.txt");
        String s2;
        // Unlike the sprite files, this count has no empty check. An absent or non-numeric value
        // makes Integer.parseInt throw and stops the load here.
        s2 = Collision.findValue(l2, "@count", "\r\n");
        int stageCount = Integer.parseInt(s2);
        ItemTable.stages = new IconTable[stageCount];

        // 每类道具的数据表
        Player.itemIds = new int[stageCount][];
        // One image slot per item type is allocated, and each slot stays empty in this method.
        IconTable.imageCache = new Image[stageCount];

        // 道具类型信息
        for (int i = 0, lineCursor = 0, lineCursor2 = 0; i < stageCount; i++) {
            // 截取道具类型信息
            lineCursor = l2.indexOf("@itemType", lineCursor2);
            lineCursor2 = l2.indexOf("\r\n", lineCursor);
            String stageInfo = l2.substring(lineCursor, lineCursor2);

            // 解析道具类型: 类型编号
            int stageId = -1;
            s2 = Collision.findValue(stageInfo, "@type", "|");
            if (s2 == null || s2.equals("")) {
                stageId = -1;
            } else {
                stageId = Integer.parseInt(s2);
            }

            // 解析道具类型: 名称（未使用）
            Collision.findValue(stageInfo, "@name", "|");

            // 解析道具类型: isE标记
            boolean isE = false;
            s2 = Collision.findValue(stageInfo, "@isE", "|");
            if (s2 == null || s2.equals("")) {
                isE = false;
            } else if (s2.equals("true")) {
                isE = true;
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
            ItemTable.stages[i].isE = isE;
            ItemTable.stages[i].imagePath = imagePath;
            ItemTable.stages[i].items = new Item[eachStageSumOfItem];
            // Player.itemIds[i] gets the same length as stages[i].items, so the two stay parallel
            // per type.
            Player.itemIds[i] = new int[eachStageSumOfItem];

            // 解析道具数据
            int lineCursor3 = lineCursor2;
            for (int j = 0; j < eachStageSumOfItem; j++) {
                // 截取道具字符串
                int itemStart = l2.indexOf("@item|", lineCursor3);
                lineCursor3 = l2.indexOf("\r\n", itemStart);
                String itemInfo = l2.substring(itemStart, lineCursor3);

                // 解析道具ID
                int itemId = -1;
                String itemId2 = Collision.findValue(itemInfo, "@id", "|");
                if (itemId2 == null || itemId2.equals("")) {
                    itemId = -1;
                } else {
                    itemId = Integer.parseInt(itemId2);
                }

                // 解析道具售卖情况
                boolean isShop = false;
                itemId2 = Collision.findValue(itemInfo, "@isShop", "|");
                if (itemId2 == null || itemId2.equals("")) {

                } else if (itemId2.equals("true")) {
                    isShop = true;
                } else {
                    isShop = false;
                }

                // 解析道具是否掉落
                boolean isDrop = false;
                itemId2 = Collision.findValue(itemInfo, "@isDrop", "|");
                if (itemId2 == null || itemId2.equals("")) {

                } else if (itemId2.equals("true")) {
                    isDrop = true;
                } else if(itemId2.equals("false")) {
                    isDrop = false;
                }

                // 解析道具属性值（逗号分隔的6个整数）
                itemId2 = Collision.findValue(itemInfo, "@att", "|");
                int a = 0;
                int[] attValues = new int[6];
                for (byte k = 0; k < attValues.length; k++) {
                    // 获取逗号位置
                    int index1 = itemId2.indexOf(",", a);
                    if (index1 == -1) {
                        index1 = itemId2.length();
                    }

                    // 逗号前的属性值
                    String attvv = itemId2.substring(a, index1);
                    a = index1 + 1;

                    attValues[k] = Integer.parseInt(attvv);
                }

                // 解析道具序列
                itemId2 = Collision.findValue(itemInfo, "@itemSeq", "|");
                int seq;
                if (itemId2 == null || itemId2.equals("")) {
                    seq = 0;
                } else {
                    seq = Integer.parseInt(itemId2);
                }

                // 解析道具r值
                itemId2 = Collision.findValue(itemInfo, "@r", "|");
                int r;
                if (itemId2 == null || itemId2.equals("")) {
                    r = 0;
                } else {
                    r = Integer.parseInt(itemId2);
                }

                // 解析道具g值
                itemId2 = Collision.findValue(itemInfo, "@g", "|");
                int g;
                if (itemId2 == null || itemId2.equals("")) {
                    g = 0;
                } else {
                    g = Integer.parseInt(itemId2);
                }

                // 解析道具b值
                itemId2 = Collision.findValue(itemInfo, "@b", "|");
                int b__;
                if (itemId2 == null || itemId2.equals("")) {
                    b__ = 0;
                } else {
                    b__ = Integer.parseInt(itemId2);
                }

                // 解析道具价格
                int price;
                itemId2 = Collision.findValue(itemInfo, "@price", "|");
                if (itemId2 == null || itemId2.equals("")) {
                    price = 0;
                } else {
                    price = Integer.parseInt(itemId2);
                }

                // 解析道具名称
                String  name = Collision.findValue(itemInfo, "@name", "|");

                // 设置道具数据
                ItemTable.stages[i].items[j] = new Item();
                ItemTable.stages[i].items[j].type = stageId;
                ItemTable.stages[i].items[j].id = itemId;
                ItemTable.stages[i].items[j].isShop = isShop;
                ItemTable.stages[i].items[j].isDrop = isDrop;
                // The cast to byte wraps values above 127. For example, a seq of 200 is stored as
                // -56. r, g and b are likewise narrowed to short.
                ItemTable.stages[i].items[j].seq = (byte) seq;
                ItemTable.stages[i].items[j].red = (short) r;
                ItemTable.stages[i].items[j].green = (short) g;
                ItemTable.stages[i].items[j].blue = (short) b__;
                ItemTable.stages[i].items[j].price = price;
                // The sell price is a quarter of the price, rounded down by the shift. A price of
                // 100 gives 25, and 103 also gives 25.
                ItemTable.stages[i].items[j].sellPrice = (price >> 2);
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
        String l4 = Collision.readResource("/provide/stage.txt");
        String s4;
        s4 = Collision.findValue(l4, "@count", "\r\n");
        // With no usable @count, the door tables keep their previous contents.
        if (s4 == null || s4.equals("")) {

        } else {

            // 地图信息
            int mapCount = Integer.parseInt(s4);
            // maps and mapStates are parallel arrays with the same index i and mapId. maps[i]
            // holds the full door definitions, while mapStates[i] holds only each door's open
            // flag.
            ScreenFx.maps = new ScreenFx[mapCount];
            ScreenFx.mapStates = new ScreenFx[mapCount];
            int lineCursor2 = 0;
            for (short i = 0; i < mapCount; i++) {

                // 截取地图信息
                int lineCursor = l4.indexOf("@map|", lineCursor2);
                lineCursor2 = l4.indexOf("\r\n", lineCursor);
                String mapInfo = l4.substring(lineCursor + 1, lineCursor2);

                // 解析地图Id
                short mapId = -1;
                String mapId2 = Collision.findValue(mapInfo, "@mapId", "|");
                if (mapId2 == null || mapId2.equals("")) {

                } else {
                    mapId = Short.parseShort(mapId2);
                }

                // 解析此地图中出入口数量
                short eachMapSumOfStage = 0;
                mapId2 = Collision.findValue(mapInfo, "@doorCount", "|");
                if (mapId2 == null || mapId2.equals("")) {

                } else {
                    eachMapSumOfStage = Short.parseShort(mapId2);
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
                int lineCursor4 = lineCursor2;
                for (short j = 0; j < eachMapSumOfStage; j++) {

                    // 截取出入口信息
                    int lineCursor3 = l4.indexOf("@stage|", lineCursor4);
                    lineCursor4 = l4.indexOf("\r\n", lineCursor3);
                    // l2 is reused to hold the current door line, which overwrites the item text
                    // that is no longer needed.
                    l2 = l4.substring(lineCursor3 + 1, lineCursor4);

                    // 解析出入口序列Id（只做校验，不保存）
                    String seq2 = Collision.findValue(l2, "@seq", "|");
                    if (seq2 == null || seq2.equals("")) {

                    } else {
                        // The parsed value is discarded. The call only makes an out-of-range or
                        // non-numeric @seq throw NumberFormatException.
                        Byte.parseByte(seq2);
                    }

                    // 解析出入口场景ID
                    byte stageId = -1;
                    String stageId2 = Collision.findValue(l2, "@sceneId", "|");
                    if (stageId2 == null || stageId2.equals("")) {

                    } else {
                        stageId = Byte.parseByte(stageId2);
                    }

                    // 解析出入口名称
                    String name = Collision.findValue(l2, "@name", "|");

                    // 解析是否开启
                    boolean isOpen = false;
                    String isOpen2 = Collision.findValue(l2, "@isOpen", "|");
                    if (isOpen2 == null || isOpen2.equals("")) {

                    } else if (isOpen2.equals("true")) {
                        isOpen = true;
                    } else {
                        isOpen = false;
                    }

                    // 解析出入口sx
                    short sx = 0;
                    String sx2 = Collision.findValue(l2, "@sx", "|");
                    if (sx2 == null || sx2.equals("")) {

                    } else {
                        sx = Short.parseShort(sx2);
                    }

                    // 解析此出入口sy
                    short sy = 0;
                    String sy2 = Collision.findValue(l2, "@sy", "|");
                    if (sy2 == null || sy2.equals("")) {

                    } else {
                        sy = Short.parseShort(sy2);
                    }

                    // 解析此出入口目标地图Id
                    short toMapId = 0;
                    // This "@mapId" is looked up inside the door line only, so it gives the
                    // destination map and not the map that owns the door.
                    String toMapId2 = Collision.findValue(l2, "@mapId", "|");
                    if (toMapId2 == null || toMapId2.equals("")) {

                    } else {
                        toMapId = Short.parseShort(toMapId2);
                    }

                    // 解析目标出入口朝向
                    byte dir = -1;
                    String dir2 = Collision.findValue(l2, "@destDir", "|");
                    // "left" maps to 1 and "right" to 2. A missing or any other value keeps -1.
                    if (dir2 == null || dir2.equals("")) {

                    } else if (dir2.equals("left")) {
                        dir = 1;
                    } else if (dir2.equals("right")) {
                        dir = 2;
                    }

                    // 解析目标出入口sx
                    short destSx = 0;
                    String destSx2 = Collision.findValue(l2, "@dx", "|");
                    if (destSx2 == null || destSx2.equals("")) {

                    } else {
                        destSx = Short.parseShort(destSx2);
                    }

                    // 解析目标出入口sy
                    short destSy = 0;
                    String destSy2 = Collision.findValue(l2, "@dy", "|");
                    if (destSy2 == null || destSy2.equals("")) {

                    } else {
                        destSy = Short.parseShort(destSy2);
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
        AnimationTable.props = new AnimationTable[aniCount];

        // 截取道具信息
        for (int i = 0, lineCursor = 0, lineCursor2 = 0; i < aniCount; i++) {
            lineCursor = aniInfo.indexOf("@prop", lineCursor2);
            lineCursor2 = aniInfo.indexOf("\r\n", lineCursor);
            // Here the slice keeps the leading @ of "@prop", unlike the sprite and door slices.
            String propInfo = aniInfo.substring(lineCursor, lineCursor2);

            // 解析ID
            int id = -1;
            String id2 = Collision.findValue(propInfo, "@id", "|");
            if (id2 == null || id2.equals("")) {

            } else {
                id = Integer.parseInt(id2);
            }

            // 解析路径
            String path = Collision.findValue(propInfo, "@path", "|");
            AnimationTable.props[i] = new AnimationTable();
            AnimationTable.props[i].id = id;
            AnimationTable.props[i].path = path;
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

         Achievements.goalValues =new short[]{1260, 5040, 12800, 1470, 5880, 10290,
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
            Achievements.all[i].obtained = false;
        }

        startLoading(2, false);

        // 存档点
        String l3 = Collision.readResource("/provide/savepoint.txt");
        String spLoadImagePath = "";
        // The save animation path is read from the text before the save point count.
        spLoadImagePath = Collision.findValue(l3, "@saveAniPath", "\r\n");
        GameTimer.saveAniPath = spLoadImagePath;
        int spCount = 0;
        spLoadImagePath = Collision.findValue(l3, "@count", "\r\n");
        spCount = Integer.parseInt(spLoadImagePath);
        GameTimer.savePoints = new GameTimer[spCount];
        for (int i = 0, lineCursor = 0, lineCursor2 = 0; i < spCount; i++) {
            // Searching "@map" from the previous record's end finds the start of each save line.
            // The rest of that line, including "@mapId", is then consumed up to CRLF.
            lineCursor = l3.indexOf("@map", lineCursor2);
            lineCursor2 = l3.indexOf("\r\n", lineCursor);
            String findValue = l3.substring(lineCursor, lineCursor2);

            // 地图ID
            String mapId2 = Collision.findValue(findValue, "@mapId", "|");
            int mapId = -1;

            // 是否自动存档
            String isAuto2 = Collision.findValue(findValue, "@isAuto", "|");
            boolean isAuto = false;

            // 存档点xy
            String sx2 = Collision.findValue(findValue, "@x", "|");
            String sy2 = Collision.findValue(findValue, "@y", "|");
            short sx = 0;
            short sy = 0;
            if (mapId2 == null || mapId2.equals("")) {
                mapId = -1;
            } else {
                mapId = Integer.parseInt(mapId2);
            }

            if (isAuto2 == null || isAuto2.equals("")) {

            } else if (isAuto2.equals("true")) {
                isAuto = true;
            } else if (isAuto2.equals("false")) {
                isAuto = false;
            }

            if (sx2 == null || sx2.equals("")) {

            } else {
                sx = Short.parseShort(sx2);
            }

            if (sy2 == null || sy2.equals("")) {

            } else {
                sy = Short.parseShort(sy2);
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

}
