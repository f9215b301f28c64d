/*
 * Static image helpers for MIDP: nearest-neighbour scaling, gradient bars and rounded boxes, an
 * elliptical gradient panel, a faded reflection, a solid tint and a translucent ellipse. Most
 * pixel reads go through getAlphaPixels, which marks truly transparent pixels as 0. Rendered
 * gradients are cached in two Hashtables keyed by int arrays holding colours, a type tag, size and
 * axis. Because arrays hash and compare by identity, findCached scans the keys one by one. Colours
 * come from setGradientColor and interpolateChannel, which blend each channel in 1/1024 steps, and
 * clearCaches empties both tables.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
    private static boolean cacheEnabled = true;
    /**
     * When false, drawFilledPanel paints straight to the target instead of going through
     * fillCache.
     */
    public static boolean useCache = true;

    private static Hashtable roundCache;
    private static Hashtable fillCache;

    /**
     * Nearest-neighbour scaling that returns src itself, not a copy, when the size already
     * matches.
     */
    public static Image scaleImage(Image src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        if (srcWidth == width && srcHeight == height)
            return src;

        int[] buf = new int[width * height];
        // 16.16 fixed-point steps through the source, sampling pixel centres
        int yStep = (srcHeight << 16) / height;
        int xStep = (srcWidth << 16) / width;
        // Starting at half a step picks the source column nearest each output pixel's centre.
        // Scaling 40 wide to 20 gives an xStep of 2.0 (131072), so positions 0.5, 2.5 and 4.5 take
        // columns 0, 2 and 4.
        int xPos = xStep >> 1;
        int yPos = yStep >> 1;

        for (int y = 0; y < height; ++y) {
            // Reads one source row per output row, each through a fresh temporary image in
            // getAlphaPixels.
            int[] row = getAlphaPixels(src, 0, yPos >> 16, srcWidth, 1);
            for (int x = 0; x < width; ++x) {
                int colIdx = xPos >> 16;
                int pixIdx = x + y * width;
                if (pixIdx >= 0 && pixIdx < buf.length && colIdx < row.length)
                    buf[pixIdx] = row[colIdx];
                xPos += xStep;
            }
            yPos += yStep;
            xPos = xStep >> 1;
        }
        return Image.createRGBImage(buf, width, height, true);
    }

    public static void drawCachedRoundRect(Graphics g, int startColor, int endColor,
                                           int x, int y, int w, int h, boolean horizontal, int cornerRadius) {
        // Only the square-cornered case can bypass the cache, and only while cacheEnabled is
        // false.
        if (!cacheEnabled && cornerRadius <= 0) {
            drawGradientBar(g, startColor, endColor, x, y, w, h, horizontal);
            return;
        }

        // Type 0 marks this cache's entries, and the axis is 0 for horizontal and 1 for vertical.
        // cornerRadius is not in the key, so a later call with the same colours, size and axis
        // gets the first cached image whatever its radius.
        Image cached = findCached(roundCache, startColor, endColor, 0, w, h, horizontal ? 0 : 1);
        if (cached == null) {
            // A new mutable image starts all white, which is what the mask test below looks for.
            Image img = Image.createImage(w, h);
            int shape[] = null;
            if (cornerRadius > 0) {
                // A black rounded shape on the white ground, read back as the mask in shape.
                img.getGraphics().setColor(0x000000);
                img.getGraphics().fillRoundRect(0, 0, w, h, cornerRadius, cornerRadius);
                shape = getPixels(img);
            }

            drawGradientBar(img.getGraphics(), startColor, endColor, 0, 0, w, h, horizontal);

            // pixels outside the rounded shape become transparent
            if (cornerRadius > 0 && shape != null) {
                int[] pixels = getPixels(img);
                // A mask pixel counts as outside when it is still white in either tested form;
                // only its alpha is cleared, so the colour stays.
                for (int i = 0; i < pixels.length; i++)
                    if ((shape[i] == 0xFFFFFFFF) || (shape[i] == 0xFFF8FCF8))
                        pixels[i] = pixels[i] & 0x00FFFFFF;
                img = Image.createRGBImage(pixels, w, h, true);
            }

            if (roundCache == null) {
                roundCache = new Hashtable();
            }
            cacheImage(img, roundCache, startColor, endColor, 0, w, h, horizontal ? 0 : 1);
            cached = img;
        }

        g.drawImage(cached, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawCachedRect(Graphics g, int startColor, int endColor, int p, int y, int w, int h, boolean horizontal) {
        // Passes axis false and radius 0, so the gradient runs from top to bottom with square
        // corners.
        drawCachedRoundRect(g, startColor, endColor, p, y, w, h, false, 0);
    }

    public static void drawFilledPanel(Graphics g, int fillColor, int bgColor,
                                       int x, int y, int w, int h, int arcCenterX, int arcCenterY, int totalWidth, int totalHeight) {
        if (useCache) {
            // The key uses type 1 with totalWidth and totalHeight, not w and h.
            Image cached = findCached(fillCache, fillColor, bgColor, 1, totalWidth, totalHeight, 0);
            if (cached == null) {
                Image img = Image.createImage(w, h);
                Graphics imgG = img.getGraphics();
                imgG.setColor(bgColor);
                imgG.fillRect(0, 0, w, h);
                drawGradientArc(imgG, fillColor, bgColor, arcCenterX, arcCenterY, totalWidth, totalHeight);
                // The panel is drawn with its left edge at 0 on both the fresh and the cached
                // path.
                g.drawImage(img, 0, y, Graphics.TOP | Graphics.LEFT);
                if (fillCache == null) {
                    fillCache = new Hashtable();
                }
                cacheImage(img, fillCache, fillColor, bgColor, 1, totalWidth, totalHeight, 0);
            } else {
                g.drawImage(cached, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            g.setColor(bgColor);
            g.fillRect(0, y, w, h);
            drawGradientArc(g, fillColor, bgColor, arcCenterX, arcCenterY, totalWidth, totalHeight);
        }
    }

    /**
     * Draws one line per pixel across the axis, each coloured at index i of w (or j of h). The
     * index never reaches the total, so the end colour is approached but not reached: start
     * 0x000000, end 0xFF0000 and w 4 give red 0, 63, 127, 191.
     */
    public static void drawGradientBar(Graphics g, int startColor, int endColor,
                                       int x, int y, int w, int h, boolean horizontal) {
        int sr = (startColor >> 16) & 0xFF;
        int sg = (startColor >> 8) & 0xFF;
        int sb = startColor & 0xFF;
        int er = (endColor >> 16) & 0xFF;
        int eg = (endColor >> 8) & 0xFF;
        int eb = endColor & 0xFF;

        int right = x + w;
        int bottom = y + h;

        if (horizontal) {
            for (int i = 0; i < w; i++) {
                setGradientColor(g, sr, sg, sb, er, eg, eb, w, i);
                g.drawLine(x + i, y, x + i, bottom);
            }
        } else {
            for (int j = 0; j < h; j++) {
                setGradientColor(g, sr, sg, sb, er, eg, eb, h, j);
                g.drawLine(x, y + j, right, y + j);
            }
        }
    }

    // Concentric ellipses shrinking inward, each coloured by its remaining height
    private static void drawGradientArc(Graphics g, int startColor, int endColor,
                                        int centerX, int centerY, int totalW, int totalH) {
        int sr = (startColor >> 16) & 0xFF;
        int sg = (startColor >> 8) & 0xFF;
        int sb = startColor & 0xFF;
        int er = (endColor >> 16) & 0xFF;
        int eg = (endColor >> 8) & 0xFF;
        int eb = endColor & 0xFF;

        // The colour index is remH against totalH. The outer ellipse therefore blends fully to
        // endColor, which is bgColor when called from drawFilledPanel, and inner ones move toward
        // startColor. Each pass shrinks both sizes by 2 and moves the corner by 1 so the ellipses
        // stay centred; totalH 10 gives five ellipses, with heights 10 down to 2.
        int centerY_ref = totalH;

        int remW = totalW;
        int remH = totalH;

        while (remW > 0 && remH > 0) {
            setGradientColor(g, sr, sg, sb, er, eg, eb, centerY_ref, remH);
            g.fillArc(centerX, centerY, remW, remH, 0, 360);
            centerX++;
            centerY++;
            remW -= 2;
            remH -= 2;
        }
    }

    private static void setGradientColor(Graphics g, int sr, int sg, int sb,
                                         int er, int eg, int eb, int total, int index) {
        int r = interpolateChannel(sr, er, total, index) << 16 & 0xFF0000;
        int gr = interpolateChannel(sg, eg, total, index) << 8 & 0xFF00;
        int b = interpolateChannel(sb, eb, total, index) & 0xFF;
        g.setColor(r | gr | b);
    }

    private static int interpolateChannel(int start, int end, int total, int i) {
        if (start == end) return start;
        // The fraction i/total is taken in 1/1024 units and applied to the gap toward end. total
        // must be nonzero unless start equals end, or the integer division throws.
        int blend = (i << 10) / total;
        int diff = Math.abs(start - end);
        diff = (blend * diff) >> 10;
        return start > end ? start - diff : start + diff;
    }

    private static void cacheImage(Image img, Hashtable cache, int startColor, int endColor, int type, int w, int h, int axis) {
        cache.put(new int[]{startColor, endColor, type, w, h, axis}, img);
    }

    private static Image findCached(Hashtable cache, int startColor, int endColor, int type, int w, int h, int axis) {
        if (cache != null) {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                int[] key = (int[]) keys.nextElement();
                if (key[0] == startColor && key[1] == endColor && key[2] == type &&
                        key[3] == w && key[4] == h && key[5] == axis)
                    return (Image) cache.get(key);
            }
        }
        return null;
    }

    // Appends a mirrored copy below the image that fades out towards the bottom
    public static Image fadeImage(Image src, int fadeDir, int steps) {
        int w = src.getWidth();
        int h = src.getHeight();
        Image result = Image.createImage(w, h + steps);
        Graphics g = result.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, h + steps);
        g.drawImage(src, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[w];

        for (int i = 0; i < steps; i++) {
            // Row i mirrors source row h-1-i*h/steps. With h and steps both 40, rows 39, 38 and so
            // on give an exact flip; with fewer steps, rows are skipped.
            int srcY = h - 1 - i * h / steps;
            if (srcY != -1)
                pixels = getAlphaPixels(src, 0, srcY, w, 1);
            // Alpha falls linearly; with 40 steps it goes from 255 down to 7 on the last row.
            int alpha = 255 - 255 * i / steps;

            for (int x = 0; x < w; x++) {
                // The signed shift turns an opaque pixel's alpha into -1, so the AND keeps alpha
                // and the result is alpha squared over 255; for example, 128 gives 64. A
                // transparent pixel stays 0.
                int origAlpha = pixels[x] >> 24;
                int fadedAlpha = (alpha & origAlpha) * alpha / 255;
                pixels[x] &= 0xFFFFFF;
                pixels[x] |= fadedAlpha << 24;
            }
            // processAlpha true blends each row over the black the result was filled with.
            g.drawRGB(pixels, 0, w, 0, h + i, w, 1, true);
        }
        return result;
    }

    public static Image tintImage(Image src, int color) {
        int w = src.getWidth();
        int h = src.getHeight();
        int pixels[] = getPixels(src);
        int i = pixels.length;
        while (--i >= 0) {
            // Any pixel with nonzero alpha becomes color exactly, alpha included; fully
            // transparent pixels keep their value.
            if (pixels[i] >>> 24 > 0)
                pixels[i] = color;
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    public static Image createCircle(int w, int h, int color, int alpha) {
        // The ellipse is drawn in this green on the new image's white ground. White pixels then
        // lose their alpha and every other opaque pixel gets alpha 0x32, giving a faint green
        // ellipse on a clear background.
        int fillColor = 0x00FF00;
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(fillColor);
        g.fillArc(0, 0, w, h, 0, 360);

        int pixels[] = getPixels(img);
        img.getRGB(pixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < pixels.length; i++)
            if (pixels[i] == 0xffffffff)
                pixels[i] = pixels[i] & 0x00ffffff;

        for (int i = 0; i < pixels.length; i++)
            if (pixels[i] >>> 24 == 0xff)
                pixels[i] = (pixels[i] & 0x00ffffff) | 0x32000000;

        img = Image.createRGBImage(pixels, w, h, true);

        return img;
    }

    private static int[] getPixels(Image src) {
        return getAlphaPixels(src, 0, 0, src.getWidth(), src.getHeight());
    }

    // Renders the region over black and over white to find pixels that are really transparent
    private static int[] getAlphaPixels(Image src, int x, int y, int width, int height) {
        int len = width * height;
        int[] srcPixels = new int[len];
        int[] destPixels = new int[len];

        Image tmp = Image.createImage(width, height);
        Graphics g = tmp.getGraphics();

        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.drawRegion(src, 0, y, width, height, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        tmp.getRGB(destPixels, 0, width, 0, 0, width, height);
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        g.drawRegion(src, 0, y, width, height, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        tmp.getRGB(srcPixels, 0, width, 0, 0, width, height);

        int[] pixels = new int[len];
        src.getRGB(pixels, 0, width, 0, y, width, height);

        for (int i = 0; i < len; i++) {
            // A pixel is transparent when it shows black over black and white over white. Those
            // pixels are zeroed in the raw getRGB data, and the rest keep src's own values.
            if ((destPixels[i] & 0xffffff) == 0 && (srcPixels[i] & 0xffffff) == 0xffffff)
                pixels[i] = 0;
        }
        return pixels;
    }

    /**
     * Drops both tables; the next cached draw creates a new one.
     */
    public static void clearCaches() {
        if (roundCache != null) {
            roundCache.clear();
            roundCache = null;
        }
        if (fillCache != null) {
            fillCache.clear();
            fillCache = null;
        }
    }
}
