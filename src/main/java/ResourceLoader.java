import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads entries from one packed resource file. All state is static, so only one resource is active
 * at a time.
 */
public final class ResourceLoader {

    private static int resourceIndex;
    private static String resourceName;
    private static byte[] cache = null;
    private static int[] offsets;
    public static int cacheHits = 0;

    /**
     * Forces the offset table to be reread. Any cache is kept until clearCache is called.
     */
    public static void setResource(String name, int index) {
        resourceIndex = index;
        offsets = null;
        resourceName = name;
    }

    /**
     * Makes the named resource the active one and caches it up to entry index.
     */
    public static void loadResource(String name, int index) {
        setResource(name, index);
        loadCache();
    }

    // The file starts with an entry count and one offset per entry, relative to the end of that table.
    private static void loadOffsets() {
        if (offsets == null) {
            DataInputStream dis = null;
            try {
                // Looked up through this class: on a desktop host an array class finds only the
                // platform's own resources.
                dis = new DataInputStream(ResourceLoader.class.getResourceAsStream(resourceName));
                int count = dis.readInt();
                offsets = new int[count];
                // The header is a 4-byte count plus 4 bytes per offset. With 3 entries, data
                // starts at byte 16.
                int offset = (count << 2) + 4;
                for (int i = 0; i < count; i++) {
                    int rawOffset = dis.readInt();
                    offsets[i] = rawOffset + offset;
                }
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    public static void loadCache() {
        loadOffsets();
        if (cache == null) {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(ResourceLoader.class.getResourceAsStream(resourceName));
                // Caches the file from its start up to entry resourceIndex. Offsets are absolute,
                // so cached entries are indexed directly.
                cache = new byte[offsets[resourceIndex]];
                dis.readFully(cache);
                dis.close();
            } catch (Exception e) {
            }
            cacheHits = 0;
        }
    }

    public static void clearCache() {
        cache = null;
        System.gc();
    }

    public static byte[] readResource(int index) {
        loadOffsets();
        byte[] data = new byte[1];
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(ResourceLoader.class.getResourceAsStream(resourceName));
            // An entry's size comes from the next offset, so index must be below count - 1.
            int size = offsets[index + 1] - offsets[index];
            int skip = offsets[index];
            data = new byte[size];
            // skipBytes may skip fewer bytes than asked; the rest are read and dropped.
            for (int left = skip - dis.skipBytes(skip); left > 0; left--) {
                dis.readByte();
            }
            dis.readFully(data);
            dis.close();
        } catch (Exception e) {
        }
        // On failure this returns a one-byte array.
        return data;
    }

    public static Image readImage(int index) {
        loadOffsets();
        Image img = null;
        try {
            if (cache == null) {
                byte[] data = readResource(index);
                img = Image.createImage(data, 0, data.length);
            } else {
                // Assumes index + 1 <= resourceIndex, so the entry lies inside the cache.
                int length = offsets[index + 1] - offsets[index];
                int start = offsets[index];
                img = Image.createImage(cache, start, length);
                cacheHits++;
            }
        } catch (Exception e) {
        }
        return img;
    }
}
