package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The current map: its size, terrain boxes, background and sprites, the camera, the door check
 * and the map timer. All state is static; the one instance only carries init, drawMap and
 * handlePlayer. init loads /maps/map<mapId>.txt, which holds "@key=value" lines ending in CRLF:
 * @width, @height, @groundY, @bg, then "@boxCount" + "@box|" lines, "@spriteCount" + "@sprite|"
 * lines, "@propCount" + "@prop|" lines, "@npcCount" + "@npc|" lines and "@areaCount" + "@area|"
 * lines, each record field written "@key=value|".
 */
public final class Session {
    private static Session instance;

    public static short mapId;
    public static short mapWidth;
    public static short mapHeight;
    /** Top-left of the view in map pixels. */
    public static short cameraX;
    public static short cameraY;
    /** Floor line: a falling drop never goes below it. */
    public static short groundY;
    public static int offsetY;
    /** Every terrain box: type 1 and 7 flat (top is the surface), 2 slope "/", 6 slope "\". */
    public static Box[] platforms = new Box[0];
    /** The boxes of type 7, which also stop a rising player from below. */
    public static Box[] solidBoxes = new Box[0];

    /** Story stage, set by script kind 101. */
    public static int stage;
    public static int gameMode;

    /** Map timer started by script kind 9 and stopped by kind 10; counts ticks up to limit. */
    public static boolean running;
    public static int elapsed;
    public static int limit;

    /** The door the player asked to go through (mode 29). */
    public static short targetMapId;
    public static byte targetEntry;
    public static short targetX;
    public static short targetY;
    public static String targetName;

    private static Image background;
    /** Map sprite placements: SpriteInfo id, x, y per entry. */
    private static int[][] decorations = new int[0][];
    /** Index of the door the player stands in, or -1; a door prompts only when first touched. */
    private static int doorTouched = -1;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Loads the map Session.mapId: size, terrain, background, sprites, props, NPCs and areas,
     * then puts the camera on the player. MenuScreen.disposeItems has emptied the lists first.
     */
    public void init() {
        String text = Collision.readResource(new StringBuffer("/maps/map").append(mapId).append(".txt").toString());
        if (text == null) {
            text = "";
        }
        mapWidth = (short) Collision.findNumber(text, "@width", "\r\n", Display.screenWidth);
        mapHeight = (short) Collision.findNumber(text, "@height", "\r\n", Display.screenHeight);
        groundY = (short) Collision.findNumber(text, "@groundY", "\r\n", mapHeight);
        offsetY = 0;

        background = null;
        String bg = Collision.findValue(text, "@bg", "\r\n");
        if (bg != null && !bg.equals("")) {
            background = Collision.loadImage(background, bg);
        }

        String[] lines = Collision.records(text, "@boxCount", "@box|");
        platforms = new Box[lines.length];
        int solid = 0;
        for (int i = 0; i < lines.length; i++) {
            Box box = new Box(Collision.findNumber(lines[i], "@x", "|", 0),
                    Collision.findNumber(lines[i], "@y", "|", 0),
                    Collision.findNumber(lines[i], "@w", "|", 0),
                    Collision.findNumber(lines[i], "@h", "|", 0));
            box.type = (byte) Collision.findNumber(lines[i], "@type", "|", 1);
            platforms[i] = box;
            if (box.type == 7) solid++;
        }
        solidBoxes = new Box[solid];
        for (int i = 0, j = 0; i < platforms.length; i++) {
            if (platforms[i].type == 7) solidBoxes[j++] = platforms[i];
        }

        lines = Collision.records(text, "@spriteCount", "@sprite|");
        decorations = new int[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            decorations[i] = new int[] {Collision.findNumber(lines[i], "@id", "|", -1),
                    Collision.findNumber(lines[i], "@x", "|", 0), Collision.findNumber(lines[i], "@y", "|", 0)};
        }

        lines = Collision.records(text, "@propCount", "@prop|");
        MenuScreen.history = new Vector();
        for (int i = 0; i < lines.length; i++) {
            MenuScreen.history.addElement(new FrameData(
                    Collision.findNumber(lines[i], "@id", "|", -1), 0,
                    (byte) Collision.findNumber(lines[i], "@type", "|", 1),
                    (short) Collision.findNumber(lines[i], "@x", "|", 0),
                    (short) Collision.findNumber(lines[i], "@y", "|", 0),
                    Collision.numbers(Collision.findValue(lines[i], "@parts", "|"))));
        }

        lines = Collision.records(text, "@npcCount", "@npc|");
        for (int i = 0; i < lines.length; i++) {
            Actor npc = new Actor(Collision.findNumber(lines[i], "@id", "|", -1));
            npc.setPosition((short) Collision.findNumber(lines[i], "@x", "|", 0),
                    (short) Collision.findNumber(lines[i], "@y", "|", 0));
            npc.setFacingLeft("left".equals(Collision.findValue(lines[i], "@dir", "|")));
            npc.scriptData = Chapter.loadScripts(Collision.findValue(lines[i], "@script", "|"));
            MenuScreen.actors.addElement(npc);
        }

        lines = Collision.records(text, "@areaCount", "@area|");
        for (int i = 0; i < lines.length; i++) {
            Chapter area = new Chapter();
            area.id = Collision.findNumber(lines[i], "@id", "|", -1);
            area.sceneId = (byte) Collision.findNumber(lines[i], "@sceneId", "|", 3);
            area.area = new Box(Collision.findNumber(lines[i], "@x", "|", 0),
                    Collision.findNumber(lines[i], "@y", "|", 0),
                    Collision.findNumber(lines[i], "@w", "|", 0),
                    Collision.findNumber(lines[i], "@h", "|", 0));
            area.events = Chapter.loadScripts(Collision.findValue(lines[i], "@script", "|"));
            MenuScreen.chapters.addElement(area);
        }

        // The boss death scripts of this map: layout [0] id, then the batches (no flag or tag).
        String path = Collision.findValue(text, "@bossScript", "\r\n");
        Vector boss = path == null || path.equals("") ? new Vector() : Chapter.loadScripts(path);
        for (int i = 0; i < boss.size(); i++) {
            Vector script = (Vector) boss.elementAt(i);
            script.removeElementAt(1);
            script.removeElementAt(1);
            MenuScreen.bossEvents.addElement(script);
        }

        doorTouched = findDoor(MenuScreen.player);
        follow();
    }

    /**
     * The background at the camera offset, then the map sprites; terrain outlines in debug mode.
     */
    public void drawMap(Graphics g) {
        if (background != null) {
            g.drawImage(background, -cameraX, -cameraY, 20);
        }
        for (int i = 0; i < decorations.length; i++) {
            SpriteInfo sprite = SpriteInfo.find(decorations[i][0]);
            Animation2 animation = sprite == null ? null : spriteAnimation(sprite.aniId);
            if (animation != null) {
                animation.draw(g, decorations[i][1] - cameraX, decorations[i][2] - cameraY,
                        sprite.action, sprite.frame, false);
            }
        }
        if (Display.debug) {
            g.setColor(65280);
            for (int i = 0; i < platforms.length; i++) {
                g.drawRect(platforms[i].x - cameraX, platforms[i].y - cameraY,
                        platforms[i].width, platforms[i].height);
            }
        }
    }

    /**
     * Once per play tick after the player moves: the camera follows, the map timer counts, and a
     * player who steps into an open door of this map in free play is asked to go through (mode 29).
     */
    public void handlePlayer(Player player) {
        follow();
        if (running && ++elapsed >= limit) {
            running = false;
        }
        int door = findDoor(player);
        if (door != -1 && door != doorTouched && MenuScreen.mode == 7) {
            DoorInfo info = ScreenFx.find(ScreenFx.maps, mapId).doors[door];
            targetMapId = info.destMapId;
            targetEntry = info.destDir;
            targetX = info.destX;
            targetY = info.destY;
            targetName = info.name;
            MenuScreen.pushState(MenuScreen.mode);
            MenuScreen.mode = 29;
        }
        doorTouched = door;
    }

    /** Keeps the camera on its target while a dialog runs over a jump. */
    public static void refresh() {
        follow();
    }

    /** Gives the camera back to the player (script kind 6). */
    public static void reset() {
        MenuScreen.currentScene = MenuScreen.player;
        follow();
    }

    /** After a revive at the entry point: the camera jumps back to the player. */
    public static void restoreCheckpoint() {
        MenuScreen.currentScene = MenuScreen.player;
        doorTouched = -1;
        follow();
    }

    /** Starts the map timer (script kind 9). */
    public static void begin(int code, int limit) {
        running = true;
        elapsed = 0;
        Session.limit = limit;
    }

    /**
     * Sound effect id at loudness n (3 or 5). The game carries no sound files, so each effect is a
     * short tone whose pitch follows the id.
     */
    public static void playSound(int id, int n) {
        try {
            Manager.playTone(60 + id * 2, 80, n * 20);
        } catch (MediaException e) {
        }
    }

    /**
     * Centres the camera on MenuScreen.currentScene (the player unless a script focused another
     * actor), kept inside the map.
     */
    private static void follow() {
        Actor2 target = MenuScreen.currentScene;
        if (target == null) return;
        cameraX = clamp(target.posX - (Display.screenWidth >> 1), mapWidth - Display.screenWidth);
        cameraY = clamp(target.posY - (Display.screenHeight * 2 / 3), mapHeight - Display.screenHeight);
    }

    private static short clamp(int value, int max) {
        if (value > max) value = max;
        if (value < 0) value = 0;
        return (short) value;
    }

    /**
     * Index of the open door of this map whose area (32 wide, 64 high, standing on sx, sy) holds
     * the player's feet, or -1.
     */
    private static int findDoor(Player player) {
        ScreenFx map = ScreenFx.find(ScreenFx.maps, mapId);
        ScreenFx state = ScreenFx.find(ScreenFx.mapStates, mapId);
        if (map == null || state == null || player == null) return -1;
        for (int i = 0; i < map.doors.length; i++) {
            DoorInfo door = map.doors[i];
            if (state.doorStates[i].isOpen && player.posX >= door.sx - 16 && player.posX <= door.sx + 16
                    && player.posY > door.sy - 64 && player.posY <= door.sy) {
                return i;
            }
        }
        return -1;
    }

    private static Animation2 spriteAnimation(int aniId) {
        if (ResourceSlot.slots == null) return null;
        for (int i = 0; i < ResourceSlot.slots.length; i++) {
            if (ResourceSlot.slots[i].key == aniId) {
                if (ResourceSlot.slots[i].animation == null) {
                    ResourceSlot.slots[i].animation = new Animation2(ResourceSlot.slots[i].path);
                }
                return ResourceSlot.slots[i].animation;
            }
        }
        return null;
    }
}
