package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An ordinary map enemy (class tag 1), placed by /maps/monster.m. It patrols between its left and
 * right step limits, chases and strikes the player in sight, takes hits, and on death gives
 * experience, gold and its item drops. States: 0 idle, 1 walk, 2 attack, 3 hurt, 4 dying.
 * Stats come from /provide/monster.txt (loadData) with a per-level growth (loadExtraData); the
 * animation is the character record's (Actor2.loadAnimation).
 */
public final class Animation extends Actor2 {
    /** Per kind: id, hp, attack, defense, exp, gold. */
    private static int[][] kinds;
    /** Added per level above 1: hp, attack, defense, exp. */
    private static int[] growth = new int[4];

    private static final int SIGHT = 100;
    private static final int REACH = 30;

    private Animation2 animation;
    public int taskId;
    public short[] itemIds;
    public int expReward;
    public int goldReward;
    private short speed;
    private short leftSteps;
    private short rightSteps;
    private short minX;
    private short maxX;
    private byte invulnTimer;

    public Animation(byte type, int monsterId, short level, int taskId, short[] itemIds) {
        super(type);
        this.kind = monsterId;
        this.level = level;
        this.taskId = taskId;
        this.itemIds = itemIds;
        int up = level > 1 ? level - 1 : 0;
        for (int i = 0; kinds != null && i < kinds.length; i++) {
            if (kinds[i][0] == monsterId) {
                maxHp = kinds[i][1] + growth[0] * up;
                attack = kinds[i][2] + growth[1] * up;
                defense = kinds[i][3] + growth[2] * up;
                expReward = kinds[i][4] + growth[3] * up;
                goldReward = kinds[i][5];
            }
        }
        hp = maxHp;
        animation = Actor2.loadAnimation(monsterId);
    }

    /**
     * Reads the enemy kinds from /provide/monster.txt: @count, then one
     * "@monster|@id=|@hp=|@attack=|@defense=|@exp=|@gold=|" line each.
     */
    public static void loadData() {
        String text = Collision.readResource("/provide/monster.txt");
        int count = Integer.parseInt(Collision.findValue(text, "@count", "\r\n"));
        kinds = new int[count][6];
        String[] keys = { "@id", "@hp", "@attack", "@defense", "@exp", "@gold" };
        int end = 0;
        for (int i = 0; i < count; i++) {
            int start = text.indexOf("@monster|", end);
            end = text.indexOf("\r\n", start);
            String line = text.substring(start, end);
            for (int k = 0; k < keys.length; k++) {
                kinds[i][k] = Integer.parseInt(Collision.findValue(line, keys[k], "|"));
            }
        }
    }

    /** Reads the per-level growth line "@growth|@hp=|@attack=|@defense=|@exp=|" of /provide/monster.txt. */
    public static void loadExtraData() {
        String text = Collision.readResource("/provide/monster.txt");
        int start = text.indexOf("@growth|");
        String line = text.substring(start, text.indexOf("\r\n", start));
        String[] keys = { "@hp", "@attack", "@defense", "@exp" };
        for (int k = 0; k < keys.length; k++) {
            growth[k] = Integer.parseInt(Collision.findValue(line, keys[k], "|"));
        }
    }

    /**
     * Drops the current map's enemies and their animation references (the animations themselves
     * belong to the character records, which Actor2.clearAll frees).
     */
    public static void releaseAll() {
        Animation[] old = MenuScreen.animations;
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].active = false;
            old[i].animation = null;
        }
    }

    public void setFacingLeft(boolean left) {
        if (left) {
            faceLeft();
        } else {
            faceRight();
        }
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    public void setPatrolSteps(short left, short right) {
        leftSteps = left;
        rightSteps = right;
    }

    /** Fixes the patrol range around the current position and starts walking (or idling). */
    public void start() {
        minX = (short) (posX - leftSteps * speed);
        maxX = (short) (posX + rightSteps * speed);
        setState(speed > 0 ? (byte) 1 : (byte) 0);
    }

    /** The body box at the current frame, in world coordinates; also kept in hitBox. */
    public Box getBounds() {
        hitBox = Animation2.frameBox(animation, state, frame, flipped);
        hitBox.setPosition(posX + hitBox.x, posY + hitBox.y);
        return hitBox;
    }

    public void update(Player player) {
        if (!active) {
            return;
        }
        if (invulnTimer > 0) {
            --invulnTimer;
        }
        boolean last = frame >= Animation2.frameCount(animation, state) - 1;
        switch (state) {
            case 4:
                if (last) {
                    active = false;
                }
                break;
            case 3:
                if (last) {
                    setState((byte) 1);
                    return;
                }
                break;
            case 2:
                if (last) {
                    Box strike = Animation2.bodyBox(animation, state, frame, flipped);
                    strike.setPosition(posX + strike.x, posY + strike.y);
                    player.takeDamage(this, strike, getBounds(), attack, (byte) 10);
                    setState((byte) 1);
                    return;
                }
                break;
            default:
                int dx = player.posX - posX;
                if (player.hp > 0 && Math.abs(dx) < SIGHT && Math.abs(player.posY - posY) < 40) {
                    if (dx < 0) {
                        faceLeft();
                    } else {
                        faceRight();
                    }
                    if (Math.abs(dx) <= REACH) {
                        setState((byte) 2);
                        return;
                    }
                    walk(dx < 0 ? -speed : speed);
                } else if (speed > 0) {
                    if (facing == 1 && posX <= minX) {
                        faceRight();
                    } else if (facing == 2 && posX >= maxX) {
                        faceLeft();
                    }
                    walk(facing == 1 ? -speed : speed);
                }
                break;
        }
        if (Display.tick % 3 == 0) {
            frame = (short) (last ? 0 : frame + 1);
        }
    }

    /** Moves by dx inside the patrol range. */
    private void walk(int dx) {
        if (dx == 0) {
            if (state != 0) {
                setState((byte) 0);
            }
            return;
        }
        if (state != 1) {
            setState((byte) 1);
        }
        posX = (short) Math.max(minX, Math.min(maxX, posX + dx));
    }

    /** The player's own strike reaches this enemy. */
    public void react(Player player) {
        if (player.state == 7 || player.state == 8) {
            takeHit(player, player.getWeaponBox(), player.hitBox, player.getAttackPower(), (byte) 6, false);
        }
    }

    /**
     * A hit from the player: box is the striking box, source where it came from. Defense is
     * taken off (at least 1), the enemy is stunned for stun ticks and turns to the source.
     */
    public void takeHit(Player player, Box box, Box source, int damage, byte stun, boolean skill) {
        if (!active || state == 4 || invulnTimer > 0 || !Collision.intersects(box, getBounds())) {
            return;
        }
        int loss = damage - defense <= 0 ? 1 : damage - defense;
        hp -= loss;
        invulnTimer = stun;
        if (Collision.sideOf(source, hitBox) == 0) {
            faceLeft();
        } else {
            faceRight();
        }
        int[] point = Collision.hitPoint(box, hitBox);
        DamageEvent.add(new DamageEvent((byte) 1, (short) point[0], (short) point[1], loss, false));
        if (hp > 0) {
            setState((byte) 3);
            return;
        }
        hp = 0;
        setState((byte) 4);
        player.gainExp(expReward);
        Achievements.countKill();
        if (taskId >= 4) {
            ++Player.kills[taskId - 4];
        }
        for (int i = 0; i < itemIds.length; i++) {
            MenuScreen.addEffect(ItemTable.getItem(itemIds[i]).sourceIndex, itemIds[i], (short) (posX + i * 16), posY, 0);
        }
        if (goldReward > 0) {
            MenuScreen.addEffect(ItemTable.getItem(11).sourceIndex, 11, posX, posY, goldReward);
        }
    }

    public void paint(Graphics g) {
        if (active) {
            Collision.drawAnimation(g, animation, posX - Session.cameraX, posY - Session.cameraY, state, frame, flipped);
        }
    }

    /** The top layer: the hp bar while hurt. */
    public void paintTop(Graphics g) {
        if (active && hp < maxHp && state != 4) {
            int x = posX - Session.cameraX - 10;
            int y = getBounds().y - Session.cameraY - 4;
            g.setColor(0);
            g.fillRect(x, y, 20, 2);
            g.setColor(16711680);
            g.fillRect(x, y, 20 * hp / maxHp, 2);
        }
    }
}
