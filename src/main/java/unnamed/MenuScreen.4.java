/*
 * Runs one frame of a screen that switches on the static mode byte. Each branch handles one state:
 * menu navigation, a shop with a quantity panel, an enchant picker, choice dialogs, timed waits,
 * or the default gameplay tick. Sub-menus are opened with pushState and closed with popState,
 * which restores the previous mode. A paused script step resumes through enter(activeItem)
 * followed by advance(), always in that order. Many static fields hold the selection state and are
 * shared by every list menu, so opening one menu resets them for itself. After any branch, stage
 * progress may unlock the first Listing entry.
 */
package unnamed;

import java.util.Vector;

public final class MenuScreen implements Screen {

    public static MenuScreen instance;
    private static Session session;
    public static Player player;
    public static Actor2 currentScene;
    public static boolean paused;
    /**
     * Chooses which branch update runs. Branches set it directly (11, 12, 30 and others), and
     * popState restores the value saved by pushState.
     */
    public static byte mode;
    public static Vector effects2 = new Vector<>();
    public static Vector actors = new Vector<>();
    public static Vector actionList = new Vector<>();
    public static Vector effectItems = new Vector<>();
    public static Vector buyItems = new Vector<>();
    public static Vector bossEvents = new Vector<>();
    public static Animation[] animations;
    public static Vector history;
    /**
     * Script item that is resumed when a modal state ends; most branches check it is non-null
     * before calling enter and advance.
     */
    public Effect activeItem;

    private Vector choiceLines;
    private short scrollOffset;
    /**
     * Passed as the second argument to start() both when a dialog choice launches its follow-up
     * sequence and when choiceLines are started from gameplay.
     */
    private byte cellSize = 3;
    private String titleText;
    private short cursorX;
    /**
     * Set to -1 while the shop list is browsed; any other value means a trade panel is open, and 2
     * makes that panel wait only for a confirm key.
     */
    private byte dirIndex;
    /**
     * Quantity in the trade panel, held between 1 and the computed limit, which never exceeds 99
     * and so fits in a byte.
     */
    private byte frameIndex;
    /**
     * Total price of the trade, always recomputed as frameIndex times the unit buy or sell price,
     * then spent or credited on confirm.
     */
    private int amount;
    private String[] commandNames;
    private String[] labels2;
    private byte alignment;
    private byte buttonIndex;
    private ItemEntry currentEntry;
    /**
     * Shop tabs. Every tab except the last lists goods to buy; the last holds the player's bag as
     * built by buildBagList and is the sell tab.
     */
    private Vector[] itemLists;
    /**
     * Item currently being bought or sold in the trade panel.
     */
    private Item currentTask;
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
     */
    private short offset;
    /**
     * Index of the first text line shown in mode 10; it advances until cameraMode lines remain
     * visible.
     */
    private byte firstLine2;
    private byte cameraMode;
    private String[] textLines;
    private String[] dialogText;
    private String[] choices2;
    /**
     * Parallel to choices2: the id of the option vector each choice starts, looked up in
     * optionItems.
     */
    private int[] optionTargets;
    /**
     * Highlighted choice in mode 18, wrapping at both ends of choices2.
     */
    private byte colorIndex;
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

    private Vector choices;
    /**
     * 0 while the item list of category 2 is navigated, 1 while the action popup for actionItem is
     * open.
     */
    private byte actionMode;
    private Item actionItem;
    private String[] actionLabels;
    /**
     * Row highlighted in the action popup, always 0 or 1 because two rows show at once;
     * actionOffset scrolls the labels under those rows.
     */
    private int actionIndex;
    private int actionOffset;

    /**
     * Tab of the status menu, wrapping over categoryNames.
     */
    private static byte category;

    /**
     * Shared index: the shop tab (clamped at both ends) in mode 24, the bag entry (wrapping) in
     * mode 26.
     */
    private static byte tabIndex;

    /**
     * Row highlighted inside the visible window of a list; the absolute index is selectedIndex
     * plus cursorIndex.
     */
    private static int selectedIndex;

    /**
     * First list row shown in the window; it is kept between 0 and list size minus savedFlag.
     */
    private static int cursorIndex;

    /**
     * Acts as the number of visible rows. The list branches do nothing while it is 0.
     */
    private static short savedFlag;

    /**
     * Focus depth of the current menu: 0 is the tab or slot row, 1 the list, 2 the button row of
     * the enchant screen.
     */
    private static byte blinkState;

    private static String[] categoryNames;

    private static byte choiceIndex;

    private static String[] choiceNames;

    /**
     * Set to 151 whenever the pause menu opens.
     */
    public static short frameCounter;

    /**
     * Height of the pause menu box. Example: five names with lineHeight 12 give 5*13+10+6+20+10 =
     * 111.
     */
    public static short menuHeight;

    private byte fontSize;

    private String shopTitle;

    private String[] commandLabels;

    public static String[] labels3;

    /**
     * While true, or while loaded is true, the default branch skips input handling and the world
     * tick.
     */
    private static boolean busy;

    public static boolean loaded;

    public static short cursorY2;

    public static short hudW;

    public static short boxX;

    /**
     * When animating is true the gameplay branch moves cellX by 5 per frame toward cellY if
     * animReverse is set, otherwise toward 0, and resumes the script at the end.
     */
    private boolean animating;

    private boolean animReverse;

    private String[] buttonLabels;

    /**
     * Vertical position of the scrolling text in mode 28, lowered by 2 each frame.
     */
    private short buttonCount;

    public static boolean debugMode;

    public boolean visible;

    public short[] values;

    /**
     * Animation stepped by mode 27: boxX2 picks the animation and boxY is the current frame.
     */
    private Animation2 fadeSprite;

    private short boxX2;

    private short boxY;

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
                        enter(activeItem);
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
                countIndex = (byte)(countIndex >= 0 ? 0 : countIndex);
                if (countIndex >= 0) {
                    if (Display.isKeyPressed(1024,true)) {
                        colorIndex = (byte)(colorIndex-1);
                        colorIndex = (byte)(colorIndex < 0 ? choices2.length - 1 : colorIndex);
                    } else if (Display.isKeyPressed(2048,true)) {
                        colorIndex = (byte)(colorIndex+1);
                        colorIndex = (byte)(colorIndex > choices2.length - 1 ? 0 : colorIndex);
                    } else if (Display.isKeyPressed(114688,true)) {
                        // The dialog state is popped and the script resumed first. Then the target
                        // vector is fetched before optionItems is cleared, because findVectorById
                        // reads it.
                        popState();
                        enter(activeItem);
                        advance();
                        Vector options = findVectorById(optionItems,optionTargets[colorIndex]);
                        dialogText = null;
                        optionItems = null;
                        start(options,cellSize,false, false);
                    }
                }
                break;
            case 28: 
                if (buttonLabels != null) {
                    // Ending threshold example: with lineHeight 12 and 5 labels the text stops at
                    // 12+6-60 = -42, once the last line has scrolled above the top.
                    menuCount = buttonLabels.length;
                    buttonCount = (short)(buttonCount-2);
                    // leave once the text has scrolled past the top or on the back key
                    if (Display.isKeyPressed(65536,true) || buttonCount <= Display.lineHeight + (Display.lineHeight >> 1) - menuCount * Display.lineHeight) {
                        // Stops this screen and sets pendingScreen to 1 so another screen takes
                        // over.
                        Display.setRunning(false);
                        Display.pendingScreen = 1;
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
                    fontSize = (byte)(fontSize > commandLabels.length - 1 ? 0 : fontSize);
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
            case 11: 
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
                        category = (byte)(category >= categoryNames.length ? 0 : category);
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
                                selectedIndex = --selectedIndex < 0 ? player.bagEntries.size() - 1 : selectedIndex;
                                player.lastSelected = (byte)selectedIndex;
                            }
                        } else if (Display.isKeyPressed(8192,false)) {
                            if (blinkState == 1) {
                                selectedIndex = ++selectedIndex > player.bagEntries.size() - 1 ? 0 : selectedIndex;
                                player.lastSelected = (byte)selectedIndex;
                            }
                        }
                        break;
                    case 4: 
                        // Windowed list navigation. Example: 10 choices with savedFlag 4; at
                        // selectedIndex 3 each 2048 press raises cursorIndex until it reaches 6
                        // (10-4), showing rows 6 to 9.
                        if (choices != null && choices.size() > 0 && savedFlag > 0) {
                            int menuCount2 = choices.size();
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
                                    if (cursorIndex + selectedIndex < menuCount2 - 1) {
                                        resetScroll();
                                    }
                                    if (selectedIndex == savedFlag - 1 && ++cursorIndex > menuCount2 - savedFlag) {
                                        cursorIndex = menuCount2 - savedFlag;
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
                        if (Listing.entries != null && Listing.entries.length > 0 && savedFlag > 0) {
                            int menuCount2 = Listing.entries.length;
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
                                    if (cursorIndex + selectedIndex < menuCount2 - 1) {
                                        resetScroll();
                                    }
                                    if (selectedIndex == savedFlag - 1 && ++cursorIndex > menuCount2 - savedFlag) {
                                        cursorIndex = menuCount2 - savedFlag;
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
                                    Item chosen = actionItem;
                                    actionMode = 1;
                                    actionIndex = 0;
                                    actionOffset = 0;
                                    int stageIdx = ItemTable.lookup(chosen.effectType).stageIndex;
                                    if (ItemTable.stages[stageIdx].stageUnlocked) {
                                        if (ItemTable.lookup(chosen.effectType).isEquippable) {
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
                                int menuCount2 = actionLabels.length;
                                // two options are visible at a time
                                int n2 = 2 <= menuCount2 ? menuCount2 - 2 : menuCount2;
                                if (actionIndex == 1 && actionOffset < n2) {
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
                                            Item.applyEffect(actionItem,player);
                                            Item.releaseEffect(player,actionItem);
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
            case 12: 
                if (Display.isKeyPressed(1024,false)) {
                    // Pause menu highlight, wrapping over choiceNames.
                    choiceIndex = (byte)(choiceIndex-1);
                    choiceIndex = (byte)(choiceIndex < 0 ? choiceNames.length - 1 : choiceIndex);
                } else if (Display.isKeyPressed(2048,false)) {
                    choiceIndex = (byte)(choiceIndex+1);
                    choiceIndex = (byte)(choiceIndex > choiceNames.length - 1 ? 0 : choiceIndex);
                } else if (Display.isKeyPressed(49152,false)) {
                    // Actions are chosen by comparing the selected name with fixed strings, so a
                    // name that matches none of them does nothing.
                    if (choiceNames[choiceIndex].equals("继续游戏")) {
                        popState();
                        choiceNames = null;
                    } else if (choiceNames[choiceIndex].equals("随身商店")) {
                        // the portable shop opens once item 9 has been bought
                        if (Player.costTable[9 / 100][9] > 0) {
                            // On the other path the message is shown with a third argument of
                            // true, as for the other pause menu notices.
                            openShop(true);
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
            case 21: 
                // Either bit in 98304 ends the wait and resumes the script.
                if (Display.isKeyPressed(98304,true)) {
                    popState();
                    enter(activeItem);
                    advance();
                }
                break;
            case 29: 
                if (Display.isKeyPressed(32768,false)) {
                    popState();
                    // The stored target map id is committed before changeMap is called with the
                    // rest of the stored target. Backing out just pops the state.
                    Effects.mapId = Effects.targetMapId;
                    changeMap(Effects.targetScene, Effects.targetEntry, Effects.targetX, Effects.targetY);
                } else if (Display.isKeyPressed(65536,false)) {
                    popState();
                }
                break;
            case 26: 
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
                        tabIndex = (byte)(tabIndex < 0 ? player.bagEntries.size() - 1 : tabIndex);
                        currentEntry = (ItemEntry)player.bagEntries.elementAt(tabIndex);
                    } else if (Display.isKeyPressed(8192,false)) {
                        selectedIndex = 0;
                        tabIndex = (byte)(tabIndex+1);
                        tabIndex = (byte)(tabIndex > player.bagEntries.size() - 1 ? 0 : tabIndex);
                        currentEntry = (ItemEntry)player.bagEntries.elementAt(tabIndex);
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
                        labels2 = null;
                        currentEntry = null;
                        popState();
                        if (activeItem != null) {
                            Display.setRunning(true);
                            enter(activeItem);
                            advance();
                        }
                    }
                } else if (blinkState == 1) {
                    // alignment plays the role of the in-window row here, because selectedIndex
                    // still holds the chosen slot.
                    if (Listing.entries != null && Listing.entries.length > 0 && savedFlag > 0) {
                        int menuCount2 = Listing.entries.length;
                        if (Display.isKeyPressed(1024,false)) {
                            if (alignment == 0) {
                                cursorIndex = --cursorIndex < 0 ? 0 : cursorIndex;
                            }
                            alignment = (byte)(alignment-1);
                            alignment = (byte)(alignment < 0 ? 0 : alignment);
                        } else if (Display.isKeyPressed(2048,false)) {
                            if (alignment == savedFlag - 1 && ++cursorIndex > menuCount2 - savedFlag) {
                                cursorIndex = menuCount2 - savedFlag;
                            }
                            alignment = (byte)(alignment+1);
                            if (alignment > savedFlag - 1) {
                                alignment = (byte)(savedFlag - 1);
                            }
                        } else if (Display.isKeyPressed(49152,false)) {
                            enchantIndex = (byte)(alignment + cursorIndex);
                            // Locked entries stay in the list and show their name with a message
                            // instead of opening the buttons.
                            if (Listing.entries[enchantIndex].unlocked) {
                                blinkState = 2;
                                buttonIndex = 0;
                            } else {
                                showMessage(Listing.nameOf(enchantIndex) + " \u5c1a\u672a\u89e3\u9501", false, true, (byte)0);
                            }
                        } else if (Display.isKeyPressed(65536,false)) {
                            blinkState = 0;
                        }
                    }
                } else if (blinkState == 2) {
                    if (Display.isKeyPressed(49152,false)) {
                        if (labels2[buttonIndex].equals("\u9644\u9b54")) {
                            enchantIndex = (byte)(alignment + cursorIndex);
                            // Order of checks: gold first, then whether the slot is occupied
                            // (anything but -1 asks before replacing), and only then is gold spent
                            // and the slot set.
                            if (player.gold() < Listing.costOf(enchantIndex)) {
                                AppConfig.exitConfirm = true;
                                Display.latchInput();
                                showMessage("\u91d1\u5e01\u4e0d\u8db3,\u662f\u5426\u8d2d\u4e70\u91d1\u5e01\uff1f", true, true, (byte)0);
                            } else if (currentEntry.slots[(byte)selectedIndex] != -1) {
                                Display.latchInput();
                                showMessage("\u662f\u5426\u66ff\u6362\u5f53\u524d\u9644\u9b54", true, true, (byte)0);
                            } else {
                                player.spendGold(Listing.costOf(enchantIndex));
                                currentEntry.setSlot((byte)selectedIndex,enchantIndex);
                                blinkState = 0;
                            }
                        } else if (labels2[buttonIndex].equals("\u53d6\u6d88")) {
                            blinkState = 1;
                        }
                    } else if (Display.isKeyPressed(65536,false)) {
                        blinkState = 1;
                    } else if (Display.isKeyPressed(1024,false)) {
                        // Buttons clamp at both ends instead of wrapping.
                        buttonIndex = (byte)(buttonIndex-1);
                        buttonIndex = (byte)(buttonIndex < 0 ? 0 : buttonIndex);
                    } else if (Display.isKeyPressed(2048,false)) {
                        buttonIndex = (byte)(buttonIndex+1);
                        buttonIndex = (byte)(buttonIndex >= labels2.length ? labels2.length - 1 : buttonIndex);
                    }
                }
                break;
            case 27: 
                // Advances one frame per update. After the last frame the animation is released,
                // and the script is resumed if present.
                if (boxY < Animation2.frameCount(fadeSprite,boxX2) - 1) {
                    boxY = (short)(boxY+1);
                } else {
                    boxY = 0;
                    Animation2.release(fadeSprite);
                    fadeSprite = null;
                    if (activeItem != null) {
                        popState();
                        enter(activeItem);
                        advance();
                    }
                }
                break;
            case 24: {
                // updateSaveFlow runs every frame while the shop is open.
                updateSaveFlow();
                int size;
                if (dirIndex == -1) {
                    if (Display.isKeyPressed(49152,false)) {
                        if (itemLists[tabIndex] != null && itemLists[tabIndex].size() > 0) {
                            // Every tab but the last buys goods; the last tab sells from the bag.
                            if (tabIndex < itemLists.length - 1) {
                                Item selected = (Item)itemLists[tabIndex].elementAt(selectedIndex + cursorIndex);
                                Item template = ItemTable.lookup(selected.effectType);
                                currentTask = new Item(template.effectType);
                                // Effect types 9, 10 and 13 can be bought only once: costTable
                                // counts purchases, indexed by type/100 and then type, so type 9
                                // reads costTable[0][9].
                                if (template.effectType == 9 && Player.costTable[template.effectType / 100][template.effectType] > 0 || template.effectType == 10 && Player.costTable[template.effectType / 100][template.effectType] > 0 || template.effectType == 13 && Player.costTable[template.effectType / 100][template.effectType] > 0) {
                                    showMessage("\u8f85\u52a9\u529f\u80fd\u5df2\u5f00\u542f\uff0c\u65e0\u9700\u91cd\u590d\u8d2d\u4e70", false, false, (byte)1);
                                } else {
                                    if (player.gold() < Player.priceOf(currentTask.effectType)) {
                                        Display.latchInput();
                                        AppConfig.exitConfirm = true;
                                        showMessage("\u91d1\u5e01\u4e0d\u8db3,\u662f\u5426\u8d2d\u4e70\u91d1\u5e01\uff1f", true, true, (byte)0);
                                    } else {
                                        // setupTrade gets mode 0 for buying with the unit buy
                                        // price, or 1 for selling with the sell price.
                                        setupTrade((byte)0,Player.priceOf(currentTask.effectType));
                                    }
                                }
                            } else {
                                currentTask = (Item)itemLists[tabIndex].elementAt(selectedIndex + cursorIndex);
                                setupTrade((byte)1,ItemTable.lookup(currentTask.effectType).sellPrice);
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
                            Display.setRunning(true);
                            enter(activeItem);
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
                        tabIndex = (byte)(tabIndex < 0 ? 0 : tabIndex);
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
                } else if (dirIndex != -1) {
                    if (dirIndex == 2) {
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
                                limit = player.gold() / Player.priceOf(currentTask.effectType);
                                if (limit > 99) {
                                    limit = 99;
                                }
                            } else {
                                limit = currentTask.useCount;
                                if (limit > 99) {
                                    limit = 99;
                                }
                            }
                            frameIndex = (byte)(frameIndex+1);
                            frameIndex = (byte)(frameIndex > limit ? limit : frameIndex);
                            amount = frameIndex * (tabIndex < itemLists.length - 1 ? Player.priceOf(currentTask.effectType) : ItemTable.lookup(currentTask.effectType).sellPrice);
                        }
                    } else if (Display.isKeyPressed(2048,false)) {
                        if (currentTask.effectType != 9 && currentTask.effectType != 10 && currentTask.effectType != 13) {
                            frameIndex = (byte)(frameIndex-1);
                            // The quantity never drops below 1.
                            frameIndex = (byte)(frameIndex <= 0 ? 1 : frameIndex);
                            amount = frameIndex * (tabIndex < itemLists.length - 1 ? Player.priceOf(currentTask.effectType) : ItemTable.lookup(currentTask.effectType).sellPrice);
                        }
                    } else if (Display.isKeyPressed(49152,false)) {
                        if (tabIndex < itemLists.length - 1) {
                            // Goods from an unlocked stage are added as separate items, one per
                            // unit. Otherwise a single item carries the quantity in useCount, and
                            // one-time types are not added to the bag (type 13 applies its effect
                            // at once).
                            if (ItemTable.stages[ItemTable.lookup(currentTask.effectType).stageIndex].stageUnlocked) {
                                byte n2 = frameIndex;
                                for (byte n3 = 0; n3 < n2; n3++) {
                                    Item bought = new Item(currentTask.effectType);
                                    player.addItem(bought);
                                }
                            } else {
                                currentTask.useCount = frameIndex;
                                if (currentTask.effectType == 9 || currentTask.effectType == 10 || currentTask.effectType == 13) {
                                    if (currentTask.effectType == 13) {
                                        Item.applyEffect(currentTask,player);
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
                            Player.costTable[currentTask.effectType / 100][currentTask.effectType]++;
                        } else {
                            // The index is taken before useCount drops, so the stack can still be
                            // removed once it is used up; the scroll is then refitted to the new
                            // bag size.
                            int index = itemLists[tabIndex].indexOf(currentTask);
                            currentTask.useCount -= frameIndex;
                            if (currentTask.useCount <= 0) {
                                itemLists[tabIndex].removeElementAt(index);
                            }
                            itemLists[itemLists.length - 1] = player.buildBagList();
                            player.addGold(amount);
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
                    // Example: with 8 frames and Display.frameCounter 21, the frame is 21/2 % 8 =
                    // 2, so the sprite changes every second update.
                    GameTimer.frame = (short)(Display.frameCounter / 2 % Animation2.frameCount(GameTimer.sprite, 0));
                    GameTimer.frameRect = Animation2.getFrame(GameTimer.sprite, 0, GameTimer.frame, false);
                    GameTimer.frameRect.setPosition(GameTimer.x + GameTimer.frameRect.offsetX, GameTimer.y + GameTimer.frameRect.offsetY);
                    if (!loaded) {
                        // The 30-frame cooldown stops the save prompt from repeating each frame
                        // while the player still overlaps the save point. Player states 0 and 1
                        // never trigger it.
                        GameTimer.cooldown = GameTimer.cooldown > 0 ? (byte)(GameTimer.cooldown - 1) : GameTimer.cooldown;
                        // touching the save point asks whether to save
                        if (GameTimer.cooldown <= 0 && player.state != 1 && player.state != 0 && Collision.intersects(GameTimer.frameRect, player.getBounds())) {
                            GameTimer.cooldown = 30;
                            player.savedMapId = player.savedMapX;
                            player.savedMapY = player.savedMapZ;
                            GameTimer.prompted = true;
                            showMessage("是否存储游戏？", true, true, (byte)0);
                        }
                    }
                }
                if (!loaded && !busy) {
                    // While the player is busy the world does not tick: one key calls
                    // applyPurchase with 3 and 2, and the other sets pendingScreen to 1.
                    if (player.isBusy()) {
                        if (Display.isKeyPressed(32768,false)) {
                            applyPurchase((byte)3,2);
                        } else if (Display.isKeyPressed(65536,false)) {
                            Display.pendingScreen = 1;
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
                                Entry.load();
                                ItemTable.loadItemIntros();
                                category = 0;
                                tabIndex = 0;
                                selectedIndex = 0;
                                cursorIndex = 0;
                                blinkState = 0;
                                categoryNames = new String[]{"\u5c5e\u6027","\u6b66\u5668","\u9053\u5177","\u9644\u9b54","\u4efb\u52a1"};
                                buildLabels();
                                mode = 11;
                            } else if (Display.isKeyPressed(65536,false)) {
                                // Opens the pause menu, pushing the current mode so that popState
                                // returns here.
                                pushState(mode);
                                choiceIndex = 0;
                                choiceNames = new String[]{"\u7ee7\u7eed\u6e38\u620f","\u968f\u8eab\u5546\u5e97","\u77ed\u4fe1\u5546\u5e97","\u6e38\u620f\u5e2e\u52a9","\u56de\u4e3b\u83dc\u5355"};
                                frameCounter = 151;
                                menuHeight = (short)(choiceNames.length * (Display.lineHeight + 1) + 10 + 6 + 20 + 10);
                                mode = 12;
                            } else if (!Display.isKeyPressed(1,false) && Display.isKeyPressed(32,false) && choiceLines != null) {
                                start(choiceLines, cellSize,false, false);
                            }
                        }
                        // World step in fixed order: player, session, updates, effects, timers,
                        // messages, updaters, damage events, then message ticks.
                        player.tick();
                        session.handlePlayer(player);
                        fireUpdates();
                        updateEffects();
                        updateTimers();
                        addMessage(player);
                        updateUpdaters();
                        DamageEvent.process();
                        tickMessages();
                        if (animating) {
                            // Example: cellY 12 in reverse goes 0, 5, 10, 12, then steps to 13 and
                            // resumes the script; past cellY none of these branches match again.
                            // Forward, reaching 0 sets cellX to -1, ends animating and resumes.
                            if (animReverse && cellX == cellY) {
                                cellX = (short)(cellX+1);
                                enter(activeItem);
                                advance();
                            } else if (!animReverse && cellX == 0) {
                                cellX = (short)(cellX-1);
                                animating = false;
                                enter(activeItem);
                                advance();
                            } else if (animReverse && cellX < cellY) {
                                cellX = (short)(cellX+5);
                                cellX = (short)(cellX >= cellY ? cellY : cellX);
                            } else if (!animReverse && cellX > 0) {
                                cellX = (short)(cellX-5);
                                cellX = (short)(cellX <= 0 ? 0 : cellX);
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
                    case 10: 
                        if (mode == 10) {
                            if (player.state == 5) {
                                Session.refresh();
                            }
                            offset = (short)(offset+4);
                            offset = (short)(offset >= 0 ? 0 : offset);
                            if (offset >= 0) {
                                if (textLines != null && textLines.length >= 0) {
                                    if (Display.isKeyPressed(114688,true) && activeItem != null) {
                                        // Example: 5 lines with cameraMode 2 advance firstLine2
                                        // from 0 to 3, and the next confirm calls release2.
                                        // Without lines a confirm releases at once.
                                        if (firstLine2 < textLines.length - cameraMode) {
                                            firstLine2 = (byte)(firstLine2+1);
                                        } else {
                                            release2();
                                        }
                                    }
                                } else if (Display.isKeyPressed(114688,true) && activeItem != null) {
                                    release2();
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
                            enter(activeItem);
                            advance();
                        }
                        break;
                }
                break;
            }
        }
        // Runs after every mode: once Session.stage passes 3, the first Listing entry is unlocked
        // if it is still locked.
        if (Session.stage > 3 && !Listing.entries[0].unlocked) {
            Listing.unlockNext((byte)0);
        }
    }
}
