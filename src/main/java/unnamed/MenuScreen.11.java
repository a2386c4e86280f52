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
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Screen that also serves as the shared store of scene lists and script state; most of its fields
 * are static, so every event handled here changes them for all users of the class.
 */
public final class MenuScreen implements Screen {
    /**
     * Values assigned to mode when an event opens a view; handleEvents also assigns 18, 23 and 16
     * to mode directly for the choice, delay and box views.
     */
    private static final byte MODE_SELECT = 28;
    private static final byte LEGACY_SHOP_MODE = 26;
    private static final byte FADE_MODE = 27;
    private static final byte NARRATION_MODE = 10;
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
    private static final byte CONFIRM_MODE = 15;
    public static MenuScreen instance;
    public static Player player;
    public static Actor2 currentScene;
    public static boolean ready;
    private static boolean paused;
    private static boolean suspended;
    /**
     * Current screen mode; events that open a view pass the old value to pushState before
     * overwriting it.
     */
    public static byte mode;
    public static Vector actorList = new Vector<>();
    public static Vector npcList = new Vector<>();
    public static Vector itemList = new Vector<>();
    public static Vector triggerList = new Vector<>();
    public static Vector monsterList = new Vector<>();
    public static Vector bulletList = new Vector<>();
    public static String coinFlag = "";
    public static Prop[] propTable;
    public static Vector props = new Vector<>();
    public static Vector pathList;
    /**
     * Event that is still in progress; set by kinds that do not call release and advance right
     * away.
     */
    public Effect activeItem;
    private Vector effects;
    private Vector choiceLines;
    /**
     * Grid size passed to start() whenever an event branches to another entry list (cases 17, 36
     * and 50).
     */
    private byte cellSize = 3;
    private String[] commandNames;
    private String[] labels2;
    private byte alignment;
    private byte focusIndex;
    private ItemEntry currentEntry;
    private int tickCount;
    private long lastTime;
    private Actor2 eventTarget;
    /**
     * Scroll offset of the dialog view, reset to -CONFIRM_OFFSET each time a dialog opens.
     */
    private short offset;
    private byte firstLine2;
    /**
     * Number of dialog lines shown at once, taken from the wrapped text and capped at 2.
     */
    private byte cameraMode;
    private String[] textLines;
    private Image backgroundImage;
    private String[] dialogText;
    private String[] choices2;
    private int[] optionTargets;
    private byte colorIndex;
    private byte countIndex;
    private Vector optionItems;
    private String[] creditLines;
    /**
     * Fade color channels of the credits view, all reset to 0 when credits start.
     */
    private short creditFadeR = 0;
    private short creditFadeG = 0;
    private short creditFadeB = 0;
    private short creditIndex;
    /**
     * Menu cursor state shared by the weapon menu that case 39 opens; all of it is reset there
     * before the mode switch.
     */
    private static byte tabIndex;
    private static int selectedIndex;
    private static int listOffset;
    private static short savedFlag;
    private static byte menuLevel;
    public static short originX;
    public static short originY;
    public static String[] texts;
    public static short cursorY2;
    public static short hudW;
    public static short cursorX2;
    public static short boxX;
    private boolean animating;
    private boolean animReverse;
    private boolean clearBackground;
    private String[] buttonLabels;
    private short buttonCount;
    public static boolean debugMode;
    public boolean dirty;
    public short[] positions;
    /**
     * Sprite shown in FADE_MODE, with its position, elapsed timer and duration set by case 44.
     */
    private Animation2 fadeSprite;
    private short spriteX;
    private short spriteTimer;
    private short spriteY;
    private short spriteDuration;
    /**
     * Slide animation progress and its end value; case 41 sets the limit to two line heights.
     */
    private short slideOffset;
    private short slideLimit;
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
                    DialogEvent darkEvent = (DialogEvent) event;
                    activeItem = darkEvent;
                    // In debugMode these two fixed messages call release2 and skip the dialog view
                    // entirely.
                    if ((darkEvent.message.equals("揭开层层迷雾,究竟是谁解开了封印?")
                            || darkEvent.message.equals("后续剧情将更精彩,敬请关注!!!")) && debugMode) {
                        release2();
                        break;
                    }

                    String uiText = darkEvent.message;
                    int pic = darkEvent.targetId;
                    boolean onlyPlay = darkEvent.toggle;
                    Actor2 speaker = darkEvent.speaker;
                    eventTarget = speaker;
                    // Saves the mode before the dialog replaces it, so the previous view can be
                    // restored when the dialog ends.
                    pushState(mode);

                    // When targetId names a level, its title is prefixed to the text, for example
                    // title "A" and message "B" give "A：B".
                    LevelData level = Actor2.findLevel(pic);
                    if (level != null) {
                        uiText = level.title + COLON + uiText;
                    }
                    // The toggle flag flips the active state of the actor with that id; the lookup
                    // result is used without a null check.
                    if (onlyPlay) {
                        Actor2 sound = getByType(pic);
                        sound.setActive(!sound.isActive());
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
                        LevelData portrait = Actor2.findLevel(speaker.id);
                        if (portrait == null || portrait.text == null || portrait.text.equals("")) {
                            backgroundImage = null;
                        } else {
                            backgroundImage = Collision.loadImage(portrait.text);
                        }
                    }

                    // Resets scrolling so the first wrapped line shows and the offset starts 20
                    // below zero.
                    firstLine2 = 0;
                    offset = 0 - CONFIRM_OFFSET;
                    mode = NARRATION_MODE;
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
                    short speed = positionEvent.z;
                    // Stores the event's x, y and z as cursor position and HUD width for the
                    // confirm view that follows.
                    cursorX2 = x;
                    cursorY2 = y;
                    hudW = speed;
                    pushState(mode);
                    mode = CONFIRM_MODE;
                    break;
                }

                case 5: {
                    TextEvent textEvent = (TextEvent) event;
                    activeItem = textEvent;
                    int locId = textEvent.id;
                    String text = textEvent.message;
                    String[] options = textEvent.choices;
                    int[] targets = textEvent.targets;
                    pushState(mode);
                    // The prompt is wrapped like dialog text, and choices and targets are kept as
                    // parallel arrays.
                    dialogText = Collision.wrap(text, Display.font, Display.screenWidth - 24);
                    choices2 = options;
                    optionTargets = targets;
                    colorIndex = 0;
                    countIndex = 0 - CONFIRM_OFFSET;
                    optionItems = new Vector();
                    // Option items come from the chapter with this id when one exists, otherwise
                    // from the children of the actor with that id.
                    Chapter branchChapter = findEntry(locId);
                    if (branchChapter == null) {
                        Actor2 target = getByType(locId);
                        optionItems = target.children;
                    } else {
                        optionItems = branchChapter.entries;
                    }

                    mode = 18;
                    break;
                }

                case 6: {
                    ActionEvent customEvent = (ActionEvent) event;
                    // Resets the session and continues at once without opening a view.
                    Session.reset();
                    release(customEvent);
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
                    ActionEvent forgetTaskEvent = (ActionEvent) event;
                    activeItem = forgetTaskEvent;
                    int taskId = forgetTaskEvent.code;
                    // Accepts the task, then posts a type 9 event carrying the player id, current
                    // slot and the task name.
                    TaskLog.accept(taskId);
                    DamageEvent.post(
                            new DamageEvent((byte) 9, player.playerId, (short) player.currentSlot().slot,
                                    "接受任务：" + TaskLog.name(taskId)));
                    release(forgetTaskEvent);
                    advance();
                    break;
                }

                case 12: {
                    ActionEvent confirmTaskEvent = (ActionEvent) event;
                    int taskId = confirmTaskEvent.code;
                    // Completes the task and posts a type 10 event with the same player and slot
                    // fields.
                    TaskLog.complete(taskId);
                    DamageEvent.post(
                            new DamageEvent((byte) 10, player.playerId, (short) player.currentSlot().slot,
                                    "完成任务：" + TaskLog.name(taskId)));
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
                    int pic = opeFlagEvent.code;
                    // Any code other than -1 adds a token; JOB_LUCKY_BOX also clears the save slot
                    // after adding its token.
                    if (pic == JOB_LUCKY_BOX) {
                        addToken(pic);
                        SaveManager.clearSlot();
                    } else if (pic != -1) {
                        addToken(pic);
                    }
                    release(opeFlagEvent);
                    advance();
                    break;
                }

                case 15: {
                    ActionEvent opeFlagEvent = (ActionEvent) event;
                    int ci = opeFlagEvent.code;
                    // Runs only when hasToken reports the id. Example: coinFlag "@3&@7&" with id 7
                    // gives start 3 and end 5, so "@3&" plus "" leaves "@3&".
                    if (hasToken(String.valueOf(ci))) {
                        int sIn = coinFlag.indexOf("@" + ci + "&", 0);
                        int eIn = coinFlag.indexOf("&", sIn);
                        String s = coinFlag.substring(0, sIn);
                        String e = coinFlag.substring(eIn + 1, coinFlag.length());
                        coinFlag = s + e;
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
                    ActionEvent chapterEvent = (ActionEvent) event;
                    int itemId = chapterEvent.code;
                    int count = chapterEvent.arg1;
                    int hasId = chapterEvent.arg2;
                    int missingId = chapterEvent.arg3;
                    // Released before branching so the list started next follows this event.
                    release(chapterEvent);
                    advance();
                    Vector nextGrid;
                    // Starts the hasId list when the player holds at least count of the item,
                    // otherwise the missingId list.
                    if (player.hasItem(itemId, count)) {
                        nextGrid = findEntryById(hasId);
                    } else {
                        nextGrid = findEntryById(missingId);
                    }
                    start(nextGrid, cellSize, false, false);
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
                    Actor2 target2 = getByType(objectId);
                    if (target2 != null) {
                        activeItem = pushEvent;

                        short targetPositionn = 0;
                        // Direction 1 subtracts the distance and 2 adds it, so pos 100, distance
                        // 30, direction 1 gives 70; any other direction targets 0.
                        if (direction == 1) {
                            targetPositionn = (short) (target2.pos - distance);
                        } else if (direction == 2) {
                            targetPositionn = (short) (target2.pos + distance);
                        }

                        // Id 0 is treated as the Player, and every other id is cast to Actor.
                        if (objectId == 0) {
                            ((Player) target2).adjustPos(direction, targetPositionn);
                        } else {
                            ((Actor) target2).adjustPos(direction, targetPositionn);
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
                    byte x = (byte) moveToEvent.arg1;
                    short y = (short) moveToEvent.arg2;
                    short z = (short) moveToEvent.arg3;
                    Actor2 target2 = getByType(targetId);
                    if (target2 != null) {
                        // Only kinds 0, 2 and 3 are handled; for any other kind, or a missing
                        // target, the event is just released.
                        if (target2.kind == 0) {
                            ((Player) target2).setRange(y, z);
                            ((Player) target2).setState(x);
                        } else if (target2.kind == 2) {
                            ((Actor) target2).setRange(y, z);
                            ((Actor) target2).setState(x);
                        } else if (target2.kind == 3) {
                            ((Monster) target2).setPosition(y, z);
                            ((Monster) target2).setState(x);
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
                    // Hiding a monster also clears the shared Monster.fieldActive flag.
                    if (actor.kind == 3) {
                        Monster.fieldActive = false;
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
                    byte isAttack = (byte) battleEvent.arg1;
                    Actor2 target2 = getByType(battleId);
                    if (target2 != null) {
                        // arg1 of 1 starts an attack and 2 ends it; id 0 is cast to Player, other
                        // ids to Actor.
                        if (battleId == 0) {
                            if (isAttack == 1) {
                                ((Player) target2).startAttack();
                            } else if (isAttack == 2) {
                                ((Player) target2).endAttack();
                            }
                        } else {
                            if (isAttack == 1) {
                                ((Actor) target2).startAttack();
                            } else if (isAttack == 2) {
                                ((Actor) target2).endAttack();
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
                    ShopItem item = new ShopItem(itemId);
                    item.useCount = count;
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
                    TaskLog.enable(taskId);
                    release(acceptTaskEvent);
                    advance();
                    break;
                }

                case 33: {
                    ActionEvent completeTaskEvent = (ActionEvent) event;
                    int taskId = completeTaskEvent.code;
                    TaskLog.disable(taskId);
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
                        monster.reset();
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
                        // Marks the monster triggered, turns on the shared field flag and records
                        // when it happened.
                        monster.triggered = true;
                        Monster.fieldActive = true;
                        monster.triggerTime = System.currentTimeMillis();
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
                        Vector nextGrid;
                        // Monster states are indexed by id minus 6, so id 8 reads states[2]; state
                        // 0 picks the first list, any other value the second.
                        if (Monster.states[monster.id - 6] == 0) {
                            nextGrid = findEntryById(firstId);
                        } else {
                            nextGrid = findEntryById(secondId);
                        }
                        start(nextGrid, cellSize, false, false);
                    }
                    break;
                }

                case 37: {
                    ActionEvent openEvent = (ActionEvent) event;
                    // Opens or closes a map entry given by code and arg1, then continues.
                    MapState.open((short) openEvent.code, (short) openEvent.arg1);
                    release(openEvent);
                    advance();
                    break;
                }

                case 38: {
                    ActionEvent closeEvent = (ActionEvent) event;
                    MapState.close((short) closeEvent.code, (short) closeEvent.arg1);
                    release(closeEvent);
                    advance();
                    break;
                }

                case 39: {
                    ActionEvent playVideoEvent = (ActionEvent) event;
                    activeItem = playVideoEvent;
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
                    selectedIndex = 0;
                    alignment = 0;
                    focusIndex = 0;
                    listOffset = 0;
                    // The tab starts at the player's current weapon, and that weapon's entry
                    // becomes the selected entry.
                    tabIndex = player.weaponIndex;
                    menuLevel = 0;
                    savedFlag = 0;
                    commandNames = new String[]{"攻击"};
                    labels2 = new String[]{"附魔", "取消"};
                    currentEntry = (ItemEntry) player.weapons.elementAt(tabIndex);
                    mode = LEGACY_SHOP_MODE;
                    break;
                }

                case 40: {
                    ActionEvent unlockShortcutEvent = (ActionEvent) event;
                    release(unlockShortcutEvent);
                    advance();
                    break;
                }

                case 41: {
                    ActionEvent minigameEvent = (ActionEvent) event;
                    activeItem = minigameEvent;
                    boolean enabled = minigameEvent.enabled;
                    // Enabling starts the slide from 0 toward two line heights, for example 32
                    // with 16-pixel lines; disabling clears only the reverse flag.
                    if (enabled) {
                        animating = enabled;
                        animReverse = true;
                        slideOffset = 0;
                        slideLimit = (short) (Display.lineHeight << 1);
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
                    // Stats 0 and 1 are set to 200 and 100, and case 43 clears the same values.
                    player.setStat((byte) 0, 200);
                    player.setStat((byte) 1, 100);
                    release(autoPathEvent);
                    advance();
                    break;
                }

                case 43: {
                    ActionEvent unlockChannelEvent = (ActionEvent) event;
                    // Frees the player and clears the two stats that case 42 set.
                    player.busy = false;
                    player.clearStat((byte) 0, 200);
                    player.clearStat((byte) 1, 100);
                    release(unlockChannelEvent);
                    advance();
                    break;
                }

                case 44: {
                    ActionEvent moveProtoEvent = (ActionEvent) event;
                    activeItem = moveProtoEvent;
                    String spriteName = moveProtoEvent.text;
                    short startX = (short) moveProtoEvent.code;
                    short startY = (short) moveProtoEvent.arg1;
                    short duration = (short) moveProtoEvent.arg2;
                    // Saves the mode before the sprite view starts with its timer at zero.
                    if (activeItem != null) {
                        pushState(mode);
                    }
                    fadeSprite = new Animation2(spriteName);
                    spriteX = startX;
                    spriteTimer = 0;
                    spriteY = startY;
                    spriteDuration = duration;
                    mode = FADE_MODE;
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
                    mode = MODE_SELECT;
                    // Clears both pause flags and empties choiceLines when entering MODE_SELECT.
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
                            Vector nextGrid = findVectorById(nextChapter.entries, nextLevelId);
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
                    DamageEvent.post(
                            new DamageEvent((byte) 9, player.playerId, (short) player.currentSlot().slot,
                                    "完成：" + TaskLog.name(taskId) + "任务"));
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
                        monster.chase(player);
                        break;
                    }
                    release(chaseEvent);
                    advance();
                    break;
                }

                case 101: {
                    ActionEvent levelEvent = (ActionEvent) event;
                    // Sets the map level directly from the code.
                    MapState.level = (byte) levelEvent.code;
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
                    Prop prop = new Prop((byte) 1, propId, layer, -1, frames);
                    prop.setFlipped(flipped);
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
                    player.enableSkill(skillId);
                    release(skillEvent);
                    advance();
                    break;
                }

                case 108: {
                    ActionEvent skillEvent = (ActionEvent) event;
                    byte skillId = (byte) skillEvent.code;
                    player.disableSkill(skillId);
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
                    // Marks the screen dirty, makes a two-slot positions array and unblocks input;
                    // the event is not released.
                    dirty = true;
                    positions = new short[2];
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
