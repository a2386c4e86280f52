/*
 * Singleton main menu screen. init loads images and text, calls MenuScreen.startLoading between
 * steps, and ends by setting the shared MenuScreen.mode to 0. update and render both switch on
 * that mode: 0 is the menu, 5 is the overwrite warning, 6 is the scrolling story, 100 and 101 are
 * confirm pages, and 2 and 3 are passed on to MenuScreen. Leaving for the game sets
 * Display.nextScreen to 2, with loadRequested set to true after the story and false for continue.
 * release drops the assets and the instance.
 */
package unnamed;

import ahu.fm.midlet.GameMidlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen implements Screen {
    /**
     * release nulls this field, so the next getInstance call builds a new screen that needs init
     * again.
     */
    private static MainMenuScreen instance;

    public static MainMenuScreen getInstance() {
        if (instance == null) instance = new MainMenuScreen();
        return instance;
    }

    /* Menu */
    private String[] menuItems;
    private byte selectedIndex;
    private boolean hasSave;

    /* Confirm dialog */
    private String[] confirmText;
    private byte confirmIndex;

    /* Story scrolling */
    private String[] creditLines;
    private short scrollY;

    /**
     * Set to true when the story ends or is skipped, and to false when an existing save is
     * continued; it is set just before moving to screen 2.
     */
    public static boolean loadRequested;
    /**
     * Set when Continue is chosen with no save. While it is true, mode 0 ignores all three menu
     * keys.
     */
    public static boolean continuePending;

    public byte getSelectedIndex() {
        return selectedIndex;
    }

    public String[] getMenuItems() {
        return menuItems;
    }

    public void init() {
        loadRequested = false;
        selectedIndex = 0;
        scrollY = 0;

        MenuScreen.loadGameData();

        Images.background = Collision.loadImage("/mainMenu/bg.png");
        // startLoading follows each loading step with a step size; only the final call passes
        // true.
        MenuScreen.startLoading(1, false);

        Images.title = Collision.loadImage("/mainMenu/menuword.png");
        MenuScreen.startLoading(1, false);

        Images.base = Collision.loadImage("/mainMenu/base.png");
        MenuScreen.startLoading(1, false);

        // Common UI assets
        Images.corner = Collision.loadImage(Images.corner, "/must/uicorner.png");
        MenuScreen.startLoading(1, false);

        Images.panel = Collision.loadImage(Images.panel, "/must/tsdi.png");
        Images.share();
        MenuScreen.startLoading(1, false);

        MenuScreen.startLoading(1, false);
        MenuScreen.startLoading(1, false);

        MenuScreen.startLoading(2, false);
        hasSave = SaveManager.hasSave();
        // With a save, the cursor starts on 继续游戏 (index 1), otherwise on 开始游戏 (index 0).
        selectedIndex = hasSave ? (byte) 1 : 0;
        MenuScreen.startLoading(2, false);

        // Confirm looks up actions by these exact strings, and selectedIndex is passed to
        // drawHighlight, so the order and text must match the title image.
        menuItems = new String[]{
                "开始游戏",
                "继续游戏",
                "更多游戏",
                "游戏帮助",
                "游戏关于",
                "退出游戏"
        };
        MenuScreen.startLoading(2, false);

        creditLines = Collision.wrapText(
                "    在很久很久以前,有着这样一个古老的神话.&&" +
                        "    一位年轻的战神用自己的身体将暗影之王-骨龙永久封印在了魔界,使它不能在为祸人间.然而,随着时间的消逝,封印的力量也逐渐在削弱.当封印解除时,魔界最强的军团将再次为祸人间. &&" +
                        "    任何人都无法阻止这场浩劫,只有拥有战神之魂的人,可再次拯救人类,打倒骨龙.",
                Display.font,
                Display.screenWidth - 16
        );
        MenuScreen.startLoading(2, false);
        // The story starts one line above the bottom edge and scrolls up from there.
        scrollY = (short) (Display.screenHeight - Display.lineHeight);

        MenuScreen.startLoading(2, true);

        MenuScreen.mode = 0;
    }

    public void update() {
        switch (MenuScreen.mode) {
            case 1:
                MenuScreen.noop();
                break;

            case 0:
                if (Display.keyPressed(5120, true) && !continuePending) {
                    // Moves up, skipping 更多游戏 when it is disabled, and wraps to the end. Example:
                    // index 3 becomes 2, which is 更多游戏 and disabled, so it becomes 1; index 0
                    // becomes -1 and wraps to 5.
                    selectedIndex--;
                    if (selectedIndex >= 0 && selectedIndex <= menuItems.length - 1) {
                        if (menuItems[selectedIndex].equals("更多游戏") && !Display.moreGamesEnabled) selectedIndex--;
                    }
                    selectedIndex = selectedIndex < 0 ? (byte) (menuItems.length - 1) : selectedIndex;
                } else if (Display.keyPressed(10240, true) && !continuePending) {
                    // Moves down the same way. Example: index 1 becomes 2 and is skipped to 3 when
                    // 更多游戏 is disabled; index 5 becomes 6 and wraps to 0.
                    selectedIndex++;
                    if (selectedIndex >= 0 && selectedIndex <= menuItems.length - 1) {
                        if (menuItems[selectedIndex].equals("更多游戏") && !Display.moreGamesEnabled) selectedIndex++;
                    }
                    selectedIndex = selectedIndex > menuItems.length - 1 ? (byte) 0 : selectedIndex;
                    break;
                }

                // Confirm the selected entry
                else if (Display.keyPressed(49184, true) && !continuePending) {
                    MenuScreen.dialogWidth = 0x97;
                    MenuScreen.menuHeight = 185;

                    // With a save, starting a new game goes to the overwrite warning (mode 5);
                    // without one, it goes straight to the story (mode 6).
                    if (menuItems[selectedIndex].equals("开始游戏")) {
                        if (hasSave) {
                            MenuScreen.mode = 5;
                        } else {
                            MenuScreen.mode = 6;
                        }
                    } else if (menuItems[selectedIndex].equals("继续游戏")) {
                        if (hasSave) {
                            loadRequested = false;
                            Display.nextScreen = 2;
                        } else {
                            continuePending = true;
                            // Shows the no-save message and sets continuePending, which blocks the
                            // menu keys.
                            MenuScreen.showMessage("没有游戏存档", false, true, (byte) 0);
                        }
                    } else if (menuItems[selectedIndex].equals("小游戏")) {
                        // this entry has no action
                    } else if (menuItems[selectedIndex].equals("游戏设置")) {
                        MenuScreen.showSoundSettings();
                    } else if (menuItems[selectedIndex].equals("游戏帮助")) {
                        MenuScreen.showHelp();
                    } else if (menuItems[selectedIndex].equals("游戏关于")) {
                        MenuScreen.showAbout();
                    } else if (menuItems[selectedIndex].equals("更多游戏")) {
                        launchUrl();
                    } else if (menuItems[selectedIndex].equals("退出游戏")) {
                        Display.quit();
                        // Pushes the menu mode so that popState in mode 100 returns to the menu.
                        MenuScreen.pushState(MenuScreen.mode);
                        MenuScreen.mode = 100;
                        confirmIndex = 0;
                        confirmText = new String[]{"确认退出"};
                    }
                }
                break;

            case 100:
                // In the quit page, one key leaves through navigator.goBack and the other pops
                // back to the pushed menu mode.
                if (Display.keyPressed(32768, false)) {
                    Display.navigator.goBack();
                } else if (Display.keyPressed(65536, false)) {
                    MenuScreen.popState();
                }
                break;

            case 5:
                if (Display.keyPressed(32768, true)) {
                    // Confirming the overwrite calls SaveManager.newGame, then plays the story.
                    SaveManager.newGame();
                    MenuScreen.mode = 6;
                } else if (Display.keyPressed(65536, true)) {
                    MenuScreen.mode = 0;
                }
                break;

            case 6:
                // Ends once the bottom of the text rises above the clip's top edge, or when the
                // key is pressed. Example: with 10 lines of 16 px, it ends when scrollY < 16 - 160
                // = -144.
                if (scrollY + (creditLines.length * Display.lineHeight) < Display.lineHeight || Display.keyPressed(65536, true)) {
                    loadRequested = true;
                    Display.nextScreen = 2;
                }
                break;

            case 101:
                if (Display.keyPressed(65536, false)) {
                    launchUrl();
                } else if (Display.keyPressed(32768, false)) {
                    MenuScreen.popState();
                }
                break;

            case 2:
            case 3:
                MenuScreen.handleKeys();
                break;

            case 4:
                break;
        }
    }

    /**
     * Does nothing when no URL is configured. Otherwise it asks the MIDlet platform to open the
     * URL, prints the stack trace if no connection handler exists, and then calls goBack in either
     * case.
     */
    private static void launchUrl() {
        String url = AppConfig.url;
        if (url == null) return;
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        Display.navigator.goBack();
    }

    public void render(Graphics g) {
        switch (MenuScreen.mode) {
            case 9:
                MenuScreen.drawLoading(g);
                break;

            case 5: {
                Collision.fillScreen(g, 0);
                g.setColor(0xFFFFFF);
                g.drawString("确定", 3, Display.screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("返回", Display.screenWidth - 3, Display.screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);

                String[] warn = {"以前存档将会被清除", "是否确定？"};
                for (byte i = 0; i < warn.length; i++) {
                    // Centres the block vertically: for 2 lines of height fh, line i sits at (H -
                    // 2fh)/2 + i*fh.
                    g.drawString(
                            warn[i],
                            Display.screenWidth >> 1,
                            (Display.screenHeight - Display.font.getHeight() * warn.length) / 2 + i * Display.font.getHeight(),
                            Graphics.TOP | Graphics.HCENTER
                    );
                }
                break;
            }

            case 6:
                Collision.fillScreen(g, 0);
                g.setColor(0xFFFFFF);
                // The clip leaves one line height free at the top and bottom, so the scrolling
                // text never covers the 跳过 label.
                g.setClip(0, Display.lineHeight, Display.screenWidth, Display.screenHeight - (Display.lineHeight << 1));
                for (int j = 0; j < creditLines.length; j++) {
                    g.drawString(creditLines[j], Display.charWidth, scrollY + j * Display.lineHeight, 0);
                }
                Collision.resetClip(g);
                g.drawString("跳过", Display.screenWidth - (Display.charWidth << 1), Display.screenHeight - Display.lineHeight, 0);
                // The scroll advances in render, 2 px per frame, and update tests the end
                // condition against it.
                scrollY -= 2;
                break;

            case 100:
                Collision.fillScreen(g, 0);
                g.setColor(0xFFFFFF);
                g.drawString(confirmText[0], Display.screenWidth >> 1, Display.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                g.drawString("是", 2, Display.screenHeight - Display.lineHeight - 2, 0);
                g.drawString("否", Display.screenWidth - Display.charWidth - 2, Display.screenHeight - Display.lineHeight - 2, 0);
                break;

            case 101:
                Collision.fillScreen(g, 0);
                g.setColor(0xFFFFFF);
                g.drawString(confirmText[0], Display.screenWidth >> 1, (Display.screenHeight >> 1) - Display.lineHeight, Graphics.TOP | Graphics.HCENTER);
                g.drawString(confirmText[1], Display.screenWidth >> 1, Display.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                break;

            default:
                Collision.fillScreen(g, 0);
                //背景
                int bgX = (Display.screenWidth - Images.background.getWidth()) >> 1;
                int bgY = (Display.screenHeight - Images.background.getHeight()) >> 1;
                g.drawImage(Images.background, bgX, bgY, Graphics.TOP | Graphics.LEFT);

                if (MenuScreen.mode != 4) {
                    // Menu background border
                    int menuY = Display.screenHeight - 10 - Images.base.getHeight();
                    int menuX = (Display.screenWidth - (Images.base.getWidth() << 1)) >> 1;
                    g.drawImage(Images.base, menuX, menuY, 0);
                    // Draws the whole base image again to the right of the first copy, with
                    // transform 2.
                    Collision.drawRegion(
                            g,
                            Images.base,
                            0, 0,
                            Images.base.getWidth(),
                            Images.base.getHeight(),
                            2,
                            menuX + Images.base.getWidth(),
                            menuY,
                            0
                    );

                    int cellH = 18;
                    int titleW = Images.title.getWidth();
                    int dx = (Display.screenWidth - titleW) >> 1;
                    // Centres an 18 px tall cell of the title image inside the base frame and
                    // highlights the row for selectedIndex.
                    int dy = menuY + ((Images.base.getHeight() - cellH) >> 1);
                    Collision.drawHighlight(g, Images.title, dx, dy, 68, cellH, selectedIndex);
                }

                switch (MenuScreen.mode) {
                    case 1:
                        MenuScreen.doNothing();
                        break;
                    case 2:
                    case 3:
                        MenuScreen.drawText(g);
                        break;
                }
                break;
        }

        // Drawn after every mode, so a message such as the no-save notice overlays whatever page
        // is shown.
        MenuScreen.renderMessage(g);
    }

    public void pause() {

    }

    /**
     * Nulls the image references and the instance before System.gc, so the memory can be reclaimed
     * and the next getInstance starts fresh.
     */
    public void release() {
        menuItems = null;
        creditLines = null;
        instance = null;
        Images.background = null;
        Images.title = null;
        Images.base = null;
        Images.corner = null;
        Images.panel = null;
        System.gc();
    }

}
