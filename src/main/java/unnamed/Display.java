/*
 * Runs the game loop on a full-screen canvas and owns key input and screen switching. The
 * constructor records the screen size, shows screen 0 and starts a thread in run. Every frame, run
 * folds the keys gathered by the event callbacks into current and held sets, applies any requested
 * nextScreen, updates the current screen, advances tick, and repaints synchronously. It then
 * sleeps to fill frameInterval milliseconds. While paused, the loop only watches for key bit 16384
 * and paint shows a pause message; stop ends the loop, after which the midlet exits.
 */
package unnamed;

import ahu.fm.midlet.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Display extends Canvas
  implements Runnable
{
  public static boolean active = true;
  public static byte frameRate = 80;
  /**
   * Minimum length of a frame in milliseconds; run sleeps for whatever time the frame did not use.
   */
  public static short frameInterval = 80;
  /**
   * Other code sets this to request a screen; run applies it at the start of the next unpaused
   * frame, and switchScreen puts it back to -1.
   */
  public static byte nextScreen = -1;
  public static boolean enabled;
  private boolean running;
  private boolean paused;
  public static int screenWidth;
  public static int screenHeight;
  public static Font font;
  /**
   * Width of one wide character in the small plain system font. This initializer also assigns
   * font, so it must stay before lineHeight, which reads font.
   */
  public static int charWidth = (font = Font.getFont(0, 0, 8)).stringWidth("\u6211");

  public static int lineHeight = font.getHeight();
  private static boolean inputLocked;
  /**
   * The event thread sets bits here under the Display.class lock; updateKeys is static
   * synchronized, so it takes the same lock.
   */
  private static int pressedKeys;
  private static int releasedKeys;
  /**
   * currentKeys holds only the keys pressed since the previous frame; heldKeys keeps a key until
   * its release is seen.
   */
  private static int currentKeys;
  private static int heldKeys;
  /**
   * Counts unpaused frames from 0 to 1001 and then wraps to 0.
   */
  public static short tick;
  public static Display instance;
  private Screen currentScreen;
  private static long pausedAt;
  public static short debugX;
  public static short debugY;
  // debug overlay and collision boxes, from @isDebug in /provide/init.txt
  public static boolean debug;
  // the "更多游戏" menu entry is offered only when AppConfig has its address
  public static boolean moreGamesEnabled;
  // leaves the application (MainMenuScreen exit and after opening the more-games address)
  public static GameMidlet navigator;

  public Display()
  {
    setFullScreenMode(true);
    instance = this;
    navigator = GameMidlet.instance;
    screenWidth = getWidth();
    screenHeight = getHeight();
    inputLocked = false;
    this.running = true;
    this.paused = false;
    // The first screen is set before the thread starts, so run never sees currentScreen empty.
    switchScreen((byte)0);
    new Thread(this).start();
  }

  public final void pauseGame()
  {
    // Clearing every key set means a key that is down at pause time does not count as held after
    // resume.
    currentKeys = 0;
    pressedKeys = 0;
    releasedKeys = 0;
    heldKeys = 0;
    this.paused = true;
  }

  protected final void hideNotify()
  {
    // Showing the canvas again does not resume the game; the player must press the resume key.
    pauseGame();
  }

  protected final void showNotify()
  {
  }

  public static void setInputLocked(boolean locked)
  {
    inputLocked = locked;
  }

  public static void setInputBlocked(boolean locked)
  {
    setInputLocked(locked);
  }

  public static void lockInput(boolean locked)
  {
    setInputLocked(locked);
  }

  /**
   * Drops the presses of this frame, so the press that opened or confirmed a dialog is not read
   * again by the next key check.
   */
  public static void latchInput()
  {
    currentKeys = 0;
    pressedKeys = 0;
  }

  protected final void keyPressed(int keyCode)
  {
    if (MenuScreen.mode == 9) {
      return;
    }
    // Key codes are turned into bit masks so that several keys can be combined in one int.
    int keyBit = Collision.mapKey(keyCode);

    synchronized (Display.class)
    {
      pressedKeys |= keyBit;
    }
  }

  /**
   * ignoreLock true ignores the input lock; the pause loop uses this to resume.
   */
  public static boolean isKeyPressed(int mask, boolean ignoreLock)
  {
    // A press is reported only during the frame in which updateKeys moved it into currentKeys.
    if ((!ignoreLock) && (inputLocked)) {
      return false;
    }
    if ((currentKeys & mask) != 0)
      return true;
    return false;
  }

  public static boolean isDown(int mask, boolean ignoreLock)
  {
    return isKeyPressed(mask, ignoreLock);
  }

  public static boolean keyPressed(int mask, boolean ignoreLock)
  {
    return isKeyPressed(mask, ignoreLock);
  }

  public static boolean anyTapped(int mask, boolean ignoreLock)
  {
    return isKeyHeld(mask, ignoreLock);
  }

  public static boolean isIdle(boolean ignoreLock)
  {
    // True only when input is not locked and no key is pressed this frame or held.
    if (!inputLocked)
    {
      if ((currentKeys == 0) && (heldKeys == 0))
        return true;
      return false;
    }
    return false;
  }

  public static boolean isKeyHeld(int mask, boolean ignoreLock)
  {
    // A locked input makes every held key read as released.
    if (!inputLocked)
    {
      if ((mask & heldKeys) != 0)
        return true;
      return false;
    }
    return false;
  }

  protected final void keyReleased(int keyCode)
  {
    synchronized (Display.class)
    {
      releasedKeys |= Collision.mapKey(keyCode);
    }
  }

  // moves the keys collected since the last frame into the current and held sets
  public static synchronized void updateKeys()
  {
    // A key pressed and released within the same frame shows in currentKeys once, but its release
    // removes it from heldKeys straight away.
    currentKeys = pressedKeys;

    heldKeys |= pressedKeys;

    heldKeys &= ~releasedKeys;

    pressedKeys = 0;
    releasedKeys = 0;
  }

  protected final void pointerPressed(int x, int y)
  {
    if (MenuScreen.mode == 9) {
      return;
    }
    // Stores the tapped point in world coordinates.
    debugX = (short)(x + Session.cameraX);

    debugY = (short)(y + Session.cameraY);

    // A tap in the 50-by-50 square at the bottom-left acts as key code -6, and one at the
    // bottom-right acts as -7. Every tap also calls the current screen's pause.
    if ((x > 0) && (x < 50) && (y < screenHeight) && (y > screenHeight - 50))
    {
      keyPressed(-6);
    }
    else if ((x > screenWidth - 50) && (x < screenWidth) && (y < screenHeight) && (y > screenHeight - 50))
    {
      keyPressed(-7);
    }

    currentScreen.pause();
  }

  protected final void pointerReleased(int x, int y)
  {
    // Releases use the same two corner squares as presses, so each simulated press is paired with
    // its release.
    if ((x > 0) && (x < 50) && (y < screenHeight) && (y > screenHeight - 50))
    {
      keyReleased(-6);
    }
    else if ((x > screenWidth - 50) && (x < screenWidth) && (y < screenHeight) && (y > screenHeight - 50))
    {
      keyReleased(-7);
    }
  }

  private void switchScreen(byte screenId)
  {
    nextScreen = -1;

    // The old screen is released before the new one is initialized.
    if (currentScreen != null) {
      currentScreen.release();
    }
    switch (screenId) {
    case 0:
      currentScreen = SplashScreen.getInstance();
      break;
    case 1:
      currentScreen = MainMenuScreen.getInstance();
      break;
    case 2:
      currentScreen = MenuScreen.getInstance();
      break;
    default:
      break;
    }

    currentScreen.init();
  }

  protected final void paint(Graphics g)
  {
    Collision.resetClip(g);

    // The screen is cleared to white first. Anchor 17 centers the text horizontally at its top
    // edge, and anchor 33 centers it at its bottom edge.
    Collision.fillScreen(g, 16777215);
    g.setFont(font);
    if (!this.paused) {
      currentScreen.render(g);
      return;
    }

    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.setColor(16777215);
    g.drawString("游戏暂停", screenWidth >> 1, screenHeight >> 1, 17);

    g.drawString("按确认键继续游戏", screenWidth >> 1, screenHeight - 5, 33);
  }

  public static void refresh()
  {
    instance.repaint();

    // serviceRepaints makes sure paint has finished before the loop goes on to time the frame.
    instance.serviceRepaints();
  }

  /**
   * Chosen "退出游戏": drops the confirming press before the exit dialog opens, so it cannot answer
   * the dialog too.
   */
  public static void quit()
  {
    latchInput();
  }

  public static void repaintNow()
  {
    refresh();
  }

  public final void run()
  {
    try
    {
      while (running)
      {
        long frameTime = System.currentTimeMillis();

        // Keys are gathered even while paused, so the resume key can be seen.
        updateKeys();

        if (!this.paused)
        {
          // The size is read again every frame so that layout follows a change of screen size.
          screenWidth = getWidth();
          screenHeight = getHeight();
          if (nextScreen != -1) {
            switchScreen(nextScreen);
          }

          currentScreen.update();

          tick = ((short)(tick > 1000 ? 0 : tick + 1));
        }
        else if (isKeyPressed(16384, true))
        {
          // A second updateKeys replaces currentKeys with the presses that arrived after the first
          // call, so the resume press is not seen by the screen again.
          updateKeys();

          this.paused = false;
        }

        refresh();

        // For example, a frame that took 30 ms with an interval of 80 sleeps 50 ms; a frame that
        // takes longer does not sleep.
        frameTime = System.currentTimeMillis() - frameTime;

        if (frameTime < frameInterval)
          Thread.sleep(frameInterval - frameTime);
      }
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
    // Reached when stop ends the loop or the sleep is interrupted.
    GameMidlet.exitGame();
  }

  public final void stop()
  {
    running = false;
  }
}
