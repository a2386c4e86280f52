package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The east door of map 1000 asks to change map; no stays, yes fades into map 1001. */
public class DoorTest {
    /** Walks right until the door prompt (mode 29) shows. */
    static void walkIntoEastDoor() throws Exception {
        Display.instance.keyPressed(Game.RIGHT);
        Game.waitMode(29);
        Display.instance.keyReleased(Game.RIGHT);
    }

    @Test
    public void theDoorAsksAndYesEntersTheNextMap() throws Exception {
        Game.newGame();
        MenuScreen.player.posX = 560;
        walkIntoEastDoor();
        assertEquals(1001, Session.targetMapId);

        Game.press(Game.SOFT_RIGHT);
        Game.waitMode(7);
        assertEquals(1000, Session.mapId);

        Game.hold(Game.LEFT, 12);
        walkIntoEastDoor();
        Game.press(Game.SOFT_LEFT);
        Game.waitFor("map 1001", new Game.Condition() {
            public boolean holds() {
                return Session.mapId == 1001 && MenuScreen.mode == 7;
            }
        });
        assertEquals(70, MenuScreen.player.posX);
        assertEquals(422, MenuScreen.player.posY);
    }
}
