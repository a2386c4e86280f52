package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Map 1001's script closes the door, spawns and triggers the boss; its death script opens it again. */
public class BossTest {
    @Test
    public void theScriptedBossFightsDiesAndRunsItsScript() throws Exception {
        Game.newGame();
        beatTheBoss();
    }

    /** From map 1000: through the east door, fights the boss and waits for its death script's end. */
    static void beatTheBoss() throws Exception {
        MenuScreen.player.posX = 560;
        DoorTest.walkIntoEastDoor();
        Game.press(Game.SOFT_LEFT);
        Game.waitFor("map 1001", new Game.Condition() {
            public boolean holds() {
                return Session.mapId == 1001 && MenuScreen.mode == 7;
            }
        });
        Display.instance.keyPressed(Game.RIGHT);
        Game.waitReady(10);
        Display.instance.keyReleased(Game.RIGHT);
        final DoorInfo door = ScreenFx.find(ScreenFx.mapStates, (short) 1001).doorStates[0];
        assertFalse("the script closed the door", door.isOpen);
        Game.press(Game.FIRE);
        final Monster boss = (Monster) MenuScreen.buyItems.elementAt(0);
        Game.waitFor("the boss engaged", new Game.Condition() {
            public boolean holds() {
                return boss.engaged;
            }
        });
        assertTrue(boss.isBoss && boss.active);
        final Player p = MenuScreen.player;
        final int hp = p.hp;
        // The player walks at the boss until it has hit them.
        for (int i = 0; i < 100 && p.hp >= hp; i++) {
            Game.press(boss.posX < p.posX ? Game.LEFT : Game.RIGHT);
        }
        assertTrue("the boss hits", p.hp < hp);

        // A critical hit doubles that one blow only.
        p.criticalReady = true;
        final int bossHp = boss.hp;
        for (int i = 0; i < 40 && boss.hp == bossHp; i++) {
            Game.press(boss.posX < p.posX ? Game.LEFT : Game.RIGHT);
            Game.press(Game.FIRE);
        }
        assertTrue(boss.hp < bossHp);
        assertFalse("the critical flag is spent", p.criticalReady);

        boss.hp = 1;
        p.hp = p.maxHp = 100000;
        for (int i = 0; i < 40 && MenuScreen.mode != 10; i++) {
            Game.press(boss.posX < p.posX ? Game.LEFT : Game.RIGHT);
            Display.instance.keyPressed(Game.FIRE);
            Game.frames(6);
            Display.instance.keyReleased(Game.FIRE);
        }
        Game.waitReady(10);
        Game.press(Game.FIRE);
        Game.waitFor("the death script opened the door", new Game.Condition() {
            public boolean holds() {
                return door.isOpen && MenuScreen.mode == 7;
            }
        });
    }
}
