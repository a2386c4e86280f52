package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The UI images, loaded on demand by the screens that use them. Several names are drawn for one
 * loaded file; share() gives them the loaded image after each load.
 */
public final class Images {
    // main menu
    public static Image background; // /mainMenu/bg.png
    public static Image title;      // /mainMenu/menuword.png, six 68x18 cells
    public static Image base;       // /mainMenu/base.png
    public static Image corner;     // /must/uicorner.png, as the main menu loads it
    public static Image panel;      // /must/tsdi.png, as the main menu loads it

    // /must/ set, loaded when the game starts
    public static Image hintIcon;
    public static Image tsJiao;
    public static Image tsTiao;
    public static Image tsDi;
    public static Image selectArrow;
    public static Image businessArrow;
    public static Image uiCorner;
    public static Image optionArrow;
    public static Image fumokuang;
    public static Image criticalNum;
    public static Image attackNum;
    public static Animation2 aniOu;

    // status menu, shop and enchant menu
    public static Image optionNames;
    public static Image weaponNames;
    public static Image weaponName;
    public static Image fumoWord;
    public static Image shopOptionName;
    public static Image shopMoneyBase;

    // the names the drawing code uses for the images above
    public static Image cornerImage;
    public static Image frameCorner;
    public static Image fillImage;
    public static Image panelCorner;
    public static Image panelEdge;
    public static Image edgeImage;
    public static Image nameFrames;
    public static Image enchantPanel;
    public static Image tabStrip;
    public static Image goldPanel;
    public static Image tabFrames;
    public static Image slotImage;
    public static Image slotFrame;
    public static Image listRowImage;
    public static Image indicatorImage;
    public static Animation2 alertSprite;
    public static Image countArrow;
    public static Image scrollThumb;
    public static Image statArrow;
    public static Image cursor;
    public static Image cursorImage;
    public static Image arrowImage;

    private Images() {
    }

    /** Gives every drawn name the image loaded for it. */
    public static void share() {
        if (uiCorner == null) {
            uiCorner = corner;
        }
        if (tsDi == null) {
            tsDi = panel;
        }
        if (weaponNames == null) {
            weaponNames = weaponName;
        }
        cornerImage = uiCorner;
        frameCorner = uiCorner;
        fillImage = tsDi;
        panelCorner = tsJiao;
        panelEdge = tsTiao;
        edgeImage = tsTiao;
        nameFrames = weaponNames;
        enchantPanel = fumoWord;
        tabStrip = shopOptionName;
        goldPanel = shopMoneyBase;
        tabFrames = optionNames;
        slotImage = fumokuang;
        slotFrame = fumokuang;
        listRowImage = fumokuang;
        indicatorImage = hintIcon;
        alertSprite = aniOu;
        countArrow = businessArrow;
        scrollThumb = businessArrow;
        statArrow = businessArrow;
        cursor = selectArrow;
        cursorImage = selectArrow;
        arrowImage = optionArrow;
    }

    /** Leaving the status menu: its tab and weapon-name sheets. */
    public static void releaseMenu() {
        optionNames = null;
        tabFrames = null;
        weaponNames = null;
        weaponName = null;
        nameFrames = null;
    }

    /** Leaving the shop: its tab sheet and gold panel. */
    public static void releaseShop() {
        shopOptionName = null;
        tabStrip = null;
        shopMoneyBase = null;
        goldPanel = null;
    }
}
