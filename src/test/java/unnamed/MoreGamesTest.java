/*
 * Writes a temporary JAD with a MIDlet-Info-URL and collects the emulator's messages with a
 * listener. It launches with that JAD, checks AppConfig.url, picks the third main-menu entry, then
 * waits for the address in a message and for the MIDlet to end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import ahu.fm.midlet.GameMidlet;

/** With MIDlet-Info-URL in the JAD, "更多游戏" is offered, hands the address to platformRequest and ends the game. */
public class MoreGamesTest {
    @Test
    public void theAddressGoesToThePlatformAndTheGameEnds() throws Exception {
        File jad = File.createTempFile("more", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        out.write("MIDlet-Info-URL: http://example.com/more\r\n".getBytes("UTF-8"));
        out.close();
        final StringBuffer requested = new StringBuffer();
        // The emulator reports the platform request through Message, so the requested address
        // turns up in the text this listener collects.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                requested.append(text);
            }
        });
        // launch returns at once if a MIDlet already runs in this JVM, so the JAD only takes
        // effect when this test is the first to start the game.
        Game.launch("--propertiesjad", jad.getPath());
        Game.start();
        assertEquals("http://example.com/more", AppConfig.url);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("the platform request", new Game.Condition() {
            public boolean holds() {
                return requested.indexOf("http://example.com/more") >= 0;
            }
        });
        Game.waitFor("the MIDlet to end", new Game.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(GameMidlet.instance) == null;
            }
        });
    }
}
