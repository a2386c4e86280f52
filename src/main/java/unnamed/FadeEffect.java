/*
 * Draws a full-screen darkening by stacking a translucent black 50x50 tile fadeLevel times over
 * the screen, then paints solid black near the top level. start sets the direction and the
 * starting level. Each render steps fadeLevel by 2 toward 0 or toward maxFade, and update checks
 * whether that end level has been reached. When it has, update pops a MenuScreen state and can
 * release and advance the active menu item. All state is static, so only one fade can run at a
 * time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FadeEffect {
    private static boolean active;
    private static boolean fadingOut;
    private static boolean switchOnEnd;

    private static int fadeLevel = 0;
    private static int maxFade = 15;

    private static Image tile;
    private static Graphics tileGraphics;

    static {
        tile = Image.createImage(50, 50);
        tileGraphics = tile.getGraphics();
        tileGraphics.setColor(0x000000);
        tileGraphics.fillRect(0, 0, tile.getWidth(), tile.getHeight());

        int w = tile.getWidth(), h = tile.getHeight();
        int[] rgb = new int[w * h];
        tile.getRGB(rgb, 0, w, 0, 0, w, h);
        // The black fill reads back as opaque black, so masking keeps alpha 0x30 with RGB 0; each
        // tile layer then darkens by about 48/255.
        for (int i = 0, len = rgb.length; i < len; ++i) rgb[i] = rgb[i] & 0x30000000;
        // The last argument turns on alpha, so the masked pixels stay translucent and the stacked
        // layers add up.
        tile = Image.createRGBImage(rgb, w, h, true);
    }

    public static void start(boolean fadeOut, boolean switchScreen) {
        active = true;
        fadingOut = fadeOut;
        switchOnEnd = switchScreen;
        // Fading out starts fully dark and counts down to 0; fading in starts clear and counts up
        // to maxFade.
        if (fadingOut) fadeLevel = maxFade;
        else fadeLevel = 0;
    }

    public static void update() {
        if (!active) return;

        if (fadingOut) {
            // render has already lowered fadeLevel, so this check sees the value from the last
            // drawn frame.
            if (fadeLevel <= 0) {
                active = false;
                MenuScreen.popState();
                if (switchOnEnd) {
                    MenuScreen.instance.release(MenuScreen.instance.activeItem);
                    MenuScreen.instance.advance();
                }
            }
        } else {
            if (fadeLevel >= maxFade) {
                MenuScreen.popState();
                if (switchOnEnd) {
                    MenuScreen.instance.release(MenuScreen.instance.activeItem);
                    MenuScreen.instance.advance();
                }
            }
        }
    }

    public static void render(Graphics g) {
        if (!active) return;
        Collision.resetClip(g);

        if (fadingOut) {
            fadeLevel -= 2;
            if (fadeLevel < 0) fadeLevel = 0;
        } else {
            // Steps up by 2 and clamps. With maxFade 15, a level of 14 becomes 16 and is clamped
            // to 15.
            fadeLevel = (fadeLevel += 2) > maxFade ? maxFade : fadeLevel;
        }

        int tw = tile.getWidth(), th = tile.getHeight(), x, y;
        // The +1 covers any remainder. With a 176 px width, 176/50 = 3, so 4 columns cover 200 px.
        final int cols = (Display.screenWidth / tw) + 1, rows = (Display.screenHeight / th) + 1;
        for (int i = 0; i < fadeLevel; ++i) {
            for (int col = 0; col < cols; ++col) {
                for (int row = 0; row < rows; ++row) {
                    x = col * tw;
                    y = row * th;
                    // Anchor 20 is TOP | LEFT.
                    g.drawImage(tile, x, y, 20);
                }
            }
        }
        // At a level of 14 or more the layers are replaced by a solid black fill, so the last
        // steps show full black.
        if (fadeLevel >= maxFade - 1) {
            g.setColor(0x00000000);
            g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        }
        Collision.resetClip(g);
    }

}
