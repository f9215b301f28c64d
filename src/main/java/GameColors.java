/**
 * Global, mutable static settings: color values as hex ints, layout metrics (font size, padding,
 * border width, title height, spacing, margin) and a sound flag. Screens read them directly;
 * GameMenuScreen, for example, sizes its list from titleHeight and borderWidth and offers its
 * options item only while soundEnabled is true.
 */
public final class GameColors {

    public static int colorLightGray = 0x222222;
    public static int colorDarkBlue = 0xAC0A18;
    public static int colorGray = 0xAAAAAA;
    public static int colorWhite = 0xFFFFFF;
    public static int colorSilver = 0xDD1111;
    public static int colorDarkGray = 0x444444;
    public static int colorGreen = 0x0C323232;
    public static int colorDarkText = 0x606060;
    public static int colorDarkOlive = 0x330000;
    public static int colorRed = 0xFF0000;
    public static int colorDarkRed = 0xCC0000;
    public static int colorMidGray = 0x666666;
    public static int colorLightGray2 = 0x222222;
    public static int colorDarkGreen = 0x660000;
    public static int colorDarkOlive2 = 0x330000;
    public static int fontSize = 25;
    public static int padding = 8;
    public static int borderWidth = 3;
    public static int titleHeight = 0;
    public static int spacing = 10;
    public static int margin = 8;
    public static boolean soundEnabled = true;
}
