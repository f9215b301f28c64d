/*
 * Draws text with a bitmap font whose glyphs are stacked in one image, one row of the font's
 * height for each character of charset, each cut to that character's width. With smileys on and a
 * smiley image loaded, drawText and getTextWidth split the text at the first code in smileyCodes
 * order that occurs. They handle the two sides recursively and count one smileySize square between
 * them, so measured and drawn widths agree. wrapText measures candidate lines with getTextWidth
 * and breaks them at spaces, newlines or, for an overlong word, inside the word.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmileyFont {
    private final String charset;
    /**
     * Running x offset of each character: the previous offset plus that character's width and the
     * spacing. Widths 3 and 5 with spacing 1 give 0, 4, 10.
     */
    private int[] charOffsets;
    private final byte[] charWidths;
    private int height;
    private int spacing;
    private Image glyphs;
    /**
     * A code's index here is also its column in the smiley image, each column smileySize wide.
     * Since the first code in this order that occurs is used, ":((" is found before ":(" can match
     * part of it.
     */
    public static String[] smileyCodes = new String[] {":-p", ":D", "=))", "x-(", ":-ss", ";;)", "b-)", ":((", ">:)", "=p~", ":-q", "~x(", "i-)", ":x", "=((", ":'>", ";)", ":-?", "(:|", ":-&", ":-t", ":-/", "8-x", ":|", ":("};
    public static int smileySize;
    public static boolean smileysEnabled = true;
    public static SmileyFont chatFont;
    public static SmileyFont nameFont;
    public static SmileyFont titleFont;
    public static SmileyFont menuFont;
    public static SmileyFont infoFont;
    public static SmileyFont boldFont;
    public static SmileyFont hintFont;
    public static SmileyFont errorFont;
    public static SmileyFont labelFont;
    public static SmileyFont defaultFont;
    public static SmileyFont smallFont;

    public SmileyFont(String charset, byte[] charWidths, int height, Image glyphs, int spacing) {
        this.charset = charset;
        this.charWidths = charWidths;
        this.height = height;
        this.spacing = spacing;
        charOffsets = new int[this.charset.length()];
        charOffsets[0] = 0;

        for (int i = 1; i < charset.length(); ++i) {
            charOffsets[i] = charOffsets[i - 1] + this.charWidths[i - 1] + spacing;
        }

        this.glyphs = glyphs;
    }

    /**
     * Shares the source's charset and width and offset arrays, and replaces only the glyph image
     * with ImageUtil.tintImage of it using tintValue.
     */
    public SmileyFont(SmileyFont source, int tintStyle, int tintValue) {
        charset = source.charset;
        charOffsets = source.charOffsets;
        charWidths = source.charWidths;
        height = source.height;
        spacing = source.spacing;
        glyphs = ImageUtil.tintImage(source.glyphs, tintValue);
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        int drawX = 0;
        // Anchor bit 8 right-aligns at x and bit 1 centres on x; a width of 40 centred at 100
        // starts at 80. The vertical anchor bits are not read, and y is the top.
        if ((anchor & 8) > 0) {
            drawX = x - this.getTextWidth(text);
        } else if ((anchor & 1) > 0) {
            drawX = x - (this.getTextWidth(text) >> 1);
        } else {
            drawX = x;
        }

        int length = text.length();
        if (smileysEnabled && ImageBank.smileyImage != null) {
            for (int index = 0; index < smileyCodes.length; ++index) {
                String code = smileyCodes[index];
                int pos;
                if ((pos = text.indexOf(code)) >= 0) {
                    String before = text.substring(0, pos);
                    String after = text.substring(pos + code.length(), text.length());
                    // The text before the smiley is drawn left-anchored at the already aligned
                    // drawX, so the alignment is applied once for the whole string.
                    this.drawText(g, before, drawX, y, 20);
                    int beforeWidth = this.getTextWidth(before);
                    // Anchor 6 places the smiley's vertical centre at half the font height, in
                    // line with the middle of the text.
                    g.drawRegion(ImageBank.smileyImage, index * smileySize, 0, smileySize, smileySize, 0, drawX + beforeWidth, y + (this.height >> 1), 6);
                    // the rest of the text continues left-anchored after the smiley
                    this.drawText(g, after, drawX + beforeWidth + smileySize, y, 20);
                    return;
                }
            }
        }

        for (int charIndex = 0; charIndex < length; ++charIndex) {
            int glyph;
            // A character missing from charset is drawn and measured as glyph 0.
            if ((glyph = this.charset.indexOf(text.charAt(charIndex))) == -1) {
                glyph = 0;
            }

            if (glyph >= 0) {
                g.drawRegion(this.glyphs, 0, glyph * this.height, this.charWidths[glyph], this.height, 0, drawX, y, 20);
            }

            drawX += this.charWidths[glyph] + this.spacing;
        }
    }

    public final int getTextWidth(String text) {
        if (smileysEnabled && ImageBank.smileyImage != null) {
            for (int index = 0; index < smileyCodes.length; ++index) {
                String code = smileyCodes[index];
                int pos;
                if ((pos = text.indexOf(code)) >= 0) {
                    String before = text.substring(0, pos);
                    String after = text.substring(pos + code.length(), text.length());
                    // The width is the parts on either side plus one smileySize; "hi :D" measures
                    // width("hi ") + smileySize + width("").
                    return 0 + this.getTextWidth(before) + smileySize + this.getTextWidth(after);
                }
            }
        }

        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            int glyph;
            if ((glyph = this.charset.indexOf(text.charAt(i))) == -1) {
                glyph = 0;
            }

            // Each character adds its width plus the spacing, including after the last one; widths
            // 3 and 5 with spacing 1 give 10.
            width += this.charWidths[glyph] + this.spacing;
        }

        return width;
    }

    public final String[] wrapText(String text, int maxWidth) {
        Vector vector = new Vector();
        int pos = 0;
        int len = text.length();
        int linePos = 0;

        while (pos <= len - 1) {
            int tempPos = pos;

            // remember the last space or newline that still fits on the line
            int maxPos;
            for (maxPos = -1; tempPos < len; ++tempPos) {
                if (this.getTextWidth(text.substring(pos, tempPos)) > maxWidth) {
                    break;
                }

                if (text.charAt(tempPos) == 32) {
                    maxPos = tempPos;
                } else if (text.charAt(tempPos) == 10) {
                    maxPos = tempPos;
                    break;
                }
            }

            // Reaching the end means the rest fits. A break at or before pos means no usable space
            // was found: a word wider than the line is then cut before the character that
            // overflows (keeping at least one), and that character starts the next line.
            boolean cut = tempPos < len && maxPos <= pos && maxPos != tempPos;
            // "hello world" with 6 per character and maxWidth 40 stops at index 7, with the space
            // at 5, and gives "hello". The next pass reaches the end and gives "world".
            if (tempPos == len || maxPos <= pos) {
                maxPos = cut ? Math.max(tempPos - 1, pos + 1) : tempPos;
            }

            vector.addElement(text.substring(linePos, maxPos));
            // After a cut, the next line starts at the cut character. Otherwise the space or
            // newline at maxPos is dropped from both lines.
            pos = cut ? maxPos : maxPos + 1;
            linePos = pos;
        }

        // Empty text gives an empty array, since the loop never runs.
        String[] lines = new String[vector.size()];
        vector.copyInto(lines);
        return lines;
    }

    public final int getHeight() {
        return height;
    }
}
