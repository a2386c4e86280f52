/*
 * Draws the game's modal overlays: the inventory tab strip with a gold panel, a level-up stats
 * box, a centred message box, a menu-option panel and a quantity/price dialog. The message box is
 * the shared piece. showMessage fills static state (wrapped lines, box size, kind). renderMessage
 * paints it each frame and polls keys. close resets it and, for non-toast messages, hands control
 * back to the active item. The level-up box works the same way: show arms it, and drawLevelUp
 * paints it and waits for a key once a short frame delay has run out. Most state is static, so
 * only one message and one level-up box can be open at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
   /**
    * Read by close() to release its activeItem and advance after a message is dismissed while
    * paused.
    */
   public static MenuScreen instance;
   public static Player player;
   public static TaskList tasks;
   public static boolean paused;
   /**
    * close() skips its post-dismiss handling when this equals 26.
    */
   public static byte mode;
   public static Vector actors = new Vector<>();
   public static Vector actionList = new Vector<>();
   public static Vector hitMarks = new Vector<>();
   public static Animation[] animations;
   public static Vector history;
   public Effect activeItem;
   private String titleText;
   private String[] labels;
   private short cursorX;
   private short cursorY;
   private byte alignment;
   private byte frameIndex;
   private int amount;
   private String[] entryNames;
   private byte dirIndex;
   private Vector[] itemLists;
   private Task currentTask;
   private String[] labels2;
   private String[] choices2;
   private byte colorIndex;
   private byte countIndex;
   private static byte tabIndex;
   private static byte choiceIndex;
   private static String[] choiceNames;
   /**
    * True while the level-up box is shown; set by show() and cleared in drawLevelUp once
    * dismissed.
    */
   private static boolean busy;
   /**
    * Level-up box size, fixed in show() from the screen width and line height.
    */
   private static short boxWidth2;
   private static short boxHeight2;
   /**
    * Frames left before the level-up box accepts its dismiss key; counts down to 0 and stays
    * there.
    */
   private static byte keyState;
   /**
    * Wrapped lines of the current message; null whenever no message is open.
    */
   private static String[] keyLabels;
   /**
    * Message box width and height as computed in showMessage.
    */
   private static short hpMax;
   private static short mpMax;
   public static boolean loaded;
   /**
    * Message kind; 1 is a timed message that closes itself and ignores keys.
    */
   private static byte kind;
   private static byte countdown;
   private static boolean drawTop;
   private static boolean drawBottom;
   private short originX;
   private short originY;
   private short posC;
   private short posD;
   private short slideX;
   private short slideY;
   private byte animating2;
   private byte effectTick;
   private Vector effects = new Vector<>();
   private String nameText;
   private short countA;
   private short countB;
   private short countC;
   public static int score;
   public static Vector dropTasks = new Vector<>();
   /**
    * One tab tile is TAB_WIDTH by TAB_HEIGHT, and tabs are laid out with no gap, so tab n starts
    * at x + n * 39.
    */
   private static final int TAB_WIDTH = 39;
   private static final int TAB_HEIGHT = 21;

   private void drawTabs(Graphics graphics, short x, short y, short width, short height) {
      int frameBase = 0;
      byte tabCount = (byte)this.itemLists.length;

      for(byte tab = 0; tab < tabCount; ++tab) {
         // even frames show the selected tab, odd frames the others
         byte frame = tab == tabIndex ? (byte)(tab << 1) : (byte)((tab << 1) + 1);
         // Example: with tabIndex 2, tab 2 draws frame 4 and tab 3 draws frame 7.
         GraphicsUtil.drawTile(graphics, Images.tabStrip, x + tab * TAB_WIDTH, y, TAB_WIDTH, TAB_HEIGHT, frame);
      }
      // The gold panel is right-aligned to the 167-pixel frame width, and its bottom lines up with
      // the bottom of the 21-pixel tab row.
      short goldX = (short)(x + 167 - Images.goldPanel.getWidth());
      short goldY = (short)(y + TAB_HEIGHT - Images.goldPanel.getHeight());
      graphics.drawImage(Images.goldPanel, goldX, goldY, 0);
      graphics.setColor(16777215);
      // Centres the text in a 12-pixel band 5 pixels into the panel; with lineHeight 16 the offset
      // is 5 + (-4 >> 1) = 3.
      graphics.drawString("" + player.getGold(), goldX + 40, goldY + 5 + ((12 - GameCanvas.lineHeight) >> 1), 0);
      // The frame starts just under the tabs and takes the remaining height.
      drawFrame(graphics, x, (short)(y + TAB_HEIGHT), (short)167, (short)(height - TAB_HEIGHT), true, true);
   }

   public static void show() {
      // Blocks normal input so that only drawLevelUp's own key check reacts while the box is up.
      busy = true;
      GameCanvas.setInputBlocked(true);
      // Example: a 240-pixel screen with lineHeight 16 gives a 230 by 112 box, which has room for
      // the title row and four stat rows.
      boxWidth2 = (short)(GameCanvas.screenWidth - 10);
      boxHeight2 = (short)(GameCanvas.lineHeight * 7);
      // The dismiss delay is 15 frames when frameDelayMs equals fpsCap and 5 otherwise, so a key
      // still held from before cannot close the box at once.
      if (GameCanvas.frameDelayMs == GameCanvas.fpsCap) {
         keyState = 15;
      } else {
         keyState = 5;
      }

   }

   private static void drawLevelUp(Graphics graphics) {
      if (busy) {
         // One extra tile per axis covers the remainder; for example, 240 / 50 + 1 = 5 tiles span
         // 250 pixels.
         short cols = (short)(GameCanvas.screenWidth / Images.background.getWidth() + 1);
         short rows = (short)(GameCanvas.screenHeight / Images.background.getHeight() + 1);

         for(short col = 0; col < cols; ++col) {
            for(short row = 0; row < rows; ++row) {
               graphics.drawImage(Images.background, col * Images.background.getWidth(), row * Images.background.getHeight(), 0);
            }
         }

         // Shift binds looser than minus, so this is (screenWidth - boxWidth2) >> 1; 230 on 240
         // gives x = 5.
         short boxX = (short)(GameCanvas.screenWidth - boxWidth2 >> 1);
         short boxY = (short)(GameCanvas.screenHeight - boxHeight2 >> 1);
         graphics.setColor(15371893);
         graphics.fillRect(boxX, boxY, boxWidth2, boxHeight2);
         graphics.setColor(8402486);
         graphics.fillRect(boxX, boxY, boxWidth2, boxHeight2);
         graphics.setColor(16645996);
         graphics.fillRect(boxX + 1, boxY + 1, boxWidth2 - 2, boxHeight2 - 2);
         graphics.setColor(16758124);
         graphics.fillRect(boxX + 2, boxY + 2, boxWidth2 - 4, boxHeight2 - 4);
         graphics.setColor(8402486);
         graphics.fillRect(boxX + 4, boxY + 4, boxWidth2 - 8, boxHeight2 - 8);
         short textX = (short)(boxX + 15);
         short textY = (short)(boxY + 10);
         graphics.setColor(16777215);
         graphics.drawString("等级提升至", textX, textY, 0);
         graphics.drawString("" + player.level, textX + 15 + GameCanvas.font.stringWidth("等级提升至"), textY, 0);
         short statsY = (short)(textY + GameCanvas.lineHeight);
         short maxValueWidth = 0;
         // Values start 3 pixels after the width of the first label, and the same column is used
         // for all four rows.
         short valueX = (short)(textX + GameCanvas.font.stringWidth("生命") + 3);

         // first column: attribute names and their new values
         for (byte stat = 0; stat < 4; stat++) {
            // Rows are spaced 19 pixels apart, starting 5 pixels below the title line.
            short rowY = (short)(statsY + 5 + stat * 19);
            short valueWidth = 0;
            switch (stat) {
               case 0:
                  graphics.setColor(16777215);
                  graphics.drawString("生命", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.hp, valueX, rowY, 0);
                  valueWidth = (short)GameCanvas.font.stringWidth("" + player.hp);
                  break;
               case 1:
                  graphics.setColor(16777215);
                  graphics.drawString("攻击", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.attack, valueX, rowY, 0);
                  valueWidth = (short)GameCanvas.font.stringWidth("" + player.attack);
                  break;
               case 2:
                  graphics.setColor(16777215);
                  graphics.drawString("防御", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.defense, valueX, rowY, 0);
                  valueWidth = (short)GameCanvas.font.stringWidth("" + player.defense);
                  break;
               case 3:
                  graphics.setColor(16777215);
                  graphics.drawString("法力", textX, rowY, 0);
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.mana, valueX, rowY, 0);
                  valueWidth = (short)GameCanvas.font.stringWidth("" + player.mana);
                  break;
               default:
                  break;
            }
            // The widest value is tracked so that the arrow column clears every value; for
            // example, widths 24, 16, 16, 8 put the arrows at valueX + 27.
            if (maxValueWidth < valueWidth) {
               maxValueWidth = valueWidth;
            }
         }

         // second column: arrow icon and the gained amount
         short arrowX = (short)(valueX + (maxValueWidth + 3));
         for (byte stat = 0; stat < 4; stat++) {
            short rowY = (short)(statsY + 5 + stat * 19);
            // The arrow is centred vertically on the text line.
            graphics.drawImage(Images.statArrow, arrowX, rowY + (GameCanvas.lineHeight - Images.statArrow.getHeight() >> 1), 0);
            switch (stat) {
               case 0:
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.hpBonus, arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               case 1:
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.attackBonus, arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               case 2:
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.defenseBonus, arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               case 3:
                  graphics.setColor(4826933);
                  graphics.drawString("" + player.manaBonus, arrowX + Images.statArrow.getWidth() + 3, rowY, 0);
                  break;
               default:
                  break;
            }
         }

         // Decrements keyState once per drawn frame and clamps it at 0. The dismiss check below is
         // only reached when the delay has expired.
         byte delay;
         if (keyState > 0) {
            delay = (byte)(keyState - 1);
            keyState = delay;
         } else {
            delay = keyState;
         }

         keyState = delay;
         if (delay <= 0 && GameCanvas.isKeyHeld(16384, true)) {
            busy = false;
            // After dismissal, input is unblocked unless the game is paused, in which case it
            // stays blocked for the pause screen.
            GameCanvas.setInputBlocked(false);
            if (paused) {
               GameCanvas.setInputBlocked(true);
            }
         }

      }
   }

   public static void showMessage(String text, boolean top, boolean bottom, byte messageKind) {
      loaded = true;
      GameCanvas.setInputBlocked(true);
      drawTop = top;
      drawBottom = bottom;
      // The box is 80 pixels narrower than the screen, and text wraps inside the two frame
      // corners.
      hpMax = (short)(GameCanvas.screenWidth - 80);
      keyLabels = GraphicsUtil.wrapText(text, GameCanvas.font, hpMax - (Images.frameCorner.getWidth() << 1));
      kind = messageKind;
      // Kind 1 closes itself after 15 frames and gets no extra height. Other kinds add 20 pixels
      // under the text; for example, 3 lines at 16 with 8-pixel corners give 64 versus 84.
      if (messageKind == 1) {
         countdown = 15;
         mpMax = (short)(keyLabels.length * GameCanvas.lineHeight + (Images.frameCorner.getHeight() << 1));
      } else {
         mpMax = (short)(keyLabels.length * GameCanvas.lineHeight + (Images.frameCorner.getHeight() << 1) + 20);
      }

   }

   /**
    * Resets the message state and unblocks input, and also clears both ShopDialog.active and
    * SaveDialog.active. It reads kind as left by the last showMessage, so the caller's ordering
    * decides whether the item follow-up runs.
    */
   private static void close() {
      loaded = false;
      keyLabels = null;
      GameCanvas.setInputBlocked(false);
      ShopDialog.active = false;
      SaveDialog.active = false;
      if (mode != 26 && kind != 1) {
         if (paused) {
            GameCanvas.setInputBlocked(true);
         }

         // When paused with an active item, the item is released and the screen advances once the
         // message is gone.
         if (instance != null && instance.activeItem != null && paused) {
            instance.release(instance.activeItem);
            instance.advance();
         }

      }
   }

   public static void updateSaveFlow() {
      // Polled every frame, and acts only while a message box is open.
      if (loaded) {
         if (GameCanvas.isKeyHeld(32768, true)) {
            if (ShopDialog.active) {
               GameCanvas.latchInput();
               // latchInput is called before acting so that the same key press is not handled
               // again on the next frame.
               applyPurchase((byte)4, 2);
            } else if (SaveDialog.active) {
               GameCanvas.latchInput();
               SaveDialog.active = false;
               SaveStore.save(player);
               // close() must run before showMessage here. Otherwise the new message's state would
               // be reset, and close would see the new kind 1 instead of the previous kind.
               close();
               showMessage("游戏存储成功", false, false, (byte)1);
            }
         }
      }
   }

   public static void renderMessage(Graphics graphics) {
      if (loaded) {
         short cols = (short)(GameCanvas.screenWidth / Images.background.getWidth() + 1);
         short rows = (short)(GameCanvas.screenHeight / Images.background.getHeight() + 1);

         for(short col = 0; col < cols; ++col) {
            for(short row = 0; row < rows; ++row) {
               graphics.drawImage(Images.background, col * Images.background.getWidth(), row * Images.background.getHeight(), 0);
            }
         }

         // Centres the message box using the size set by showMessage.
         short boxX = (short)(GameCanvas.screenWidth - hpMax >> 1);
         short boxY = (short)(GameCanvas.screenHeight - mpMax >> 1);
         drawFrame(graphics, boxX, boxY, hpMax, mpMax, drawTop, drawBottom);
         graphics.setColor(0);

         short lineCount = (short)keyLabels.length;
         for(short line = 0; line < lineCount; ++line) {
            // Anchor 17 is HCENTER | TOP, so each wrapped line is centred on the screen and
            // stacked one lineHeight apart.
            graphics.drawString(keyLabels[line], GameCanvas.screenWidth >> 1, boxY + Images.frameCorner.getHeight() + line * GameCanvas.lineHeight, 17);
         }

         if (kind != 1) {
            GraphicsUtil.drawSoftKeys();
            // The key checks are tried in order and at most one branch fires per frame. Key 65536
            // always closes. Key 32768 acts only if the current choice reads "回主菜单" or the main
            // menu's selected item reads "退出游戏".
            if (GameCanvas.isKeyHeld(65536, true)) {
               MainMenuScreen.continuePending = false;
               close();
            } else if (choiceNames != null && choiceNames[choiceIndex].equals("回主菜单") && GameCanvas.isKeyHeld(32768, true)) {
               // Requests screen 1 and resets the choice, so the next opening starts at the first
               // option.
               GameCanvas.pendingScreen = 1;
               choiceIndex = 0;
               close();
            } else if (MainMenuScreen.getInstance().getMenuItems() != null && MainMenuScreen.getInstance().getMenuItems()[MainMenuScreen.getInstance().getSelectedIndex()].equals("退出游戏") && GameCanvas.isKeyHeld(32768, true)) {
               MainMenuScreen.continuePending = false;
               GameCanvas.instance.stop();
               close();
            }
         } else if (kind == 1) {
            // A timed message never reads keys; after 15 rendered frames it closes.
            --countdown;
            if (countdown <= 0) {
               close();
            }
         }
      }

   }

   private void clearEffects() {
      // Empties the queued effect ids. The null check lets this run even if the list was never
      // created.
      if (this.effects != null) {
         this.effects.removeAllElements();
      }

   }

   public final void startEffect(int effectId, byte layout) {
      short height = 0;
      // Defaults: origin at horizontal centre and y 100, slide positions at -30, and width 60
      // pixels under the screen width.
      this.originX = (short)(GameCanvas.screenWidth >> 1);
      this.originY = 100;
      this.posC = -30;
      this.posD = -30;
      short width = (short)(GameCanvas.screenWidth - 60);
      // Layout 0 is one text line plus 5 pixels. Layout 1 adds 18 more pixels. Any other value
      // except 2 leaves the height at 0.
      if (layout == 0) {
         height = (short)(5 + GameCanvas.lineHeight);
      } else if (layout == 1) {
         height = (short)(5 + GameCanvas.lineHeight + 2 + 16);
      } else if (layout == 2) {
         width = (short)GameCanvas.screenWidth;
         height = (short)GameCanvas.screenHeight;
         // Full-screen layout puts the origin at two thirds of each axis; for example, (240 / 3)
         // << 1 = 160. posC starts 30 pixels past the right edge.
         this.originX = (short)(GameCanvas.screenWidth / 3 << 1);
         this.originY = (short)(GameCanvas.screenHeight / 3 << 1);
         this.posC = (short)(GameCanvas.screenWidth + 30);
         this.posD = (short)(GameCanvas.screenHeight / 3);
      }

      // Effect ids are queued in order. The size and timer are overwritten on each call, so the
      // last call decides the box geometry.
      this.effects.addElement(new Integer(effectId));
      this.slideX = width;
      this.slideY = height;
      this.effectTick = 0;
      this.animating2 = 1;
   }

   public final void setTitle(String nameText) {
      // Stores the text and restarts the counters at 30, 50 and 0.
      this.nameText = nameText;
      this.countA = 30;
      this.countB = 50;
      this.countC = 0;
   }

   private void drawMenuOptions(Graphics graphics) {
      // Nothing is drawn unless both the labels and the choices are set.
      if (this.labels2 != null && this.choices2 != null) {
         // The height fits all labels and choices plus 26 pixels of padding (13 above and 13
         // below).
         short boxHeight = (short)(GameCanvas.lineHeight * this.labels2.length + GameCanvas.lineHeight * this.choices2.length + 26);
         short top = (short)(GameCanvas.screenHeight - boxHeight >> 1);
         // the panel grows from 0 towards full size while countIndex approaches 0
         drawPanel(graphics, Images.panelCorner, Images.panelEdge, Images.background, GameCanvas.screenWidth - (this.countIndex == 0 ? GameCanvas.screenWidth : GameCanvas.screenWidth / 20 * (20 + this.countIndex)) >> 1, top, this.countIndex == 0 ? GameCanvas.screenWidth : GameCanvas.screenWidth / 20 * (20 + this.countIndex), this.countIndex == 0 ? (int)boxHeight : boxHeight / 20 * (20 + this.countIndex));
         // While the panel is still growing (negative countIndex) only the panel is drawn, without
         // text.
         if (this.countIndex < 0) {
            return;
         }

         graphics.setColor(16504020);
         byte labelCount = (byte)this.labels2.length;

         for(byte label = 0; label < labelCount; ++label) {
            graphics.drawString(this.labels2[label], GameCanvas.screenWidth >> 1, top + 13 + label * GameCanvas.lineHeight, 17);
         }

         byte choiceCount = (byte)this.choices2.length;

         for(byte choice = 0; choice < choiceCount; ++choice) {
            int rowY = top + 13 + this.labels2.length * GameCanvas.lineHeight + choice * GameCanvas.lineHeight;
            // The choice matching colorIndex is highlighted and the others are drawn in black.
            if (this.colorIndex == choice) {
               graphics.setColor(16711680);
            } else {
               graphics.setColor(0);
            }

            graphics.drawString(this.choices2[choice], GameCanvas.screenWidth >> 1, rowY, 17);
         }

      }
   }

   private void drawDialog(Graphics graphics) {
      // An alignment of -1 hides the dialog entirely.
      if (this.alignment != -1) {
         short left = (short)(GameCanvas.screenWidth - this.cursorX >> 1);
         short top = (short)(GameCanvas.screenHeight - this.cursorY >> 1);
         graphics.setColor(16237739);
         // A filled background with three nested outlines, one pixel apart, gives the border.
         graphics.fillRect(left, top, this.cursorX, this.cursorY);
         graphics.setColor(8402486);
         graphics.drawRect(left, top, this.cursorX, this.cursorY);
         graphics.setColor(16645996);
         graphics.drawRect(left + 1, top + 1, this.cursorX - 2, this.cursorY - 2);
         graphics.setColor(8402486);
         graphics.drawRect(left + 2, top + 2, this.cursorX - 4, this.cursorY - 4);
         // Alignment 2 shows wrapped text centred in both axes; for example, cursorY 100 with 2
         // lines at 16 gives a top offset of 34.
         if (this.alignment == 2) {
            String[] lines = GraphicsUtil.wrapText(this.titleText, GameCanvas.font, this.cursorX - 12);
            short textY = (short)(top + (this.cursorY - lines.length * GameCanvas.lineHeight >> 1));
            graphics.setColor(0);
            short lineCount = (short)lines.length;

            for(short line = 0; line < lineCount; ++line) {
               graphics.drawString(lines[line], left + (this.cursorX >> 1), textY + line * GameCanvas.lineHeight, 17);
            }

         } else {
            // Any other alignment draws the quantity picker: title, item-name bar, arrows around a
            // count box, the price row, and confirm/cancel.
            short titleY = (short)(top + 7);
            graphics.setColor(2651883);
            graphics.drawString(this.labels[0], left + (this.cursorX >> 1), titleY, 17);
            short nameBarY = (short)(titleY + (GameCanvas.lineHeight + 1));
            graphics.setColor(15371893);
            graphics.drawLine(left + 11, nameBarY, left + 11 + this.cursorX - 20 - 3, nameBarY);
            graphics.fillRect(left + 10, nameBarY + 1, this.cursorX - 20, GameCanvas.lineHeight + 2);
            graphics.drawLine(left + 11, nameBarY + GameCanvas.lineHeight + 3, left + 11 + this.cursorX - 20 - 3, nameBarY + GameCanvas.lineHeight + 3);
            // The item name is looked up by currentTask.effectType, so currentTask must be set
            // before this dialog is drawn.
            String itemName = ItemCatalog.findItemById(this.currentTask.effectType).name;
            graphics.setColor(16777215);
            graphics.drawString(itemName, left + 10 + (this.cursorX - 20 - GameCanvas.font.stringWidth(itemName) >> 1), nameBarY + 2, 20);
            short arrowY = (short)(nameBarY + (GameCanvas.lineHeight + 4));
            // arrows bob by one pixel every few frames
            byte bob = (byte)(GameCanvas.syncedFrameCount / 3 % 2);
            // Effect types 9, 10 and 13 show no arrows, leaving the count without the adjust
            // indicators.
            if (this.currentTask != null && this.currentTask.effectType != 9 && this.currentTask.effectType != 10 && this.currentTask.effectType != 13) {
               graphics.drawImage(Images.countArrow, left + (this.cursorX >> 1) - (Images.countArrow.getWidth() >> 1), arrowY + 2 - bob, 20);
            }

            short countX = (short)(left + (this.cursorX - 34 >> 1));
            short countY = (short)(arrowY + Images.countArrow.getHeight() + 3);
            graphics.setColor(8402486);
            graphics.drawLine(countX + 1, countY, countX + 34 - 2, countY);
            graphics.fillRect(countX, countY + 1, 34, 10);
            graphics.drawLine(countX + 1, countY + 1 + 10, countX + 34 - 2, countY + 1 + 10);
            short digitsWidth;
            // Text width is estimated as one hanCharWidth per digit, for 1 to 3 digits, so the
            // number centres without measuring the string.
            if (this.frameIndex < 10) {
               digitsWidth = (short)GameCanvas.hanCharWidth;
            } else if (this.frameIndex < 100) {
               digitsWidth = (short)(GameCanvas.hanCharWidth << 1);
            } else {
               digitsWidth = (short)(GameCanvas.hanCharWidth * 3);
            }

            graphics.setColor(16777215);
            graphics.drawString("" + this.frameIndex, countX + (34 - digitsWidth >> 1), countY + 1 + (10 - GameCanvas.lineHeight >> 1) + 2, 0);
            short lowerArrowY = (short)(countY + 12);
            if (this.currentTask != null && this.currentTask.effectType != 9 && this.currentTask.effectType != 10 && this.currentTask.effectType != 13) {
               GraphicsUtil.drawRegion(graphics, Images.countArrow, 0, 0, Images.countArrow.getWidth(), Images.countArrow.getHeight(), 3, left + (this.cursorX >> 1) - (Images.countArrow.getWidth() >> 1), lowerArrowY + 1 + bob, 0);
            }

            short priceY = (short)(lowerArrowY + (Images.countArrow.getHeight() + 5));
            graphics.setColor(2651883);
            // The price row shows labels[1] followed by amount, 2 pixels after the label's
            // measured width.
            graphics.drawString(this.labels[1], left + 5, priceY, 0);
            short priceX = (short)(left + 5 + GameCanvas.font.stringWidth(this.labels[1]) + 2);
            graphics.setColor(9914440);
            graphics.drawString("" + this.amount, priceX, priceY, 0);
            graphics.setColor(11295312);
            graphics.drawString("确定", left + 5, priceY + GameCanvas.lineHeight + 5, 0);
            // The cancel label is right-aligned 5 pixels inside the box by subtracting its
            // measured width.
            graphics.drawString("取消", left + this.cursorX - 5 - GameCanvas.font.stringWidth("取消"), priceY + GameCanvas.lineHeight + 5, 0);
         }
      }
   }

}
