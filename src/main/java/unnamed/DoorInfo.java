package unnamed;

/**
 * One door of a map, read from /provide/stage.txt: where it stands in this map (sx, sy) and where
 * it leads (destMapId, arrival side destDir 1 left / 2 right, arrival point destX, destY).
 * The copies in ScreenFx.mapStates carry only isOpen.
 */
public final class DoorInfo {
    public byte sceneId = -1;
    public String name;
    public boolean isOpen;
    public short sx;
    public short sy;
    public short destMapId;
    public byte destDir = -1;
    public short destX;
    public short destY;
}
