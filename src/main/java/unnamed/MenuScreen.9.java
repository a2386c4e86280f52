/*
 * Draws the panels of a menu screen with MIDP Graphics: a task panel with a windowed list and a
 * description box, a vertical scrollbar, a small option box, an achievement list and an item list.
 * List drawing shares static state: cursorIndex is the first visible row, selectedIndex is the
 * highlighted row within that window, and their sum indexes the backing list. blinkState, and in
 * some lists dirIndex or actionMode, decide whether the cursor image wobbles with
 * Display.frameCounter. The description box scrolls through scrollDelay, scrollPos and scrollMax,
 * which persist across frames until setScrollEnabled resets them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Every method here only draws; list contents and the selection and scroll fields are read, never
 * changed, apart from savedFlag and the scroll counters.
 */
public final class MenuScreen implements Screen {
    public static MenuScreen instance;
    public static Player player;
    /**
     * Decides which variant some lists draw: 24 switches the item list to equipment columns and 26
     * shows numeric values in the achievement list.
     */
    public static byte mode;
    private byte dirIndex;
    private String[] labels2;
    private byte alignment;
    private Vector[] itemLists;
    private Vector choices;
    private byte actionMode;
    /**
     * Selected tab; the item list compares it with the last index of itemLists to pick its
     * right-hand column.
     */
    private static byte tabIndex;
    /**
     * Highlighted row relative to the top visible row, so it stays below the number of rows drawn.
     */
    private static int selectedIndex;
    /**
     * Index of the first visible list entry, used as the scroll offset of the task list and as the
     * thumb position in drawScrollbar.
     */
    private static int cursorIndex;
    /**
     * Holds the number of rows the most recent skill or item list drew, overwritten on each such
     * draw.
     */
    private static short savedFlag;
    /**
     * While positive, the cursor in the task and skill lists shifts one pixel every three frames.
     */
    private static byte blinkState;
    /**
     * Frames left to wait before the description starts scrolling, set to 20 by resetScroll.
     */
    private byte scrollDelay;
    /**
     * Upward pixel offset of the scrolling description; it goes negative after a wrap.
     */
    private short scrollPos;
    private short scrollMax;
    private boolean scrollEnabled;
    public static int countB2;
    /**
     * Splits the usable height between a list box holding half the rows, rounded down, and a
     * description box holding the rest. Example: h = 200 and a line height of 16 give availHeight
     * 160, availRows 10, box1Rows 5, box1Height 88 and box2Height 80.
     */
    private void drawTaskPanel(Graphics g, short x, short y, short w, short h) {
        short bx = (short) (x + 8 + 4);
        short rowStart = (short) (y + 21 + 5 + 3);
        short availHeight = (short) (h - 21 - 10 - 6 - 3);
        short availRows = (short) (availHeight / Display.lineHeight);
        short box1Rows = (short) (availRows >> 1);
        short box1Height = (short) (box1Rows * Display.lineHeight + 8);
        g.setColor(0xEA8E75);
        g.fillRoundRect(bx, rowStart, 132, box1Height, 10, 10);
        g.setColor(0x803636);
        g.drawRoundRect(bx, rowStart, 132, box1Height, 10, 10);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(bx + 1, rowStart + 1, 130, box1Height - 2, 10, 10);
        short box2Rows = (short) (availRows - box1Rows);
        short box2Height = (short) (box2Rows * Display.lineHeight);
        g.setColor(0xEA8E75);
        g.fillRoundRect(bx + 2, rowStart + box1Height + 3, 97, box2Height, 10, 10);
        Vector tasks = choices;
        int sel = selectedIndex;
        int cur = cursorIndex;
        int listX = bx + 3 + 2;
        int listY = rowStart + 4;
        int listW = 122;
        int listHeight = box1Height - 8;
        short visibleRows = box1Rows;
        Graphics gg = g;
        short drawRows;
        Collision.resetClip(g);
        gg.setColor(0);
        if (tasks != null && tasks.size() > 0) {
            int total = tasks.size();
            if (visibleRows > total)
                visibleRows = (short) total;
            drawRows = visibleRows;
            for (int i = 0; i < drawRows; i++) {
                // Requires cursorIndex + drawRows <= tasks.size(), otherwise elementAt throws.
                Entry t = (Entry) tasks.elementAt(i + cur);
                String name = Entry.name(t.kind);
                if (i == sel) {
                    // frameCounter / 3 % 2 is 0 for frames 0 to 2 and 1 for frames 3 to 5, so the
                    // cursor moves one pixel back and forth.
                    final int cursorOffset = blinkState > 0 ? Display.frameCounter / 3 % 2 : 0;
                    gg.drawImage(Images.cursor, listX - 21 + cursorOffset, listY + i * Display.lineHeight + (Display.lineHeight - Images.cursor.getHeight() >> 1), 0);
                }
                gg.setColor(0xFFFFFF);
                gg.drawString(name, listX + 2, listY + i * Display.lineHeight, 0x14);
            }
        } else {
            String noTaskText = "\u65e0\u4efb\u52a1";
            gg.setColor(0x3D1908);
            // Anchor 0x11 is TOP | HCENTER, so the placeholder is centred in the list box.
            gg.drawString(noTaskText, listX + (listW >> 1), listY + (listHeight >> 1) - (Display.lineHeight >> 1), 0x11);
        }
        Collision.resetClip(gg);
        if (choices != null && choices.size() > 0) {
            // Description rows are the whole lines that fit after one line of slack; the remainder
            // centres the text. Example: box2Height 80 and line height 15 give 4 rows and a
            // remainder of 5, so 2 pixels are added to y.
            final short selectedHeight = (short) ((box2Height - Display.lineHeight) / Display.lineHeight);
            final short selectedVaryLineHeight = (short) ((box2Height - Display.lineHeight) % Display.lineHeight);
            // The same absolute index as the highlighted row, so the description always matches
            // the cursor.
            final Entry t = (Entry) choices.elementAt(selectedIndex + cursorIndex);
            String description0 = Entry.description(t.kind);
            // Kinds 4, 5, 7 to 11, 13 and 15 append a kill count from Player.kills[kind - 4],
            // which maps them onto indices 0 to 11; kinds 6, 12 and 14 append player.countOf(16),
            // countOf(17) or countOf(18). Any other kind shows its description alone.
            if (t.kind == 4) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 5) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 6) {
                description0 += "@(\u5df2\u6536\u96c6" + player.countOf(16) + "\u628a)/";
            } else if (t.kind == 7) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 8) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 9) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 10) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 11) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 12) {
                description0 += "@(\u5df2\u6536\u96c6" + player.countOf(17) + "\u4e2a)/";
            } else if (t.kind == 13) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            } else if (t.kind == 14) {
                description0 += "@(\u5df2\u6536\u96c6" + player.countOf(18) + "\u4e2a)/";
            } else if (t.kind == 15) {
                description0 += "@(\u5df2\u65a9\u6740" + Player.kills[t.kind - 4] + "\u4e2a)/";
            }
            // Wrapped to 87 pixels, the same width drawScrollText is given, so no line is cut by
            // the clip.
            String[] description = Collision.wrapText(description0, Display.font, 87);
            drawScrollText(g, description, bx + 2 + 5, rowStart + box1Height + 3 + (selectedVaryLineHeight >> 1) + (Display.lineHeight >> 1), 87, selectedHeight * Display.lineHeight);
        }
        // Placed 4 pixels right of the 132-wide list box, with the visible row count and total
        // used to size the thumb travel.
        if (choices != null && choices.size() >= 0)
            drawScrollbar(g, bx + 132 + 4, rowStart + 3, cursorIndex, box1Rows, choices.size(), 5, box1Height - 6);
    }
    /**
     * barHeight is the height minus the two arrow images and two gaps. With start > 0, the step is
     * 90 / (total - visibleRows) and the thumb value is step * start, forced to 90 at the last
     * start position. When the step truncates to 0 it falls back to start / 2, capped at 70.
     * Example: total 12 and 5 visible give a step of 12, so start 3 passes 36 and start 7 passes
     * 90. The scaled result is shifted right by 8 over barHeight - 7, keeping the 7-pixel thumb
     * inside the bar.
     */
    private static void drawScrollbar(Graphics g, int x, int y, int start, int visibleRows, int total, int width, int height) {
        int pos = 0;
        final short barHeight = (short) (height - ((Images.scrollThumb.getHeight() << 1) + 2));
        int thumbHeight;
        if (total <= 0 || total <= visibleRows) {
            pos = 0;
        } else {
            if (start > 0) {
                thumbHeight = (short) (90 / (total - visibleRows));
                if (thumbHeight <= 0) {
                    if (start == total - visibleRows) {
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(90) >> 8);
                    } else {
                        thumbHeight = start * 1 / 2;
                        if (thumbHeight > 70)
                            thumbHeight = 70;
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(thumbHeight) >> 8);
                    }
                } else {
                    thumbHeight = thumbHeight * start;
                    if (start == total - visibleRows)
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(90) >> 8);
                    else
                        pos = (short) ((barHeight - 7) * Collision.scaleRatio(thumbHeight) >> 8);
                }
            }
        }
        // The horizontal offset centres the arrow image in the 5-pixel bar column.
        g.drawImage(Images.scrollThumb, x + (5 - Images.scrollThumb.getWidth() >> 1), y, 0);
        y += Images.scrollThumb.getHeight() + 1;
        g.setColor(0x803636);
        g.fillRect(x, y, 5, barHeight);
        g.setColor(0xFF6C6C);
        g.fillRect(x + 1, y + 1, 3, barHeight - 2);
        g.setColor(0x803636);
        g.fillRect(x + 2, y + 2, 1, barHeight - 4);
        // the same arrow image, drawn flipped below the bar
        Collision.drawImageRegion(g, Images.scrollThumb, 0, 0, Images.scrollThumb.getWidth(), Images.scrollThumb.getHeight(), 3, x + (5 - Images.scrollThumb.getWidth() >> 1), y + barHeight + 1, 0);
        thumbHeight = 7;
        // The 7-pixel thumb starts one pixel left of the 5-pixel bar so both are centred on the
        // same column.
        --x;
        g.setColor(0x803636);
        g.fillRect(x, y + pos, thumbHeight, thumbHeight);
        g.setColor(0xEFC198);
        g.fillRect(x + 1, y + pos + 1, thumbHeight - 2, thumbHeight - 2);
        g.setColor(0xFDFF6C);
        g.fillRect(x + 2, y + pos + 2, thumbHeight - 4, thumbHeight - 4);
    }
    /**
     * Puts the text back at the top and starts a 20-frame pause before scrolling.
     */
    private void resetScroll() {
        scrollPos = 0;
        scrollDelay = 20;
    }
    private void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
        resetScroll();
    }
    /**
     * The text scrolls only when enabled and when its height plus two lines of slack exceeds the
     * box. Example: 5 lines at 16 pixels total 112, more than a 48-pixel box. After the pause,
     * scrollMax becomes lines * lineHeight (80). The text then rises one pixel per call and, once
     * past scrollMax, jumps to -height so it re-enters from the bottom. scrollDelay is not reset
     * on the wrap, so later passes run without a pause.
     */
    private void drawScrollText(Graphics g, String[] lines, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        int total = Display.lineHeight * (lines.length + 2);
        if (total > height && scrollEnabled) {
            if (scrollDelay > 0) {
                scrollDelay--;
                if (scrollDelay <= 0) {
                    scrollMax = (short) (lines.length * Display.lineHeight);
                }
                drawLines(g, lines, x, y, 0xFFFFFF, 20);
            } else {
                scrollPos++;
                drawLines(g, lines, x, y - scrollPos, 0xFFFFFF, 20);
                if (scrollPos > scrollMax) {
                    scrollPos = (short) (0 - height);
                }
            }
        } else {
            drawLines(g, lines, x, y, 0xFFFFFF, 20);
        }
        // Undoes the narrowed clip from the start of this method so later drawing is not cut off.
        Collision.resetClip(g);
    }
    /**
     * Lines are stacked one line height apart with anchor 20 (TOP | LEFT) and drawn in white.
     */
    private static void drawLines(Graphics g, String[] lines, int x, int y, int color, int textAnchor) {
        g.setColor(0xFFFFFF);
        int length = lines.length;
        for (int i = 0; i < length; i++) {
            Collision.drawString(g, lines[i], x, y + i * Display.lineHeight, 20);
        }
    }
    /**
     * A fixed 50-pixel-wide box whose height fits every option plus 10 pixels of padding, so 3
     * options at a line height of 16 give 58. It has three nested outlines, a filled band behind
     * the selected row, and each option centred by its string width.
     */
    private static void drawMenuBox(Graphics g, String[] options, int selectedIndex, int x, int y) {
        int itemCount = options.length;
        short width = 50;
        short height = (short) (itemCount * Display.lineHeight + 10);
        g.setColor(0xAC5A50);
        g.fillRect(x, y, width, height);
        g.setColor(0x803636);
        g.drawRect(x, y, width, height);
        g.setColor(0xFFB56C);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0x803636);
        g.drawRect(x + 2, y + 2, width - 4, height - 4);
        for (short i = 0; i < itemCount; i++) {
            if (i == selectedIndex) {
                g.setColor(0xF3AF8E);
                g.fillRect(x + 4, y + 5 + i * Display.lineHeight, width - 8, Display.lineHeight);
            }
            g.setColor(0xFFFFFF);
            g.drawString(options[i], x + (width - Display.font.stringWidth(options[i]) >> 1), y + 5 + i * Display.lineHeight, 0);
        }
    }
    /**
     * Draws at most 4 rows starting at scrollOffset and records the count in savedFlag; requires
     * scrollOffset + count <= skills.length. Rows are height + 2 apart, and a 12x12 icon sits 2
     * pixels inside each slot frame.
     */
    private static void drawSkillList(Graphics g, Achievements[] skills, int selectedIndex, int visibleCount, int scrollOffset, int x, int y, int width, int height) {
        int total = skills.length;
        if (4 <= total)
            savedFlag = 4;
        else
            savedFlag = (short) total;
        int iconX = x + 6 + 4;
        int iconY = y + 4;
        short drawRows = savedFlag;
        for (short i = 0; i < drawRows; i++) {
            Achievements skill = skills[i + scrollOffset];
            g.drawImage(Images.slotFrame, iconX, iconY + (height + 2) * i, 0);
            Collision.drawIcon(g, Achievements.sheet(), iconX + 2, iconY + (height + 2) * i + 2, 12, 12, skill.icon);
            String stateText = skill.done ? Achievements.names[0] : Achievements.names[1];
            // Centres the text line in the 16-pixel slot.
            final int skillNameY = (short) (iconY + (height + 2) * i + (16 - Display.lineHeight >> 1));
            if (skill.done)
                g.setColor(0xFFFFFF);
            else
                g.setColor(0x555454);
            g.drawString(Achievements.label(skill.id), iconX + 18, skillNameY, 0);
            if (!skill.done) {
                g.setColor(0xB72222);
                g.drawString(stateText, x + width - 9 - Display.font.stringWidth(stateText), skillNameY, 0);
            } else {
                // Mode 26 replaces the status text of finished entries with a right-aligned value,
                // whose width is taken as Collision.widthOf(value) times 7 pixels.
                if (mode == 26) {
                    g.setColor(0xFFFFFF);
                    final short value = Achievements.value(skill.id);
                    final int valueY = (short) (iconY + (height + 2) * i);
                    final int valueX = (short) (Collision.widthOf(value) * 7);
                    g.setColor(0x974848);
                    g.drawString(String.valueOf(Achievements.value(skill.id)), x + width - (4 + 6) - valueX, valueY, 0);
                } else {
                    g.setColor(0xFFFFFF);
                    g.drawString(stateText, x + width - (4 + 6) - Display.font.stringWidth(stateText), skillNameY, 0);
                }
            }
            if (i == selectedIndex)
                g.drawImage(Images.cursor, x - Images.cursor.getWidth() + 5 + (blinkState > 0 ? Display.frameCounter / 3 % 2 : 0), iconY + (height + 2) * i + (16 - Images.cursor.getHeight() >> 1), 0);
        }
    }
    /**
     * An empty or null list draws a centred placeholder and returns. Otherwise it draws
     * min(visibleRows, size) rows from scrollOffset, stores that count in savedFlag, and spaces
     * rows 19 pixels apart (16-pixel icon plus 3).
     */
    private void drawItemList(Graphics g, Vector items, int selectedIndex, int visibleRows, int scrollOffset, int x, int y, int width, int height, int listIndex) {
        if (items == null || items.size() <= 0) {
            g.setColor(0);
            g.drawString("\u65e0\u7269\u54c1", x + (width >> 1), y + (height >> 1) - (Display.lineHeight >> 1), 0x11);
            return;
        }
        x += 3;
        int total = items.size();
        if (visibleRows > total)
            savedFlag = (short) total;
        else
            savedFlag = (short) visibleRows;
        int gap = 16 + 3;
        short drawRows = savedFlag;
        for (int i = 0; i < drawRows; i++) {
            Item item = (Item) items.elementAt(i + scrollOffset);
            int textX = x + 16 + 4;
            int iconY = y;
            int rowH = gap;
            int index = item.effectType;
            int iconX = x;
            // effectType / 100 selects the icon sheet; the frame comes from the level of the
            // ItemTable entry.
            int iconSheet = index / 100;
            Collision.drawIcon(g, IconTable.getImage(iconSheet), iconX, iconY + rowH * i, 16, 16, ItemTable.findItemById(item.effectType).level);
            Item currentItem = ItemTable.findItemById(item.effectType);
            // in the equip list, items 9, 10 and 13 are greyed out while their grid entry is non-zero
            if (mode == 24 && currentItem.effectType == 9 && Player.grid[9 / 100][9] == 0)
                g.setColor(currentItem.posX, currentItem.posY, currentItem.width);
            else if (mode == 24 && currentItem.effectType == 10 && Player.grid[10 / 100][10] == 0)
                g.setColor(currentItem.posX, currentItem.posY, currentItem.width);
            else if (mode == 24 && currentItem.effectType == 13 && Player.grid[13 / 100][13] == 0)
                g.setColor(currentItem.posX, currentItem.posY, currentItem.width);
            else if (mode == 24 && currentItem.effectType == 9 && Player.grid[9 / 100][9] != 0)
                g.setColor(0x717271);
            else if (mode == 24 && currentItem.effectType == 10 && Player.grid[10 / 100][10] != 0)
                g.setColor(0x717271);
            else if (mode == 24 && currentItem.effectType == 13 && Player.grid[13 / 100][13] != 0)
                g.setColor(0x717271);
            else
                g.setColor(currentItem.posX, currentItem.posY, currentItem.width);
            // The name is drawn in the colour chosen above, vertically centred on the 16-pixel
            // icon.
            g.drawString(currentItem.label, textX, iconY + (16 - Display.lineHeight >> 1) + rowH * i, 0);
            // In mode 24 the right column shows the duration on the last tab and Player.nameOf on
            // the others, and the cursor wobbles only while dirIndex is -1.
            if (mode == 24) {
                if (tabIndex == itemLists.length - 1)
                    g.drawString(currentItem.duration + "", x - 3 + width - 4 - 1 - Display.font.stringWidth(currentItem.duration + ""), y + (16 - Display.lineHeight >> 1) + rowH * i, 0);
                else
                    g.drawString(Player.nameOf(currentItem.effectType) + "", x - 3 + width - 4 - 1 - Display.font.stringWidth(Player.nameOf(currentItem.effectType) + ""), y + (16 - Display.lineHeight >> 1) + rowH * i, 0);
                if (i == selectedIndex)
                    g.drawImage(Images.cursor, x - 3 - 9 + (dirIndex == -1 ? Display.frameCounter / 3 % 2 : 0), y + rowH * i + (16 - Images.cursor.getHeight() >> 1), 0);
            } else {
                // Outside mode 24 the use count is right-aligned, and the cursor wobbles only
                // while blinkState > 0 and actionMode == 0.
                g.drawString(item.useCount + "", x - 3 + width - 10 - Display.font.stringWidth(item.useCount + ""), y + (16 - Display.lineHeight >> 1) + rowH * i, 0);
                if (i == selectedIndex)
                    g.drawImage(Images.cursor, x - 3 - 9 + (blinkState > 0 && actionMode == 0 ? Display.frameCounter / 3 % 2 : 0), y + rowH * i + (16 - Images.cursor.getHeight() >> 1), 0);
            }
        }
    }
}
