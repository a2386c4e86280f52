/*
 * Lifecycle contract for each screen: init, per-tick update, render, pause and release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen {
    // lifecycle
    void init();

    // logic
    void update();

    // paint
    void render(Graphics g);

    void pause();

    void release();
}
