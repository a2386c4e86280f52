/*
 * Drives the menu-side pages and part of the per-frame world update through static state shared by
 * all callers. Help, about and sound pages each save the current mode with pushState before
 * switching to their own mode, and handleHelpKeys later restores it with popState. startLoading
 * and drawLoading share loadProgress, loadMax and loadingText to show a progress bar with a
 * randomly chosen text. processQueues picks at most one script per call, trying the queued
 * effects3 script first, then the player's pending scripts, then chapter areas and finally actors
 * the player overlaps. The other helpers walk the animation, FrameData and Monster lists and
 * update each entry against the shared player.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Menu screen: help, about and sound pages, menu category labels, loading bar
 * and the per-frame processing of scripts, actors and animations.
 */
public final class MenuScreen implements Screen {
    public static MenuScreen instance;

    public static Player player;

    public static Actor2 currentScene;
    public static boolean paused;        // while set, no scripts are started

    public static byte mode;             // current UI mode

    public static Vector effects = new Vector();    // Chapter entries
    public static Vector actors = new Vector();     // Actor entries

    public static Vector actionList = new Vector();
    public static Vector bossEvents = new Vector();
    public static Vector buyItems = new Vector();   // Monster entries
    public static Vector miscList = new Vector();

    public static Animation[] animations;
    public static Vector animations2 = new Vector();
    public static Vector history;                   // FrameData entries

    public static Vector effects3;                  // script queued to run first

    private Vector choiceLines;      // script currently being started
    private byte cellSize = 3;       // a script must hold more elements than this to run
    /**
     * Set when the player overlaps an actor whose script is long enough but is not started,
     * because of its flag or the player's state.
     */
    public boolean dirty2;

    private String[] labels2;

    private byte alignment;

    private Item currentTask;

    private byte cameraMode;

    // Help/about text box width and height
    public static short frameCounter;
    public static short menuHeight;

    public boolean dirty;

    /**
     * Built by buildLabels for the selected category; null for categories that have no field rows.
     */
    public short[] positions;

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
    public static void startLoading(int max, boolean sync) {
        if (mode != 9) {
            loadMax = 100;
            loadProgress = 0;
            mode = 9;
            if (labels3 != null) {
                // The text is wrapped to the screen width minus a 10 pixel margin; with no
                // labels3, loadingText keeps its earlier value.
                loadingText = Collision.wrapText(labels3[Collision.random(labels3.length)], Display.font, Display.screenWidth - 10);
            }
            Display.repaintNow();
        }

        loadProgress += max;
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
        helpLines = Collision.wrapText(Collision.extractSection(Collision.loadText("/tt"), "@about", "\r\n"), Display.font, frameCounter - 24);
        // Lines that fit the box height less 39 pixels; with a height of 200 and 16 pixel lines
        // that is 161 / 16 = 10, capped below at the number of text lines.
        keyCodeA = (short) ((menuHeight - 24 - 15) / Display.lineHeight);
        if (helpLines.length < keyCodeA) {
            keyCodeA = (short) helpLines.length;
        }
        firstLine = 0;
        mode = 3;
    }

    private static String[] helpLines;
    private static short keyCodeA;   // number of visible help lines
    private static short firstLine;  // first visible help line
    private static String[] keyNamesB; // sound settings texts
    private Vector choices;

    private byte actionMode;
    private Item actionItem;

    private String[] fieldLabels;

    private String[] actionLabels;
    private static byte category;     // selected menu category

    // Menu cursor and scroll state
    private static byte tabIndex;
    private static int selectedIndex;
    private static int cursorIndex;
    private static short savedFlag;   // number of visible list rows
    private static int loadProgress;
    private static int loadMax;
    public static String[] labels3;   // texts shown while loading, one picked at random
    private static String[] loadingText; // split loading text lines

    public static short hudW;
    public static short boxX;
    public static boolean debugMode;

    public static void showHelp() {
        pushState(mode);
        // Same layout as the about page but from the help resource and section, and in mode 2
        // instead of 3.
        helpLines = Collision.wrapText(Collision.extractSection(Collision.loadText("/help"), "@help", "|"), Display.font, frameCounter - 24);
        keyCodeA = (short) ((menuHeight - 24 - 15) / Display.lineHeight);
        if (helpLines.length < keyCodeA) {
            keyCodeA = (short) helpLines.length;
        }
        firstLine = 0;
        mode = 2;
    }

    /**
     * Fills keyNamesB with three fixed texts and switches to mode 1, saving the previous mode
     * first like the other pages.
     */
    public static void showSoundSettings() {
        pushState(mode);
        keyNamesB = new String[3];
        keyNamesB[0] = "\u97F3\u4E50\u8BBE\u7F6E";
        keyNamesB[1] = "\u80CC\u666F\u97F3\u4E50";
        keyNamesB[2] = "\u6309\u5DE6\u53F3\u952E\u8C03\u8282\u97F3\u91CF";
        mode = 1;
    }

    // Scrolls the help/about text and closes it.
    public static void handleHelpKeys() {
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
            if (helpLines.length > keyCodeA) {
                firstLine++;
                if (firstLine > helpLines.length - keyCodeA) {
                    firstLine = (short) (helpLines.length - keyCodeA);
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
                selectedIndex = player.skillIndex;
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
            Player player = MenuScreen.player;
            // Cycles flags from 0 up to the frame count of the frame's animation minus one, then
            // wraps back to 0.
            if (frame.flags < AnimationTable.frameCount(frame.animation, frame.frame) - 1) {
                frame.flags++;
            } else {
                frame.flags = 0;
            }

            // On overlap the player is pushed out of the frame area and the frame is switched to 1
            // before its type is handled.
            if (Collision.intersects(player.getHitBox(), frame.resolve(null))) {
                Collision.pushOut(player.getHitBox(), frame.resolve(null));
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
                            MenuScreen.addEffect(ItemTable.findItemById(frame.partIds[j]).kind, frame.partIds[j], (short) (startX + j * 30), frame.offsetY, 0);
                        }
                        break;
                    case 1:
                        Session.trigger(1, 3);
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
            if (effects3 != null && effects3.size() > 0) {
                // The queued script is started from element 0, while the other scripts start at
                // index cellSize, past their header elements.
                this.start(effects3, (byte) 0, true, false);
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
        int size = effects.size();
        for (int i = 0; i < size; i++) {
            Chapter area = (Chapter) effects.elementAt(i);
            if (area.active && !paused && !Monster.fieldActive) {
                Vector lines3;
                if (area.script == null) {
                    lines3 = findUnmarked(area.scriptData);
                } else {
                    lines3 = area.script;
                }
                // Scene 3 matches any scene; otherwise the area must be in the player's scene and
                // overlap the player, and the script must be longer than cellSize.
                if ((area.sceneId != 3 && area.sceneId != player.sceneId) || !Collision.intersects(player.bounds, area.area) || lines3 == null || lines3.size() <= cellSize) {
                    continue;
                }

                area.script = lines3;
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
            int size2 = actors.size();
            for (int i = 0; i < size2; i++) {
                Actor actor = (Actor) actors.elementAt(i);
                if (actor.active) {
                    // Active actors are updated every call, even while paused or during a field,
                    // until a script is picked.
                    actor.update();
                    if (!paused && !Monster.fieldActive) {
                        if (Collision.intersects(player.bounds, actor.getArea())) {
                            Vector lines3;
                            if (actor.script == null) {
                                lines3 = findUnmarked(actor.scriptData);
                            } else {
                                lines3 = actor.script;
                            }

                            if (lines3 != null) {
                                if (lines3.size() > cellSize) {
                                    actor.setScript(lines3);
                                    // choiceLines takes the actor's script after setScript, and
                                    // the actor's own reference is then cleared.
                                    choiceLines = actor.script;
                                    actor.script = null;
                                    // The script runs only when its flag allows it and the player
                                    // state is neither 0 nor 1; otherwise dirty2 records the
                                    // skipped start.
                                    if (readFlag(choiceLines) && player.state != 0 && player.state != 1) {
                                        this.start(choiceLines, cellSize, false, false);
                                        return;
                                    }
                                    dirty2 = true;
                                    return;
                                }

                            }
                        }
                    }
                }
            }

            if (paused || Monster.fieldActive) {
                return;
            }

            // Reached only when no actor script was picked and nothing blocks scripts, clearing
            // the last chosen script.
            choiceLines = null;
        }

    }

    /**
     * Updates the fixed animations array first and then the animations2 list, both against the
     * player.
     */
    private static void fireUpdates() {
        if (animations != null && animations.length > 0) {
            int size = animations.length;
            for (int i = 0; i < size; i++) {
                animations[i].update(player);
            }
        }

        if (animations2 != null && animations2.size() > 0) {
            int size = animations2.size();
            for (int i = 0; i < size; i++) {
                Animation animation = (Animation) animations2.elementAt(i);
                animation.update(player);
            }
        }
    }
}
