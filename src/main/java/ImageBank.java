/*
 * Builds every shared picture and bitmap font once, inside load(), and hands them out through
 * static fields and two lookup methods. load() must run before any reader touches these fields,
 * since until then they are null. Images come from blank(), a fully transparent RGB image of the
 * given size. Fonts come from makeFont, which rasterises one fixed charset into a single
 * alpha-mask column. Several fields are aliases of one object, so the tab image, the game icon
 * sheets and the sprite arrays share storage with their partners.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shared UI images and the bitmap fonts, set by load() on the splash thread. There is no art
 * for them: every image is a blank (transparent) placeholder of the size its readers imply, and
 * every font's glyphs are drawn with the platform font.
 */
public class ImageBank {
    public static Image placeholder;
    // 25 smiley squares of SmileyFont.smileySize in one row; the smiley picker reads tabImage.
    public static Image smileyImage;
    public static Image tabImage;
    // The track is sliced into caps at x 0-2 and 5-7 and fills at x 3 and 4.
    public static Image scrollTrack;
    public static Image scrollHandle;
    public static Image bubbleImage;
    public static Image flagImage;
    public static Image readyImage;
    public static Image readyIcon;
    public static Image defaultIcon;
    public static Image richIcon;
    public static Image poorIcon;
    public static Image paymentIcon;
    public static Image defaultAvatar;
    public static Image rowIcon;
    // 0 normal, 1 selected, 2 disabled.
    public static Image[] stateIcons;
    // Room icons by BoardInfo.imageIndex (0..3), and the four marks picked by the room's points.
    public static Image[] boardImages;
    public static Image[] cornerImages;
    // Table pictures by room kind, one frame per seat: boardIcons and altAvatarSprites have 4
    // seats (board type 1), boardIconsAlt and avatarSprites 2 (board type 0).
    public static ImageStrip[] boardIcons;
    public static ImageStrip[] boardIconsAlt;
    public static ImageStrip[] avatarSprites;
    public static ImageStrip[] altAvatarSprites;
    // Vertical sheets of 9 menu icons: 48 px cells and 32 px cells.
    public static Image playerIconSheet;
    public static Image playerSmallIconSheet;
    public static Image gameIconSheet;
    public static Image gameSmallIconSheet;
    // The platform font the glyphs of chatFont are drawn with.
    public static Font font;
    /**
     * The single 32 x 32 blank that getImage returns for every id.
     */
    private static Image itemImage;
    /**
     * The one record that every getAvatar call returns; its image and avatarImage fields point at
     * the same picture.
     */
    private static AvatarImage avatar;

    public static void load() {
        // Only the medium plain font is kept in a field; the bold and small fonts live on only
        // inside the SmileyFonts made from them.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Each makeFont call rasterises the whole charset again, so eleven separate glyph images
        // are built, even for the three white medium plain fonts that match in face and colour.
        SmileyFont.chatFont = makeFont(font, 0xFFFFFF);
        SmileyFont.defaultFont = makeFont(font, 0xFFFFFF);
        SmileyFont.menuFont = makeFont(font, 0xFFFFFF);
        SmileyFont.titleFont = makeFont(bold, 0xFFFFFF);
        SmileyFont.boldFont = makeFont(bold, 0xFFFFFF);
        SmileyFont.errorFont = makeFont(bold, 0xFF4040);
        SmileyFont.nameFont = makeFont(small, 0xFFFF00);
        SmileyFont.infoFont = makeFont(small, 0xFFFFFF);
        SmileyFont.labelFont = makeFont(small, 0xFFFFFF);
        SmileyFont.smallFont = makeFont(small, 0xFFFFFF);
        SmileyFont.hintFont = makeFont(small, 0xAAAAAA);

        // smileySize must match the 16 px cells of smileyImage: 25 cells give a 400 x 16 strip.
        SmileyFont.smileySize = 16;
        smileyImage = blank(25 * 16, 16);
        // An alias rather than a copy, so both names reach the same 400 x 16 strip.
        tabImage = smileyImage;
        // At 8 px wide, the caps at 0-2 and 5-7 plus the fills at 3 and 4 cover every column.
        scrollTrack = blank(8, 12);
        scrollHandle = blank(12, 12);
        bubbleImage = blank(16, 16);
        flagImage = blank(12, 12);
        readyImage = blank(16, 16);
        readyIcon = blank(12, 12);
        defaultIcon = blank(12, 12);
        richIcon = blank(12, 12);
        poorIcon = blank(12, 12);
        paymentIcon = blank(16, 16);
        defaultAvatar = blank(36, 36);
        rowIcon = blank(16, 16);
        stateIcons = new Image[] {blank(12, 12), blank(12, 12), blank(12, 12)};
        boardImages = new Image[4];
        cornerImages = new Image[4];
        boardIcons = new ImageStrip[4];
        boardIconsAlt = new ImageStrip[4];
        // Each of the four room kinds gets its own strips: a 48 x 192 column for four seats and a
        // 48 x 96 column for two, with one 48 px frame per seat.
        for (int i = 0; i < 4; i++) {
            boardImages[i] = blank(16, 16);
            cornerImages[i] = blank(12, 12);
            boardIcons[i] = new ImageStrip(blank(48, 4 * 48), 4);
            boardIconsAlt[i] = new ImageStrip(blank(48, 2 * 48), 2);
        }
        // These arrays are the board-icon arrays themselves, not copies, so replacing an element
        // through one name replaces it for the other as well.
        altAvatarSprites = boardIcons;
        avatarSprites = boardIconsAlt;
        // Nine 48 px cells stacked make 48 x 432, and the small sheet is 32 x 288; the game sheets
        // below are the same objects.
        playerIconSheet = blank(48, 9 * 48);
        playerSmallIconSheet = blank(32, 9 * 32);
        gameIconSheet = playerIconSheet;
        gameSmallIconSheet = playerSmallIconSheet;
        itemImage = blank(32, 32);
        avatar = new AvatarImage();
        avatar.image = blank(36, 36);
        // Both avatar picture fields share one 36 x 36 image, while the icon is a separate 16 x 16
        // one.
        avatar.avatarImage = avatar.image;
        avatar.icon = blank(16, 16);
    }

    /**
     * The picture of a shop item or effect by its number; without art every number shows the same
     * blank one.
     */
    public static Image getImage(int id) {
        return itemImage;
    }

    /**
     * The pictures of an avatar by its id; without art every id shares one blank record.
     */
    public static AvatarImage getAvatar(short id) {
        return avatar;
    }

    /**
     * The new int array is all zeros and alpha processing is on, so every pixel has alpha 0 and
     * the image is fully transparent.
     */
    static Image blank(int w, int h) {
        return Image.createRGBImage(new int[w * h], w, h, true);
    }

    /**
     * Draws each character of the charset with the platform font into one column, a row of the
     * font's height per character; the drawn brightness becomes the alpha of the colour. Glyph 0,
     * the space, stands for any character outside the charset.
     */
    private static SmileyFont makeFont(Font f, int color) {
        // Printable ASCII 32..126 comes first, so index 0 is the space and index i holds character
        // 32 + i for i below 95; the Vietnamese letters follow.
        StringBuffer sb = new StringBuffer();
        for (char c = ' '; c < 127; c++) {
            sb.append(c);
        }
        String charset = sb.append("àáảãạăằắẳẵặâầấẩẫậđèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵ"
                + "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬĐÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴ").toString();
        int n = charset.length();
        int h = f.getHeight();
        byte[] widths = new byte[n];
        // Starting at 1 keeps the glyph image at a legal width even if every character width came
        // back as 0.
        int w = 1;
        for (int i = 0; i < n; i++) {
            // Widths are kept per glyph, while the image column takes the widest of them.
            widths[i] = (byte) f.charWidth(charset.charAt(i));
            w = Math.max(w, widths[i]);
        }
        // One column of n rows, each h tall: glyph i covers y from i*h to i*h + h - 1.
        Image img = Image.createImage(w, n * h);
        Graphics g = img.getGraphics();
        // Glyphs are drawn white on black, so after getRGB the low byte of each pixel is 0 where
        // nothing was drawn, up to 255 where a glyph is drawn, and in between where a pixel is
        // partly covered.
        g.setColor(0);
        g.fillRect(0, 0, w, n * h);
        g.setColor(0xFFFFFF);
        g.setFont(f);
        for (int i = 0; i < n; i++) {
            g.drawChar(charset.charAt(i), 0, i * h, Graphics.TOP | Graphics.LEFT);
        }
        int[] rgb = new int[w * n * h];
        img.getRGB(rgb, 0, w, 0, 0, w, n * h);
        for (int i = 0; i < rgb.length; i++) {
            // Example: a pixel read as 0xFF808080 keeps 0x80, which becomes its alpha, so with
            // colour 0xFF4040 it turns into 0x80FF4040. The OR leaves the alpha intact only
            // because every colour that load() passes has a zero top byte.
            rgb[i] = (rgb[i] & 0xFF) << 24 | color;
        }
        // The glyph image is rebuilt with alpha processing on so the computed alpha survives; the
        // opaque working image is not kept.
        return new SmileyFont(charset, widths, h, Image.createRGBImage(rgb, w, n * h, true), 0);
    }
}
