/*
 * Runs a menu and shop screen whose state is mostly static and shared with the game loop.
 * addEffect spawns item drops, and updateEffects makes them fall, rest on world boxes and be
 * collected by the player. Each pickup feeds a line to a three-slot message list, which
 * tickMessages ages and drawMessages paints. pushState and popState keep a stack of mode bytes so
 * the previous mode can come back. enter pushes the current mode, builds the shop lists and
 * switches to mode 24, and release2 pops that mode back. The static instance must be set before
 * any drop is collected, because updateEffects calls instance.addMessage.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
    public static MenuScreen instance;
    public static Player player;
    public static byte mode;
    /**
     * Mode that popState falls back to when the state stack is empty.
     */
    private static final byte M_NULL = 7;                //待命状态

    /**
     * Holds mode bytes as decimal strings; popState parses the top one back with Byte.parseByte.
     */
    private static Vector eventQueue = new Vector();                //界面状态栈，供返回使用
    public static Vector effects2 = new Vector();
    public static Vector actionList = new Vector();
    /**
     * Each element is a Hitbox: posX is read as the item id, posY as the horizontal position and
     * drawOffsetY as the vertical one.
     */
    public static Vector effectItems = new Vector();      //掉落物集合

    public static Animation[] animations;
    public static Vector effects;
    public Effect activeItem;

    /**
     * Index 0 is the oldest line and index 2 the newest; an empty string marks a free slot.
     */
    private String[] labelsA = {"", "", ""};//提示消息
    /**
     * A slot is cleared once its count reaches MSG_RISING, so each line lasts 50 ticks.
     */
    private byte[] flagsA = new byte[3];//提示消息已显示的帧数
    private static final byte MSG_RISING = 50;

    private String titleText;
    private String[] labels;
    private short cursorX;
    private short cursorY;
    private byte dirIndex;
    private byte frameIndex;
    /**
     * Total price shown in the trade dialog, always frameIndex times the unit price.
     */
    private int amount;
    private String[] labels2;
    private byte alignment;
    private Vector itemLists[];
    private Item currentTask;//当前执行事物
    private Actor2 eventTarget;
    private String[] textLines;
    private Image backgroundImage;

    private static byte tabIndex;
    private static int selectedIndex;
    private static int cursorIndex;
    private static short savedFlag;
    private static int time;

    public static String[] texts;
    public static boolean enabled;
    public static short posY;
    public static short posZ;
    public static short posA;

    /**
     * If the vector is null it is created and this call's drop is discarded; for item id 11 the hp
     * argument is stored in tick as the coin amount shown and paid out on pickup.
     */
    public static void addEffect(int x, int y, short w, short h, int hp) {
        if (effectItems == null) {
            effectItems = new Vector();
            return;
        }
        Hitbox effect = new Hitbox(x, y, w, h);
        if (effect.posX == 11) {
            effect.tick = hp;
        }
        effectItems.addElement(effect);
    }

    private static void clearEffects2() {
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
            Player player0 = player;
            Hitbox box0 = effect;
            if (!effect.visible) {
                continue;
            }

            Hitbox box2 = box0;
            box0.drawOffsetY += GRAVITATIONAL;

            // Drops never go below the floor line, whatever the terrain boxes say.
            if (box2.drawOffsetY > World.groundY) {
                box2.drawOffsetY = World.groundY;//不允许超过底板
            }
            box2.frame.setPosition(box2.posY, box2.drawOffsetY);

            //检查地图碰撞部分
            Box bixd = box2.frame;
            Hitbox box = box2;
            int effectY = 0;
            // effectY gathers the upward correction from every world box the drop overlaps.
            for (short j = 0; j < World.boxes.length; j++) {
                Box world = World.boxes[j];
                int effectY2 = 0;
                Box effectB = bixd;
                if (!Util.intersects(effectB, world)) {
                    effectY2 = 0;
                } else if (world.type == 1 || world.type == 7) {
                    // On flat boxes (types 1 and 7) this is the box top minus the drop bottom,
                    // negative when the drop has sunk into it.
                    effectY2 = world.y - (effectB.y + effectB.height);
                } else if (world.type == 2) {

                    if (effectB.x + effectB.width >= world.x
                            && effectB.x
                            <= world.x + world.width) {
                        // For type 2 the surface is height at the box's left edge and zero at its
                        // right. Example: width 100, height 40, drop centre 25 past world.x gives
                        // 40*25*256/100 = 2560, shifted back to 10, so the surface sits 30 below
                        // world.y. The shift by 8 keeps a fixed-point fraction during the
                        // division.
                        effectY2 = world.height
                                - ((world.height * ((effectB.x + (effectB.width >> 1)) - world.x) << 8)
                                / world.width >> 8);
                        effectY2 = world.y - (effectB.y + effectB.height) + (effectY2);
                    } else {
                        effectY2 = world.y - (effectB.y + effectB.height);
                    }
                } else if (world.type == 6) {

                    if (effectB.x + effectB.width >= world.x
                            && effectB.x
                            <= world.x + world.width) {
                        // Type 6 is the mirrored slope. With the same box and centre, (100-25)*40
                        // scaled gives 30, so the surface sits 10 below world.y and rises to the
                        // left.
                        effectY2 = world.height
                                - (((world.x + world.width - (effectB.x + (effectB.width >> 1))) * world.height << 8)
                                / world.width >> 8);
                        effectY2 = world.y - (effectB.y + effectB.height) + (effectY2);
                    } else {
                        effectY2 = world.y - (effectB.y + effectB.height);
                    }
                }
                if (effectY2 != 0) {
                    // Because effectY starts at 0 and the smaller value wins, only negative
                    // (upward) corrections apply; the deepest overlap sets the push, and positive
                    // gaps are ignored.
                    effectY = effectY > effectY2 ? effectY2 : effectY;//取最大的上推量
                }
            }
            if (effectY != 0) {
                box.drawOffsetY += effectY;
                box.frame.setPosition(box.posY, box.drawOffsetY);
            }


            // A drop is collected if it passes a vertical band test against the player's bottomY
            // and body box and also overlaps the body box, or if it simply overlaps the player's
            // hitBox.
            if (((box2.frame.y + (box2.frame.height >> 1))
                            > player0.bottomY - player0.getBodyBox().height >> 1)
                            && box2.frame.y
                            <= player0.bottomY
                            && (Util.intersects(player0.getBodyBox(), box2.frame))
                    || Util.intersects(box2.frame, player0.hitBox)) {
                box2.visible = false;
                //获得此道具
                String newItem = "获得" + ItemTable.findItemById(box2.posX).name;
                if (box2.posX == 11) {
                    newItem += box2.tick;
                }
                // Ids below 20 other than 11 become inventory items; id 11 and ids of 20 or more
                // pay tick as money.
                if (box2.posX != 11 && box2.posX < 20) {
                    Item item0 = new Item(box2.posX);
                    switch (box2.posX) {
                        case 16:
                            // Ids 16, 17 and 18 are capped at 5, 10 and 10 held. At the cap the
                            // drop is still hidden, but nothing is added and no message is shown.
                            // Reaching the cap posts a completion event named from Entry.getName.
                            if (player0.countItem(box2.posX) < 5) {
                                instance.addMessage(newItem);
                                player0.addItem(item0);
                                if (player0.countItem(box2.posX) >= 5) {
                                    DamageEvent.add(new DamageEvent((byte) 9, player0.posX, (short) player0.getBodyBox().y, "完成：" + Entry.getName(6) + "任务"));
                                }
                            }
                            break;
                        case 17:
                            if (player0.countItem(box2.posX) < 10) {
                                instance.addMessage(newItem);
                                player0.addItem(item0);
                                if (player0.countItem(box2.posX) >= 10) {
                                    DamageEvent.add(new DamageEvent((byte) 9, player0.posX, (short) player0.getBodyBox().y, "完成：" + Entry.getName(12) + "任务"));
                                }
                            }
                            break;
                        case 18:
                            if (player0.countItem(box2.posX) < 10) {
                                instance.addMessage(newItem);
                                player0.addItem(item0);
                                if (player0.countItem(box2.posX) >= 10) {
                                    DamageEvent.add(new DamageEvent((byte) 9, player0.posX, (short) player0.getBodyBox().y, "完成：" + Entry.getName(14) + "任务"));
                                }
                            }
                            break;
                        default:
                            instance.addMessage(newItem);
                            player0.addItem(item0);
                            break;
                    }

                } else {
                    instance.addMessage(newItem);
                    player0.addMoney(box2.tick);
                }
            }
        }
    }

    /**
     * Called once per tick; it ages only non-empty slots.
     */
    private void tickMessages() {
        if (labelsA == null || labelsA.length <= 0) {
            return;
        }

        byte size = (byte) labelsA.length;
        for (byte i = 0; i < size; i++) {
            if (labelsA[i].equals("")) {
                continue;
            }
            flagsA[i]++;
            if (flagsA[i] >= MSG_RISING) {
                labelsA[i] = "";
                flagsA[i] = 0;
            }
        }
    }

    /**
     * Shifts the list up so slot 0 is dropped, then puts the new line in slot 2 with a fresh age
     * of 0.
     */
    public final void addMessage(String line) {
        labelsA[0] = labelsA[1];
        labelsA[1] = labelsA[2];
        labelsA[2] = line;

        flagsA[0] = flagsA[1];
        flagsA[1] = flagsA[2];
        flagsA[2] = 0;
    }

    private void drawMessages(Graphics graphics) {
        if (labelsA == null || labelsA.length <= 0) {
            return;
        }

        byte size = (byte) labelsA.length;
        for (byte i = 0; i < size; i++) {
            // Slot i is drawn lineHeight*(3-i) above screenHeight-40, so the oldest line is
            // highest and the newest sits just above that base; empty slots are drawn too.
            Util.drawBorderedString(graphics, labelsA[i], 2, GameView.screenHeight - 40 - GameView.lineHeight * (3 - i), 0xffffff, 0x0f36db, 0, GameView.font);
        }

    }

    /**
     * Stores the id as a string and skips it if already present, so actionList holds no
     * duplicates.
     */
    private static void addId(int i) {
        if (actionList == null) {
            return;
        }
        String itemId = String.valueOf(i);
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
    private static void removeId(int i) {
        if (actionList == null) {
            return;
        }
        String itemId = String.valueOf(i);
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
        String temp2 = (String) eventQueue.elementAt(eventQueue.size() - 1);
        eventQueue.removeElementAt(eventQueue.size() - 1);
        mode = Byte.parseByte(temp2);
    }

    private static void resetStates() {
        eventQueue.removeAllElements();
        mode = M_NULL;
    }

    /**
     * a is 0 for buy, 2 for the not-enough-gold notice, and anything else for sell; it is kept in
     * dirIndex so clearTrade knows which fields to null.
     */
    private void setupTrade(byte a, final int price) {
        dirIndex = a;
        if (a == 2) {
            titleText = "金币不足，无法购买";
            cursorX = (short) (GameView.screenWidth - 40);
            cursorY = (short) (GameView.lineHeight << 1);
            return;
        }
        if (a == 0) {
            labels = new String[]{"购买", "花费"};
        } else {
            labels = new String[]{"出售", "总价"};
        }
        cursorX = 110;
        // Six line heights plus 20, for example 116 when lineHeight is 16.
        cursorY = (short) ((GameView.lineHeight << 2) + (GameView.lineHeight << 1) + 20);
        // The quantity starts at 1, so amount starts equal to the unit price.
        frameIndex = 1;
        amount = frameIndex * price;
    }

    /**
     * dirIndex -1 means no trade dialog is open.
     */
    private void clearTrade() {
        if (dirIndex == 2) {
            titleText = null;
        } else {
            labels = null;
        }
        dirIndex = -1;
    }

    /**
     * Pushes the current mode first so release2's popState can return to it.
     */
    private void enter(final boolean drawable) {
        pushState(mode);//存起来这个时刻的状态，以供返回
        showConfirm();
        if (activeItem != null) {
            GameView.setInputBlocked(false);
        }

        // Tab 0 lists every onSale item across all ItemTable stages; tab 1 is the player's own
        // item Vector returned by getItems.
        itemLists = new Vector[2];

        itemLists[0] = new Vector();
        int depth = ItemTable.stages.length;
        int index = 0;
        for (int i = 0; i < depth; i++) {
            index = ItemTable.stages[i].items.length;
            for (int j = 0; j < index; j++) {
                if (ItemTable.stages[i].items[j].onSale) {
                    itemLists[0].addElement(ItemTable.stages[i].items[j]);
                }

            }

        }
        itemLists[1] = new Vector();

        itemLists[1] = player.getItems();
        Images.shopOptionName = Util.loadImage(Images.shopOptionName, "/ui/shopoptionname.png");
        Images.shopMoneyBase = Util.loadImage(Images.shopMoneyBase, "/ui/shopmoneybase.png");
        ItemTable.loadItemIntros();
        //进入商城时的相关变量构建
        tabIndex = 0;
        selectedIndex = 0;
        cursorIndex = 0;
        savedFlag = 0;
        dirIndex = -1;

        currentTask=null;

        setScrollEnabled(true);
        // Mode 24 is set last, after the lists and images are ready.
        mode = 24;
    }

    /**
     * Drops the references held for this screen, then pops the mode saved by enter before calling
     * latchInput, release and advance.
     */
    private void release2() {
        eventTarget=null;
        textLines=null;
        backgroundImage=null;
        popState();
        GameView.latchInput();
        release(activeItem);
        advance();
    }

}
