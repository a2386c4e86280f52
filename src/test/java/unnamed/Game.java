package unnamed;

import ahu.fm.midlet.GameMidlet;
import java.awt.Graphics2D;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test driver: starts GameMidlet in MicroEmulator (headless, memory record store) once per JVM and
 * presses keys through the canvas, as the emulator's keypad does.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds();
    }

    static void start() throws Exception {
        launch();
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                // a new MainMenuScreen is current before its init has loaded (mode 9) and set mode 0
                return screen() instanceof MainMenuScreen && MenuScreen.mode == 0
                        && ((MainMenuScreen) screen()).getMenuItems() != null;
            }
        });
    }

    /**
     * Starts GameMidlet in the emulator (once per JVM) and returns at once; more arguments follow the
     * class name, e.g. "--propertiesjad", a JAD file whose attributes the MIDlet reads.
     */
    static void launch(String... more) throws Exception {
        if (GameMidlet.instance != null) return;
        System.setProperty("java.awt.headless", "true");
        java.util.List<String> args = new java.util.ArrayList<String>(java.util.Arrays.asList(
                "--rms", "memory", "--appclassloader", "system", "ahu.fm.midlet.GameMidlet"));
        args.addAll(java.util.Arrays.asList(more));
        org.microemu.app.Headless.main(args.toArray(new String[0]));
    }

    /** From the main menu: "开始游戏" without a save, skip the story, wait for free play. */
    static void newGame() throws Exception {
        start();
        press(FIRE);
        waitMode(6);
        press(SOFT_RIGHT);
        waitFor("free play", new Condition() {
            public boolean holds() {
                return screen() instanceof MenuScreen && MenuScreen.mode == 7;
            }
        });
    }

    /** In play: pause menu "回主菜单", confirmed with the left soft key; waits for the main menu. */
    static void toMainMenu() throws Exception {
        press(SOFT_RIGHT);
        waitMode(12);
        for (int i = 0; i < 4; i++) press(DOWN);
        press(FIRE);
        press(SOFT_LEFT);
        start();
    }

    static void waitMode(final int mode) throws Exception {
        waitFor("mode " + mode, new Condition() {
            public boolean holds() {
                return MenuScreen.mode == mode;
            }
        });
    }

    /**
     * Waits for a dialog (mode 10) or a choice box (mode 18) to take keys: both ignore keys while
     * they grow in (offset / countIndex below 0). Other modes: waits for the mode only.
     */
    static void waitReady(final int mode) throws Exception {
        waitFor("mode " + mode + " taking keys", new Condition() {
            public boolean holds() {
                return MenuScreen.mode == mode && (mode != 10 && mode != 18
                        || ((Number) menuField(mode == 10 ? "offset" : "countIndex")).intValue() >= 0);
            }
        });
    }

    /** Waits until the level-up box takes keys: it ignores them for its first frames (dismissDelay). */
    static void waitLevelUpBox() throws Exception {
        waitFor("the level-up box taking keys", new Condition() {
            public boolean holds() {
                return menuField("busy") == Boolean.TRUE && ((Number) menuField("dismissDelay")).intValue() <= 0;
            }
        });
    }

    /** A MenuScreen field, private ones too (static, or of the running instance). */
    static Object menuField(String name) {
        try {
            java.lang.reflect.Field f = MenuScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(MenuScreen.instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object screen() {
        try {
            java.lang.reflect.Field f = Display.class.getDeclaredField("currentScreen");
            f.setAccessible(true);
            return Display.instance == null ? null : f.get(Display.instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One frame as the emulator paints it (on its event thread, between the game's own paints): the
     * strings drawn, and those drawn in the menus' yellow. A paint that throws never returns.
     */
    static String[] paintOnce() throws Exception {
        final StringBuffer text = new StringBuffer(), highlighted = new StringBuffer();
        final java.util.concurrent.atomic.AtomicBoolean painted = new java.util.concurrent.atomic.AtomicBoolean();
        final J2SEMutableImage image = new J2SEMutableImage(Display.screenWidth, Display.screenHeight);
        final J2SEDisplayGraphics g = new J2SEDisplayGraphics(
                (Graphics2D) ((J2SEDisplayGraphics) image.getGraphics()).getGraphics(), image) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s);
                if (getColor() == 0xFFFF00) highlighted.append(s);
                super.drawString(s, x, y, anchor);
            }
        };
        javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).callSerially(new Runnable() {
            public void run() {
                Display.instance.paint(g);
                painted.set(true);
            }
        });
        waitFor("the paint", new Condition() {
            public boolean holds() {
                return painted.get();
            }
        });
        return new String[] {text.toString(), highlighted.toString()};
    }

    static void waitFor(String what, Condition c) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (c.holds()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** One press and release, held over a few frames so the game loop reads it. */
    static void press(int keyCode) throws Exception {
        Display.instance.keyPressed(keyCode);
        frames(2);
        Display.instance.keyReleased(keyCode);
        frames(2);
    }

    /** Holds a key down for n frames, then lets it go. */
    static void hold(int keyCode, int n) throws Exception {
        Display.instance.keyPressed(keyCode);
        frames(n);
        Display.instance.keyReleased(keyCode);
        frames(2);
    }

    static void frames(int n) throws Exception {
        Thread.sleep(n * (long) Display.frameInterval + 20);
    }
}
