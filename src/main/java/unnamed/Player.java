/*
 * Runs the controllable hero of a side-scroller and also keeps its inventory, gold, experience and
 * level. Each call to update reads the keys and drives a state machine: 0 standing, 1 a short
 * transition back to standing, 2 walking, 3 knockback, 5 airborne, 6 the rising part of a second
 * jump, and 7/8 alternating attacks. Gravity comes from placeProbe and resolveVertical against
 * Session.platforms, and both read frameBox, which updateFrameBox refreshes at the start of update
 * and after every horizontal move. The same update moves the companion tracker toward the nearest
 * visible hitbox, uses potions automatically, and starts a death when the player falls below the
 * map. takeDamage, tryRespawn and revive share hitStun, invulnTimer, respawnTimer and
 * useCheckpoint to decide when hits count and where the player comes back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player extends Actor2 {

    /**
     * Holds ItemEntry objects, one per type when they arrive through addSlot. getAttackPower,
     * restoreHpMp and gainExp read elementAt(selectedEntry), so the vector must never be empty
     * while the player is in use.
     */
    public Vector entries = new Vector();
    /**
     * An index into entries. Key mask 131072 in update steps it forward and wraps past the last
     * entry back to 0, so with three entries it goes 0, 1, 2, 0.
     */
    public byte selectedEntry;
    /**
     * Set to 3 while key mask 2048 is held in state 1. It counts down once per airborne update,
     * and jumping is cleared when it reaches 0.
     */
    private byte hitTimer;
    public boolean targeting;
    private Animation2 animation;
    private Animation2 targetAnimation;
    /**
     * The current frame of the companion animation, taken as Display.tick / 2 modulo that
     * animation's frame count, so each frame shows for two ticks.
     */
    private short targetFrame;
    /**
     * Vertical speed per update, negative while rising. In state 5 it gains 5 per update up to 14;
     * in state 6 it gains 2 per update up to 16.
     */
    private byte velocityY;
    /**
     * Set when the attack key is seen during an attack, so the other attack state (7 or 8) starts
     * once the current one ends.
     */
    private boolean attackQueued;
    /**
     * Starts at 2000. gainGold caps it at 9999999 and spendGold keeps it at 0 or above.
     */
    public int gold = 2000;
    /**
     * Becomes true when respawnTimer runs out after a death with no revival. revive clears it
     * again.
     */
    public boolean respawnReady;
    /**
     * Set to 60 by revive and lowered once per update. While positive, takeDamage ignores hits and
     * render makes the sprite blink.
     */
    private short invulnTimer;
    /**
     * Set to 3 when a death is not revived at once. It counts down in update; until it reaches 0,
     * takeDamage ignores hits.
     */
    private short respawnTimer;
    /**
     * Read by revive: when true, the session checkpoint is restored and the player is placed at
     * spawnX, spawnY facing +x.
     */
    private boolean useCheckpoint;
    /**
     * Two inventories chosen by the item's stage. In [0], the stackable list, every piece is its
     * own Item. In [1], each id has a single Item whose count is adjusted.
     */
    public Vector[] itemLists;
    /**
     * Set by startJump and cleared by startDoubleJump or by landing, so only one extra jump is
     * possible per takeoff.
     */
    private boolean canDoubleJump;
    public int prevMaxHp; //重算属性前的maxhp
    public int prevAttack;//重算属性前的攻击
    public int prevDefense;//重算属性前的防御
    public int prevMaxMp;//重算属性前的maxmp
    /**
     * Counts the updates spent in the landed frame 2 of state 5. After more than 3 of them the
     * player returns to state 1.
     */
    private int landingTimer;
    /**
     * The companion's drawn box in world coordinates. It is only recomputed while targeting is on
     * and the menu is not paused.
     */
    public Box targetBox;
    /**
     * When set, stops only the automatic use of item 4 in update. Item 3 is still used.
     */
    public boolean blockPotion;
    /**
     * [0] is added to maxHp and [1] to maxMp on every recalcStats.
     */
    public int[] statBonus = new int[2];
    public long timeStamp;
    /**
     * While true, the player keeps moving horizontally at half speed in the air without a
     * direction key. Diagonal jumps and double jumps set it; a direction key, landing, or an air
     * attack clears it.
     */
    public boolean drifting;
    /**
     * One flag per skill index 0 to 2; unlockSkill and lockSkill change them.
     */
    public boolean[] skillUnlocked = new boolean[] { true, true, true };
    /** Scripts waiting to run for the player (MenuScreen.processQueues picks one not yet run), and the picked one. */
    public Vector pendingScripts;
    public Vector activeScript;
    /** Cleared after every world step. */
    public boolean refreshFlag;
    /**
     * The point revive returns to when useCheckpoint is true.
     */
    public short spawnX;
    public short spawnY;
    public byte spawnSide;
    /** True when facing -x (the draw-mirror flag). */
    public boolean facingLeft;
    /** The companion's position and facing. */
    public short trackX;
    public short trackY;
    public boolean targetFacing;
    /** A scripted walk stops at limitX. */
    public boolean limited;
    public short limitX;
    /**
     * Set to the hit's stun value by takeDamage and lowered once at the end of every update. While
     * it is positive, new hits are ignored.
     */
    private byte hitStun;
    private byte hitStunMax;
    private boolean jumping;
    /**
     * exp is the progress within the current level. gainExp levels up only once exp is strictly
     * above expNeeded, which recalcStats sets from the level.
     */
    public int exp;
    public int expNeeded;
    private int tick;
    /** The body box (box A) of the current frame, and the drawn box (box B). */
    private Box frameBox = new Box();
    private Box bodyBox;
    /** The probe strip under the feet, filled by placeProbe. */
    private Box collisionBox = new Box();

    /** Turns toward -x without changing the state (facing 1). */
    public final void turnLeft() {
        facingLeft = true;
        facing = 1;
    }

    /** Turns toward +x without changing the state (facing 2). */
    public final void turnRight() {
        facingLeft = false;
        facing = 2;
    }

    /** Stores the entry side and faces it: 1 faces -x, any other value +x. */
    public final void setSide(byte side) {
        spawnSide = side;
        if (side == 1) {
            turnLeft();
        } else {
            turnRight();
        }
    }

    /** Adds an entry of this type with the given slot value unless one of the type is held. */
    public final void addSlot(int type, short slot) {
        for (int i = 0; i < entries.size(); i++) {
            if (((ItemEntry) entries.elementAt(i)).type == type) {
                return;
            }
        }
        // The short slot argument is narrowed to a byte here, so only values from -128 to 127
        // survive unchanged.
        ItemEntry entry = new ItemEntry((byte) type);
        entry.setSlot((byte) 0, (byte) slot);
        entries.addElement(entry);
    }

    /** The striking box: the drawn box in the attack states 7 and 8, else an empty box off the map. */
    public final Box getWeaponBox() {
        if (state == 7 || state == 8) {
            return getBodyBox();
        }
        // Outside the two attack states the box is placed at the smallest short coordinate with
        // zero width and height.
        return new Box(-32768, -32768, 0, 0);
    }

    /** Fills collisionBox with the strip of twice the given height around the feet y - height (so a slope up to height above the feet is found). */
    private void placeProbe(int x, int y, int width, int height) {
        // Worked example: x 50, y 100, width 20, height 6 gives the box (50, 88, 20, 12). Its
        // bottom edge sits exactly at y.
        collisionBox.x = x;
        collisionBox.y = y - (height << 1);
        collisionBox.width = width;
        collisionBox.height = height << 1;
    }

    /**
     * The vertical correction for the probe strip against the terrain (Session.platforms): when
     * the top of a flat (types 1, 7) or sloped (2 high on the left, 6 high on the right) floor
     * lies inside the strip, the negative distance from the feet up to the highest such top; else 0.
     */
    private int resolveVertical(Box probe) {
        Box[] terrain = Session.platforms;
        // foot is the bottom edge of the probe, and best starts there, so the method returns 0
        // when no floor top qualifies.
        int foot = probe.y + probe.height;
        int centre = probe.x + (probe.width >> 1);
        int best = foot;
        for (int i = 0; terrain != null && i < terrain.length; i++) {
            Box t = terrain[i];
            // Only pieces whose horizontal span contains the probe's centre column count. A probe
            // hanging over an edge by less than half its width still finds no floor.
            if (centre < t.x || centre >= t.x + t.width) {
                continue;
            }
            int top = t.y;
            if (t.type == 2) {
                // On a type 2 piece the top falls from t.y at the left edge to t.y + height at the
                // right. With x 0, width 40, height 20, y 100 and centre 10, the top is 105. For
                // type 6 the same numbers give 100 + 30 * 20 / 40 = 115.
                top = t.y + (centre - t.x) * t.height / t.width;
            } else if (t.type == 6) {
                top = t.y + (t.x + t.width - centre) * t.height / t.width;
            }
            // A top must lie in [probe.y, foot). A floor exactly at the foot does not count; any
            // type other than 2 and 6 is treated as flat at t.y.
            if (top >= probe.y && top < best) {
                best = top;
            }
        }
        // The result lies between -probe.height and 0, and it is the upward shift that puts the
        // feet on the highest floor found.
        return best - foot;
    }
    public static int deathCount;
    /**
     * The sum of every amount passed to gainGold, including any part cut off by the gold cap.
     * Achievements 7 and 8 check it.
     */
    public static int totalEarned;
    /** Purchase counts of the shop items, [id / 100][id]; the one-time items 9, 10 and 13 count once bought. */
    public static int[][] grid;
    public static int[] statValues;
    /** Kills per enemy kind, indexed by kind - 4 (the task counters). */
    public static int[] kills;

    public final void setSpawn(short x, short y) {
        spawnX = x;
        spawnY = y;
    }
    /**
     * Places the companion at the same resting point update aims for when nothing is visible: 35
     * on the side opposite the facing, and 40 above posY.
     */
    public final void enableTarget() {
        targeting = true;
        trackX = (short) (facingLeft ? posX + 35 : posX - 35);
        trackY = (short) (posY - 40);
    }
    /**
     * Checks only for an entry of type 0. When none is held, it appends one and selects index 0;
     * the arguments do not change what it looks for.
     */
    private void ensureSlot(byte type, boolean force) {
        boolean has = false;
        for (byte i = 0; i < entries.size(); i++) {
            ItemEntry entry = (ItemEntry) entries.elementAt(i);

            if (entry.type == 0) {
                has = true;
                break;
            }
        }
        if (!has) {
            selectedEntry = 0;
            entries.addElement(new ItemEntry((byte) 0));
        }
    }
    /**
     * Removes only the first entry of the given type. When entries remain, the selection is reset
     * because indices after the removed one have shifted.
     */
    public final void removeEntries(byte type) {
        int size = entries.size();
        boolean remove = false;
        for (int i = 0; i < size; i++) {
            ItemEntry entry = (ItemEntry) entries.elementAt(i);
            if (entry.type == type) {
                remove = true;
                entries.removeElementAt(i);
                break;
            }
        }
        if (remove) {
            size = entries.size();
            if (size > 0) {
                // The selection goes back to the first remaining entry.
                selectedEntry = 0;
            }
        }
    }
    /**
     * Raises the HP or MP cap through recalcStats. Current hp and mp are left as they are.
     */
    public final void addStatBonus(byte index, int amount) {
        //增加玩家HP/MP上限
        if (statBonus == null) {
            statBonus = new int[2];
        }
        statBonus[index] += amount;
        recalcStats();
    }
    /**
     * The bonus never goes below 0. After recalculating, hp and mp are refilled to the new caps,
     * unlike addStatBonus.
     */
    public final void removeStatBonus(byte index, int amount) {
        //还原玩家HP/MP上限
        if (statBonus == null) {
            return;
        }
        statBonus[index] -= amount;
        if (statBonus[index] <= 0) {
            statBonus[index] = 0;
        }
        recalcStats();
        hp = maxHp;
        mp = maxMp;
    }
    /**
     * Indices outside skillUnlocked are ignored without a message. Otherwise the flag is set and a
     * notice chosen by the index is shown.
     */
    public final void unlockSkill(byte skill) {
        if (skill < 0 || skill >= skillUnlocked.length) {
            return;
        }
        skillUnlocked[skill] = true;
        String s = "";
        switch (skill) {
            case 0:
                s = "风技能已开启";
                break;

            case 1:
                s = "冰技能已开启";
                break;

            case 2:
                s = "必杀技能已开启";
                break;
        }
        MenuScreen.showMessage(s, false, false, (byte) 1);
    }
    public final void lockSkill(byte skill) {
        if (skill < 0 || skill >= skillUnlocked.length) {
            return;
        }
        skillUnlocked[skill] = false;
    }
    /** Selects the held entry of the given type (script kind 109); no change when none is held. */
    public final void selectSkill(byte type) {
        for (byte i = 0; i < entries.size(); i++) {
            if (((ItemEntry) entries.elementAt(i)).type == type) {
                selectedEntry = i;
                return;
            }
        }
    }

    /** Makes the script the one MenuScreen.processQueues starts next (null for none). */
    public final void setActiveScript(Vector script) {
        activeScript = script;
    }
    /**
     * Starts a scripted walk. Direction 1 calls faceLeft and direction 2 calls faceRight, and both
     * enter state 2; any other value keeps the facing. State 2 then keeps walking without keys
     * until moveHorizontal reaches limitX.
     */
    public final void setLimit(byte direction, short x) {
        limited = true;
        if (direction == 1) {
            faceLeft();
        } else if (direction == 2) {
            faceRight();
        }
        limitX = x;
    }
    public static int priceOf(int id) {
        // Returns 0 when ItemTable has no item for the id; otherwise it starts from the item's
        // listed price.
        Item item = ItemTable.getItem(id);
        final int itemId = 10;
        int out = 0;
        if (item != null) {
            out = item.price;
            // itemId / 100 is 0 for the constant 10, so this reads grid[0][10]; when
            // positive the bonus is cut to 70%, e.g. value 200 gives (200*70<<8)/100>>8 = 140.
            if (grid[itemId / 100][itemId] > 0) {
                out = (out * 70 << 8) / 100 >> 8;
            }
        }
        return out;
    }
    /**
     * Called once a scripted walk reaches limitX. It releases MenuScreen's active item and calls
     * advance so the menu side moves on.
     */
    private void clearLimit() {
        limited = false;
        limitX = 0;
        MenuScreen.instance.release(MenuScreen.instance.activeItem);
        MenuScreen.instance.advance();
    }
    /**
     * Box B of the current animation frame, moved from frame-relative to world coordinates and
     * kept in bodyBox.
     */
    public final Box getBodyBox() {
        bodyBox = Animation2.bodyBox(animation, state, frame, facingLeft);
        bodyBox.setPosition(posX + bodyBox.x, posY + bodyBox.y);
        return bodyBox;
    }
    /**
     * Returns frameBox as it was last set by updateFrameBox and does not recompute it.
     */
    public final Box getBounds() {
        //获得当前帧的碰撞盒
        return frameBox;
    }
    public final void gainGold(int amount) {
        totalEarned += amount;
        // Gold is capped at 9999999.
        if (gold < 9999999) {
            gold += amount;
            gold = gold > 9999999 ? 9999999 : gold;
        } else {
            gold = 9999999;
        }
        // Either the total ever earned or the current gold reaching 20000 or 40000 unlocks
        // achievement 7 or 8. Repeated calls unlock them again.
        if (totalEarned >= 20000 || gold >= 20000) {
            Achievements.unlock((byte) 7);
        }
        if (totalEarned >= 40000 || gold >= 40000) {
            Achievements.unlock((byte) 8);
        }
    }
    /**
     * Nothing stops a spend larger than the purse; gold simply stops at 0.
     */
    public final void spendGold(int amount) {
        gold -= amount;
        if (gold <= 0) {
            gold = 0;
        }
    }
    public final int getGold() {
        return gold;
    }
    /**
     * The first pass adds the selected entry's bonusExp on top of amount; each level-up carries the
     * surplus, and further passes add nothing.
     */
    public final void gainExp(int amount) {
        // Example: expNeeded 100, exp 90, amount 30, bonus 5 gives exp 125 and level + 1 with exp
        // 25. The next pass adds -5 + 5 = 0, and the loop ends unless 25 still exceeds the new
        // expNeeded.
        while (true) {
            ItemEntry entry = (ItemEntry) entries.elementAt(selectedEntry);
            int bonusExp = entry.getBonusExp();
            exp += (amount + bonusExp);
            if (exp <= expNeeded) {
                break;
            }
            int rest = exp - expNeeded;
            // setLevel replaces exp with the carried surplus and refills hp and mp, so each level
            // gained is a full heal.
            setLevel(level + 1, (short) rest);
            MenuScreen.show();
            amount = -bonusExp;
        }
    }
    /**
     * For a non-stackable id it returns the count of the first match. For a stackable id it counts
     * the matching pieces. Stackability here is read from stages[id / 100].
     */
    public final int countItem(int id) {
        Vector list = this.getItemList(id);

        if (list != null && list.size() > 0) {
            int size = list.size();
            int count = 0;

            for (int i = 0; i < size; ++i) {
                Item item = (Item) list.elementAt(i);
                if (id == item.effectType) {
                    if (!ItemTable.stages[item.effectType / 100].stackable) {
                        return item.count;
                    }

                    ++count;
                }
            }

            return count;
        } else {
            return 0;
        }
    }
    /**
     * Answers whether at least count of the id are held, using the same two rules as countItem. It
     * returns false as soon as the single non-stackable entry falls short.
     */
    public final boolean hasItem(int id, int count) {
        Vector list = this.getItemList(id);
        if (list == null) {
            return false;
        } else {
            int size = list.size();
            int found = 0;

            for (int i = 0; i < size; ++i) {
                Item item = (Item) list.elementAt(i);
                if (id == item.effectType) {
                    if (!ItemTable.stages[id / 100].stackable) {
                        if (item.count >= count) {
                            return true;
                        }

                        return false;
                    }

                    ++found;
                    if (found >= count) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
    /**
     * Ignores counts of 0 or less. The item's stage decides the list: stackable pieces are removed
     * one by one up to count, and a counted entry is reduced and dropped at 0 or below.
     */
    public final void removeItem(int id, int count) {
        if (count <= 0) {
            return;
        }
        if (ItemTable.stages[ItemTable.getItem(id).sourceIndex].stackable) {
            Vector list = this.itemLists[0];
            int removed = 0;

            for (int i = 0; i < list.size(); ++i) {
                Item item = (Item) list.elementAt(i);
                if (item.effectType == id) {
                    if (removed >= count) {
                        return;
                    }

                    ++removed;
                    list.removeElementAt(i);
                    // Stepping i back re-checks the element that shifted into the removed slot.
                    --i;
                }
            }
        } else {
            Vector list = this.itemLists[1];

            for (int i = 0; i < list.size(); ++i) {
                Item item = (Item) list.elementAt(i);
                if (item.effectType == id) {
                    item.count -= count;
                    if (item.count <= 0) {
                        list.removeElementAt(i);
                    }
                    break;
                }
            }
        }

    }
    /**
     * The list is chosen from the stackable flag of the stage at the item's sourceIndex.
     */
    public final Vector getItemList(int id) {
        int category = ItemTable.getItem(id).sourceIndex;
        return ItemTable.stages[category].stackable ? this.itemLists[0] : this.itemLists[1];
    }
    public final Item findItem(int id) {
        Vector list = this.getItemList(id);
        int size = list.size();

        // Returns the first Item with the given effectType, or null when the list has none.
        for (int i = 0; i < size; ++i) {
            Item item = (Item) list.elementAt(i);
            if (item.effectType == id) {
                return item;
            }
        }

        return null;
    }
    /**
     * Does two jobs in one pass: it purges every item with count 0 or below from both lists, and
     * it collects the remaining items whose table entry has isShop set.
     */
    public final Vector buildBagList() {
        int categoryCount = this.itemLists.length;
        Vector out = new Vector();

        for (int i = 0; i < categoryCount; ++i) {
            for (int j = 0; j < this.itemLists[i].size(); ++j) {
                Item item = (Item) this.itemLists[i].elementAt(j);
                if (item.count <= 0) {
                    this.itemLists[i].removeElementAt(j);
                    --j;
                } else if (ItemTable.getItem(item.effectType).isShop) {
                    out.addElement(item);
                }
            }
        }

        return out;
    }
    public final void addItem(Item item) {
        if (item == null) {
            return;
        }
        Vector list;
        // A non-stackable item is merged into an existing Item with the same id by adding its
        // count; only when none exists is it appended. A stackable item is always appended as its
        // own piece.
        if (!ItemTable.stages[ItemTable.getItem(item.effectType).sourceIndex].stackable) {
            list = this.itemLists[1];
            for (int i = 0; i < list.size(); ++i) {
                Item existing = (Item) list.elementAt(i);
                if (existing.effectType == item.effectType) {
                    existing.count += item.count;
                    return;
                }
            }
        } else {
            list = this.itemLists[0];
        }
        list.addElement(item);
    }
    public final boolean rollCritical() {
        // Once criticalReady is set it stays set until an attacker clears it, so later calls return
        // true without rolling.
        if (criticalReady) {
            return true;
        }
        // Succeeds when Collision.random(100) is at most criticalChance, which recalcStats sets to
        // 25. A success plays a sound and sets criticalReady.
        if (Collision.random(100) <= criticalChance) {
            criticalReady = true;
            Session.playSound(1, 5);
            return true;
        }
        return false;
    }
    /**
     * Attack plus the selected entry's bonus plus Collision.rollRange(10), so the result varies
     * from call to call.
     */
    public final int getAttackPower() {
        ItemEntry entry = (ItemEntry) entries.elementAt(selectedEntry);
        int out = attack + entry.getBonus();
        return out + Collision.rollRange(10);
    }
    public final int getSkillDamage(byte skill) {
        int out = 0;
        switch (skill) {
            case 0:
                // The shared base 20 + 5 * (level - 1) equals the attack formula in recalcStats.
                // At level 1 the skills give 60, 80 and 115; at level 10, skill 2 gives 20 + 45 +
                // 95 = 160. Any other index gives 0.
                out = 20 + 5 * (level -1) + 40;
                break;

            case 1:
                out = 20 + 5 * (level -1) + 60;
                break;
            case 2:
                out = 20 + 5 * (level -1) + 95;
                break;
        }
        return out;
    }
    /**
     * Recomputes every stat for the new level and refills hp and mp. It then sets exp to the
     * carried amount. The achievements fire only when the level equals 1, 20 or 50 exactly.
     */
    public final void setLevel(int newLevel, short carriedExp) {
        //刚进入达到指定等级时会触发一些成就
        level = (short) newLevel;

        recalcStats();
        mp = maxMp;
        hp = maxHp;
        exp = carriedExp;

        if (newLevel == 1) {
            Achievements.unlock((byte) 9);
            Achievements.unlock((byte) 12);
        } else if (newLevel == 20) {
            Achievements.unlock((byte) 10);
        } else if (newLevel == 50) {
            Achievements.unlock((byte) 11);
        }
    }

    /**
     * Saves the old values into the prev fields before overwriting them, so callers can show what
     * changed. statBonus must not be null here.
     */
    private void recalcStats() {
        prevMaxHp = maxHp;
        prevAttack = attack;
        prevDefense = defense;
        prevMaxMp = maxMp;
        //人物最大血量
        maxHp = 250 +30 * (level-1);
            maxHp += statBonus[0];

        //人物最大蓝量
        maxMp = 100 + 15 * (level-1);
            maxMp += statBonus[1];

        //到达下一等级需要的经验
        expNeeded = (level+2)*(level-1)*3 + 100;

        defense = 12 +3 * (level-1);
        criticalChance = 25;
        // At level 5: maxHp 370, maxMp 160, defense 24, attack 40, before bonuses.
        attack = 20 +5 * (level-1);

        //魔力上限达到300时解锁成就
        if (maxMp >= 300) {
            Achievements.unlock((byte) 3);
        }
        if (attack >= 50) {
            Achievements.unlock((byte) 13);
        }
        if (attack >= 120) {
            Achievements.unlock((byte) 14);
        }
    }
    /**
     * The selected entry's heal amount is added to both hp and mp, and each is capped at its
     * maximum.
     */
    public final void restoreHpMp() {
        ItemEntry entry = (ItemEntry) entries.elementAt(selectedEntry);
        int heal = entry.getHeal();
        hp += heal;
        hp = hp >= maxHp? maxHp:hp;
        mp += heal;
        mp = mp >= maxMp? maxMp:mp;
    }
    public final void update() {
        if (!active) {
            return;
        }
        // When the post-death countdown ends, respawnReady is raised and Display.frameInterval is
        // put back to Display.frameRate, undoing the 240 set at death.
        if (respawnTimer > 0) {
            --respawnTimer;
            if (respawnTimer <= 0) {
                respawnReady = true;
                Display.frameInterval = Display.frameRate;
            }
        }
        if (invulnTimer > 0) {
            --invulnTimer;
        }
        // Only the first matching key mask is acted on each update, because these checks are an
        // else-if chain.
        if (Display.isDown(128, false)) {
            if (this.state != 0) {
            }
        } else if (Display.isDown(512, false)) {
            if (this.state != 0) {
            }
        } else if (Display.isDown(131072, false)) {
            int size = this.entries.size();
            ++selectedEntry;
            selectedEntry = selectedEntry > size - 1 ? 0 : selectedEntry;
        } else {
            Display.isDown(262144, false);
        }
        // Refreshed before the state machine so that fall, the probes and hitsCeiling all work
        // from this frame's box.
        updateFrameBox();
        switch (state) {
            case 0:
                if (!Display.isIdle(false)) {
                    // The || chain short-circuits, so only the first handler that accepts input
                    // runs. The order is attack, jump, then the two facings.
                    if (tryAttack(false) || tryJump() || tryFaceLeft() || tryFaceRight()) {
                        break;
                    }
                    if (Display.anyTapped(2048, false)) {
                        setState((byte) 1);
                        break;
                    }
                    if (tryDiagonalJump()) {
                        break;
                    }
                }
                // With no input handled, the idle animation advances on every fourth tick and
                // gravity keeps the player on the floor or starts a fall.
                stepAnimation(4);
                fall();
                break;
            case 1:
                if (!Display.isIdle(false)
                        && (tryAttack(false) || tryJump() || tryFaceLeft() || tryFaceRight() || tryDiagonalJump())) {
                    break;
                }
                // State 1 advances one frame per update, not by tick, and returns to state 0 after
                // its last frame.
                if (frame < Animation2.frameCount(animation, state) - 1) {
                    ++frame;
                    if (Display.isDown(2048, false)) {
                        hitTimer = 3;
                        jumping = true;
                    }
                    fall();
                    break;
                }
                setState((byte) 0);
                break;
            case 2:
                // The walk continues only while the key for the current facing is held or tapped.
                // Releasing it drops to state 1 unless a scripted limit is active.
                if (facingLeft && (Display.isDown(4096, false) || Display.anyTapped(4096, false))
                        || !facingLeft && (Display.isDown(8192, false) || Display.anyTapped(8192, false))) {
                    // Mask 1034 starts a straight jump from a walk with the same -25 speed used by
                    // tryJump.
                    if (Display.isDown(1034, false)) {
                        startJump((byte) -25);
                        break;
                    }
                    if (facingLeft && tryFaceRight() || !facingLeft && tryFaceLeft() || tryDiagonalJump()) {
                        break;
                    }
                    moveHorizontal(Actor2.moveSpeed);
                } else if (limited) {
                    moveHorizontal(Actor2.moveSpeed);
                } else {
                    setState((byte) 1);
                }
                stepAnimation(2);
                fall();
                break;
            case 3:
                // takeDamage sets hitStun and hitStunMax to the same value, so this branch holds
                // only on the first update after a hit. That update pushes the player 2 *
                // moveSpeed away from the facing, and the next update returns to state 0.
                if (hitStun > hitStunMax - 1) {
                    --hitStun;
                    if (facingLeft) {
                        posX += Actor2.moveSpeed << 1;
                        if (posX > Session.mapWidth - 15) {
                            posX = (short) (Session.mapWidth - 15);
                        }
                        if (posX < 15) {
                            posX = 15;
                        }
                    } else {
                        posX -= Actor2.moveSpeed << 1;
                        if (posX < 15) {
                            posX = 15;
                        }
                        if (posX > Session.mapWidth - 15) {
                            posX = (short) (Session.mapWidth - 15);
                        }
                    }
                    moveAndSync();
                    fall();
                    break;
                }
                setState((byte) 0);
                break;
            case 5: {
                if (!drifting) {
                    handleAirKeys();
                } else if (!handleAirKeys() && frame != 2) {
                    moveHorizontal(Actor2.moveSpeed / 2);
                }
                // Frame 2 is the landed pose. Direction or jump input leaves it at once; otherwise
                // the fourth idle update moves to state 1.
                if (frame == 2) {
                    // 落地后稍等片刻再回到站立状态
                    if (!tryFaceLeft() && !tryFaceRight() && !tryJump() && !tryDiagonalJump()) {
                        ++landingTimer;
                        if (landingTimer > 3) {
                            landingTimer = 0;
                            if (!tryFaceLeft() && !tryFaceRight() && !tryJump() && !tryDiagonalJump()) {
                                setState((byte) 1);
                                drifting = false;
                                canDoubleJump = false;
                            }
                        }
                    }
                    break;
                }
                // A second jump or dash is only available while canDoubleJump is still set from the
                // first takeoff and the player is airborne.
                if (canDoubleJump && !hitsCeiling()) {
                    if (Display.isDown(1024, false)) {
                        drifting = false;
                        startDoubleJump((byte) -15);
                        break;
                    }
                    if (Display.isDown(2, false)) {
                        drifting = true;
                        turnLeft();
                        startDoubleJump((byte) -15);
                        break;
                    }
                    if (Display.isDown(8, false)) {
                        drifting = true;
                        turnRight();
                        startDoubleJump((byte) -15);
                        break;
                    }
                }
                if (hitTimer > 0) {
                    --hitTimer;
                } else {
                    jumping = false;
                }
                // 下落时每帧分两步移动，避免穿过地面
                int steps = velocityY < 0 ? 1 : 2;
                boolean landed = false;
                for (byte step = 0; step < steps; step++) {
                    posY += velocityY;
                    if (velocityY >= 0) {
                        // The probe uses frameBox.x from the start of the update. Only the
                        // vertical position changes between steps.
                        placeProbe(frameBox.x, posY, frameBox.width, Actor2.gravity);
                        int correction = resolveVertical(collisionBox);
                        posY += correction;
                        if (correction > 0) {
                            velocityY = 0;
                        } else if (correction < 0) {
                            velocityY = 0;
                            landed = true;
                            break;
                        }
                    }
                }
                // Landing snaps onto the floor, switches to the landed frame 2 and clears every
                // jump flag, so the next jump needs a fresh startJump.
                if (landed) {
                    jumping = false;
                    frame = 2;
                    drifting = false;
                    canDoubleJump = false;
                    landingTimer = 0;
                    break;
                }
                if (velocityY < 0) {
                    frame = 0;
                } else if (velocityY >= 0) {
                    frame = 1;
                }
                // Example from startJump(-25): the moves are -25, -20, -15, -10 and -5, so the
                // jump rises 75 over five updates before it falls.
                velocityY += 5;
                if (velocityY > 14) {
                    velocityY = 14;
                }
                break;
            }
            case 6:
                // In the second jump, masks 2 and 8 only turn the player. Mask 16384 starts an air
                // attack, and the direction masks turn and move at full speed.
                if (Display.isDown(2, false)) {
                    turnLeft();
                } else if (Display.isDown(8, false)) {
                    turnRight();
                } else if (Display.isDown(16384, false)) {
                    startAirAttack();
                } else {
                    if (Display.anyTapped(4096, false) || Display.isDown(4096, false)) {
                        turnLeft();
                        drifting = false;
                        moveHorizontal(Actor2.moveSpeed);
                    } else if (Display.anyTapped(8192, false) || Display.isDown(8192, false)) {
                        turnRight();
                        drifting = false;
                        moveHorizontal(Actor2.moveSpeed);
                    } else {
                        if (drifting) {
                            moveHorizontal(Actor2.moveSpeed / 2);
                        }
                    }
                }
                stepAnimation(1);
                posY += velocityY;
                // hitsCeiling is used here only while rising. Once velocityY is no longer
                // negative, the state falls back to 5 with the falling frame.
                if (velocityY < 0) {
                    hitsCeiling();
                } else if (velocityY >= 0) {
                    state = 5;
                    frame = 1;
                    velocityY = 0;
                    break;
                }
                // Double-jump deceleration is 2 per frame, starting at -15, so it rises about 8 frames.
                velocityY += 2;
                if (velocityY > 16) {
                    velocityY = 16;
                }
                break;
            case 7:
            case 8:
                // Attack frames advance one per update. The first attack key seen while frames
                // remain queues the other attack state.
                if (frame < Animation2.frameCount(animation, state) - 1) {
                    ++frame;
                    if (!attackQueued) {
                        tryAttack(true);
                        break;
                    }
                    // This condition cannot be true, since the branch above already breaks when
                    // attackQueued is false.
                    if (!attackQueued && state == 8 && frame == Animation2.frameCount(animation, state) - 1 && Display.isDown(16384, false)) {
                        setState((byte) 7);
                        attackQueued = true;
                    }
                    break;
                }
                // A queued attack alternates the states: 7 moves to 8, and 8 goes to 9, which is
                // turned back into 7. Without a queue the combo ends in state 1.
                if (attackQueued) {
                    ++state;
                    if (state > 8) {
                        setState((byte) 7);
                    }
                    frame = 0;
                    attackQueued = false;
                    break;
                }
                setState((byte) 1);
                break;
            default:
                break;
        }
        // The companion animates even while paused, but it moves and gets a new targetBox only
        // when MenuScreen is not paused.
        if (targeting) {
            targetFrame = (short) (Display.tick / 2 % Animation2.frameCount(targetAnimation, 0));
            if (!MenuScreen.paused) {
                int effectCount = MenuScreen.effectItems == null ? 0 : MenuScreen.effectItems.size();
                short targetX = 0;
                short targetY = 0;
                if (effectCount > 0) {
                    // 跟随横向距离最近的目标
                    int nearestDistance = -1;
                    for (int i = 0; i < effectCount; ++i) {
                        Hitbox hitbox = (Hitbox) MenuScreen.effectItems.elementAt(i);
                        // Only active hitboxes are considered; the first active one seeds nearestDistance.
                        if (hitbox.visible) {
                            // Distance is horizontal only, measured from trackX to the hitbox's
                            // centre column, so a target far above or below can still be chosen.
                            int distance = Math.abs(trackX - (hitbox.x + hitbox.frame.width / 2));
                            if (nearestDistance < 0) {
                                nearestDistance = distance;
                                targetX = (short) (hitbox.x + (hitbox.frame.width >> 1));
                                targetY = (short) (hitbox.y + (hitbox.frame.height >> 1));
                            } else if (nearestDistance > distance) {
                                nearestDistance = distance;
                                targetX = (short) (hitbox.x + (hitbox.frame.width >> 1));
                                targetY = (short) (hitbox.y + (hitbox.frame.height >> 1));
                            }
                        }
                    }
                } else {
                    // With no effect items the companion rests 35 behind the player and 40 above
                    // posY, the same point enableTarget uses.
                    if (facingLeft) {
                        targetX = (short) (posX + 35);
                        targetY = (short) (posY - 40);
                    } else {
                        targetX = (short) (posX - 35);
                        targetY = (short) (posY - 40);
                    }
                }
                if (targetX < 0) {
                    targetX = 0;
                }
                if (targetY < 0) {
                    targetY = 0;
                }
                // Gaps under 3 are closed at once, so the stepping below never overshoots by more
                // than a small step.
                if (Math.abs(trackX - targetX) < 3) {
                    trackX = targetX;
                }
                if (Math.abs(trackY - targetY) < 3) {
                    trackY = targetY;
                }
                int step;
                if (trackX != targetX) {

                    // Bigger gaps give bigger steps. Example: trackX 100 and target 140 is a gap
                    // of 40, so the step is 8 and trackX becomes 108. The vertical thresholds are
                    // 90, 10 and 4.
                    if (Math.abs(trackX - targetX) > 30) {
                        step = 8;
                    } else if (Math.abs(trackX - targetX) > 15) {
                        step = 4;
                    } else if (Math.abs(trackX - targetX) > 4) {
                        step = 2;
                    } else {
                        step = 1;
                    }
                    if (trackX - targetX > 0) {
                        trackX -= step;
                    } else {
                        trackX += step;
                    }
                }
                if (trackY != targetY) {

                    if (Math.abs(trackY - targetY) > 90) {
                        step = 8;
                    } else if (Math.abs(trackY - targetY) > 10) {
                        step = 4;
                    } else if (Math.abs(trackY - targetY) > 4) {
                        step = 2;
                    } else {
                        step = 1;
                    }
                    if (trackY - targetY > 0) {
                        trackY -= step;
                    } else {
                        trackY += step;
                    }
                }
                // targetFacing turns true, meaning facing -x, when the target lies to the left.
                // When the two are aligned it copies the player's facing.
                if (trackX < targetX) {
                    targetFacing = false;
                } else if (trackX > targetX) {
                    targetFacing = true;
                } else {
                    targetFacing = facingLeft;
                }
                targetBox = Animation2.frameBox(targetAnimation, 0, targetFrame, targetFacing);
                targetBox.setPosition(trackX + targetBox.x, trackY + targetBox.y);
            }
        }
        // 血量低于30%时自动使用药品
        if (hp < maxHp * 30 / 100 && hp > 0) {
            Item potion = findItem(0);
            if (potion != null && potion.count > 0) {
                Item.consume(potion, this);
                Item.apply(this, potion);
                MenuScreen.instance.setTitle(new StringBuffer("使用 ").append(ItemTable.getItem(0).name).toString());
                MenuScreen.instance.startEffect(0, (byte) 0);
            } else {
                potion = findItem(1);
                if (potion != null && potion.count > 0) {
                    Item.consume(potion, this);
                    Item.apply(this, potion);
                    MenuScreen.instance.setTitle(new StringBuffer("使用 ").append(ItemTable.getItem(1).name).toString());
                    MenuScreen.instance.startEffect(1, (byte) 0);
                } else {
                    potion = findItem(2);
                    if (potion != null && potion.count > 0) {
                        Item.consume(potion, this);
                        Item.apply(this, potion);
                        MenuScreen.instance.setTitle(new StringBuffer("使用 ").append(ItemTable.getItem(2).name).toString());
                        MenuScreen.instance.startEffect(2, (byte) 0);
                    }
                }
            }
        }

        // MP refills when below 30% or below 14 + level. Example: maxMp 160 at level 5 gives
        // thresholds 48 and 19. This check has no hp > 0 condition.
        if (mp < maxMp * 30 / 100 || mp < 14 + level) {
            Item potion = findItem(3);
            if (potion != null && potion.count > 0) {
                Item.consume(potion, this);
                Item.apply(this, potion);
                MenuScreen.instance.setTitle(new StringBuffer("使用 ").append(ItemTable.getItem(3).name).toString());
                MenuScreen.instance.startEffect(3, (byte) 0);
            } else {
                potion = findItem(4);
                if (potion != null && potion.count > 0 && !blockPotion) {
                    Item.consume(potion, this);
                    Item.apply(this, potion);
                    MenuScreen.instance.setTitle(new StringBuffer("使用 ").append(ItemTable.getItem(4).name).toString());
                    MenuScreen.instance.startEffect(4, (byte) 0);
                }
            }
        }
        // 掉出地图底部
        if (posY > Session.mapHeight + frameBox.height) {
            posY = 0;
            hp = 0;
            if (!tryRespawn()) {
                useCheckpoint = true;
                respawnTimer = 3;
                Display.frameInterval = 240;
            } else {
                revive();
            }
        }
        // Lowered after the state machine, so state 3 sees the value takeDamage set before this
        // update's decrement.
        hitStun = hitStun > 0 ? (byte) (hitStun - 1) : hitStun;
    }
    public final void takeDamage(Actor2 attacker, Box attackBox, Box sourceBox, int damage, byte stun) {
        // A hit is ignored during knockback, leftover stun, invulnerability, or the post-death
        // countdown.
        if (this.state == 3) {
            return;
        }
        if (this.hitStun > 0) {
            return;
        }
        if (this.invulnTimer > 0 || this.respawnTimer > 0) {
            return;
        }
        if (Collision.intersects(attackBox, frameBox)) {
            boolean critical = false;
            Monster monster;
            // A monster attacker (type 3) may replace damage with its criticalDamage on a critical
            // roll.
            if (attacker != null && attacker.type == 3 && (monster = (Monster) attacker).rollCritical()) {
                critical = true;
                damage = monster.getCriticalDamage();
            }
            // Direction 0 faces -x and 1 faces +x; any other value keeps the current facing. State
            // 3 then pushes the player away from that facing.
            byte direction = Collision.getDirection(sourceBox, frameBox);
            if (direction == 0) {
                turnLeft();
            } else if (direction == 1) {
                turnRight();
            }
            int loss;
            // Every landed hit costs at least 1. Example: damage 30 against defense 24 costs 6,
            // and damage 20 costs 1.
            if ((loss = damage - defense) <= 0) {
                loss = 1;
            }
            hp -= loss;
            if (hp <= 0) {
                hp = 0;
                if (!tryRespawn()) {
                    // A death from a hit that cannot be revived leaves useCheckpoint false, unlike
                    // a fall out of the map.
                    useCheckpoint = false;
                    respawnTimer = 3;
                    Display.frameInterval = 240;
                } else {
                    revive();
                }
            }
            int[] point = Collision.contactPoint(attackBox, frameBox);
            DamageEvent.add(new DamageEvent(critical ? (byte) 2 : (byte) 1, (short) point[0],
                    (short) (point[1] + (critical ? 0 - Collision.random(8) : 0)), loss, false));
            if (attacker != null) {
                // The attacker's critical flag is cleared after landing a hit, so rollCritical must
                // roll again.
                attacker.criticalReady = false;
            }

            // Set even when the hit was fatal and revived, so the player always enters knockback
            // after a landed hit.
            hitStun = stun;
            hitStunMax = hitStun;
            setState((byte) 3);
        }
    }
    public final boolean tryRespawn() {
        Item reviveItem;
        // Item 7 is used only once the story stage passes 3; up to stage 3 revival is free.
        if ((reviveItem = findItem(7)) != null && reviveItem.count > 0 && Session.stage > 3) {
            Item.consume(reviveItem, this);
            Item.apply(this, reviveItem);
            MenuScreen.instance.setTitle(new StringBuffer("使用 ").append(ItemTable.getItem(7).name).toString());
            MenuScreen.instance.startEffect(7, (byte) 2);
            this.revive();
            this.useCheckpoint = true;
            return true;
        } else if (Session.stage <= 3) {
            this.revive();
            this.useCheckpoint = true;
            return true;
        } else {
            return false;
        }
    }
    public final boolean isRespawnReady() {
        return respawnReady;
    }
    /**
     * Refills hp but not mp and gives 60 updates of invulnerability. Only with useCheckpoint does
     * it restore the session checkpoint and move the player to spawnX, spawnY facing +x.
     */
    public final void revive() {
        hp = maxHp;
        respawnReady = false;
        invulnTimer = 60;
        if (useCheckpoint) {
            Session.restoreCheckpoint();
            setPosition(spawnX, spawnY);
            setSide((byte) 2);
        }
        setState((byte) 1);
    }
    //更新碰撞盒
    private void updateFrameBox() {
        // Box A of the current frame in world coordinates. It is also stored into the inherited
        // hitBox, so other code reading hitBox sees the same object.
        frameBox = Animation2.frameBox(animation, state, frame, facingLeft);
        frameBox.setPosition(posX + frameBox.x, posY + frameBox.y);
        hitBox = frameBox;
    }
    private void fall() {
        //根据碰撞盒得到到地板距离
        int correction;
        // Example with floor top F and the player standing at posY F: posY becomes F + gravity,
        // the strip spans F - gravity to F + gravity, and F lies inside it. The correction is
        // -gravity, so the player stays at F.
        posY += Actor2.gravity;
        this.placeProbe(frameBox.x, posY, frameBox.width, Actor2.gravity);
        // With no floor in the strip the player becomes airborne in state 5 with the falling
        // frame. The gravity step already applied is kept.
        if ((correction = this.resolveVertical(this.collisionBox)) == 0) {
            state = 5;
            frame = 1;
            velocityY = 0;
            return;
        }
        posY += correction;
    }
    /**
     * Returns true when input was used. An attack wins over direction, a direction key moves at
     * half speed unless in the landed frame 2, and any direction cancels drifting.
     */
    private boolean handleAirKeys() {
        boolean handled;
        if (Display.isDown(16384, false)) {
            this.startAirAttack();
            handled = true;
        } else {
            if (Display.anyTapped(4096, false) || Display.isDown(4096, false)) {
                this.turnLeft();
                if (frame != 2) {
                    this.moveHorizontal(Actor2.moveSpeed / 2);
                }
                this.drifting = false;
                handled = true;
            } else if (Display.anyTapped(8192, false) || Display.isDown(8192, false)) {
                this.turnRight();
                if (frame != 2) {
                    this.moveHorizontal(Actor2.moveSpeed / 2);
                }
                this.drifting = false;
                handled = true;
            } else {
                handled = false;
            }
        }
        return handled;
    }
    private void startAirAttack() {
        // No air attack from the landed frame 2. Otherwise the state is set straight to 7 at frame
        // 0 without going through setState.
        if (frame == 2) {
            return;
        }
        drifting = false;
        state = 7;
        frame = 0;
        // Display.tick is reset so timed animations in the attack state start aligned.
        Display.tick = 0;

    }
    /**
     * With queued false the attack starts now in state 7. With queued true it is only marked, for
     * the state 7/8 branch to pick up when the current attack ends.
     */
    private boolean tryAttack(boolean queued) {
        boolean handled;
        if (Display.isDown(16384, false)) {
            if (queued) {
                attackQueued = true;
            } else {
                setState((byte) 7);
                attackQueued = false;
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
    private boolean tryFaceLeft() {
        if (this.state == 2) {
            // While already walking, the left mask must be both held and tapped to count. In other
            // states either one is enough. A success calls faceLeft, which enters state 2.
            if (!Display.isDown(4096, false) || !Display.anyTapped(4096, false)) {
                return false;
            }
        } else if (!Display.isDown(4096, false) && !Display.anyTapped(4096, false)) {
            return false;
        }
        this.faceLeft();
        return true;
    }
    private boolean tryFaceRight() {
        if (this.state == 2) {
            // The mirror of tryFaceLeft for mask 8192, calling faceRight on success.
            if (!Display.isDown(8192, false) || !Display.anyTapped(8192, false)) {
                return false;
            }
        } else if (!Display.isDown(8192, false) && !Display.anyTapped(8192, false)) {
            return false;
        }
        this.faceRight();
        return true;
    }
    /**
     * Masks 2 and 8 start a jump toward -x or +x. drifting is set after startJump clears it, so
     * the jump carries sideways motion.
     */
    private boolean tryDiagonalJump() {
        boolean handled;
        if (Display.isDown(2, false)) {
            this.turnLeft();
            this.startJump((byte) -25);
            this.drifting = true;
            handled = true;
        } else if (Display.isDown(8, false)) {
            this.turnRight();
            this.startJump((byte) -25);
            this.drifting = true;
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
    /**
     * Mask 1024 starts a straight jump with speed -25.
     */
    private boolean tryJump() {
        if (Display.isDown(1024, false)) {
            this.startJump((byte) -25);
            return true;
        }
        return false;
    }
    /**
     * Every first jump starts here. It arms canDoubleJump and resets drifting and landingTimer, so
     * callers that want drift must set it afterward.
     */
    private void startJump(byte speed) {
        this.frame = 0;
        this.setState((byte) 5);
        this.velocityY = speed;
        this.canDoubleJump = true;
        this.drifting = false;
        this.landingTimer = 0;
    }
    /**
     * Uses up the extra jump. canDoubleJump stays false until the next startJump.
     */
    private void startDoubleJump(byte speed) {
        setState((byte) 6);
        velocityY = speed;
        landingTimer = 0;
        canDoubleJump = false;
    }
    //碰到实体方块时返回true
    private boolean hitsCeiling() {
        // For the first solid box that overlaps the frame, posY is set so the frame's top meets
        // the box's bottom edge. Example: box y 50, height 20, frame height 40 gives posY 110.
        int count = Session.solidBoxes.length;
        for (short i = 0; i < count; ++i) {
            if (Collision.intersects(this.frameBox, Session.solidBoxes[i])) {
                this.posY = (short) (Session.solidBoxes[i].y + Session.solidBoxes[i].height + this.frameBox.height);
                this.updateFrameBox();
                return true;
            }
        }
        // At the top of the map, with the camera at 0, the frame is held at y 0. This case still
        // returns false.
        if (Session.cameraY <= 0 && this.frameBox.y <= 0) {
            this.frameBox.y = 0;
            this.posY = (short) (this.frameBox.y + this.frameBox.height);
            this.updateFrameBox();
        }
        return false;
    }
    //朝向右
    public final void faceRight() {
        this.setState((byte) 2);
        // Always ends with facingLeft false; faceLeft always ends with it true.
        this.facingLeft = this.facingLeft ? !this.facingLeft : this.facingLeft;
        this.facing = (byte) (this.facingLeft ? 1 : 2);
    }
    //朝向左
    public final void faceLeft() {
        this.setState((byte) 2);
        this.facingLeft = this.facingLeft ? this.facingLeft : !this.facingLeft;
        this.facing = (byte) (this.facingLeft ? 1 : 2);
    }
    //逻辑左右移动
    private void moveHorizontal(int distance) {
        if (this.facingLeft) {
            // Facing left moves posX down and facing right moves it up; walkedDistances[0] and
            // walkedDistances[1] track distance per direction.
            this.posX -= distance;
            if (MenuScreen.instance.walkLesson) {
                MenuScreen.instance.walkedDistances[0] += distance;
            }
            // A scripted walk stops exactly at limitX and hands control back through clearLimit.
            // Map-edge clamping applies only when no limit is set.
            if (limited) {
                if (this.posX < limitX) {
                    this.posX = limitX;
                    if (this.posX == limitX) {
                        this.clearLimit();
                    }
                }
            } else {
                if (this.posX < 15) {
                    this.posX = 15;
                }
                if (this.posX > Session.mapWidth - 15) {
                    this.posX = (short) (Session.mapWidth - 15);
                }
            }
        } else {
            this.posX += distance;
            if (MenuScreen.instance.walkLesson) {
                MenuScreen.instance.walkedDistances[1] += distance;
            }

            if (limited) {
                if (this.posX > limitX) {
                    this.posX = limitX;
                    if (this.posX == limitX) {
                        this.clearLimit();
                    }
                }
            } else {
                if (this.posX > Session.mapWidth - 15) {
                    this.posX = (short) (Session.mapWidth - 15);
                }
                if (this.posX < 15) {
                    this.posX = 15;
                }
            }

        }
        if (MenuScreen.instance.walkLesson) {
            // Once both directions have moved at least 50 while walkLesson is set, the menu counter is reset.
            if (MenuScreen.instance.walkedDistances[0] >= 50 && MenuScreen.instance.walkedDistances[1] >= 50) {
                MenuScreen.instance.reset();
            }
        }
        // Every horizontal move ends by refreshing frameBox and applying Actor2's edge push.
        this.moveAndSync();
    }
    //解决横向碰撞
    private void moveAndSync() {
        // frameBox must be refreshed before mapEdgePush so that the push is measured from the box
        // at the new posX.
        int push;
        this.updateFrameBox();
        push = this.mapEdgePush();
        this.posX += push;
    }
    //刷新逐帧
    private void stepAnimation(int interval) {
        // Advances one frame on every interval-th value of Display.tick and wraps to 0 after the
        // last. With interval 4 the frame changes on ticks 0, 4, 8 and so on.
        if (Display.tick % interval == 0) {
            if (this.frame < Animation2.frameCount(animation, state) - 1) {
                ++this.frame;
            } else {
                this.frame = 0;
            }
        }
    }

    /** Scripted attack: plays the attack state until endAttack. */
    public final void startAttack() {
        setState((byte) 7);
    }

    public final void endAttack() {
        setState((byte) 0);
    }

    /** Back to standing idle. */
    public final void stop() {
        setState((byte) 0);
    }

    /** Shows the companion at (x, y), facing -x when facing is 1. */
    public final void setTarget(short x, short y, byte facing) {
        targeting = true;
        trackX = x;
        trackY = y;
        targetFacing = facing == 1;
    }

    public final void clearTarget() {
        targeting = false;
    }

    public final void render(Graphics graphics) {
        if (!active) {
            return;
        }

        // While invulnTimer counts down, the sprite is skipped whenever the timer modulo 3 equals
        // 2, so it shows two updates out of three. At 0 it is always drawn.
        if (invulnTimer % 3 <= 1) {
            Collision.drawAnimation(graphics, animation, posX - Session.cameraX, posY - Session.cameraY, state, frame, facingLeft);
        }
        if (targeting) {
            Collision.drawAnimation(graphics, targetAnimation, trackX - Session.cameraX, trackY - Session.cameraY, 0, targetFrame, targetFacing);
            if (Display.debug) {
                Collision.drawBox(graphics, 16776960, targetBox, Session.cameraX, Session.cameraY);
            }
        }
        //调试模式下画碰撞框
        if (Display.debug) {
            graphics.setColor(16776960);
            // In debug mode the probe strip from the last placeProbe is outlined in screen
            // coordinates.
            graphics.drawRect(collisionBox.x - Session.cameraX, collisionBox.y - Session.cameraY, collisionBox.width, collisionBox.height);
        }
    }
    public static void clearCache() {
    }

    public static void afterPaint() {
    }
    /**
     * After release the item methods cannot be used, because itemLists is null and the animation
     * is gone.
     */
    public final void release() {
        Animation2.release(animation);
        animation = null;
        entries.removeAllElements();
        itemLists = null;
        System.gc();
    }
    /**
     * The variant argument is not read. Every construction reallocates the shared statValues and
     * kills arrays, so create() resets those counters for the whole class.
     */
    private Player(byte variant) {
        super((byte) 0);

        this.active = true;

        this.tick = 0;
        this.facing = (byte) (this.facingLeft ? 1 : 2);
        this.itemLists = new Vector[2];
        for (byte i = 0; i < itemLists.length; i++) {
            itemLists[i] = new Vector();
        }
        this.selectedEntry = 0;
        // Guarantees at least one entry so selectedEntry 0 is valid for getAttackPower, restoreHpMp and
        // gainExp.
        this.ensureSlot((byte) 0, false);
        this.targeting = false;
        this.targetFacing = this.facingLeft;
        // Both animations load from resources when the player is constructed.
        this.animation = new Animation2("/main/zhujue.ani");
        this.targetAnimation = new Animation2("/monster/bb.ani");
        statValues = new int[7];
        kills = new int[12];
    }

    public static Player create() {
        return new Player((byte) 0);
    }

}
