package ahu.fm.midlet;

import javax.microedition.midlet.MIDlet;

/**
 * Start class: creates the game canvas on the first start and shows it again on a resume.
 */
public class GameMidlet extends MIDlet
{
  public static GameMidlet instance;

  public GameMidlet()
  {
    instance = this;
  }

  protected void startApp()
  {
    if (unnamed.Display.instance == null) {
      new unnamed.Display();
    }
    javax.microedition.lcdui.Display.getDisplay(this).setCurrent(unnamed.Display.instance);
  }

  protected void pauseApp()
  {
    unnamed.Display.instance.pauseGame();
  }

  protected void destroyApp(boolean unconditional)
  {
    unnamed.Display.instance.stop();
  }

  /** Leaves the application: the game loop ends and then calls exitGame. */
  public void goBack()
  {
    unnamed.Display.instance.stop();
  }

  public static void exitGame()
  {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }
}
