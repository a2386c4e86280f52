/*
 * Describes one hitbox for an animation frame. The constructor takes its Animation2 from
 * AnimationTable, so that table must be filled before construction. resolve rebuilds bounds from
 * the frame's box, shifted by the stored offset. For type 1 against a target, it also sets
 * hitType: 1 when the target's box ends at or above the top of the frame box, otherwise 4 or 5
 * depending on whether the target's x is left or right of the box centre.
 */
package unnamed;

public final class FrameData {
    public byte type;
    public byte frame;
    public short offsetX;
    public short offsetY;
    /**
     * The constructor does not set flags, so it starts at 0.
     */
    public short flags;
    public Animation2 animation;
    public int[] partIds;
    public Box bounds;

    public FrameData(int animationId, int frame, byte type, short offsetX, short offsetY, int[] partIds) {
        this.type = type;
        this.frame = (byte) frame;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.partIds = partIds;
        animation = AnimationTable.getAnimation(animationId);
    }

    public Box resolve(Actor2 target) {
        bounds = Animation2.frameBox(animation, frame, flags, false);
        // Adds the stored offset to the frame's own box offset. For example, offsetX 10 with a box
        // x of -5 gives 5.
        bounds.setPosition(this.offsetX + bounds.x, this.offsetY + bounds.y);
        // A target type other than 0, 1 or 3 leaves targetBox null, and the check below then throws.
        if (target != null && type == 1) {
            Box targetBox = null;
            short targetX = 0;
            if (target.type == 0) {
                Player player = (Player) target;
                targetBox = player.getBounds();
                targetX = player.posX;
            } else if (target.type == 1) {
                Animation enemy = (Animation) target;
                targetBox = enemy.getBounds();
                targetX = enemy.posX;
            } else if (target.type == 3) {
                Monster monster = (Monster) target;
                targetBox = monster.getBounds();
                targetX = monster.posX;
            }
            // Classify the hit by the target's position relative to the bounds
            if (targetBox.y + targetBox.height <= bounds.y) this.bounds.hitType = 1;
            else if (targetX <= bounds.x + (bounds.width >> 1)) this.bounds.hitType = 4;
            else this.bounds.hitType = 5;
        }
        // bounds is overwritten on every call, so a caller that keeps an earlier Box sees a
        // different object from the next call.
        return this.bounds;
    }
}
