/*
 * Runs scripted event sequences and draws the dialogue box shown while they play. start() takes a
 * Vector of batches, where each batch is a Vector of Effect objects. It resets all animations,
 * puts the player in state 1, sets paused, blocks input and hands the first batch to handleEvents.
 * advance() is polled: once every Effect in the current batch is inactive, it moves to the next
 * batch, or at the end of the sequence it unpauses, unblocks input and calls popState. Shared
 * static lists hold chapters, actors, buy items and boss events, whose event entries are found by
 * a numeric id string in element 0, and flagText records marked ids.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen handling dialogue boxes and scripted event sequences.
 */
public final class MenuScreen implements Screen {
    public static MenuScreen instance;
    public static Player player;
    public static GameCharacter selectedCharacter;
    /**
     * Set true by start() and back to false only when advance() reaches the end of a sequence.
     */
    public static boolean paused;
    /**
     * flushFlag and clearItems are copied from start()'s arguments; if either is set when the
     * sequence ends, the sequence Vector's elements are removed.
     */
    private static boolean flushFlag;
    private static boolean clearItems;
    /**
     * drawDialog() draws nothing unless this is 10.
     */
    public static byte mode;
    public static Vector chapters = new Vector<>();
    public static Vector actors = new Vector<>();
    public static Vector sceneObjects = new Vector<>();
    public static Vector sceneEffects = new Vector<>();
    public static Vector buyItems = new Vector<>();
    public static Vector bossEvents = new Vector<>();
    public static String flagText = "";
    public static Animation[] animations;
    public static Vector extraAnimations = new Vector<>();
    public static Vector scriptEvents;
    public Effect activeItem;
    /**
     * Batch of Effect objects now playing; null means no batch is loaded.
     */
    private Vector current;
    /**
     * Sequence passed to start(); the same Vector object as the caller's, so clearing it at the
     * end also empties the caller's list.
     */
    private Vector choiceLines;
    /**
     * Index of the next batch nextBatch() will return, not of the batch now playing.
     */
    private short choiceIndex;
    private String[] menuItems;
    private byte menuIndex;
    private GameCharacter eventTarget;
    /**
     * Zero draws the normal dialog with text; a non-zero value enlarges the frame, hides the text
     * and insets the portrait by this many pixels.
     */
    private short offset;
    /**
     * Index into textLines of the first visible line; drawDialog reads textLines[firstLine]
     * through textLines[firstLine + cameraMode - 1], so that range must lie inside the array.
     */
    private byte firstLine;
    /**
     * Number of text lines drawDialog draws, counted from firstLine.
     */
    private byte cameraMode;
    private String[] textLines;
    private Image backgroundImage;
    private boolean clearBackground;
    public static Vector globalEventList = new Vector<>();

    /**
     * Draw the dialog box, portrait and text
     */
    private void drawDialog(Graphics gc) {
        // Checked first, so nothing, not even the background clear, is drawn in any other mode.
        if (mode != 10) return;

        // Draw background if needed
        if (clearBackground) {
            gc.setColor(0);
            gc.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        }

        // Calculate dialog position and size; a non-zero offset scales the frame in steps of 1/20
        short dialogHeight = (short) ((Display.lineHeight << 1) + 26);
        // Division happens before scaling, so any remainder is lost: screenWidth 250 with offset 2
        // gives 250 / 20 = 12, then 12 * 22 = 264.
        int dialogWidth = offset == 0 ? Display.screenWidth : Display.screenWidth / 20 * (20 + offset);
        // The height is scaled the same way, but dialogY below still uses the unscaled height, so
        // a scaled frame keeps its top edge and extends downward.
        int frameHeight = offset == 0 ? (int) dialogHeight : dialogHeight / 20 * (20 + offset);
        // With lineHeight 14 the box is 2 * 14 + 26 = 54 pixels tall, anchored to the screen
        // bottom; the frame's x is centred, so a frame wider than the screen gets a negative x,
        // for example (240 - 264) >> 1 = -12.
        int dialogY = Display.screenHeight - dialogHeight;

        // Draw dialog box border and background
        drawFrame(gc, Images.cornerImage, Images.edgeImage, Images.fillImage,
                 (Display.screenWidth - dialogWidth) >> 1, dialogY, dialogWidth, frameHeight);

        // Draw character portrait
        if (eventTarget != null && backgroundImage != null) {
            short portraitX;

            // A target of type 0 has its portrait at the left, inset by offset; every other type
            // is right-aligned, inset by offset from the right edge.
            if (eventTarget.type == 0) {
                portraitX = offset;
            } else {
                portraitX = (short) (Display.screenWidth - backgroundImage.getWidth() - offset);
            }
            // The portrait's bottom edge rests on the top of the dialog box.
            gc.drawImage(backgroundImage, portraitX, dialogY - backgroundImage.getHeight(), 0);
        }

        // Draw text content
        if (offset == 0 && textLines != null) {
            // Text appears only when the frame is at full size, that is when offset is zero.
            gc.setColor(16504020);
            // The clip keeps 12-pixel side margins and a 13-pixel top margin and is exactly two
            // lines tall, so any lines beyond two are cut off.
            gc.setClip(12, dialogY + 13, Display.screenWidth - 24, Display.lineHeight << 1);

            // Draw each text line
            for (int i = 0; i < cameraMode; i++) {
                Collision.drawText(gc, textLines[i + firstLine],
                          12,
                          dialogY + 13 + i * Display.lineHeight,
                          0);
            }
            // Called once after all lines have been drawn, not once per line.
            Collision.endBatch(gc);
        }
    }

    /**
     * Draw a bordered frame with corners, edges, and fill
     */
    private static void drawFrame(Graphics gc, Image corner, Image edge, Image fill,
                                  int x, int y, int width, int height) {
        // Nothing is drawn if any of the three images is missing.
        if (corner == null || edge == null || fill == null) return;
        // Also nothing is drawn when the frame is smaller than one fill tile.
        if (width < fill.getWidth() || height < fill.getHeight()) return;

        // The fill covers the interior inset by 1 pixel on each side; for width 100 and a 16-pixel
        // fill, 98 / 16 gives 6 whole tiles and a 2-pixel remainder.
        short tilesX = (short) ((width - 2) / fill.getWidth());
        short remainderX = (short) ((width - 2) % fill.getWidth());
        short tilesY = (short) ((height - 2) / fill.getHeight());
        short remainderY = (short) ((height - 2) % fill.getHeight());

        // At least one whole tile is drawn; this case arises only when width is the fill width or
        // one more, so that tile reaches one or two pixels past the interior.
        if (tilesX == 0) {
            tilesX = 1;
            remainderX = 0;
        }
        if (tilesY == 0) {
            tilesY = 1;
            remainderY = 0;
        }

        // Draw fill tiles
        for (short row = 0; row < tilesY; row++) {
            for (short col = 0; col < tilesX; col++) {
                // The extra 1 added to each coordinate keeps the inset of one pixel from the
                // frame's outer edge.
                gc.drawImage(fill, 1 + (x + col * fill.getWidth()),
                           1 + (y + row * fill.getHeight()), 0);
            }
            // Right edge fill
            Collision.drawPart(gc, fill, 0, 0, remainderX, fill.getHeight(), 0,
                      1 + (x + tilesX * fill.getWidth()),
                      1 + (y + row * fill.getHeight()), 0);
        }

        // Draw bottom-right corner fill
        Collision.drawPart(gc, fill, 0, 0, remainderX, remainderY, 0,
                  1 + (x + tilesX * fill.getWidth()),
                  1 + (y + tilesY * fill.getHeight()), 0);

        // Draw bottom edge fill
        for (short col = 0; col < tilesX; col++) {
            // Partial-height strip along the bottom of the interior; the partial-width cell at its
            // right end is drawn just above by the corner call.
            Collision.drawPart(gc, fill, 0, 0, fill.getWidth(), remainderY, 0,
                      1 + (x + col * fill.getWidth()),
                      1 + (y + tilesY * fill.getHeight()), 0);
        }

        // Draw top and bottom horizontal edges
        if (width > (corner.getWidth() << 1)) {
            // Horizontal edges fill the span between the two corners; width 100, corner 8 and edge
            // 10 give 84 / 10 = 8 tiles plus a 4-pixel piece.
            tilesX = (short) ((width - (corner.getWidth() << 1)) / edge.getWidth());
            remainderX = (short) ((width - (corner.getWidth() << 1)) % edge.getWidth());

            for (int col = 0; col < tilesX; col++) {
                // The same edge image serves all four sides, told apart only by the transform
                // argument: 0 for top, 3 for bottom, 6 for left and 5 for right.
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 0,
                          x + corner.getWidth() + col * edge.getWidth(), y, 0);
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 3,
                          x + corner.getWidth() + col * edge.getWidth(),
                          y + height - edge.getHeight(), 0);
            }
            Collision.drawPart(gc, edge, 0, 0, remainderX, edge.getHeight(), 0,
                      x + corner.getWidth() + tilesX * edge.getWidth(), y, 0);
            Collision.drawPart(gc, edge, 0, 0, remainderX, edge.getHeight(), 3,
                      x + corner.getWidth() + tilesX * edge.getWidth(),
                      y + height - edge.getHeight(), 0);
        }

        // Draw left and right vertical edges
        if (height > (edge.getHeight() << 1)) {
            // The vertical run steps by edge.getWidth() along y, and the right side is placed
            // using edge.getHeight(), so here the edge tile's long side runs vertically.
            tilesY = (short) ((height - (corner.getHeight() << 1)) / edge.getWidth());
            remainderY = (short) ((height - (corner.getHeight() << 1)) % edge.getWidth());

            for (int row = 0; row < tilesY; row++) {
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 6,
                          x, y + corner.getHeight() + row * edge.getWidth(), 0);
                Collision.drawPart(gc, edge, 0, 0, edge.getWidth(), edge.getHeight(), 5,
                          x + width - edge.getHeight(),
                          y + corner.getHeight() + row * edge.getWidth(), 0);
            }
            Collision.drawPart(gc, edge, 0, 0, remainderY, edge.getHeight(), 6,
                      x, y + corner.getHeight() + tilesY * edge.getWidth(), 0);
            Collision.drawPart(gc, edge, 0, 0, remainderY, edge.getHeight(), 5,
                      x + width - edge.getHeight(),
                      y + corner.getHeight() + tilesY * edge.getWidth(), 0);
        }

        // Draw four corners
        gc.drawImage(corner, x, y, 0);
        Collision.drawPart(gc, corner, 0, 0, corner.getWidth(), corner.getHeight(), 5,
                  x + width - corner.getWidth(), y, 0);
        Collision.drawPart(gc, corner, 0, 0, corner.getWidth(), corner.getHeight(), 3,
                  x + width - corner.getWidth(),
                  y + height - corner.getHeight(), 0);
        Collision.drawPart(gc, corner, 0, 0, corner.getWidth(), corner.getHeight(), 6,
                  x, y + height - corner.getHeight(), 0);
    }

    /**
     * Draw selection indicator above a character
     */
    private static void drawIndicator(Graphics gc, Actor actor, int type) {
        // Type 0 draws nothing, while types 1 and 2 pick frame 0 or 1; any other value also draws
        // nothing.
        switch (type) {
            case 0:
                // No indicator
                break;

            case 1: // Indicator frame 0
                // World coordinates become screen coordinates by subtracting the camera position,
                // and the indicator sits above the hitbox top; frameCounter / 3 % 2 lifts it by
                // one pixel for three frames out of every six, for example 0 at counts 0 to 2 and
                // 1 at counts 3 to 5.
                Collision.drawSpriteFrame(gc, Images.indicatorImage,
                    actor.posX - Session.cameraX - 8,
                    actor.posY - Session.cameraY - actor.getHitbox().frame -
                        Images.indicatorImage.getHeight() -
                        (Display.frameCounter / 3 % 2),
                    17, 22, 0);
                break;

            case 2: // Indicator frame 1
                Collision.drawSpriteFrame(gc, Images.indicatorImage,
                    actor.posX - Session.cameraX - 8,
                    actor.posY - Session.cameraY - actor.getHitbox().frame -
                        Images.indicatorImage.getHeight() -
                        (Display.frameCounter / 3 % 2),
                    17, 22, 1);
                break;
        }
    }

    /**
     * Find data vector by ID (linear search)
     */
    private static Vector findVectorById(Vector list, int id) {
        // Each entry is a Vector whose element 0 is a decimal id string, and the first match wins;
        // a non-numeric id makes Integer.parseInt throw NumberFormatException.
        if (list == null || list.size() <= 0) return null;

        for (int i = 0, size = list.size(); i < size; i++) {
            Vector item = (Vector) list.elementAt(i);
            if (item != null && item.size() > 0) {
                String idStr = (String) item.elementAt(0);
                int itemId = Integer.parseInt(idStr);

                if (itemId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find data vector by ID (linear search) - for boss events
     */
    public static Vector findBossEvent(int id) {
        // Same lookup as findVectorById, over bossEvents, except that the clip is reset before
        // scanning.
        if (bossEvents == null || bossEvents.size() <= 0) return null;

        int size = bossEvents.size();
        new StringBuffer().append("bossEventVec.size() ========= ").append(size).toString();
        Collision.resetClip();
        size = bossEvents.size();

        for (int i = 0; i < size; i++) {
            Vector item = (Vector) bossEvents.elementAt(i);
            if (item != null && item.size() > 0) {
                String idStr = (String) item.elementAt(0);
                int itemId = Integer.parseInt(idStr);

                if (itemId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find data vector by ID from all sources
     */
    private static Vector findEntryById(int id) {
        // Search in actor event data first
        if (actors != null && actors.size() > 0) {
            // Actor events are searched before chapter events, so an id present in both returns
            // the actor's entry; every element of actors is cast to Actor.
            for (int i = 0, size = actors.size(); i < size; i++) {
                Actor node = (Actor) actors.elementAt(i);
                if (node.events != null) {
                    for (int j = 0, nodeSize = node.events.size(); j < nodeSize; j++) {
                        Vector item = (Vector) node.events.elementAt(j);
                        if (item != null && item.size() > 0) {
                            String idStr = (String) item.elementAt(0);
                            int itemId = Integer.parseInt(idStr);
                            if (itemId == id) {
                                return item;
                            }
                        }
                    }
                }
            }
        }

        // Search in chapter event data
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0, size = chapters.size(); i < size; i++) {
                Chapter node = (Chapter) chapters.elementAt(i);
                if (node.events != null) {
                    for (int j = 0, nodeSize = node.events.size(); j < nodeSize; j++) {
                        Vector item = (Vector) node.events.elementAt(j);
                        if (item != null && item.size() > 0) {
                            String idStr = (String) item.elementAt(0);
                            int itemId = Integer.parseInt(idStr);
                            if (itemId == id) {
                                return item;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find first unmarked data vector
     */
    private static Vector findUnmarked(Vector list) {
        if (list == null || list.size() <= 0) return null;

        for (int i = 0, size = list.size(); i < size; i++) {
            Vector item = (Vector) list.elementAt(i);
            if (item != null && item.size() > 0) {
                String idStr = (String) item.elementAt(0);
                // Returns the first entry whose id has no "@id&" token in flagText; the id string
                // is used exactly as stored, so "05" is not matched by the token that addToken(5)
                // writes.
                if (!containsToken(idStr)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find chapter by ID
     */
    public static Chapter findEntry(int id) {
        // Compares the Chapter's numeric id field, and chapters must not be null here, unlike in
        // the other lookups.
        for (int i = 0, size = chapters.size(); i < size; i++) {
            Chapter node = (Chapter) chapters.elementAt(i);
            if (node.id == id) {
                return node;
            }
        }
        return null;
    }

    /**
     * Get character by type code
     */
    public static GameCharacter getByType(int type) {
        // Type 0 always means the player, whatever the lists contain.
        if (type == 0) {
            return player;
        }

        // Types other than 1-5 and 13
        if ((type >= 6 || type <= 0) && type != 13) {
            if (buyItems == null || buyItems.size() <= 0) return null;

            for (short i = 0, size = (short) buyItems.size(); i < size; i++) {
                GameCharacter character = (GameCharacter) buyItems.elementAt(i);
                if (character.type == type) {
                    return character;
                }
            }
        } else {
            // Search actor list
            for (int i = 0, size = actors.size(); i < size; i++) {
                GameCharacter npc = (GameCharacter) actors.elementAt(i);
                if (npc.type == type) {
                    return npc;
                }
            }
        }
        return null;
    }

    /**
     * Check if ID is marked
     */
    public static boolean containsToken(String idStr) {
        // True exactly when the token "@idStr&" occurs anywhere in flagText.
        if (flagText.indexOf(new StringBuffer().append("@").append(idStr).append("&").toString()) == -1) {
            return false;
        }
        return true;
    }

    /**
     * Mark ID
     */
    private static void addToken(int id) {
        // A duplicate id is ignored so each token appears once; for example "" becomes "@5&", and
        // adding 12 then gives "@5&@12&".
        if (flagText.indexOf(new StringBuffer().append("@").append(id).append("&").toString()) != -1) return;

        String temp = flagText;
        flagText = new StringBuffer().append(temp).append("@").append(id).append("&").toString();
    }

    /**
     * Start event sequence
     */
    public final void start(Vector sequences, byte startLine, boolean clearOnEnd, boolean shouldClear) {
        // A null or empty sequence returns before any state is touched, so the game is neither
        // paused nor blocked.
        if (sequences == null || sequences.size() <= 0) return;

        flushFlag = shouldClear;
        clearItems = clearOnEnd;

        // Reset all animations
        if (animations != null && animations.length > 0) {
            for (int i = 0, length = animations.length; i < length; i++) {
                // Every array slot is dereferenced, so animations must contain no null elements.
                animations[i].setState((byte) 0);
            }
        }

        if (extraAnimations != null && extraAnimations.size() > 0) {
            for (int i = 0, size = extraAnimations.size(); i < size; i++) {
                Animation anim = (Animation) extraAnimations.elementAt(i);
                anim.setState((byte) 0);
            }
        }

        // The player is set to state 1 and made not busy before the first batch runs.
        player.setState((byte) 1);
        player.busy = false;
        paused = true;
        Display.setInputBlocked(true);
        choiceLines = sequences;
        // startLine lets a sequence begin at any batch index; as a byte parameter it cannot exceed
        // 127.
        choiceIndex = startLine;
        current = nextBatch();

        if (current != null) {
            handleEvents(current);
        }
    }

    /**
     * Release effect
     */
    public final void release(Effect effect) {
        // Marking the effect inactive is what lets advance() treat the batch as finished;
        // activeItem is cleared only if it is this same effect.
        if (effect != null) {
            effect.active = false;
            if (effect == activeItem) {
                activeItem = null;
            }
        }
    }

    /**
     * Advance through the event sequence
     */
    public final boolean advance() {
        // Returns true when the call changed batches or ended the sequence, and false while some
        // effect in the current batch is still active.
        if (current == null) {
            // No active batch - get next batch
            current = nextBatch();
            return true;
        }

        // Check if all effects are done
        boolean allDone = false;
        Vector effects = current;
        if (effects != null) {
            allDone = true;
            // Every element is cast to Effect; the loop has no early exit, but the result is the
            // same as if it stopped at the first active effect.
            for (int i = 0, size = effects.size(); i < size; i++) {
                Effect effect = (Effect) effects.elementAt(i);
                if (effect.active) {
                    allDone = false;
                }
            }
        }

        if (allDone) {
            // Try to get next batch
            if (choiceLines == null || choiceIndex >= choiceLines.size()) {
                // Sequence complete - cleanup
                if ((flushFlag || clearItems) && choiceLines != null) {
                    boolean flush = flushFlag;
                    flushFlag = false;
                    boolean clear = clearItems;
                    clearItems = false;
                    choiceLines.removeAllElements();
                }
                choiceLines = null;
                choiceLines = null;
                current = null;

                // Undoes what start() set, in the same terms: paused cleared and input unblocked.
                paused = false;
                Display.setInputBlocked(false);
                Collision.resetClip();
                popState();
            } else {
                // Clear current batch and get next
                current = null;
                // An empty batch counts as finished, so it is passed over on the next advance()
                // call.
                current = nextBatch();

                final Vector events = current;
                handleEvents(events);
            }
            return true;
        }

        return false;
    }

    /**
     * Get next batch of effects to play
     */
    private Vector nextBatch() {
        if (choiceLines == null) return null;

        Vector batch = null;
        int size = choiceLines.size();
        // Past the end, it returns null and leaves choiceIndex unchanged.
        if (choiceIndex < size) {
            batch = (Vector) choiceLines.elementAt(choiceIndex);
            choiceIndex++;
        }
        return batch;
    }
}
