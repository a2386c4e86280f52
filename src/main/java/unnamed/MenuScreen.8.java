/*
 * Draws the game's modal menu panels on a MIDP Graphics: a bordered frame with corner images and
 * optional softkey labels, a tabbed frame, a centered choice list, a paged text box, an option
 * menu with a title, and two entry-detail dialogs. Every panel is built on drawFrame, whose fill
 * and extra band depend on the shared static mode and category. Layout is computed on every call
 * from the GameCanvas screen size and line height and from the sizes of images in Images. All
 * selection state, such as cursor rows, pages and highlighted buttons, lives in fields that
 * callers set before drawing. Most panels end with renderMessage, so a message is painted over the
 * finished panel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen
{
    public static MenuScreen instance;

    public static Player player;

    public static Actor actor;

    /**
     * Read by drawFrame: MODE_ITEM_DETAILS switches the frame fill color, and MODE_SELECT_ITEM
     * together with category 0 adds an inner band.
     */
    public static byte mode = 0;

    private static final byte MODE_SELECT_ITEM = 11;

    private static final byte MODE_ITEM_DETAILS = 12;

    public static Vector itemList = new Vector<>();
    public static Vector entryList = new Vector<>();
    public static Vector recordList = new Vector<>();
    public static Vector elementList = new Vector<>();
    public static Vector valueList = new Vector<>();
    public static Vector objectList = new Vector<>();

    private String[] commandNames;

    private String[] labels2;

    private byte alignment;
    private byte buttonIndex;

    private ItemEntry currentEntry;

    /**
     * Only its length is used here; drawTabs draws one tab cell per element.
     */
    private static String[] categories;

    /**
     * Paged by drawText, which shows keyCodeA lines starting at firstLine.
     */
    private static String[] helpLines;

    /**
     * Number of helpLines rows that drawText draws per page; firstLine + keyCodeA must not exceed
     * helpLines.length, or the lookup goes past the array.
     */
    private static short keyCodeA;
    private static short firstLine;
    private String[] fieldLabels;

    /**
     * Index of the active tab; it picks the highlighted cell in drawTabs and enables the extra
     * band in drawFrame.
     */
    private static byte category;

    /**
     * Index into player.entries of the entry shown on the first page of drawDialog2.
     */
    private static byte tabIndex;

    /**
     * Serves two roles: the highlighted item row in drawDialog2, and the index into player.entries
     * in drawItemCard.
     */
    private static int selectedIndex;

    /**
     * Cursor row inside the visible skill window; the skill shown is GameData.skills[alignment +
     * cursorIndex].
     */
    private static int cursorIndex;

    /**
     * Chooses the page in drawDialog2: 0 shows entry items, 1 shows the skill list, and 2 shows
     * the skill list with a popup. In drawItemCard, any value above 0 makes the arrows move.
     */
    private static byte blinkState;
    private static byte choiceIndex;
    private static String[] choiceNames;

    /**
     * Width and height shared by drawChoices, drawText and drawOptionMenu; each of them centers
     * its frame on screen from these two values.
     */
    public static short dialogWidth;
    public static short menuHeight;
    /**
     * Index of the highlighted row in drawOptionMenu.
     */
    private byte fontSize;

    private String shopTitle;
    private String[] commandLabels;

    /**
     * Draws a dialog with two pages chosen by blinkState: the items of one entry with their
     * descriptions, or a scrolling skill list with money shown. In state 2 an options popup is
     * drawn over the list.
     */
    private void drawDialog2(Graphics g)
    {
        // Leaves a 30 px margin on each side, or 10 px on narrow screens. For example, width 320
        // gives w 260 and x 30, while width 240 gives w 220 and x 10.
        short w = (short)(GameCanvas.screenWidth - 60);

        if (GameCanvas.screenWidth < 300)
        {
            w = (short)(GameCanvas.screenWidth - 20);
        }

        // Height is the room for three slot rows plus the name strip, the points row, the
        // description box and the softkey row. For example, slot height 18 and line height 16 give
        // 54 + 30 + 89 = 173.
        short h = (short)(Images.slotImage.getHeight() * 3 + 10 + 20 + (20 + GameCanvas.lineHeight + 4 + 15 + GameCanvas.lineHeight + (GameCanvas.lineHeight >> 1) + 10));
        short x = (short)(GameCanvas.screenWidth - w >> 1);
        short y = (short)(GameCanvas.screenHeight - h >> 1);

        drawFrame(g, x, y, w, h, true, true);

        if (blinkState == 0)
        {
            short x2 = (short)(x + (w - 100 >> 1));
            short y2 = (short)(y + 5 + 6);

            // The cast assumes player.entries holds ItemEntry objects and that tabIndex is within
            // its size.
            currentEntry = (ItemEntry)player.entries.elementAt(tabIndex);

            GraphicsUtil.drawCell(g, Images.nameFrames, x2 + 9, y2, 81, 20, currentEntry.id);

            // Alternates between 0 and 1 every three frames (frames 0 to 2 give 0, frames 3 to 5
            // give 1), so the two arrows move outward together by one pixel.
            byte stepX = (byte)(GameCanvas.frameCount / 3 % 2);
            g.drawImage(Images.arrowImage, x2 - 2 - Images.arrowImage.getWidth() - stepX, y2 + (20 - Images.arrowImage.getHeight() >> 1), 0);

            // The right arrow uses the same image as the left one, drawn through
            // GraphicsUtil.drawRegion with transform value 2.
            GraphicsUtil.drawRegion(g, Images.arrowImage, 0, 0, Images.arrowImage.getWidth(), Images.arrowImage.getHeight(), 2, x2 + 100 + 2 + stepX, y2 + (20 - Images.arrowImage.getHeight() >> 1), 0);

            short x3 = (short)(x + 10);
            short y3 = (short)(y2 + 20 + 4);

            short w3 = (short)(12 + GameCanvas.font.stringWidth(commandNames[0]));
            short h3 = (short)(GameCanvas.lineHeight - 4);

            g.setColor(15371893);
            g.fillRect(x3, y3, w3, h3);

            // Paired lines one and two pixels outside the filled bar, each shorter than the last,
            // give the label tag rounded ends at the top and bottom.
            g.drawLine(x3 + 1, y3 - 1, x3 + w3 - 2, y3 - 1);
            g.drawLine(x3 + 2, y3 - 2, x3 + w3 - 4, y3 - 2);

            g.drawLine(x3 + 1, y3 + h3, x3 + w3 - 2, y3 + h3);
            g.drawLine(x3 + 2, y3 + h3 + 1, x3 + w3 - 4, y3 + h3 + 1);

            g.setColor(16777215);

            g.drawString(commandNames[0], x3 + 6, y3 - 2, 0);
            g.setColor(9914440);

            g.drawString(new StringBuffer().append(player.points).toString(), x3 + w3 + 4, y3, 0);

            short x4 = x3;
            short y4 = (short)(y3 + GameCanvas.lineHeight);
            short w4 = (short)(w - 28);
            short h4 = (short)(Images.slotImage.getHeight() * 3 + 8 + 2);

            g.setColor(8402486);
            // Three nested rounded rectangles, each 1 px smaller than the last, form a dark rim, a
            // white inner line and the fill color.
            g.fillRoundRect(x4, y4, w4, h4, 10, 10);

            g.setColor(16777215);
            g.fillRoundRect(x4 + 1, y4 + 1, w4 - 2, h4 - 2, 10, 10);
            g.setColor(15371893);
            g.fillRoundRect(x4 + 2, y4 + 2, w4 - 4, h4 - 4, 10, 10);

            g.fillRoundRect(x4, y4 + h4 + 4, w4, GameCanvas.lineHeight + (GameCanvas.lineHeight >> 1), 10, 10);

            g.setColor(16777215);

            // The description belongs to the item at selectedIndex, so it changes as the cursor
            // moves through the slot rows.
            String[] description = GraphicsUtil.wrapText(GameData.getText(currentEntry.itemIds[selectedIndex]), GameCanvas.font, w4 - 20);
            byte lineCount = (byte)description.length;
            for (byte i = 0; i < lineCount; i = (byte)(i + 1)) g.drawString(description[i], x4 + 10, y4 + h4 + 4 + (GameCanvas.lineHeight >> 2), 0);

            g.setColor(16777215);
            for (byte i = 0; i < (byte)currentEntry.itemIds.length; i = (byte)(i + 1))
            {
                // Slots are stacked with a 1 px gap, starting 4 px below the panel top.
                short y7 = (short)(y4 + 4 + i * (Images.slotImage.getHeight() + 1));

                g.drawImage(Images.slotImage, x4 + 10, y7, 0);

                byte iconIndex = (byte)(currentEntry.iconAt(i));
                // A value of -1 means no icon. Otherwise the icon cell is iconIndex / 3, so 7
                // gives cell 2.
                if (iconIndex != -1) GraphicsUtil.drawCell(g, GameData.iconImage(), x4 + 10 + 2, y7 + 2, 12, 12, iconIndex / 3);

                g.drawString(currentEntry.nameAt((byte)i), x4 + 10 + 30, y7 + (Images.slotImage.getHeight() - GameCanvas.lineHeight >> 1), 0);

                // The cursor sits just left of the selected slot and moves by one pixel with the
                // same three-frame rhythm as the arrows.
                if (i == selectedIndex) g.drawImage(Images.cursorImage, x4 + 10 - Images.cursorImage.getWidth() - 1 + GameCanvas.frameCount / 3 % 2, y7 + (Images.slotImage.getHeight() - Images.cursorImage.getHeight() >> 1), 0);
            }
        }
        else if (blinkState == 1 || blinkState == 2)
        {
            short x5 = (short)(x + 12);
            short y5 = (short)(y + 8);
            short w5 = (short)(w - 35);
            // Room for four slot rows, which matches the 4 visible rows passed to drawSkillList
            // and drawScrollbar below.
            short h5 = (short)((Images.slotImage.getHeight() << 2) + 8 + 6);

            g.setColor(15371893);
            g.fillRoundRect(x5, y5, w5, h5, 10, 10);

            g.setColor(8402486);
            g.drawRoundRect(x5, y5, w5, h5, 10, 10);

            g.setColor(16777215);
            g.drawRoundRect(x5 + 1, y5 + 1, w5 - 2, h5 - 2, 10, 10);

            drawSkillList(g, GameData.skills, alignment, 4, cursorIndex, x5, y5, w5, Images.slotImage.getHeight());

            drawScrollbar(g, x5 + w5 + 4, y5 + 3, cursorIndex, 4, GameData.skills.length, 5, h5 - 6);

            g.setColor(15371893);
            g.fillRoundRect(x5, y5 + h5 + 4, w5, GameCanvas.lineHeight + (GameCanvas.lineHeight >> 1), 10, 10);

            g.setColor(16777215);

            // The skill under the cursor is the window start plus the cursor row; alignment 3 and
            // cursorIndex 1 give skills[4].
            String[] description = GraphicsUtil.wrapText(GameData.getText(GameData.skills[alignment + cursorIndex].descriptionId), GameCanvas.font, w5 - 20);
            byte lineCount = (byte)description.length;
            for (byte i = 0; i < lineCount; i = (byte)(i + 1)) g.drawString(description[i], x5 + 10, y5 + h5 + 4 + (GameCanvas.lineHeight >> 2), 0);

            short x7 = x5;
            // Anchors the money tag from the bottom of the dialog, above the softkey row.
            short y7 = (short)(y + h - 5 - 20 - GameCanvas.lineHeight - 5);
            short w7 = (short)(GameCanvas.font.stringWidth("\u91d1\u94b1") + 6);

            g.setColor(15371893);
            g.fillRect(x7, y7 + 2, w7, GameCanvas.lineHeight - 4);

            g.drawLine(x7 + 1, y7 + 1, x7 + w7 - 2, y7 + 1);
            g.drawLine(x7 + 2, y7, x7 + w7 - 4, y7);

            g.drawLine(x7 + 1, y7 + GameCanvas.lineHeight - 2, x7 + w7 - 2, y7 + GameCanvas.lineHeight - 2);
            g.drawLine(x7 + 2, y7 + GameCanvas.lineHeight - 1, x7 + w7 - 4, y7 + GameCanvas.lineHeight - 1);

            g.setColor(16777215);
            g.drawString("\u91d1\u94b1", x7 + 3, y7, 0);

            g.setColor(9914440);
            g.drawString(new StringBuffer().append(player.getMoney()).toString(), x7 + w7 + 2, y7, 0);

            if (blinkState == 2)
            {
                short x4 = (short)((GameCanvas.screenWidth >> 1) - 20);
                // The popup top follows the window start: it is 12 px below the dialog top plus
                // alignment slot heights.
                short y4 = (short)(y + 8 + 4 + alignment * Images.slotImage.getHeight());

                short w4 = (short)(GameCanvas.font.stringWidth(labels2[0]) + 22);
                // Tall enough for two rows of labels plus 14 px of borders and padding.
                short h4 = (short)((GameCanvas.lineHeight << 1) + 14);

                g.setColor(11295312);
                g.fillRect(x4, y4, w4, h4);

                g.setColor(8402486);
                g.drawRect(x4, y4, w4, h4);

                g.setColor(16758124);
                g.drawRect(x4 + 1, y4 + 1, w4 - 2, h4 - 2);

                g.setColor(8402486);
                g.drawRect(x4 + 2, y4 + 2, w4 - 4, h4 - 4);

                byte optionCount = (byte)labels2.length;
                for (byte i = 0; i < optionCount; i = (byte)(i + 1))
                {
                    short rowY = (short)(y4 + 7 + i * GameCanvas.lineHeight);

                    // The highlighted option gets a filled bar with lines one pixel shorter at the
                    // top and bottom, which rounds its corners.
                    if (buttonIndex == i)
                    {
                        g.setColor(15970190);
                        g.drawLine(x4 + 8, rowY, x4 + 7 + w4 - 14 - 2, rowY);
                        g.fillRect(x4 + 7, rowY + 1, w4 - 14, GameCanvas.lineHeight - 2);
                        g.drawLine(x4 + 8, rowY + GameCanvas.lineHeight - 1, x4 + 7 + w4 - 14 - 2, rowY + GameCanvas.lineHeight - 1);
                    }

                    g.setColor(16777215);
                    g.drawString(labels2[i], x4 + 10 + 1, rowY, 0);
                }
            }
        }

        renderMessage(g);
    }

    /**
     * Draws choiceNames centered in the shared dialog, one row per name with a 1 px gap between
     * rows. The row at choiceIndex is drawn in the highlight color.
     */
    private static void drawChoices(Graphics g)
    {
        short x = (short)(GameCanvas.screenWidth - dialogWidth >> 1);
        short y = (short)(GameCanvas.screenHeight - menuHeight >> 1);

        drawFrame(g, x, y, dialogWidth, menuHeight, true, true);

        byte lineCount = (byte)choiceNames.length;
        for (byte i = 0; i < lineCount; i = (byte)(i + 1))
        {
            short strX = (short)(x + (dialogWidth - GameCanvas.font.stringWidth(choiceNames[i]) >> 1));
            short strY = (short)(y + 8 + i * (GameCanvas.lineHeight + 1));

            if (i == choiceIndex) g.setColor(16711680); else g.setColor(16777215);

            g.drawString(choiceNames[i], strX, strY, 0);
        }

        renderMessage(g);
    }

    public static void doNothing()
    {
    }

    /**
     * Draws one page of helpLines in a frame that has only the right softkey label.
     */
    public static void drawText(Graphics g)
    {
        short posX = (short)(GameCanvas.screenWidth - dialogWidth >> 1);
        short posY = (short)(GameCanvas.screenHeight - menuHeight >> 1);

        drawFrame(g, posX, posY, dialogWidth, menuHeight, false, true);

        g.setColor(0);
        // 每页显示的行数号
        for (short numOrder = 0; numOrder < keyCodeA; numOrder = (short)(numOrder + 1))
            g.drawString(helpLines[(firstLine + numOrder)], posX + 12, posY + 12 + numOrder * GameCanvas.lineHeight, 0);
    }

    /**
     * Draws the centered title with an outline, and below it commandLabels spaced lineHeight + 10
     * apart. The row at fontSize is highlighted.
     */
    private void drawOptionMenu(Graphics g)
    {
        short posX = (short)(GameCanvas.screenWidth - dialogWidth >> 1);
        short posY = (short)(GameCanvas.screenHeight - menuHeight >> 1);

        drawFrame(g, posX, posY, dialogWidth, menuHeight, true, true);

        short posTextX = (short)(posX + (dialogWidth - GameCanvas.font.stringWidth(shopTitle) >> 1));
        short posTextY = (short)(posY + Images.cornerImage.getHeight());

        GraphicsUtil.drawOutlinedString(g, shopTitle, posTextX, posTextY, 16777215, 8402486, 0, GameCanvas.font);

        // Leaves one and a half line heights between the title and the first command.
        posTextY = (short)(posTextY + (GameCanvas.lineHeight + (GameCanvas.lineHeight >> 1)));

        for (byte strNumOrder = 0; strNumOrder < commandLabels.length; strNumOrder = (byte)(strNumOrder + 1))
        {
            if (strNumOrder == fontSize)
                g.setColor(16711680);
            else
            {
                g.setColor(0);
            }

            posTextX = (short)(posX + (dialogWidth - GameCanvas.font.stringWidth(commandLabels[strNumOrder]) >> 1));
            g.drawString(commandLabels[strNumOrder], posTextX, posTextY + strNumOrder * (GameCanvas.lineHeight + 10), 0);

            short optionX = (short)(posX + (dialogWidth - Images.cornerImage.getWidth() << 1) + Images.cornerImage.getWidth() >> 1);
            short optionY = (short)(posY + menuHeight - Images.cornerImage.getHeight() + 6);
        }

        renderMessage(g);
    }

    /**
     * @param posX 选项菜单所在区域的x坐标
     * @param posY 选项菜单所在区域的y坐标
     * @param w 选项菜单所在区域的宽度
     * @param h 选项菜单所在区域的高度
     */
    public static void drawFrame(Graphics g, short posX, short posY, short w, short h, boolean leftButton, boolean rightButton)
    {
        // Chooses the fill color from the shared mode, so the same frame looks different in the
        // details mode.
        if (mode == MODE_ITEM_DETAILS)
        {
            g.setColor(15371893);
        }
        else
        {
            g.setColor(16237739);
        }

        // The fill is 2 px narrower and shorter than the frame; the border rectangles drawn next
        // cover the edges.
        g.fillRect(posX + 1, posY, w - 2, h - 2);

        if ((mode == MODE_SELECT_ITEM) && (category == 0))
        {
            g.setColor(15371893);
            // The band starts below six text lines plus 18 px and is two lines plus 4 px tall.
            g.fillRect(posX + 5, posY + GameCanvas.lineHeight * 6 + 8 + 10, w - 10, (GameCanvas.lineHeight << 1) + 4);
        }

        g.setColor(6557712);
        // Five nested 1 px outlines: dark on the outside and inside, with three lighter ones
        // between them.
        g.drawRect(posX, posY, w - 1, h - 1);
        g.setColor(8402486);
        g.drawRect(posX + 1, posY + 1, w - 3, h - 3);
        g.drawRect(posX + 2, posY + 2, w - 5, h - 5);
        g.drawRect(posX + 3, posY + 3, w - 7, h - 7);
        g.setColor(6557712);
        g.drawRect(posX + 4, posY + 4, w - 9, h - 9);

        g.drawImage(Images.cornerImage, posX, posY, 0);
        // The other three corners reuse the top-left corner image, passed to
        // GraphicsUtil.drawRegion with transform values 5, 3 and 6.
        GraphicsUtil.drawRegion(g, Images.cornerImage, 0, 0, Images.cornerImage.getWidth(), Images.cornerImage.getHeight(), 5,
                posX + w - Images.cornerImage.getWidth(), posY, 0);
        GraphicsUtil.drawRegion(g, Images.cornerImage, 0, 0, Images.cornerImage.getWidth(), Images.cornerImage.getHeight(), 3,
                posX + w - Images.cornerImage.getWidth(), posY + h - Images.cornerImage.getHeight(), 0);
        GraphicsUtil.drawRegion(g, Images.cornerImage, 0, 0, Images.cornerImage.getWidth(), Images.cornerImage.getHeight(), 6,
                posX, posY + h - Images.cornerImage.getHeight(), 0);

        // The two flags choose which fixed softkey labels are drawn at the bottom corners.
        if (leftButton)
        {
            g.setColor(11295312);
            g.drawString("确定", posX + 5 + 13, posY + h - 5 - GameCanvas.lineHeight, 0);
        }

        if (rightButton)
        {
            g.setColor(11295312);
            g.drawString("取消", posX + w - 5 - 13 - 23, posY + h - 5 - GameCanvas.lineHeight, 0);
        }
    }

    /**
     * Draws one tab cell per category across the top, then a frame 167 px wide just below the tab
     * strip. The rightButton argument is ignored, and the frame always shows the right label.
     */
    private static void drawTabs(Graphics g, short x, short y, short w, short h, boolean leftButton, boolean rightButton)
    {
        for (int i = 0; i < categories.length; i = (byte)(i + 1))
        {
            // Each tab has two cells in tabFrames: 2i for the active tab and 2i+1 for the others.
            // With category 1, tab 1 uses cell 2 and tab 0 uses cell 1.
            byte iconIndex = (i == category) ? (byte)(i << 1) : (byte)((i << 1) + 1);

            // Tabs start every 32 px but are 39 px wide, so each one overlaps the next by 7 px.
            GraphicsUtil.drawCell(g, Images.tabFrames, x + (i << 5), y, 39, 21, iconIndex);
        }

        drawFrame(g, x, (short)(y + 21), (short)167, (short)(h - 21), leftButton, true);
    }

    /**
     * Draws the card for the entry at selectedIndex: its name between arrows, two stat rows, then
     * one slot row per item.
     */
    private void drawItemCard(Graphics g, short posX0, short posY0, short w0)
    {
        short x2 = (short)(posX0 + 33);
        short y2 = (short)(posY0 + 21 + 5 + 5);

        ItemEntry entry = (ItemEntry)player.entries.elementAt(selectedIndex);

        GraphicsUtil.drawCell(g, Images.nameFrames, x2 + 9, y2, 81, 20, entry.id);

        // The arrows move only while blinkState is above 0; otherwise they stay still.
        byte stepX = (byte)((blinkState > 0) ? GameCanvas.frameCount / 3 % 2 : 0);
        g.drawImage(Images.arrowImage, x2 - 2 - Images.arrowImage.getWidth() - stepX, y2 + (20 - Images.arrowImage.getHeight() >> 1), 0);

        GraphicsUtil.drawRegion(g, Images.arrowImage, 0, 0, Images.arrowImage.getWidth(), Images.arrowImage.getHeight(), 2, x2 + 100 + 2 + stepX, y2 + (20 - Images.arrowImage.getHeight() >> 1), 0);

        short x3 = (short)(posX0 + 14);
        short y3 = (short)(posY0 + 21 + 20 + GameCanvas.lineHeight);
        short w3 = 139;
        // Room for the two stat lines and three slot rows plus padding, inside a fixed width of
        // 139 px.
        short h3 = (short)((GameCanvas.lineHeight << 1) + Images.slotImage.getHeight() * 3 + 6 + 6);

        g.setColor(15371893);
        g.fillRoundRect(x3, y3, w3, h3, 10, 10);

        g.setColor(8402486);
        g.drawRoundRect(x3, y3, w3, h3, 10, 10);
        g.setColor(16777215);
        g.drawRoundRect(x3 + 1, y3 + 1, w3 - 2, h3 - 2, 10, 10);

        short x4 = (short)(x3 + 6);
        short y4 = (short)(y3 + 3);

        g.setColor(16777215);
        for (byte i = 0; i < entry.itemIds.length; i = (byte)(i + 1))
        {
            short y7 = (short)(y4 + i * GameCanvas.lineHeight);
            // Only the first two loop passes also draw a stat line, so the stat text depends on
            // the entry having at least two items.
            switch (i)
            {
            default:
                break;
            case 0:
                g.drawString(fieldLabels[i], x4, y7, 0);
                g.drawString(new StringBuffer().append(player.points).toString(), x4 + GameCanvas.font.stringWidth(fieldLabels[i]) + 1, y7, 0);

                break;
            case 1:
                g.drawString(fieldLabels[i], x4, y7, 0);
                g.drawString(ItemEntry.labelFor(entry.id), x4 + GameCanvas.font.stringWidth(fieldLabels[i]) + 1, y7, 0);
                // The total shown is the entry's points from player.pointsFor plus the player's
                // base points.
                g.drawString(new StringBuffer().append(player.pointsFor(entry.id) + player.points).toString(), x4 + GameCanvas.font.stringWidth(fieldLabels[i]) + 1 + GameCanvas.font.stringWidth(ItemEntry.labelFor(entry.id)) + 5, y7, 0);
            }

            // Slot rows start below the two stat lines, each one slot height plus 2 px below the
            // last.
            y7 = (short)(y4 + (GameCanvas.lineHeight << 1) + 2 + (Images.slotImage.getHeight() + 2) * i);
            g.drawImage(Images.slotImage, x4, y7, 0);

            byte iconIndex = (byte)entry.iconAt(i);
            if (iconIndex != -1) GraphicsUtil.drawCell(g, GameData.iconImage(), x4 + 2, y7 + 2, 12, 12, iconIndex / 3);

            g.drawString(entry.nameAt(i), x4 + 20, y7 + (Images.slotImage.getHeight() - GameCanvas.lineHeight >> 1), 0);
        }
    }
}
