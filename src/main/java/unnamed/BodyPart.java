/*
 * Runs short-lived animated attack parts: projectiles, falling objects and one-shot effects, each
 * with a kind number that picks its animation, how it moves and when it ends. The constructor
 * loads the shared Animation2 for its kind on first use, and releaseAnimations frees them all.
 * Each frame the owner calls update, which moves the part, steps its frame and clears alive when
 * it leaves the view, lands or finishes a one-shot sequence. update then hits the player or the
 * monsters using the world-space box from buildFrame. draw renders the current frame relative to
 * the camera, and it skips dead or stunned parts just as update does.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BodyPart extends Entity
{
  /**
   * Nothing in this class sets alive to true, so the owner must set it to start a part. update
   * clears it when the part's lifetime ends, and both update and draw do nothing while it is
   * false.
   */
  public boolean alive;
  public boolean facingLeft;
  /**
   * While positive, each update call only counts this down by one and returns, and draw hides the
   * part.
   */
  public short stunTicks;
  /**
   * World coordinates of the part; draw subtracts the camera position from them and buildFrame
   * adds them to the frame's offsets.
   */
  private short worldX;
  private short worldY;
  /**
   * Used only by kind 21: minX is the x the part moves toward, and maxY is the lowest worldY at
   * which it still moves.
   */
  public short minX;
  public short maxY;
  /**
   * Sequence index within the kind's shared Animation2; change it through setAnimState so that
   * frameIndex restarts.
   */
  private byte animState;
  private short frameIndex;
  /**
   * Only kinds 1 and 3 read this: 1 moves left 10 pixels per update, 2 moves right 10, and any
   * other value keeps the part in place.
   */
  public byte moveMode;
  /**
   * Kinds 21 and 22 pass this with radius 5 to Collision.polarX and polarY to get their per-update
   * step.
   */
  public short speed;
  /**
   * Per-update displacement that update recomputes for kinds 21 and 22 before moving.
   */
  private short stepX;
  private short stepY;
  /**
   * Last box built by buildFrame, already in world coordinates; kind 27 reads it for its platform
   * test right after calling buildFrame.
   */
  private Box currentFrame;
  /**
   * Each animation is static and shared by every part of the kinds that use it, so it is loaded
   * once no matter how many parts exist.
   */
  private static Animation2 walkAnim;

  private static Animation2 attackAnim;

  private static Animation2 fireAnim;

  private static Animation2 burstAnim;

  private static Animation2 blackBallAnim;

  private static Animation2 ringAnim;

  private static Animation2 cloudAnim;
  /**
   * Fall speed of kind 24: it grows by 1 per update up to 15 and is added to worldY.
   */
  public byte chargeLevel;
  /**
   * Kind 21 counts its blocked updates here and dies after more than 35. Kind 24 uses it as a
   * two-update delay before it starts falling.
   */
  public byte idleTicks;

  public BodyPart(byte partKind)
  {
    this.alive = false;

    this.facingLeft = false;
    this.kind = partKind;

    this.idleTicks = 0;

    // Kinds 25 and 26 share one animation but start in different sequences, 0 for 25 and 1 for 26;
    // every other kind keeps animState 0.
    switch (partKind)
    {
    case 25:
      setAnimState((byte)0);
      break;
    case 26:
      setAnimState((byte)1);
      break;
    default:
      break;
    }

    // Loads the kind's animation only when no earlier part has loaded it. Kinds not listed here
    // load nothing and draw nothing.
    switch (partKind)
    {
    case 1:
    case 20:
    case 21:
    case 22:
      if (walkAnim == null)
        walkAnim = new Animation2("/monster/xiuluogongji.ani");
      break;
    case 2:
      if (attackAnim == null)
        attackAnim = new Animation2("/monster/tuzibingzhu.ani");
      break;
    case 3:
    case 23:
    case 24:
      if (fireAnim == null)
        fireAnim = new Animation2("/monster/lvhuo.ani");
      break;
    case 10:
      if (burstAnim == null)
        burstAnim = new Animation2("/main/huobaokai.ani");
      break;
    case 27:
      if (cloudAnim == null)
        cloudAnim = new Animation2("/monster/yunshi.ani");
      break;
    case 28:
      if (ringAnim == null)
        ringAnim = new Animation2("/monster/guagnhuan.ani");
      break;
    case 25:
    case 26:
      if (blackBallAnim == null)
        blackBallAnim = new Animation2("/monster/heihuoqiu.ani");
      break;
    default:
      break;
    }
  }

  /**
   * After this runs, the next constructor of each kind loads its animation again.
   */
  public static void releaseAnimations()
  {
    Animation2.release(walkAnim);
    walkAnim = null;

    Animation2.release(attackAnim);
    attackAnim = null;

    Animation2.release(fireAnim);
    fireAnim = null;

    Animation2.release(burstAnim);
    burstAnim = null;

    Animation2.release(blackBallAnim);
    blackBallAnim = null;

    Animation2.release(cloudAnim);
    cloudAnim = null;

    Animation2.release(ringAnim);
    ringAnim = null;
  }

  /**
   * Resetting frameIndex makes the new sequence start at its first frame rather than at a frame
   * number left over from the old sequence.
   */
  public final void setAnimState(byte state)
  {
    this.animState = state;

    this.frameIndex = 0;
  }

  public final void setPosition(short x, short y)
  {
    this.worldX = x;
    this.worldY = y;
  }

  /**
   * The frame box from Animation2 holds offsets from the part's position; adding worldX and worldY
   * moves it into world space. For example, offsets (-8, -20) at world (100, 200) give a box at
   * (92, 180). The result is kept in currentFrame and also returned.
   */
  private Box buildFrame()
  {
    switch (this.kind)
    {
    case 1:
    case 20:
    case 21:
    case 22:
      this.currentFrame = Animation2.frameBox(walkAnim, this.animState, this.frameIndex, this.facingLeft);
      break;
    case 2:
      this.currentFrame = Animation2.frameBox(attackAnim, this.animState, this.frameIndex, this.facingLeft);
      break;
    case 3:
    case 23:
    case 24:
      this.currentFrame = Animation2.frameBox(fireAnim, this.animState, this.frameIndex, this.facingLeft);
      break;
    case 10:
      this.currentFrame = Animation2.frameBox(burstAnim, this.animState, this.frameIndex, this.facingLeft);
      break;
    case 27:
      this.currentFrame = Animation2.frameBox(cloudAnim, this.animState, this.frameIndex, this.facingLeft);
      break;
    case 28:
      this.currentFrame = Animation2.frameBox(ringAnim, this.animState, this.frameIndex, this.facingLeft);
      break;
    case 25:
    case 26:
      this.currentFrame = Animation2.frameBox(blackBallAnim, this.animState, this.frameIndex, this.facingLeft);
      break;
    default:
      break;
    }
    this.currentFrame.setPosition(this.worldX + this.currentFrame.x, this.worldY + this.currentFrame.y);
    return this.currentFrame;
  }

  /**
   * target picks the targets: 0 hits the player, 1 hits every monster in the MenuScreen lists.
   * damage is passed to each takeHit unchanged.
   */
  public final void update(Player player, int damage, byte target, Actor2 attacker)
  {
    if (!this.alive)
      return;
    // A stunned part skips the whole update: it does not move, change frame or deal damage.
    if (this.stunTicks > 0) {
      this.stunTicks = ((short) (this.stunTicks - 1));
      return;
    }
    switch (this.kind)
    {
    case 1:
      advanceFrame(walkAnim, 1);
      if (this.moveMode == 1) {
        this.worldX = ((short) (this.worldX - 10));

        // Dies once it is past the camera edge or below the visible map bottom.
        if ((this.worldX < Session.cameraX) || (this.worldY > Session.cameraY + Session.mapHeight))
        {
          this.alive = false;
        }
      } else if (this.moveMode == 2) {
        this.worldX = ((short) (this.worldX + 10));

        if ((this.worldX > Session.cameraX + Session.mapWidth) || (this.worldY > Session.cameraY + Session.mapHeight))
        {
          this.alive = false;
        }
      }
      break;
    // Kind 2 is a one-shot effect that moves to the next frame only on even ticks, so it plays at
    // half rate; it dies on the first even tick after its last frame.
    case 2:
      if (Display.tick % 2 == 0) {
        if (this.frameIndex < Animation2.frameCount(attackAnim, this.animState) - 1) {
          this.frameIndex = ((short) (this.frameIndex + 1));
        }
        else {
          this.frameIndex = 0;
          this.alive = false;
        }
      }
      break;
    case 3:
      advanceFrame(fireAnim, 1);
      if (this.moveMode == 1) {
        this.worldX = ((short) (this.worldX - 10));

        if ((this.worldX < Session.cameraX) || (this.worldY > Session.cameraY + Session.mapHeight))
        {
          this.alive = false;
        }
      } else if (this.moveMode == 2) {
        this.worldX = ((short) (this.worldX + 10));

        if ((this.worldX > Session.cameraX + Session.mapWidth) || (this.worldY > Session.cameraY + Session.mapHeight))
        {
          this.alive = false;
        }
      }
      break;
    // Kind 10 plays its sequence once at full rate and then dies without moving.
    case 10:
      if (this.frameIndex < Animation2.frameCount(burstAnim, this.animState) - 1) {
        this.frameIndex = ((short) (this.frameIndex + 1));
      }
      else {
        this.frameIndex = 0;
        this.alive = false;
      }

      break;
    // Kind 20 stays where it was placed and loops its animation.
    case 20:
      advanceFrame(walkAnim, 1);
      break;
    case 21:
      // per-tick step from the current speed, 8-bit fixed point
      this.stepX = ((short) (Collision.polarX(5, this.speed) >> 8));
      this.stepY = ((short) (Collision.polarY(5, this.speed) >> 8));

      // Facing left, the part moves while x is still right of minX; facing right, it moves while x
      // is still left of minX. In both cases it also needs worldY <= maxY. Once the test fails it
      // stays put and idleTicks grows instead.
      if (this.facingLeft) {
        if ((this.worldX > this.minX) && (this.worldY <= this.maxY)) {
          this.worldX = ((short) (this.worldX - this.stepX));

          this.worldY = ((short) (this.worldY + this.stepY));
        }
        else this.idleTicks = ((byte) (this.idleTicks + 1));
      }
      else {
        if ((this.worldX < this.minX) && (this.worldY <= this.maxY)) {
          this.worldX = ((short) (this.worldX + this.stepX));

          this.worldY = ((short) (this.worldY + this.stepY));
        }
        else this.idleTicks = ((byte) (this.idleTicks + 1));
      }
      // The part dies after 36 blocked updates, or as soon as its box touches the player's bounds.
      if ((this.idleTicks > 35) || (Collision.intersects(buildFrame(), player.getBounds())))
      {
        this.idleTicks = 0;
        this.alive = false;
      }
      advanceFrame(walkAnim, 1);
      break;
    case 22:
      // Kind 22 follows the same angled step as kind 21 but never stops. It dies once it is 10
      // pixels left of the view, past the right edge, or below the bottom of the screen.
      this.stepX = ((short) (Collision.polarX(5, this.speed) >> 8));
      this.stepY = ((short) (Collision.polarY(5, this.speed) >> 8));

      if (this.facingLeft)
        this.worldX = ((short) (this.worldX - this.stepX));
      else {
        this.worldX = ((short) (this.worldX + this.stepX));
      }
      this.worldY = ((short) (this.worldY + this.stepY));

      if ((this.worldX < Session.cameraX - 10) || (this.worldX > Session.cameraX + Display.screenWidth) || (this.worldY > Session.cameraY + Display.screenHeight))
      {
        this.alive = false;
      }
      advanceFrame(walkAnim, 1);
      break;
    case 23:
      // Kind 23 flies 10 pixels per update and dies 20 pixels beyond either side of the screen.
      if (this.facingLeft)
        this.worldX = ((short) (this.worldX - 10));
      else {
        this.worldX = ((short) (this.worldX + 10));
      }
      if ((this.worldX < Session.cameraX - 20) || (this.worldX > Session.cameraX + Display.screenWidth + 20))
      {
        this.alive = false;
      }
      advanceFrame(fireAnim, 1);
      break;
    case 24:
      // The first update only raises idleTicks to 1. From the second update on, idleTicks stays
      // capped at 2, so the part falls by 1, 2, 3 and so on pixels per update, up to 15. Death is
      // tested against mapHeight itself, not against the camera.
      advanceFrame(fireAnim, 1);

      this.idleTicks = ((byte) (this.idleTicks + 1));
      this.idleTicks = (this.idleTicks > 2 ? (byte) 2 : this.idleTicks);
      if (this.idleTicks >= 2) {
        this.chargeLevel = ((byte) (this.chargeLevel + 1));
        this.chargeLevel = (this.chargeLevel > 15 ? (byte) 15 : this.chargeLevel);

        this.worldY = ((short) (this.worldY + this.chargeLevel));
      }
      if (this.worldY > Session.mapHeight) {
        this.alive = false;
      }
      break;
    case 25:
      // Kind 25 moves 20 pixels per update. With a screen 240 wide and cameraX 0, it dies once x <
      // -120 or x > 360, half a screen beyond either side.
      advanceFrame(blackBallAnim, 1);

      if (this.facingLeft)
      {
        this.worldX = ((short) (this.worldX - 20));
      }
      else
      {
        this.worldX = ((short) (this.worldX + 20));
      }

      if ((this.worldX < Session.cameraX - (Display.screenWidth >> 1)) || (this.worldX > Session.cameraX + Display.screenWidth + (Display.screenWidth >> 1)))
      {
        this.alive = false;
      }
      break;
    case 26:
      // Kind 26 moves diagonally, 10 pixels down and 10 sideways per update.
      advanceFrame(blackBallAnim, 1);

      this.worldY = ((short) (this.worldY + 10));
      if (this.facingLeft)
      {
        this.worldX = ((short) (this.worldX - 10));
      }
      else
      {
        this.worldX = ((short) (this.worldX + 10));
      }

      if ((this.worldX < Session.cameraX - (Display.screenWidth >> 2)) || ((this.worldX > Session.cameraX + (Display.screenWidth >> 2)) && (this.worldY > Session.cameraY + Display.screenHeight)))
      {
        this.alive = false;
      }
      break;
    case 27:
      // In state 0 the cloud falls 15 pixels per update. buildFrame runs before the loop so that
      // the platform test uses the new position.
      if (this.animState == 0) {
        advanceFrame(cloudAnim, 1);

        this.worldY = ((short) (this.worldY + 15));

        buildFrame();

        // stop on the first solid platform that is hit
        short count = (short)Session.platforms.length;
        for (short idx = 0; idx < count; idx++)
          if ((Session.platforms[idx].type == 1) &&
            (Collision.intersects(Session.platforms[idx], this.currentFrame)))
          {
            // The part snaps its worldY to the platform's y and rebuilds its box there. Switching
            // to state 1 also resets frameIndex, so the landing sequence starts from frame 0.
            this.worldY = ((short)Session.platforms[idx].y);

            buildFrame();

            setAnimState((byte)1);
            break;
          }
        if (this.worldY > Session.mapHeight)
        {
          this.alive = false;
        }
      } else {
        // State 1 plays once and then ends the part.
        if (this.frameIndex < Animation2.frameCount(cloudAnim, this.animState) - 1) {
          this.frameIndex = ((short) (this.frameIndex + 1));
        }
        else {
          this.frameIndex = 0;
          this.alive = false;
        }
      }
      break;
    case 28:
      // Kind 28 plays state 0 once at half rate, then loops state 1; this kind never clears alive
      // by itself.
      if (this.animState == 0) {
        if (Display.tick % 2 == 0) {
          if (this.frameIndex < Animation2.frameCount(ringAnim, this.animState) - 1)
          {
            this.frameIndex = ((short) (this.frameIndex + 1));
          }
          else
          {
            this.frameIndex = 0;
            this.animState = 1;
          }
        }
      }
      else {
        advanceFrame(ringAnim, 1);
      }
      break;
    default:
      break;
    }
    // Damage runs after the movement switch even when that switch has just cleared alive, so the
    // final position of this update still deals damage.
    switch (target)
    {
    case 0:
      // The part's current world box is rebuilt for each of the two box arguments.
      player.takeDamage(attacker, buildFrame(), buildFrame(), damage, (byte)20);
      break;
    case 1:
      // Target 1 hits, in turn, every entry of MenuScreen.animations, then enemyList and then
      // buyItems. A null list is skipped, and the two vectors are also skipped when empty.
      // enemyList entries must be Animation objects and buyItems entries must be Monster objects,
      // or the casts throw.
      if (MenuScreen.animations != null) {
        int length = MenuScreen.animations.length;
        for (int j = 0; j < length; j++) {
          MenuScreen.animations[j].takeHit(player, buildFrame(), player.getBounds(), damage, (byte)10, true);
        }
      }

      if ((MenuScreen.enemyList != null) && (MenuScreen.enemyList.size() > 0)) {
        int size = MenuScreen.enemyList.size();
        for (int j = 0; j < size; j++) {
          Animation animation = (Animation)MenuScreen.enemyList.elementAt(j);

          animation.takeHit(player, buildFrame(), player.getBounds(), damage, (byte)10, true);
        }
      }

      if ((MenuScreen.buyItems != null) && (MenuScreen.buyItems.size() > 0)) {
        int size = MenuScreen.buyItems.size();
        for (byte j = 0; j < size; j++) {
          Monster monster = (Monster)MenuScreen.buyItems.elementAt(j);

          monster.applyDamage(player, buildFrame(), player.getBounds(), damage, (byte)20, true);
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Loops the current sequence: with 4 frames, frameIndex goes 0, 1, 2, 3, 0.
   */
  private void advanceFrame(Animation2 anim, int paramInt)
  {
    if (this.frameIndex < Animation2.frameCount(anim, this.animState) - 1)
    {
      this.frameIndex = ((short) (this.frameIndex + 1));
    }
    else
      this.frameIndex = 0;
  }

  /**
   * The screen position is the world position minus the camera; for example, world x 300 with
   * cameraX 120 draws at x 180. Kinds with no case here draw nothing.
   */
  public final void draw(Graphics g)
  {
    if (!this.alive)
      return;
    if (this.stunTicks > 0) {
      return;
    }
    switch (this.kind)
    {
    case 1:
    case 21:
    case 22:
    case 20:
      Collision.drawAnimation(g, walkAnim, this.worldX - Session.cameraX, this.worldY - Session.cameraY, this.animState, this.frameIndex, this.facingLeft);

      break;
    case 2:
      Collision.drawAnimation(g, attackAnim, this.worldX - Session.cameraX, this.worldY - Session.cameraY, this.animState, this.frameIndex, this.facingLeft);

      break;
    case 3:
    case 23:
    case 24:
      Collision.drawAnimation(g, fireAnim, this.worldX - Session.cameraX, this.worldY - Session.cameraY, this.animState, this.frameIndex, this.facingLeft);

      break;
    case 10:
      Collision.drawAnimation(g, burstAnim, this.worldX - Session.cameraX, this.worldY - Session.cameraY, this.animState, this.frameIndex, this.facingLeft);

      break;
    case 27:
      Collision.drawAnimation(g, cloudAnim, this.worldX - Session.cameraX, this.worldY - Session.cameraY, this.animState, this.frameIndex, this.facingLeft);

      break;
    case 28:
      Collision.drawAnimation(g, ringAnim, this.worldX - Session.cameraX, this.worldY - Session.cameraY, this.animState, this.frameIndex, this.facingLeft);

      break;
    case 25:
    case 26:
      Collision.drawAnimation(g, blackBallAnim, this.worldX - Session.cameraX, this.worldY - Session.cameraY, this.animState, this.frameIndex, this.facingLeft);
      break;
    default:
      break;
    }
  }
}
