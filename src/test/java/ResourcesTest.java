/*
 * Sets up MicroEmulator's default headless device, then loads GameAssets and ImageBank in the
 * order the splash does and checks image sizes, frame strips and font metrics. The device must
 * exist before any lcdui Image is made, hence the BeforeClass step. GameAssets.loadTableImages is
 * a separate call, and only after it is statusStrip set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "/game" pack, the UI images and the fonts load as the splash loads them, under the
 * emulator's device, with the sizes and frame layouts the screens read.
 */
public class ResourcesTest {

    @BeforeClass
    public static void device() {
        // Given no MIDlet, Headless only sets up its default device, which lcdui images need.
        org.microemu.app.Headless.main(new String[0]);
    }

    @Test
    public void packImagesAndFontsLoad() {
        // loadAll runs first; ResourceLoader.cacheHits counts its cached reads, and 35 is the
        // count the splash bar treats as full.
        GameAssets.loadAll();
        // the splash bar is full at 35 cached reads
        assertEquals(35, ResourceLoader.cacheHits);
        assertNotNull(GameAssets.placeholder);
        // Balloon's three 9x9 pointer icons, the 55x73 card, the xiangqi boards of 9x10 cells
        size(GameAssets.buttonImage, 27, 9);
        size(GameAssets.cardImage, 55, 73);
        size(GameAssets.digitImage, 26 * 9, 26 * 10);
        size(GameAssets.tileImage, 13 * 9, 13 * 10);
        // strips: 13 rank glyphs, 14 xiangqi pieces of 26 px, 12 chess squares, 5 seat states
        assertEquals(13 * GameAssets.buttonSheet.frameHeight, ResourceLoader.readImage(18).getHeight());
        size(GameAssets.panelImage, 26, 14 * 26);
        size(GameAssets.bgImage, 30, 12 * 30);
        assertEquals(5 * GameAssets.tabSheet.frameHeight, ResourceLoader.readImage(33).getHeight());
        assertEquals(7, GameAssets.tabFrames.length);
        assertNotNull(GameAssets.tabOverlay);
        size(GameAssets.tileFrames[13], 26, 32);
        size(GameAssets.iconFrames[4], 26, 32);
        size(GameAssets.dotSmall, 18, 18);
        // statusStrip and turnArrow are filled only by this second call, not by loadAll.
        GameAssets.loadTableImages();
        size(GameAssets.statusStrip, 68, 108);
        assertNotNull(GameAssets.turnArrow);

        ImageBank.load();
        // The smiley strip is 25 cells of smileySize side by side, one cell high.
        size(ImageBank.smileyImage, 25 * SmileyFont.smileySize, SmileyFont.smileySize);
        assertTrue(ImageBank.scrollTrack.getWidth() >= 8);
        size(ImageBank.playerIconSheet, 48, 9 * 48);
        size(ImageBank.gameSmallIconSheet, 32, 9 * 32);
        // table pictures: a frame per seat, 4 or 2
        assertNotNull(ImageBank.altAvatarSprites[3].getFrameImage(3));
        assertNotNull(ImageBank.avatarSprites[3].getFrameImage(1));
        assertNotNull(ImageBank.getAvatar((short) 3).image);
        assertNotNull(ImageBank.getImage(1));
        assertNotNull(ImageBank.stateIcons[2]);
        SmileyFont[] fonts = {SmileyFont.chatFont, SmileyFont.nameFont, SmileyFont.titleFont, SmileyFont.menuFont,
                SmileyFont.infoFont, SmileyFont.boldFont, SmileyFont.hintFont, SmileyFont.errorFont,
                SmileyFont.labelFont, SmileyFont.defaultFont, SmileyFont.smallFont};
        // A positive height for every font shows each one loaded its glyphs.
        for (int i = 0; i < fonts.length; i++) {
            assertTrue(fonts[i].getHeight() > 0);
        }
        // the fonts measure text
        int cancel = SmileyFont.chatFont.getTextWidth(StringResources.get("cancel"));
        assertTrue(cancel > 0);
        // The longer game name must measure wider than "cancel", so the width depends on the text
        // rather than being a constant.
        assertTrue(SmileyFont.chatFont.getTextWidth(StringResources.get("tienLen")) > cancel);
    }

    /**
     * Asserts width, then height, so a failure names which side is off.
     */
    private static void size(Image img, int w, int h) {
        assertEquals(w, img.getWidth());
        assertEquals(h, img.getHeight());
    }
}
