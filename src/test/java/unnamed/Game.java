package unnamed;

import ahu.fm.midlet.GameMidlet;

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
        if (GameMidlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "ahu.fm.midlet.GameMidlet"});
        }
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return screen() instanceof MainMenuScreen && MenuScreen.mode == 0;
            }
        });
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

    static void waitMode(final int mode) throws Exception {
        waitFor("mode " + mode, new Condition() {
            public boolean holds() {
                return MenuScreen.mode == mode;
            }
        });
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
