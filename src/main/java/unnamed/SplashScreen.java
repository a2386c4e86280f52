/*
 * Startup logo screen. init reads the /tt text for the game name and a list of logo files, loads
 * each logo into frames, applies the debug and move-speed values from init.txt, and fills
 * MenuScreen.loadingTips from tips.txt. update steps through the frames, showing each for 20
 * ticks, and render draws the current frame centred on white, or black once past the last frame.
 * The frame list is shared between update and render, and release clears it together with the
 * singleton.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Screen {
    private static SplashScreen instance;

    private Vector frames = new Vector();
    private byte frameIndex;
    private byte frameDelay;

    public static SplashScreen getInstance() {
        if (instance == null) instance = new SplashScreen();
        return instance;
    }

    public void init() {
        // Load configuration
        AppConfig.load();

        String[] yesNo = {"是否开启音乐？", "是", "默认否", "否"};

        frameDelay = 20;
        String info = Collision.readText("/tt");
        // With no /tt text, init returns early, so frames stays empty and the later settings and
        // tips are not loaded. update then moves to screen 1 after the first 20 ticks.
        if (info == null || info.equals("")) return;

        // 游戏名称
        int i = 0, p = info.indexOf("@gamename=", i);
        int q = info.indexOf("=", p);
        // The value runs from just after the key's '=' up to the next CRLF, so each entry must end
        // with \r\n.
        String s = info.substring(q + 1, info.indexOf("\r\n", q));
        SaveManager.setGameName(s);
        SaveManager.load();

        new StringBuffer().append(SaveManager.gameName).toString();

        Collision.releaseCache();
        // LOGO
        i = 0;
        p = info.indexOf("=", info.indexOf("@logo=", i));
        String logo = info.substring(p + 1, info.indexOf("\r\n", p));
        // The logo value is a run of names, each ending in .png and followed by one separator.
        // Example: "a.png,b.png" loads /a.png, sets i to 6, then finds b. Skipping 5 characters
        // passes ".png" and the separator.
        while ((q = logo.indexOf(".png", i)) != -1) {
            String name = logo.substring(i, q);
            Image img = Collision.loadImage(new StringBuffer("/").append(name).append(".png").toString());
            frames.addElement(img);
            i = q + 5;
        }

        // isDebug
        String isDebug = Collision.readValue("/provide/init.txt", "@isDebug");
        if (isDebug != null && !isDebug.equals("")) {
            if (isDebug.equals("true")) Display.debug = true;
            else if (isDebug.equals("false")) Display.debug = false;
        }

        String moveSpeed = Collision.readValue("/provide/init.txt", "@moveSpeed");
        // Byte.parseByte throws NumberFormatException when the text is not a number from -128 to
        // 127.
        if (moveSpeed != null && !moveSpeed.equals("")) Actor2.moveSpeed = Byte.parseByte(moveSpeed);

        // Load tips
        q = 0;
        String tips = Collision.readText("/provide/tips.txt");
        p = tips.indexOf("@count=", q);
        // @count= gives how many tips to read, and this sets the array size.
        int n = Integer.parseInt(tips.substring(tips.indexOf("=", p) + 1, tips.indexOf("\r\n", p)));
        q = p;
        MenuScreen.loadingTips = new String[n];
        p = 0;
        while (p < n) {
            // Each search starts from the previous match, so the @tips= lines are read in file
            // order.
            q = tips.indexOf("@tips=", q);
            q = tips.indexOf("=", q);
            s = tips.substring(q + 1, tips.indexOf("\r\n", q));
            MenuScreen.loadingTips[p] = s;
            p++;
        }
    }

    /**
     * Each logo frame shows for 20 ticks. After the last frame frameIndex equals frames.size() and
     * no delay is added, so the next tick with frameDelay 0 sets Display.nextScreen = 1.
     */
    public void update() {
        if (frameDelay > 0) {
            --frameDelay;
        } else {
            // frameIndex advances after each delay, and a new 20-tick delay is added only while
            // frames remain. This leaves frameIndex equal to frames.size() after the last frame.
            if (frameIndex < frames.size()) {
                frameIndex++;
                if (frameIndex != frames.size()) {
                    frameDelay += 20;
                }
            } else {
                Display.nextScreen = 1;
            }
        }
    }

    public void render(Graphics g) {
        Collision.fillScreen(g, 0xFFFFFF);

        if (frameIndex < frames.size()) {
            g.drawImage((Image) frames.elementAt(frameIndex), Display.screenWidth >> 1, Display.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            // Past the last frame the white fill is painted over with black.
            Collision.fillScreen(g, 0);
        }

        switch (MenuScreen.mode) {
            case 9:
                MenuScreen.drawLoading(g);
                break;
        }
    }

    public void pause() {
    }

    public void release() {
        // Empties the shared frame list and clears the singleton, so getInstance builds a new
        // screen next time.
        frames.removeAllElements();
        instance = null;
        System.gc();
    }
}
