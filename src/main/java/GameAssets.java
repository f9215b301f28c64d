/*
 * Holds the game's images in static fields, read by index from the "/game" pack through
 * ResourceLoader and cleared by release methods that null the same fields. Loaders pair with
 * releasers: base, header, panels, buttons, tab sheet, root and tabs. loadTabSheet and loadRoot
 * also load the buttons, and their releasers also release them. loadAll runs several loaders in a
 * row for the splash, while the table screens use loadTableImages, loadCardImages and
 * unloadTableImages. Only loadBase and loadTabs call loadResource on the pack before reading.
 */
import javax.microedition.lcdui.Image;

public final class GameAssets extends ImageBank {
    private static String resourcePath = "/game";

    public static Image bgImage;
    public static Image headerImage;
    public static Image buttonImage;
    public static Image cursorImage;
    public static Image iconImage;
    public static Image barImage;
    public static Image digitImage;
    public static Image panelImage;
    public static Image dotImage;
    public static Image plainImage;

    public static Image panelScaled;
    public static Image dotScaled;
    public static Image tileImage;
    public static Image panelSmall;
    public static Image dotSmall;

    public static Image rootImage;

    public static ImageStrip buttonSheet;
    public static ImageStrip buttonSheetRed;
    public static Image[] tileFrames;
    public static Image[] iconFrames;

    public static Image cardImage;

    public static ImageStrip tabSheet;
    public static Image[] tabFrames;
    public static Image tabOverlay;

    // Phom's table: result labels in 18 px rows, the owner mark and the arrow over a seat's discards.
    public static Image statusStrip;
    public static Image ownerIcon;
    public static Image turnArrow;

    /**
     * Sets the splash logo at once and reads every table image of the pack once, so ResourceLoader
     * counts 35 cached reads, the splash bar's full length.
     */
    public static void loadAll() {
        // placeholder and blank come from ImageBank; this 120 by 40 blank is what SplashScreen
        // turns into its splash picture.
        placeholder = blank(120, 40);
        // loadBase comes first, so loadResource on the pack runs before the later indexed reads.
        loadBase();
        loadHeader();
        loadPanels();
        loadTabSheet();
        loadTabs();
    }

    /**
     * The owner mark is the host icon the other tables draw (iconImage).
     */
    public static void loadTableImages() {
        loadBase();
        // Image 27 is also what loadRoot reads as rootImage.
        statusStrip = ResourceLoader.readImage(27);
        turnArrow = ResourceLoader.readImage(32);
        // Has to follow loadBase, which sets iconImage; the two fields then share one Image
        // object.
        ownerIcon = iconImage;
    }

    public static void loadCardImages() {
        loadButtons();
    }

    public static void unloadTableImages() {
        // Clears the base images too, so iconImage and buttonImage stay null for later screens
        // until loadBase runs again.
        releaseBase();
        releaseButtons();
        statusStrip = null;
        turnArrow = null;
        ownerIcon = null;
    }

    /**
     * The avatar as the card tables draw it at a seat: the avatar's own pictures.
     */
    public static AvatarImage getAvatarFrame(short id) {
        return getAvatar(id);
    }

    public static void loadBase() {
        ResourceLoader.loadResource(resourcePath, 34);
        buttonImage = ResourceLoader.readImage(0);
        barImage = ResourceLoader.readImage(25);
        iconImage = ResourceLoader.readImage(26);
    }

    public static void loadHeader() {
        bgImage = ResourceLoader.readImage(28);
        headerImage = ResourceLoader.readImage(30);
    }

    public static void loadPanels() {
        digitImage = ResourceLoader.readImage(2);
        panelImage = ResourceLoader.readImage(29);
        dotImage = ResourceLoader.readImage(31);
        plainImage = ResourceLoader.readImage(3);
        // scaleImage hands back panelImage itself when the size already matches, so a scaled field
        // may share the source object.
        panelScaled = ImageUtil.scaleImage(panelImage, 18, 253);
        dotScaled = ImageUtil.scaleImage(dotImage, 26, 26);
        tileImage = ResourceLoader.readImage(4);
        panelSmall = ImageUtil.scaleImage(panelImage, 12, 168);
        dotSmall = ImageUtil.scaleImage(dotImage, 18, 18);
        headerImage = ResourceLoader.readImage(30);
    }

    public static void loadTabSheet() {
        tabSheet = new ImageStrip(ResourceLoader.readImage(33), 5);
        loadButtons();
    }

    public static void loadRoot() {
        rootImage = ResourceLoader.readImage(27);
        loadButtons();
    }

    public static void loadButtons() {
        Image img = ResourceLoader.readImage(18);
        buttonSheet = new ImageStrip(img, 13);
        // tintImage turns every pixel with any alpha into opaque red, so this sheet is a solid red
        // silhouette of image 18, split the same way.
        buttonSheetRed = new ImageStrip(ImageUtil.tintImage(img, 0xffff0000), 13);
        tileFrames = new Image[14];
        iconFrames = new Image[5];
        for (int i=0; i<5; i++)
            iconFrames[i] = ResourceLoader.readImage(i+20);
        cardImage = ResourceLoader.readImage(1);
        for (int i=0; i<13; i++)
            tileFrames[i] = ResourceLoader.readImage(i+5);
        // Slot 13 is frame 12 scaled to 26 by 32, so this line must follow the loop that fills
        // frames 0 to 12 from images 5 to 17.
        tileFrames[13] = ImageUtil.scaleImage(tileFrames[12], 26, 32);
    }

    public static void loadTabs() {
        // Loads the pack and rereads the background and header itself, so it does not need
        // loadBase or loadHeader to have run.
        ResourceLoader.loadResource(resourcePath, 34);
        bgImage = ResourceLoader.readImage(28);
        headerImage = ResourceLoader.readImage(30);

        ImageStrip strip = new ImageStrip(ResourceLoader.readImage(19), 8);
        tabFrames = new Image[7];
        // All eight strip frames are used: seven go to tabFrames in the order 2, 7, 3, 0, 6, 1, 4,
        // and frame 5 becomes tabOverlay.
        tabFrames[0] = strip.getFrameImage(2);
        tabFrames[1] = strip.getFrameImage(7);
        tabFrames[2] = strip.getFrameImage(3);
        tabFrames[3] = strip.getFrameImage(0);
        tabFrames[4] = strip.getFrameImage(6);
        tabFrames[5] = strip.getFrameImage(1);
        tabFrames[6] = strip.getFrameImage(4);
        tabOverlay = strip.getFrameImage(5);
    }

    public static void releaseTabs() {
        tabFrames = null;
        tabOverlay = null;
    }

    public static void releasePanels() {
        digitImage = null;
        panelImage = null;
        dotImage = null;
        plainImage = null;
        panelScaled = null;
        dotScaled = null;
        tileImage = null;
        panelSmall = null;
        dotSmall = null;
    }

    public static void releaseHeader() {
        // headerImage is left set.
        bgImage = null;
    }

    public static void releaseButtons() {
        cardImage = null;
        tileFrames = null;
        iconFrames = null;
        buttonSheet = null;
        buttonSheetRed = null;
    }

    public static void releaseTabSheet() {
        tabSheet = null;
        // Mirrors loadTabSheet, which also loads the buttons.
        releaseButtons();
    }

    public static void releaseRoot() {
        rootImage = null;
        releaseButtons();
    }

    public static void releaseBase() {
        buttonImage = null;
        cursorImage = null;
        barImage = null;
        iconImage = null;
    }
}
