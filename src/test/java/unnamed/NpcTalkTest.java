package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Talking to the village head (NPC 100): dialog with name and portrait, a choice, a wait and fades. */
public class NpcTalkTest {
    static String dialogLine() throws Exception {
        return ((String[]) Game.menuField("textLines"))[0];
    }

    /** From free play: stands at the NPC, presses 5 and answers the greeting up to the choice box. */
    static void talkToTheVillageHead() throws Exception {
        MenuScreen.player.posX = 210;
        Game.waitFor("the NPC's script offered", new Game.Condition() {
            public boolean holds() {
                return Game.menuField("choiceLines") != null;
            }
        });
        for (int i = 0; i < 5 && MenuScreen.mode != 10; i++) {
            Game.press('5');
        }
        Game.waitReady(10);
    }

    /** Talks to the village head and picks answer n (0 = first) of his choice box. */
    static void answer(int n) throws Exception {
        talkToTheVillageHead();
        Game.press(Game.FIRE);
        Game.waitReady(18);
        for (int i = 0; i < n; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
    }

    @Test
    public void fivetalksAndTheChoicePicksTheBranch() throws Exception {
        Game.newGame();
        talkToTheVillageHead();
        assertEquals("村长：你好，勇士。", dialogLine());
        assertNotNull("portrait", Game.menuField("backgroundImage"));

        Game.press(Game.FIRE);
        Game.waitReady(18);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitReady(10);
        assertEquals("村长：路上小心。", dialogLine());
        Game.press(Game.FIRE);
        Game.waitMode(23);
        Game.waitMode(17);
        Game.waitFor("the script's end", new Game.Condition() {
            public boolean holds() {
                return MenuScreen.mode == 7 && !MenuScreen.paused;
            }
        });
    }
}
