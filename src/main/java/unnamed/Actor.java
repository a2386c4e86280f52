package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A scripted NPC (class tag 2). kind is its character id (LevelData), which also gives its
 * animation. scriptData is its list of scripts, script the one chosen to run next; touching
 * getArea() starts it. Scripts can walk it (adjustPos), place it (setRange), and play its attack
 * (startAttack / endAttack). States: 0 idle, 1 walk, 2 attack, 4 hidden tag.
 */
public final class Actor extends Actor2 {
    private static final int AREA_MARGIN = 16;

    private Animation2 animation;
    public Vector script;
    public Vector scriptData;
    public int typeId;
    /** Script walk target x, and the direction of the walk (1 toward -x, 2 toward +x, 0 none). */
    private short targetX;
    private byte moveDir;

    public Actor(int id) {
        super((byte) 2);
        this.kind = id;
        this.active = true;
        this.animation = Actor2.loadAnimation(id);
    }

    public void setFacingLeft(boolean left) {
        if (left) {
            faceLeft();
        } else {
            faceRight();
        }
    }

    /** Chooses the script to run; its events are armed again so it can be replayed. */
    public void setScript(Vector lines) {
        script = lines;
        for (int i = 3; i < lines.size(); i++) {
            Vector batch = (Vector) lines.elementAt(i);
            for (int j = 0; j < batch.size(); j++) {
                ((Effect) batch.elementAt(j)).active = true;
                // A dialog line titled with this actor's id is spoken by it (its portrait shows).
                if (batch.elementAt(j) instanceof DialogEvent && ((DialogEvent) batch.elementAt(j)).targetId == kind) {
                    ((DialogEvent) batch.elementAt(j)).speaker = this;
                }
            }
        }
    }

    /** The body box at the current frame in world coordinates. */
    public Box getHitbox() {
        hitBox = Animation2.frameBox(animation, state, frame, flipped);
        hitBox.setPosition(posX + hitBox.x, posY + hitBox.y);
        return hitBox;
    }

    /** The trigger area: the body box widened by a margin on each side. */
    public Box getArea() {
        Box body = getHitbox();
        return new Box(body.x - AREA_MARGIN, body.y, body.width + 2 * AREA_MARGIN, body.height);
    }

    /** Walks toward x (direction 1 toward -x, 2 toward +x); the script waits until it arrives. */
    public void adjustPos(byte direction, short x) {
        targetX = x;
        moveDir = direction;
        if (direction == 1) {
            faceLeft();
        } else if (direction == 2) {
            faceRight();
        }
        setState((byte) 1);
    }

    /** Places the NPC at (x, y) at once. */
    public void setRange(short x, short y) {
        setPosition(x, y);
        moveDir = 0;
    }

    public void startAttack() {
        setState((byte) 2);
    }

    public void endAttack() {
        setState((byte) 0);
    }

    public void update() {
        if (moveDir != 0) {
            int step = moveDir == 1 ? -moveSpeed : moveSpeed;
            if (moveDir == 1 ? posX + step <= targetX : posX + step >= targetX) {
                posX = targetX;
                moveDir = 0;
                setState((byte) 0);
                MenuScreen.instance.release(MenuScreen.instance.activeItem);
                MenuScreen.instance.advance();
            } else {
                posX += step;
            }
        }
        if (Display.tick % 3 == 0) {
            frame = (short) (frame < Animation2.frameCount(animation, state) - 1 ? frame + 1 : 0);
        }
    }

    public void paint(Graphics g) {
        Collision.drawAnimation(g, animation, posX - Session.cameraX, posY - Session.cameraY, state, frame, flipped);
    }
}
