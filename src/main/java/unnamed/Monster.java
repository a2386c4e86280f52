/*
 * Runs one boss-type enemy through a fight. The constructor loads the animation set for the kind
 * and allocates reusable BodyPart pools, and loadStats fills level, hp, attack and reward values.
 * While engaged is set, update advances a per-kind state machine once per tick using state, frame
 * and frameCounter. It then ticks every part, hurts the player on contact through drawBox, and
 * takes hits from the player's weapon through applyDamage. A lethal hit in applyDamage stops the
 * fight, hides every part, grants experience, drops loot and opens a menu with a boss event.
 * render and renderParts draw the body and the parts, and release drops the pools and the shared
 * animation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Actor2 {

    /**
     * Static, so it is shared by every Monster; it holds one flag for each kind from 6 to 14.
     * dropLoot sets a flag to 1 after giving that kind's first-defeat items, and resetFlags clears
     * them all.
     */
    public static byte[] firstDropGiven = new byte[9];
    /**
     * Static flag that applyDamage clears on a lethal hit and resetFlags clears; nothing in this
     * class sets it to true.
     */
    public static boolean bossEngaged;

    /**
     * Loaded for the kind in the constructor; every frame count and every body or hit box per
     * state and frame is read from it, and release nulls it.
     */
    private Animation2 animSet;
    /**
     * Counts complete loops of the current state's animation. Idle and attack states wait for it
     * to reach 2, 3 or 5 loops, depending on kind, before acting, and then reset it to 0.
     */
    private byte frameCounter;
    /**
     * Destination used by state 1 of kinds 7, 8, 10, 11, 12 and 14. A value of -1 in either
     * coordinate means there is no destination, so state 1 does not move until both are set.
     * Arrival resets both to -1.
     */
    private short targetX;
    /**
     * Kind 8 derives this from its launch angle. Every other kind takes it from the player's
     * position and raises it to at least the monster's own height.
     */
    private short targetY;
    /**
     * First part pool; its size depends on kind: 4 for kind 7, 1 for kind 8, 2 for kinds 10 and
     * 14, 4 for kind 11 and 3 for kind 12. It stays null for kinds 6, 9 and 13, which the null
     * checks in update and renderParts allow for.
     */
    private BodyPart[] limbs;
    /**
     * Second pool: 5 parts for kind 8, 2 for kinds 10 and 14, 4 for kind 11, and null otherwise.
     * update waits for every part here to be inactive before it ends a sequence started by engage.
     */
    private BodyPart[] bodyParts;
    /**
     * Only kind 8 has this pool, with a single part; it is used for steep throws of 67 degrees or
     * more.
     */
    private BodyPart[] tailParts;
    /**
     * Exists only for kinds 10, 12 and 14. Each element is a BodyPart array built while spawning
     * is set. This class only adds to it, and release drops the whole list.
     */
    private Vector effectGroups;
    /**
     * update runs the AI, part updates and hit checks only while this is true, and applyDamage
     * ignores hits while it is false. engage sets it; a lethal hit clears it, as does the end of
     * the engage sequence in update.
     */
    public boolean engaged;
    public long timeStamp;

    /**
     * Used only by kinds 6 and 9 in state 1. While it is above zero it counts down one per tick
     * and no attack decision is made. A close-range attack sets it to 15.
     */
    private short cooldown;
    /**
     * Pending attack choice for kinds 10 and 14. It is 0 when the falling-part attack was rolled
     * and started, so the spawning phase begins when the attack animation ends. It is -1 when
     * nothing is pending.
     */
    private byte choice = -1;
    /**
     * Throw angle for kind 8, rolled as 45 plus Collision.random(45). Below 67 the bodyParts
     * volley fires; otherwise the tail part fires, and this value becomes its speed.
     */
    private short launchAngle = 45;
    /**
     * Phase of the kind 11 dash (state 3) and dive (state 4). Phase 0 plays the animation
     * backwards while moving, phase 1 only moves, and phase 2 plays the closing animation
     * forwards.
     */
    private byte subState;
    /**
     * Distance covered by the current kind 11 dash, in steps of 30. The dash ends once this passes
     * the screen width plus the monster's own width.
     */
    private short moveCounter;
    /**
     * engage sets this and update clears it once every bodyPart is inactive. While it is set, kind
     * 11 skips its attack decisions in state 0.
     */
    private boolean defeated;
    /**
     * While true, kinds 10, 12 and 14 add a new group of parts to effectGroups each time
     * spawnTimer reaches a multiple of 25. The phase stops after spawnTimer passes 90.
     */
    private boolean spawning;
    private byte spawnTimer;
    /**
     * Left anchor for the groups created while spawning. It is set above the player when a
     * falling-part attack starts, and setHome can also write it.
     */
    private short spawnX;
    private short spawnY;
    /**
     * Set when clampToWorld or mapEdgePush stops the monster at a map edge. Kinds 6 and 9 turn
     * around at the end of their next idle loop and then clear it.
     */
    private boolean hitEdge;
    /** Experience given to the player on defeat. */
    public int expReward;
    /** Damage dealt instead of the normal roll on a special (critical) hit. */
    public int criticalDamage;
    /** Ticks left without taking hits, and the length it was last set to. */
    public byte invulnTimer;
    public byte invulnDuration;
    /** Box B of the current frame: touching it hurts the player. */
    public Box drawBox;
    /** Bosses show the hp bar while engaged. */
    public boolean isBoss = true;

    public final void setDead(boolean dead) {
        defeated = dead;
    }

    /** Stores the spawn point (spawnX/spawnY) given by the spawn script. */
    public final void setHome(short x, short y) {
        spawnX = x;
        spawnY = y;
    }

    /**
     * Passes 3 to Actor2, marks the monster active, records the kind, clears the destination and
     * loads the animation for id. Hp and attack are not set here; loadStats fills them.
     */
    public Monster(byte type, int id) {
        super((byte) 3);
        active = true;
        kind = id;
        targetX = -1;
        targetY = -1;
        frameCounter = 0;
        setDead(false);
        animSet = Actor2.loadAnimation(id);

        // Pools are allocated once here and reused on every attack by toggling alive and
        // repositioning their parts. Only effectGroups grows during a fight. Kinds 6, 9 and 13 get
        // no parts at all.
        switch (kind) {
            case 6:
                break;

            case 7:
                limbs = new BodyPart[4];
                for (byte idx = 0; idx < limbs.length; idx++) {
                    limbs[idx] = new BodyPart((byte) 2);
                }
                break;

            case 8:
                limbs = new BodyPart[1];
                for (byte idx = 0; idx < limbs.length; idx++) {
                    limbs[idx] = new BodyPart((byte) 20);
                }
                bodyParts = new BodyPart[5];
                for (byte idx = 0; idx < bodyParts.length; idx++) {
                    bodyParts[idx] = new BodyPart((byte) 22);
                }
                tailParts = new BodyPart[1];
                for (byte idx = 0; idx < tailParts.length; idx++) {
                    tailParts[idx] = new BodyPart((byte) 21);
                }
                break;

            case 9:
                break;

            case 10:
            case 14:
                limbs = new BodyPart[2];
                for (byte idx = 0; idx < limbs.length; idx++) {
                    limbs[idx] = new BodyPart((byte) 23);
                }
                bodyParts = new BodyPart[2];
                for (byte idx = 0; idx < bodyParts.length; idx++) {
                    bodyParts[idx] = new BodyPart((byte) 28);
                }
                effectGroups = new Vector();
                break;

            case 11:
                limbs = new BodyPart[4];
                for (byte idx = 0; idx < limbs.length; idx++) {
                    limbs[idx] = new BodyPart((byte) 25);
                }
                bodyParts = new BodyPart[4];
                for (byte idx = 0; idx < bodyParts.length; idx++) {
                    bodyParts[idx] = new BodyPart((byte) 26);
                }
                break;

            case 12:
                limbs = new BodyPart[3];
                for (byte idx = 0; idx < limbs.length; idx++) {
                    limbs[idx] = new BodyPart((byte) 28);
                }
                effectGroups = new Vector();
                break;
        }
    }

    /**
     * Adds Collision.randomSigned(15) to attack and raises any result of zero or below to 1. For
     * example, attack 49 with a roll of -15 gives 34. update calls this once for all parts in a
     * tick and again for contact damage.
     */
    private int rollDamage() {
        int d = attack + Collision.randomSigned(15);
        return d <= 0 ? 1 : d;
    }

    public final int getCriticalDamage() {
        return criticalDamage;
    }

    /**
     * Once criticalReady is true, this returns true without rolling again or replaying the sound,
     * and this method never clears the flag. Otherwise a critical occurs when
     * Collision.random(100) is at most criticalChance, and it plays sound 6 once.
     */
    public final boolean rollCritical() {
        if (criticalReady) {
            return true;
        }
        if (Collision.random(100) <= criticalChance) {
            criticalReady = true;
            Session.playSound(6, 5);
            return true;
        }
        return false;
    }

    /**
     * Attack for each kind is base + 3 * (level - 1), and criticalDamage is twice that. For kind 6 that
     * gives attack 22 + 27 = 49 and criticalDamage 98. Kind 13 leaves level and defense as they were, and
     * its hp and attack scale from the current level.
     */
    public final void loadStats() {
        switch (kind) {
            case 6:
                level = 10;
                maxHp = 4200;
                attack = 22 + 3 * (level - 1);
                defense = 10;
                expReward = 2000;
                criticalDamage = (22 + 3 * (level - 1)) << 1;
                criticalChance = 15;
                break;

            case 7:
                level = 25;
                maxHp = 5500;
                attack = 27 + 3 * (level - 1);
                defense = 20;
                expReward = 3500;
                criticalDamage = (27 + 3 * (level - 1)) << 1;
                criticalChance = 20;
                break;

            case 8:
                level = 30;
                maxHp = 7600;
                attack = 30 + 3 * (level - 1);
                defense = 30;
                expReward = 6000;
                criticalDamage = (30 + 3 * (level - 1)) << 1;
                criticalChance = 25;
                break;

            case 9:
                level = 35;
                maxHp = 9200;
                attack = 33 + 3 * (level - 1);
                defense = 35;
                expReward = 8000;
                criticalDamage = (33 + 3 * (level - 1)) << 1;
                criticalChance = 28;
                break;

            case 10:
            case 14:
                level = 40;
                maxHp = 12800;
                attack = 36 + 3 * (level - 1);
                defense = 40;
                expReward = 13265;
                criticalDamage = (36 + 3 * (level - 1)) << 1;
                criticalChance = 30;
                break;

            case 11:
                // In game mode 3, kind 11 uses a weaker profile and leaves expReward unchanged. At
                // level 10 that gives attack 8 + 27 = 35 and criticalDamage 70.
                if (Session.gameMode == 3) {
                    level = 10;
                    maxHp = 2500;
                    attack = 8 + 3 * (level - 1);
                    defense = 10;
                    criticalDamage = (8 + 3 * (level - 1)) << 1;
                    criticalChance = 10;
                } else {
                    level = 45;
                    maxHp = 18800;
                    attack = 42 + 3 * (level - 1);
                    defense = 45;
                    expReward = 24000;
                    criticalDamage = (42 + 3 * (level - 1)) << 1;
                    criticalChance = 35;
                }
                break;

            case 12:
                level = 50;
                maxHp = 38800;
                attack = 47 + 3 * (level - 1);
                defense = 50;
                expReward = 36000;
                criticalDamage = (47 + 3 * (level - 1)) << 1;
                criticalChance = 35;
                break;

            case 13:
                // Kind 13 scales only from the current level: at level 5 it gets maxHp 900 and
                // attack 500.
                maxHp = 400 + (level * 100);
                attack = 400 + (level * 20);
                expReward = 0;
                break;
        }
        // Every kind starts the fight at full hp. A kind not listed in the switch keeps whatever
        // maxHp it already had.
        hp = maxHp;
    }

    /**
     * Called once per tick. When the monster is not engaged it only loops the idle animation. When
     * it is engaged, the kind's state machine runs first, then every part is ticked, then contact
     * damage and weapon hits are checked in both directions.
     */
    public final void update(Player player) {
        if (!active) {
            return;
        }

        // Kinds 6, 9 and 12 advance their idle frame every tick; all other kinds advance it every
        // second tick.
        if (!engaged) {
            switch (kind) {
                case 6:
                case 9:
                case 12:
                    animate(1);
                    break;
                case 7:
                case 8:
                case 10:
                case 11:
                case 13:
                case 14:
                    animate(2);
                    break;
            }
            return;
        }

        switch (kind) {
            case 6:
            case 9:
                // Kinds 6 and 9 walk along the ground. State 0 is an idle pause of two loops,
                // state 1 walks and decides whether to attack, and state 2 plays the attack
                // animation.
                switch (state) {
                    case 0:
                        if (frame < Animation2.frameCount(animSet, state) - 1) {
                            ++frame;
                        } else {
                            frame = 0;
                            ++frameCounter;
                            if (frameCounter >= 2) {
                                frameCounter = 0;
                                // After an edge stop, facing is flipped so the next walk heads
                                // back into the map.
                                if (hitEdge) {
                                    if (facing == 1) {
                                        faceRight();
                                    } else if (facing == 2) {
                                        faceLeft();
                                    }
                                    hitEdge = false;
                                }
                                setState((byte) 1);
                            }
                        }
                        break;
                    case 1: {
                        // Facing 1 moves left, decreasing posX, and facing 2 moves right. Each
                        // step is a third of Actor2.speed.
                        if (facing == 1) {
                            posX -= (Actor2.speed / 3);
                        } else if (facing == 2) {
                            posX += (Actor2.speed / 3);
                        }
                        if (cooldown > 0) {
                            --cooldown;
                        } else {
                            // An attack is considered only when the player's vertical middle is at
                            // or below the monster's top and the player's top is at or above the
                            // monster's bottom.
                            Box playerBox = player.hitBox, ownBox = getBounds();
                            short playerMidY = (short) (playerBox.y + (playerBox.height >> 1));
                            if (playerMidY >= ownBox.y && playerBox.y <= ownBox.y + ownBox.height) {
                                // When the player is closer than 25 horizontally, nothing happens.
                                // From 25 to 50 the monster attacks and starts the 15-tick
                                // cooldown. Beyond 50 it attacks only on ticks that are multiples
                                // of 50, with no cooldown. For example, 40 apart gives state 2 and
                                // cooldown 15. In either case it turns toward the player.
                                if (Math.abs(posX - player.posX) >= 25) {
                                    if (Math.abs(posX - player.posX) <= 50) {
                                        cooldown = 15;
                                        setState((byte) 2);
                                    } else if (Display.tick % 50 == 0) {
                                        setState((byte) 2);
                                    }
                                    byte side;
                                    if ((side = Collision.sideOf(playerBox, ownBox)) == 0) {
                                        faceLeft();
                                    } else if (side == 1) {
                                        faceRight();
                                    }
                                }
                            }
                        }
                        // clampToWorld may already switch to state 0. getBounds is called to
                        // refresh hitBox for the current frame and position before mapEdgePush
                        // runs.
                        clampToWorld();
                        getBounds();
                        int push;
                        // A nonzero push means the map edge blocked the walk. The monster switches
                        // to idle, marks the edge, and applies the push to posX.
                        if ((push = mapEdgePush()) != 0) {
                            setState((byte) 0);
                            hitEdge = true;
                        }
                        posX += push;
                        animate(2);
                        break;
                    }
                    case 2:
                        // The attack advances every second tick. The attack sound plays when the
                        // frame reaches the second-to-last frame; for a 6-frame attack that is
                        // when frame becomes 4.
                        if (Display.tick % 2 == 0) {
                            if (frame < Animation2.frameCount(animSet, state) - 1) {
                                ++frame;
                                if (frame == Animation2.frameCount(animSet, state) - 2) {
                                    Session.playSound(1, 5);
                                }
                            } else {
                                frame = 0;
                                setState((byte) 1);
                            }
                        }
                        break;
                }
                break;

            case 7:
            case 8:
                // Kinds 7 and 8 fly. State 0 hovers for three loops and then picks a destination,
                // state 1 flies there, and state 2 plays a five-loop attack that releases parts on
                // loop 2.
                switch (state) {
                    case 0:
                        if (Display.tick % 2 == 0) {
                            if (frame < Animation2.frameCount(animSet, state) - 1) {
                                ++frame;
                            } else {
                                frame = 0;
                                ++frameCounter;
                                if (frameCounter >= 3) {
                                    frameCounter = 0;
                                    switch (kind) {
                                        case 7: {
                                            // The spread is (screenWidth / 3) << 1, which is 160
                                            // for a 240-wide screen. If the player is not in state
                                            // 2, the spot is chosen from the monster's own facing;
                                            // otherwise it is chosen from the player's facing, and
                                            // the monster turns to match.
                                            if (player.state != 2) {
                                                if (facing == 1) {
                                                    targetX = (short) (player.posX - (Display.screenWidth / 3 << 1) + Collision.random(Display.screenWidth / 3 << 1));
                                                } else {
                                                    targetX = (short) (player.posX + (Display.screenWidth / 3 << 1) - Collision.random(Display.screenWidth / 3 << 1));
                                                }
                                            } else if (player.facing == 1) {
                                                targetX = (short) (player.posX + (Display.screenWidth / 3 << 1) - Collision.random(Display.screenWidth / 3 << 1));
                                                if (facing == 1) {
                                                    faceRight();
                                                }
                                            } else {
                                                targetX = (short) (player.posX - (Display.screenWidth / 3 << 1) + Collision.random(Display.screenWidth / 3 << 1));
                                                if (facing == 2) {
                                                    faceLeft();
                                                }
                                            }
                                            // Picks a height within one player height above or
                                            // below the top of the player's hit box. It is raised
                                            // to at least the monster's own height.
                                            targetY = (short) (player.hitBox.y - player.hitBox.height + Collision.random(player.hitBox.height << 1));
                                            if (targetY < getBounds().height) {
                                                targetY = (short) getBounds().height;
                                            }
                                            setState((byte) 1);
                                            break;
                                        }
                                        case 8: {
                                            launchAngle = (byte) (45 + Collision.random(45));
                                            if (player.state != 2) {
                                                if (facing != 1) {
                                                    targetX = (short) (player.posX + Display.screenWidth / 3 + Collision.random(Display.screenWidth / 3));
                                                } else {
                                                    targetX = (short) (player.posX - Display.screenWidth / 3 - Collision.random(Display.screenWidth / 3));
                                                }
                                            } else if (player.facing == 1) {
                                                targetX = (short) (player.posX + Display.screenWidth / 3 + Collision.random(Display.screenWidth / 3));
                                            } else {
                                                targetX = (short) (player.posX - Display.screenWidth / 3 - Collision.random(Display.screenWidth / 3));
                                            }
                                            // fixed-point height above the player for the chosen launch angle
                                            short delta = (short) (((short) Math.abs(targetX - player.posX) << 8) / (Collision.angleRatio(launchAngle)) >> 8 >> 1);
                                            // The result is raised to the monster's own height, as
                                            // for kind 7.
                                            targetY = (short) (player.posY - delta);
                                            if (targetY < getBounds().height) {
                                                targetY = (short) getBounds().height;
                                            }
                                            setState((byte) 1);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        // Each axis steps toward the target and snaps to it on overshoot, so
                        // arrival is exact equality. Horizontal steps are Actor2.speed and
                        // vertical steps are half of that. For example, with speed 10, posX 95 and
                        // target 100, the step gives 105, which is clamped to 100.
                        if (targetX != -1 && targetY != -1) {
                            if (posX != targetX) {
                                if (posX < targetX) {
                                    posX += Actor2.speed;
                                    posX = posX > targetX ? targetX : posX;
                                } else {
                                    posX -= Actor2.speed;
                                    posX = posX < targetX ? targetX : posX;
                                }
                            }
                            if (posY != targetY) {
                                if (posY < targetY) {
                                    posY += Actor2.speed / 2;
                                    posY = posY > targetY ? targetY : posY;
                                } else {
                                    posY -= Actor2.speed / 2;
                                    posY = posY < targetY ? targetY : posY;
                                }
                            }
                            // At a map edge, clampToWorld sets targetX to posX and switches to
                            // state 0. The arrival check below can still pass once posY also
                            // matches.
                            clampToWorld();
                            if (posX == targetX && posY == targetY) {
                                targetX = -1;
                                targetY = -1;
                                faceToward(player);
                                // No attack starts while the player is in state 5 or 6. An attack
                                // also waits until no limb or bodyPart is alive, so a previous
                                // volley must end first.
                                if (player.state == 6 || player.state == 5) {
                                    setState((byte) 0);
                                } else if (allInactive(limbs) && allInactive(bodyParts)) {
                                    if (kind == 7) {
                                        // Kind 7 places its four limbs 50 apart, starting 100 left
                                        // of the player: at offsets -100, -50, 0 and 50.
                                        for (byte idx = 0; idx < limbs.length; ++idx) {
                                            limbs[idx].setPosition((short) (player.posX - 100 + idx * 50), player.posY);
                                        }
                                    }
                                    setState((byte) 2);
                                } else {
                                    setState((byte) 0);
                                }
                            }
                        }
                        animate(2);
                        break;
                    case 2:
                        if (Display.tick % 2 == 0) {
                            if (frame < Animation2.frameCount(animSet, state) - 1) {
                                ++frame;
                            } else {
                                frame = 0;
                                ++frameCounter;
                                // After the fifth loop the attack ends. Kind 8 hides its held limb
                                // and releases the parts that were readied on loop 2.
                                if (frameCounter >= 5) {
                                    frameCounter = 0;
                                    if (kind == 8) {
                                        for (byte idx = 0; idx < limbs.length; ++idx) {
                                            limbs[idx].alive = false;
                                        }
                                        if (launchAngle < 67) {
                                            for (short idx = 0; idx < bodyParts.length; ++idx) {
                                                bodyParts[idx].alive = true;
                                                bodyParts[idx].facingLeft = flipped;
                                            }
                                        } else {
                                            for (short idx = 0; idx < tailParts.length; ++idx) {
                                                tailParts[idx].alive = true;
                                                tailParts[idx].facingLeft = flipped;
                                            }
                                        }
                                    }
                                    setState((byte) 0);
                                } else if (frameCounter == 2) {
                                    if (kind == 7) {
                                        for (byte idx = 0; idx < limbs.length; ++idx) {
                                            limbs[idx].alive = true;
                                            limbs[idx].facingLeft = flipped;
                                            limbs[idx].stunTicks = (short) (flipped ? (limbs.length - 1 - idx) << 1 : idx << 1);
                                        }
                                    } else if (kind == 8) {
                                        for (short idx = 0; idx < limbs.length; ++idx) {
                                            limbs[idx].alive = true;
                                            limbs[idx].setPosition((short) (flipped ? posX - 15 : posX + 15), (short) (posY - 25));
                                        }
                                        if (launchAngle < 67) {
                                            for (short idx = 0; idx < bodyParts.length; ++idx) {
                                                bodyParts[idx].alive = false;
                                                bodyParts[idx].setPosition((short) (flipped ? posX - 15 : posX + 15), (short) (posY - 25));
                                                // The five parts get speeds 25, 40, 55, 70 and 85,
                                                // so they spread out along the throw.
                                                bodyParts[idx].speed = (short) (10 + 15 * (idx + 1));
                                            }
                                        } else {
                                            for (short idx = 0; idx < tailParts.length; ++idx) {
                                                tailParts[idx].alive = false;
                                                tailParts[idx].setPosition((short) (flipped ? posX - 15 : posX + 15), (short) (posY - 25));
                                                // The tail part is given the player's x and the
                                                // player's vertical middle as targets, and
                                                // launchAngle as its speed.
                                                tailParts[idx].minX = player.posX;
                                                tailParts[idx].maxY = (short) (player.hitBox.y + (player.hitBox.height >> 1));
                                                tailParts[idx].idleTicks = 0;
                                                tailParts[idx].speed = launchAngle;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
                break;

            case 10:
            case 14:
                // Kinds 10 and 14 hover. State 0 waits three loops and picks a spot near the
                // player, state 1 moves there at half speed, and state 2 attacks.
                switch (state) {
                    case 0:
                        if (Display.tick % 2 == 0) {
                            if (frame < Animation2.frameCount(animSet, state) - 1) {
                                ++frame;
                            } else {
                                frame = 0;
                                ++frameCounter;
                                if (frameCounter >= 3) {
                                    frameCounter = 0;
                                    // The spot lies on the side the player does not face, between
                                    // a sixth of the screen width and that distance plus
                                    // Collision.random of a sixth. For a 240-wide screen and a
                                    // player at 500 facing 1, this is 540 plus random(40).
                                    if (player.facing == 1) {
                                        targetX = (short) (player.posX + Display.screenWidth / 6 + Collision.random(Display.screenWidth / 6));
                                    } else {
                                        targetX = (short) (player.posX - Display.screenWidth / 6 - Collision.random(Display.screenWidth / 6));
                                    }
                                    if (targetX < posX) {
                                        faceLeft();
                                    } else {
                                        faceRight();
                                    }
                                    // The destination height is the player's posY, raised to at
                                    // least the monster's own height.
                                    targetY = player.posY;
                                    if (targetY < getBounds().height) {
                                        targetY = (short) getBounds().height;
                                    }
                                    setState((byte) 1);
                                }
                            }
                        }
                        break;
                    case 1: {
                        if (targetX != -1 && targetY != -1) {
                            if (posX != targetX) {
                                if (posX < targetX) {
                                    posX += (Actor2.speed / 2);
                                    posX = posX > targetX ? targetX : posX;
                                } else {
                                    posX -= (Actor2.speed / 2);
                                    posX = posX < targetX ? targetX : posX;
                                }
                            }
                            if (posY != targetY) {
                                if (posY < targetY) {
                                    posY += (Actor2.speed / 2);
                                    posY = posY > targetY ? targetY : posY;
                                } else {
                                    posY -= (Actor2.speed / 2);
                                    posY = posY < targetY ? targetY : posY;
                                }
                            }
                            clampToWorld();
                            if (posX == targetX && posY == targetY) {
                                targetX = -1;
                                targetY = -1;
                                faceToward(player);
                                setState((byte) 2);
                            }
                        }
                        animate(2);
                        break;
                    }
                    case 2:
                        if (Display.tick % 2 == 0) {
                            if (frame < Animation2.frameCount(animSet, state) - 1) {
                                ++frame;
                                // Three frames before the attack animation ends, a coin flip
                                // decides the attack. On 0, with both bodyParts inactive, two
                                // parts appear 60 apart above the player and the spawn anchor is
                                // set. Otherwise choice becomes -1 and the limbs fire from 35
                                // units ahead.
                                if (frame == Animation2.frameCount(animSet, state) - 3) {
                                    choice = (byte) Collision.random(2);
                                    if (choice == 0 && allInactive(bodyParts)) {
                                        spawnTimer = 0;
                                        for (short idx = 0; idx < bodyParts.length; ++idx) {
                                            bodyParts[idx].setAnimState((byte) 0);
                                            bodyParts[idx].alive = true;
                                            bodyParts[idx].setPosition((short) (player.posX - 30 + idx * 60), (short) (player.hitBox.y - 90));
                                        }
                                        spawnX = (short) (player.posX - 30);
                                        spawnY = (short) (player.hitBox.y - 90);
                                    } else {
                                        choice = -1;
                                        for (byte idx = 0; idx < limbs.length; ++idx) {
                                            limbs[idx].alive = true;
                                            limbs[idx].facingLeft = flipped;
                                            limbs[idx].setPosition((short) (flipped ? posX - 35 : posX + 35), (short) (posY - 22));
                                        }
                                    }
                                }
                            } else {
                                frame = 0;
                                setState((byte) 0);
                                // A pending choice of 0 turns into the spawning phase when the
                                // animation ends.
                                if (choice == 0) {
                                    choice = -1;
                                    spawning = true;
                                    spawnTimer = 0;
                                }
                            }
                        }
                        break;
                }

                // spawning runs every tick, whatever the state. Starting from 0, groups are added
                // at 25, 50 and 75. At 91 the phase ends and the bodyParts are hidden, so each
                // attack adds three groups of two parts, 60 apart and 25 below the anchor.
                if (spawning) {
                    ++spawnTimer;
                    spawnTimer = spawnTimer > 100 ? (byte) 0 : spawnTimer;
                    if (spawnTimer % 25 == 0) {
                        BodyPart[] grp = new BodyPart[2];
                        for (byte idx = 0; idx < grp.length; ++idx) {
                            grp[idx] = new BodyPart((byte) 24);
                            grp[idx].speed = 10;
                            grp[idx].setAnimState((byte) 1);
                            grp[idx].alive = true;
                            grp[idx].setPosition((short) (spawnX + idx * 60), (short) (spawnY + 25));
                        }
                        effectGroups.addElement(grp);
                    } else if (spawnTimer > 90) {
                        spawning = false;
                        spawnTimer = 0;
                        choice = -1;
                        deactivateAll(bodyParts);
                    }
                }
                break;

            case 11:
                // Kind 11: state 0 decides, state 1 flies to a target, state 2 throws bodyParts,
                // state 3 is a horizontal dash, and state 4 is a diagonal dive.
                switch (state) {
                    case 0:
                        if (Display.tick % 2 == 0) {
                            if (frame < Animation2.frameCount(animSet, state) - 1) {
                                ++frame;
                            } else {
                                frame = 0;
                                ++frameCounter;
                                if (frameCounter >= 5) {
                                    frameCounter = 0;
                                    if (!defeated) {
                                        faceToward(player);
                                        // chooseTarget with 0 sets a target and state 0; the
                                        // branches below may then replace the state.
                                        chooseTarget(player, (byte) 0);
                                        // When player.posY minus half the player's height lies
                                        // between the monster's top and its posY, the two are
                                        // level. A coin flip then picks a dash, started from the
                                        // last frame so the wind-up plays backwards, or a flight
                                        // to the target.
                                        if (player.posY - (player.hitBox.height >> 1) > getBounds().y && player.posY - (player.hitBox.height >> 1) < posY) {
                                            if (Collision.random(2) == 0) {
                                                setState((byte) 3);
                                                subState = 0;
                                                moveCounter = 0;
                                                frame = (short) (Animation2.frameCount(animSet, 3) - 1);
                                            } else {
                                                chooseTarget(player, (byte) 1);
                                            }
                                        } else if (posY > player.hitBox.y - (player.hitBox.height >> 2) || targetY < player.posY + getBounds().height) {
                                            chooseTarget(player, (byte) 1);
                                        } else {
                                            if (posX < targetX) {
                                                faceRight();
                                                startDive();
                                            } else {
                                                faceLeft();
                                                startDive();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        if (targetX != -1 && targetY != -1) {
                            if (posX != targetX) {
                                if (posX < targetX) {
                                    posX += Actor2.speed;
                                    posX = posX > targetX ? targetX : posX;
                                } else {
                                    posX -= Actor2.speed;
                                    posX = posX < targetX ? targetX : posX;
                                }
                            }
                            if (posY != targetY) {
                                if (posY < targetY) {
                                    posY += Actor2.speed / 2;
                                    posY = posY > targetY ? targetY : posY;
                                } else {
                                    posY -= Actor2.speed / 2;
                                    posY = posY < targetY ? targetY : posY;
                                }
                            }
                            if (posX == targetX && posY == targetY) {
                                targetX = -1;
                                targetY = -1;
                                faceToward(player);
                                // On arrival it throws only when at least one player width away
                                // horizontally and not below the player's posY; otherwise it
                                // returns to state 0.
                                if (Math.abs(posX - player.posX) >= player.hitBox.width && posY <= player.posY) {
                                    setState((byte) 2);
                                } else {
                                    setState((byte) 0);
                                }
                            }
                        }
                        animate(1);
                        break;
                    case 2:
                        // The throw animation advances every tick, and bodyParts launch on its
                        // last frame.
                        if (frame < Animation2.frameCount(animSet, state) - 1) {
                            ++frame;
                        } else {
                            frame = 0;
                            launchParts((byte) 0);
                            setState((byte) 0);
                        }
                        break;
                    case 3:
                        switch (subState) {
                            case 0:
                                // Phase 0 plays the animation backwards. After frame 0 it moves on
                                // to the moving phase, while the monster moves 30 units on every
                                // tick of this phase.
                                --frame;
                                if (frame < 0) {
                                    frame = 0;
                                    subState = 1;
                                    frame = 0;
                                }
                                dashStep((byte) 30);
                                break;
                            case 1:
                                dashStep((byte) 30);
                                break;
                            case 2:
                                if (frame < Animation2.frameCount(animSet, state) - 1) {
                                    ++frame;
                                } else {
                                    frame = 0;
                                    setState((byte) 0);
                                    faceToward(player);
                                }
                                break;
                        }
                        break;
                    case 4:
                        switch (subState) {
                            case 0:
                                --frame;
                                if (frame < 0) {
                                    frame = 0;
                                    subState = 1;
                                    frame = 0;
                                }
                                diveStep((byte) 30);
                                break;
                            case 1:
                                diveStep((byte) 30);
                                break;
                            case 2:
                                if (frame < Animation2.frameCount(animSet, state) - 1) {
                                    ++frame;
                                } else {
                                    frame = 0;
                                    setState((byte) 0);
                                    faceToward(player);
                                }
                                break;
                        }
                        break;
                }
                break;

            case 12:
                // Kind 12 either summons falling parts (state 3) or walks to a spot 50 left or
                // right of the player (state 1) and attacks (state 2).
                switch (state) {
                    case 0:
                        if (frame < Animation2.frameCount(animSet, state) - 1) {
                            ++frame;
                        } else {
                            frame = 0;
                            ++frameCounter;
                            if (frameCounter >= 3) {
                                frameCounter = 0;
                                faceToward(player);
                                // Summoning needs a coin flip and all three limbs inactive.
                                // Otherwise a second coin flip picks the side of the player to
                                // walk to.
                                if (Collision.random(2) == 0 && allInactive(limbs)) {
                                    setState((byte) 3);
                                } else {
                                    if (Collision.random(2) == 0) {
                                        targetX = (short) (player.posX - 50);
                                    } else {
                                        targetX = (short) (player.posX + 50);
                                    }
                                    targetY = player.posY;
                                    setState((byte) 1);
                                }
                            }
                        }
                        break;
                    case 1:
                        // Moves a third of Actor2.speed on each axis. This state does not call
                        // clampToWorld, unlike the other movers.
                        if (targetX != -1 && targetY != -1) {
                            if (posX != targetX) {
                                if (posX < targetX) {
                                    posX += (Actor2.speed / 3);
                                    posX = posX > targetX ? targetX : posX;
                                } else {
                                    posX -= (Actor2.speed / 3);
                                    posX = posX < targetX ? targetX : posX;
                                }
                            }
                            if (posY != targetY) {
                                if (posY < targetY) {
                                    posY += (Actor2.speed / 3);
                                    posY = posY > targetY ? targetY : posY;
                                } else {
                                    posY -= (Actor2.speed / 3);
                                    posY = posY < targetY ? targetY : posY;
                                }
                            }
                            if (posX == targetX && posY == targetY) {
                                targetX = -1;
                                targetY = -1;
                                faceToward(player);
                                setState((byte) 2);
                            }
                        }
                        animate(1);
                        break;
                    case 2:
                        if (Display.tick % 2 == 0) {
                            if (frame < Animation2.frameCount(animSet, state) - 1) {
                                ++frame;
                            } else {
                                frame = 0;
                                setState((byte) 0);
                            }
                        }
                        break;
                    case 3:
                        if (frame < Animation2.frameCount(animSet, state) - 1) {
                            ++frame;
                            // Four frames before the summon animation ends, the three limbs appear
                            // above the player at offsets -80, 0 and +80, 90 above the player's
                            // hit box. The anchor is set to the left one.
                            if (frame == Animation2.frameCount(animSet, state) - 4) {
                                spawnTimer = 0;
                                for (short idx = 0; idx < limbs.length; ++idx) {
                                    limbs[idx].setAnimState((byte) 0);
                                    limbs[idx].alive = true;
                                    limbs[idx].setPosition((short) (player.posX - 80 + idx * 80), (short) (player.hitBox.y - 90));
                                }
                                spawnX = (short) (player.posX - 80);
                                spawnY = (short) (player.hitBox.y - 90);
                            }
                        } else {
                            frame = 0;
                            spawning = true;
                            spawnTimer = 0;
                            setState((byte) 0);
                        }
                        break;
                }

                // Spawning here follows the kind 10 timing, with groups at 25, 50 and 75. Each
                // group is three parts 80 apart and 40 below the anchor. The limbs are hidden at
                // 91.
                if (spawning) {
                    ++spawnTimer;
                    spawnTimer = spawnTimer > 100 ? (byte) 0 : spawnTimer;
                    if (spawnTimer % 25 == 0) {
                        BodyPart[] grp = new BodyPart[3];
                        for (byte idx = 0; idx < grp.length; ++idx) {
                            grp[idx] = new BodyPart((byte) 27);
                            grp[idx].alive = true;
                            grp[idx].setAnimState((byte) 0);
                            grp[idx].setPosition((short) (spawnX + idx * 80), (short) (spawnY + 40));
                        }
                        effectGroups.addElement(grp);
                    } else if (spawnTimer > 90) {
                        spawning = false;
                        spawnTimer = 0;
                        deactivateAll(limbs);
                    }
                }
                break;

            case 13:
                // Kind 13 has no movement or attack states; it only loops its animation every
                // second tick.
                animate(2);
                break;
        }

        // One damage roll is shared by every part this tick. Contact damage below uses a separate
        // roll.
        int damage = rollDamage();

        if (limbs != null && limbs.length > 0) {
            for (short idx = 0; idx < limbs.length; ++idx) {
                limbs[idx].update(player, damage, (byte) 0, this);
            }
        }
        if (bodyParts != null && bodyParts.length > 0) {
            for (short idx = 0; idx < bodyParts.length; ++idx) {
                bodyParts[idx].update(player, damage, (byte) 0, this);
            }
        }
        // allInactive treats a null pool as inactive, so for a kind without bodyParts this runs on
        // the first tick after engage. It releases the menu's active item and advances the menu.
        if (defeated && allInactive(bodyParts)) {
            defeated = false;
            engaged = false;
            MenuScreen.instance.release(MenuScreen.instance.activeItem);
            MenuScreen.instance.advance();
        }
        if (tailParts != null && tailParts.length > 0) {
            for (short idx = 0; idx < tailParts.length; ++idx) {
                tailParts[idx].update(player, damage, (byte) 0, this);
            }
        }
        // Every group ever spawned is ticked here. Hidden parts remain in the list.
        if (effectGroups != null && effectGroups.size() >= 0) {
            for (short idx = 0; idx < effectGroups.size(); ++idx) {
                BodyPart[] grp = (BodyPart[]) effectGroups.elementAt(idx);
                for (byte j = 0; j < (byte) grp.length; ++j) {
                    grp[j].update(player, damage, (byte) 0, this);
                }
            }
        }

        // The body box of the current frame is offset to world space and handed to the player. The
        // player checks it against its own hit box, with a fresh damage roll and the value 10.
        drawBox = Animation2.bodyBox(animSet, state, frame, flipped);
        drawBox.setPosition(posX + drawBox.x, posY + drawBox.y);
        player.takeDamage(this, drawBox, getBounds(), rollDamage(), (byte) 10);
        Box weaponBox = player.getWeaponBox();
        // The player's weapon box is tested against this monster with invulnTicks 0. After a hit
        // the timer is therefore 0, and the next tick can register another hit.
        applyDamage(player, weaponBox, player.hitBox, player.getAttackPower(), (byte) 0, false);
    }

    /**
     * Offsets the current frame's box by posX and posY and stores it in hitBox. Code that reads
     * hitBox sees the box from the most recent call.
     */
    public final Box getBounds() {
        hitBox = Animation2.frameBox(animSet, state, frame, flipped);
        hitBox.setPosition(posX + hitBox.x, posY + hitBox.y);
        return hitBox;
    }

    // picks a landing point near the player and switches to the given state
    private void chooseTarget(Player player, byte nextState) {
        // The x offset is twice the player's width plus Collision.random of a third of the screen.
        // It is on the right of the player unless the relevant facing is 1. For example, a player
        // at 300, 20 wide, on a 240 screen gives 340 plus random(80).
        if (player.state != 2) {
            if (facing != 1) {
                targetX = (short) (player.posX + (player.hitBox.width << 1) + Collision.random(Display.screenWidth / 3));
            } else {
                targetX = (short) (player.posX - (player.hitBox.width << 1) - Collision.random(Display.screenWidth / 3));
            }
        } else {
            if (player.facing == 1) {
                targetX = (short) (player.posX + (player.hitBox.width << 1) + Collision.random(Display.screenWidth / 3));
            } else {
                targetX = (short) (player.posX - (player.hitBox.width << 1) - Collision.random(Display.screenWidth / 3));
            }
        }

        short offset;
        // In the upper two thirds of the map, a monster at or above the player's upper quarter
        // aims below the player. It shifts x by the same amount it drops, giving a 45-degree path:
        // posY 100 and targetY 180 with facing 1 gives posX - 80. Otherwise it aims up to two
        // player heights above.
        if (player.posY < (Session.mapHeight / 3) << 1) {
            offset = (short) Collision.random(player.hitBox.height << 1);
            if (posY <= player.hitBox.y - (player.hitBox.height >> 2)) {
                targetY = (short) (player.posY + getBounds().height + Collision.random(getBounds().height));
                if (facing == 1) {
                    targetX = (short) (posX - (targetY - posY));
                } else {
                    targetX = (short) (posX + (targetY - posY));
                }
            } else {
                targetY = (short) (player.posY - offset);
            }
        } else {
            // In the lower third the aim is at most one and a half player heights above the
            // player.
            offset = (short) Collision.random(player.hitBox.height + (player.hitBox.height >> 1));
            targetY = (short) (player.posY - offset);
        }

        // The height is kept between the monster's own height and the map height.
        if (targetY < getBounds().height) {
            targetY = (short) getBounds().height;
        }
        if (targetY > Session.mapHeight) {
            targetY = Session.mapHeight;
        }
        setState(nextState);
    }

    /**
     * Turns right only if the player's right edge is beyond the monster's right edge, and left
     * only if the player's left edge is before its own. When the player is within the monster's
     * span, facing stays as it is.
     */
    private void faceToward(Player player) {
        Box playerBox = player.hitBox, ownBox = getBounds();
        if (playerBox.x + playerBox.width > ownBox.x + ownBox.width) {
            faceRight();
        } else if (playerBox.x < ownBox.x) {
            faceLeft();
        }
    }

    /**
     * Sends the dash or dive into its closing phase, played forwards from frame 0.
     */
    private void finishMove() {
        subState = 2;
        frame = 0;
    }

    /**
     * The dive's opening phase plays backwards, so it starts from the last frame of state 4.
     */
    private void startDive() {
        setState((byte) 4);
        subState = 0;
        frame = (short) (Animation2.frameCount(animSet, 4) - 1);
    }

    /**
     * Moves 30 units per tick in the facing direction and adds 30 to moveCounter. With a 240
     * screen and a 60-wide monster, the limit is 300, so the dash ends on the eleventh step, at
     * 330.
     */
    private void dashStep(byte amount) {
        moveCounter += 30;
        if (facing == 1) {
            posX -= 30;
        } else if (facing == 2) {
            posX += 30;
        }
        if (moveCounter > Display.screenWidth + getBounds().width) {
            moveCounter = 0;
            finishMove();
        }
    }

    /**
     * Steps 30 units horizontally and 30 vertically toward the target. Each axis clamps to the
     * target on overshoot, and the dive ends when both coordinates match exactly.
     */
    private void diveStep(byte amount) {
        if (facing == 1) {
            posX -= 30;
            posX = posX < targetX ? targetX : posX;
        } else if (facing == 2) {
            posX += 30;
            posX = posX > targetX ? targetX : posX;
        }

        switch (state) {
            case 4:
                posY += 30;
                posY = posY > targetY ? targetY : posY;
                break;
            case 5:
                posY -= 30;
                posY = posY < targetY ? targetY : posY;
                break;
        }

        if (posX == targetX && posY == targetY) {
            finishMove();
        }
    }

    /**
     * Activates every bodyPart 15 units to the side given by flipped and 20 below the top of the
     * current bounds, facing the same way as the monster.
     */
    private void launchParts(byte spawnMode) {
        for (byte idx = 0; idx < bodyParts.length; ++idx) {
            bodyParts[idx].alive = true;
            bodyParts[idx].facingLeft = flipped;
            bodyParts[idx].setPosition((short) (flipped ? posX - 15 : posX + 15), (short) (getBounds().y + 20));
        }
    }

    /**
     * Sets both defeated and engaged, so update runs the fight while waiting for the launched
     * bodyParts to go inactive. It then clears both flags and advances the menu.
     */
    public final void engage(Player player) {
        defeated = true;
        engaged = true;
        launchParts((byte) 0);
        setState((byte) 0);
    }

    /**
     * Clamps posX to the range 0 to mapWidth. It also cancels any horizontal destination by
     * setting targetX to posX, returns to state 0 and marks the edge.
     */
    private void clampToWorld() {
        if (posX <= 0) {
            posX = 0;
            targetX = posX;
            setState((byte) 0);
            hitEdge = true;
        }
        if (posX >= Session.mapWidth) {
            posX = Session.mapWidth;
            targetX = posX;
            setState((byte) 0);
            hitEdge = true;
        }
    }

    /**
     * A null or empty pool counts as inactive, so kinds without that pool pass every check that
     * uses this.
     */
    private static boolean allInactive(BodyPart[] parts) {
        if (parts == null || parts.length <= 0) {
            return true;
        }
        for (int idx = 0; idx < parts.length; ++idx) {
            if (parts[idx].alive) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides every part in the pool; a null or empty pool is skipped.
     */
    private static void deactivateAll(BodyPart[] parts) {
        if (parts == null || parts.length <= 0) {
            return;
        }
        for (int idx = 0; idx < parts.length; ++idx) {
            parts[idx].alive = false;
        }
    }

    /**
     * Maps each kind to an entry index: 7 to 5, 8 to 7, 9 to 9, 10 to 11, 14 to 10, 11 to 13 and
     * 12 to 15. Kinds 6 and 13 unlock nothing.
     */
    private void unlockEntry() {
        Entry entry = null;
        switch (kind) {
            case 6:
                return;
            case 7:
                entry = Entry.get(5);
                markUnlocked(entry, 5);
                return;
            case 8:
                entry = Entry.get(7);
                markUnlocked(entry, 7);
                return;
            case 9:
                entry = Entry.get(9);
                markUnlocked(entry, 9);
                return;
            case 10:
                entry = Entry.get(11);
                markUnlocked(entry, 11);
                return;
            case 11:
                entry = Entry.get(13);
                markUnlocked(entry, 13);
                return;
            case 12:
                entry = Entry.get(15);
                markUnlocked(entry, 15);
                return;
            case 13:
                return;
            case 14:
                entry = Entry.get(10);
                markUnlocked(entry, 10);
                return;
        }
    }

    private static void markUnlocked(Entry entry, int entryKind) {
        // Nothing changes when the entry is missing, its index is not valid, or the entry is
        // already collected.
        if (entry == null || !Entry.isValid(entryKind)) {
            return;
        }
        if (entry.collected) {
            return;
        }
        // Player.kills is indexed from entryKind 4, so the slot is entryKind - 4; for entryKind 5 that is
        // slot 0 and for entryKind 15 it is slot 11. An unlock sets the flag to 1 only when it is
        // still zero or below, so a value already above zero is kept.
        if (Player.kills[entryKind - 4] <= 0) {
            Player.kills[entryKind - 4] = 1;
        }
    }

    /**
     * Resolves one hit from the player on this monster. No hit lands while the monster is inactive
     * or not engaged.
     */
    public final void applyDamage(Player attacker, Box weaponHitbox, Box attackerBox, int swingDamage, byte invulnTicks, boolean skill) {
        if (!active) {
            return;
        }
        if (!engaged) {
            return;
        }
        // While invulnTimer is above zero each call only counts it down and returns, so no hit
        // registers during that time. The timer is set again from invulnTicks each time a hit
        // lands.
        if (invulnTimer > 0) {
            --invulnTimer;
            return;
        }
        // The test uses this monster's current frame box, so hits depend on the animation frame.
        if (Collision.intersects(weaponHitbox, getBounds())) {
            if (!skill) {
                // Only ordinary swings restore the attacker's hp and mp and can roll a critical.
                // Skill hits with skill set do neither.
                attacker.restoreHpMp();
            }
            if (!skill && attacker.rollCritical()) {
                swingDamage <<= 1;
            }
            // Defense is subtracted after any critical doubling, and the result never drops below
            // 1. A swing of 60 that rolls a critical becomes 120, and against defense 45 it deals
            // 75. An ordinary swing of 30 against defense 45 deals 1.
            if (swingDamage - defense <= 0) {
                swingDamage = 1;
            } else {
                swingDamage -= defense;
            }
            // The monster turns toward the attacker only when they are at least 40 apart
            // horizontally.
            if (Math.abs(posX - attacker.posX) >= 40) {
                byte hitDir;
                if ((hitDir = Collision.sideOf(attackerBox, getBounds())) == 0) {
                    faceLeft();
                } else if (hitDir == 1) {
                    faceRight();
                }
            }
            int[] coords = Collision.hitPoint(weaponHitbox, getBounds());
            // A critical pops up as type 2 at the exact hit point. An ordinary hit uses type 1
            // with up to 10 of vertical jitter. criticalReady must be read here before it is
            // cleared on the next line.
            DamageEvent.add(new DamageEvent(attacker.criticalReady ? (byte) 2 : (byte) 1, (short) coords[0], (short) (coords[1] + (attacker.criticalReady ? 0 : Collision.randomSigned(10))), swingDamage, false));
            attacker.criticalReady = false;
            // The invulnerability length comes from the caller's invulnTicks. Both the running
            // timer and its starting length are set to that value.
            invulnTimer = invulnTicks;
            invulnDuration = invulnTimer;
            hp -= swingDamage;
            // Defeat happens at zero hp. In game mode 3 it happens at half hp instead: with maxHp
            // 2500, a hit that leaves 1250 or less ends the fight.
            if (hp <= 0 || (Session.gameMode == 3 && hp <= maxHp / 2)) {
                // Kind 6 only unlocks achievement 0. Kinds 9 and 10 also unlock achievements 4 and
                // 5, and every kind from 7 to 14 except 13 unlocks its entry.
                if (kind == 6) {
                    Achievements.unlock((byte) 0);
                } else if (kind == 9) {
                    unlockEntry();
                    Achievements.unlock((byte) 4);
                } else if (kind == 14) {
                    unlockEntry();
                } else if (kind == 8) {
                    unlockEntry();
                } else if (kind == 7) {
                    unlockEntry();
                } else if (kind == 10) {
                    unlockEntry();
                    Achievements.unlock((byte) 5);
                } else if (kind == 11) {
                    unlockEntry();
                } else if (kind == 12) {
                    unlockEntry();
                }

                // The fight stops here. Every part in every pool and spawned group is hidden, so
                // none of them can hurt the player afterwards.
                setState((byte) 0);
                engaged = false;
                bossEngaged = false;
                if (limbs != null && limbs.length > 0) {
                    for (short idx = 0; idx < limbs.length; ++idx) {
                        limbs[idx].alive = false;
                    }
                }
                if (bodyParts != null && bodyParts.length > 0) {
                    for (short idx = 0; idx < bodyParts.length; ++idx) {
                        bodyParts[idx].alive = false;
                    }
                }
                if (tailParts != null && tailParts.length > 0) {
                    for (short idx = 0; idx < tailParts.length; ++idx) {
                        tailParts[idx].alive = false;
                    }
                }
                if (effectGroups != null && effectGroups.size() > 0) {
                    for (short idx = 0; idx < effectGroups.size(); ++idx) {
                        BodyPart[] grp = (BodyPart[]) effectGroups.elementAt(idx);
                        for (byte j = 0; j < (byte) grp.length; ++j) {
                            grp[j].alive = false;
                        }
                    }
                }
                // Experience is granted and a second type 1 damage number is shown for the final
                // hit.
                attacker.gainExp(expReward);
                DamageEvent.add(new DamageEvent((byte) 1, (short) coords[0], (short) (coords[1] + Collision.randomSigned(10)), swingDamage, false));

                // The found events are copied into a new Vector, and the returned Vector is
                // emptied. The menu therefore receives its own list.
                Vector resultBuffer = new Vector();
                Vector findResult;
                // firstDropGiven is indexed by kind - 6, so kind 6 maps to slot 0 and kind 14 to
                // slot 8, which is the ninth and last slot of the array. A zero slot means this
                // kind has not yet given its first-defeat drop, and it picks boss event 0 instead
                // of 1.
                if (firstDropGiven[kind - 6] == 0) {
                    findResult = MenuScreen.findBossEvent(0);
                } else {
                    findResult = MenuScreen.findBossEvent(1);
                }
                if (findResult != null) {
                    for (int idx = 0; idx < findResult.size(); ++idx) {
                        resultBuffer.addElement(findResult.elementAt(idx));
                    }
                    findResult.removeAllElements();
                }
                // The loot is dropped before the menu starts. dropLoot reads and sets
                // firstDropGiven, but the boss event choice above has already been made from the
                // flag's earlier value.
                dropLoot(attacker);
                // The menu starts with the copied events after the loot has been placed.
                MenuScreen.instance.start(resultBuffer, (byte) 1, false, false);
            }
        }
    }

    /**
     * Places the loot for a defeat. In game mode 3, kind 11 instead puts item 5 straight into the
     * inventory with 200 gold, clears its first-drop flag, and places nothing. Otherwise a first
     * defeat adds item 5, item 6, and item 7 when Collision.random(100) is above 50.
     */
    private void dropLoot(Player player) {
        Item item = null;
        if (kind == 11) {
            if (Session.gameMode == 3) {
                for (int i = 0; i < 1; ++i) {
                    player.addItem(new Item(5));
                }
                player.gainGold(200);
                firstDropGiven[kind - 6] = 0;
                return;
            }
        }
        int idx;

        if (firstDropGiven[kind - 6] == 0) {
            for (idx = 0; idx < 1; ++idx) {
                item = new Item(5);
                // Each drop lands at posX plus a signed random offset. It is kept 20 units inside
                // both map edges: below 20 it becomes 20 plus random(20), and above mapWidth - 20
                // it becomes mapWidth - 20 minus random(20). For example, on an 800-wide map, posX
                // 790 with +30 gives 820, which becomes 780 minus random(20).
                int dropX = (short) (posX + Collision.randomSigned(50));
                dropX = dropX < 20 ? 20 + Collision.random(20) : dropX;
                dropX = dropX > Session.mapWidth - 20 ? Session.mapWidth - 20 - Collision.random(20) : dropX;
                // Every dropped item is passed to MenuScreen.addEffect with its table source
                // index, its effect type, the drop position and the message delay, all at the
                // monster's posY.
                MenuScreen.addEffect((ItemTable.getItem(item.effectType)).sourceIndex, item.effectType, (short) dropX, posY, MenuScreen.messageDelay);
            }

            for (byte i = 0; i < 1; ++i) {
                item = new Item(6);
                int dropX = (short) (posX + Collision.randomSigned(50));
                dropX = dropX < 20 ? 20 + Collision.random(20) : dropX;
                dropX = dropX > Session.mapWidth - 20 ? Session.mapWidth - 20 - Collision.random(20) : dropX;
                MenuScreen.addEffect((ItemTable.getItem(item.effectType)).sourceIndex, item.effectType, (short) dropX, posY, MenuScreen.messageDelay);
            }

            if (Collision.random(100) > 50) {
                item = new Item(7);
                MenuScreen.addEffect((ItemTable.getItem(item.effectType)).sourceIndex, item.effectType, posX, posY, MenuScreen.messageDelay);
            }
            firstDropGiven[kind - 6] = 1;
        }

        // Every defeat drops five of item 0, one of item 4, every drop-flagged entry of table 0
        // and ten of item 11. The random spread widens from 50 to 70, 100 and 130.
        for (idx = 0; idx < 5; ++idx) {
            item = new Item(0);
            int dropX = (short) (posX + Collision.randomSigned(50));
            dropX = dropX < 20 ? 20 + Collision.random(20) : dropX;
            dropX = dropX > Session.mapWidth - 20 ? Session.mapWidth - 20 - Collision.random(20) : dropX;
            MenuScreen.addEffect((ItemTable.getItem(item.effectType)).sourceIndex, item.effectType, (short) dropX, posY, MenuScreen.messageDelay);
        }

        idx = 1;
        // This loop runs exactly once, since idx starts at 1.
        while (idx > 0) {
            item = new Item(4);
            int dropX = (short) (posX + Collision.randomSigned(70));
            dropX = dropX < 20 ? 20 + Collision.random(20) : dropX;
            dropX = dropX > Session.mapWidth - 20 ? Session.mapWidth - 20 - Collision.random(20) : dropX;
            MenuScreen.addEffect((ItemTable.getItem(item.effectType)).sourceIndex, item.effectType, (short) dropX, posY, MenuScreen.messageDelay);
            --idx;
        }

        // Scans table 0 and drops one of each entry whose isDrop flag is set.
        idx = ItemTable.table(0).items.length;
        Item[] tableItems = ItemTable.table(0).items;
        for (int i = 0; i < idx; ++i) {
            if (tableItems[i].isDrop) {
                // for id 5 the previously created item is dropped again
                if (tableItems[i].effectType != 5) {
                    item = new Item(tableItems[i].effectType);
                }
                int dropX = (short) (posX + Collision.randomSigned(100));
                dropX = dropX < 20 ? 20 + Collision.random(20) : dropX;
                dropX = dropX > Session.mapWidth - 20 ? Session.mapWidth - 20 - Collision.random(20) : dropX;
                MenuScreen.addEffect((ItemTable.getItem(item.effectType)).sourceIndex, item.effectType, (short) dropX, posY, MenuScreen.messageDelay);
            }
        }

        for (idx = 0; idx < 10; ++idx) {
            item = new Item(11);
            int dropX = (short) (posX + Collision.randomSigned(130));
            dropX = dropX < 20 ? 20 + Collision.random(20) : dropX;
            dropX = dropX > Session.mapWidth - 20 ? Session.mapWidth - 20 - Collision.random(20) : dropX;
            MenuScreen.addEffect((ItemTable.getItem(item.effectType)).sourceIndex, item.effectType, (short) dropX, posY, MenuScreen.messageDelay);
        }
    }

    /**
     * Advances the frame only on ticks that are multiples of period and wraps to 0 after the last
     * frame. With period 2 the frame changes on even ticks only.
     */
    private void animate(int period) {
        if (Display.tick % period == 0) {
            if (frame < Animation2.frameCount(animSet, state) - 1) {
                ++frame;
            } else {
                frame = 0;
            }
        }
    }

    /**
     * The monster's world position is turned into screen coordinates by subtracting the camera
     * offset.
     */
    public final void render(Graphics g) {
        if (!active) {
            return;
        }
        Collision.drawAnimation(g, animSet, posX - Session.cameraX, posY - Session.cameraY, state, frame, flipped);
    }

    /**
     * Draws limbs, then bodyParts, then tailParts, then every spawned group. Later pools paint
     * over earlier ones where they overlap.
     */
    public final void renderParts(Graphics g) {
        if (limbs != null && limbs.length > 0) {
            for (short idx = 0; idx < limbs.length; ++idx) {
                limbs[idx].draw(g);
            }
        }
        if (bodyParts != null && bodyParts.length > 0) {
            for (short idx = 0; idx < bodyParts.length; ++idx) {
                bodyParts[idx].draw(g);
            }
        }
        if (tailParts != null && tailParts.length > 0) {
            for (short idx = 0; idx < tailParts.length; ++idx) {
                tailParts[idx].draw(g);
            }
        }
        if (effectGroups != null && effectGroups.size() > 0) {
            for (short idx = 0; idx < effectGroups.size(); ++idx) {
                BodyPart[] grp = (BodyPart[]) effectGroups.elementAt(idx);
                for (byte j = 0; j < (byte) grp.length; ++j) {
                    grp[j].draw(g);
                }
            }
        }
    }

    /**
     * Clears every first-drop flag and the boss flag. Afterwards every kind again gives its
     * first-defeat drop and boss event 0.
     */
    public static void resetFlags() {
        for (byte idx = 0; idx < firstDropGiven.length; ++idx) {
            firstDropGiven[idx] = 0;
        }
        bossEngaged = false;
    }

    /**
     * Drops all part pools and spawned groups. It then looks up the level data for this kind and
     * its record, releases the animation held there, and nulls both that reference and animSet.
     */
    public final void release() {
        limbs = null;
        bodyParts = null;
        tailParts = null;
        effectGroups = null;
        LevelData rec;
        LevelRecord setRec;
        if ((rec = Actor2.findLevel(kind)) != null && (setRec = Actor2.findRecord(rec.recordId)) != null) {
            Animation2.release(setRec.animation);
            setRec.animation = null;
        }
        animSet = null;
    }
}
