/**
 * Encrypts and decrypts byte arrays as 32-bit words in pairs, running 32 rounds on each pair. The
 * 64-bit key is written out big-endian twice and read as little-endian words, so key[0] equals
 * key[2] and key[1] equals key[3]. encrypt packs the data big-endian after a leading word holding
 * the plain length, which stays unencrypted. For example, 10 bytes give 2 pairs plus the length
 * word, which is 5 words or 20 bytes out. decrypt returns null unless the byte count is a multiple
 * of 4 with an odd word count, and it trims the output to the stored length.
 */
public final class XteaCipher {
    private int[] key = new int[4];

    public XteaCipher(long keyValue) {
        byte[] keyBytes = new byte[16];
        long mask = 0xff;
        keyBytes[0] = (byte) (int) ((keyValue >> 56) & mask);
        keyBytes[1] = (byte) (int) ((keyValue >> 48) & mask);
        keyBytes[2] = (byte) (int) ((keyValue >> 40) & mask);
        keyBytes[3] = (byte) (int) ((keyValue >> 32) & mask);
        keyBytes[4] = (byte) (int) ((keyValue >> 24) & mask);
        keyBytes[5] = (byte) (int) ((keyValue >> 16) & mask);
        keyBytes[6] = (byte) (int) ((keyValue >> 8) & mask);
        keyBytes[7] = (byte) (int) (keyValue & mask);
        keyBytes[8] = (byte) (int) ((keyValue >> 56) & mask);
        keyBytes[9] = (byte) (int) ((keyValue >> 48) & mask);
        keyBytes[10] = (byte) (int) ((keyValue >> 40) & mask);
        keyBytes[11] = (byte) (int) ((keyValue >> 32) & mask);
        keyBytes[12] = (byte) (int) ((keyValue >> 24) & mask);
        keyBytes[13] = (byte) (int) ((keyValue >> 16) & mask);
        keyBytes[14] = (byte) (int) ((keyValue >> 8) & mask);
        keyBytes[15] = (byte) (int) (keyValue & mask);
        if (keyBytes.length < 16) {
            throw new RuntimeException("Invalid key: Length was less than 16 bytes");
        }
        int offset = 0;
        for (int i = 0; i < 4; i++) {
            this.key[i] = (((keyBytes[offset] & 255) | ((keyBytes[offset + 1] & 255) << 8)) | ((keyBytes[offset + 2] & 255) << 16)) | ((keyBytes[offset + 3] & 255) << 24);
            offset += 4;
        }
    }

    public final byte[] encrypt(byte[] bArr) {
        int[] words = new int[(((((bArr.length >> 3) + (bArr.length % 8 == 0 ? 0 : 1)) << 1) + 1))];
        // the first word carries the plain length
        words[0] = bArr.length;
        pack(bArr, words, 1);
        int[] iArr = words;
        XteaCipher cipher = this;
        if (iArr.length % 2 == 1) {
            for (int i = 1; i < iArr.length; i += 2) {
                int rounds = 32;
                int v0 = iArr[i];
                int v1 = iArr[i + 1];
                int sum = 0;
                while (rounds-- > 0) {
                    sum -= 1640531527;
                    v0 += (((v1 << 4) + cipher.key[0]) ^ v1) + (sum ^ (v1 >>> 5)) + cipher.key[1];
                    v1 += (((v0 << 4) + cipher.key[2]) ^ v0) + (sum ^ (v0 >>> 5)) + cipher.key[3];
                }
                iArr[i] = v0;
                iArr[i + 1] = v1;
            }
        }
        return unpack(words, 0, words.length << 2);
    }

    public final byte[] decrypt(byte[] bArr) {
        if (bArr.length % 4 != 0 || (bArr.length >> 2) % 2 != 1) {
            return null;
        }
        int[] iArr = new int[(bArr.length >> 2)];
        pack(bArr, iArr, 0);
        int[] iArr2 = iArr;
        XteaCipher cipher = this;
        if (iArr2.length % 2 == 1) {
            for (int i = 1; i < iArr2.length; i += 2) {
                int rounds = 32;
                int v0 = iArr2[i];
                int v1 = iArr2[i + 1];
                int sum = -957401312;
                while (rounds-- > 0) {
                    v1 -= (((v0 << 4) + cipher.key[2]) ^ v0) + (sum ^ (v0 >>> 5)) + cipher.key[3];
                    v0 -= (((v1 << 4) + cipher.key[0]) ^ v1) + (sum ^ (v1 >>> 5)) + cipher.key[1];
                    sum += 1640531527;
                }
                iArr2[i] = v0;
                iArr2[i + 1] = v1;
            }
        }
        return unpack(iArr, 1, iArr[0]);
    }

    private static void pack(byte[] bArr, int[] iArr, int i) {
        if (i + (bArr.length >> 2) <= iArr.length) {
            int index = 0;
            int shift = 24;
            iArr[i] = 0;
            while (index < bArr.length) {
                iArr[i] = (bArr[index] & 255) << shift | iArr[i];
                if (shift == 0) {
                    shift = 24;
                    i++;
                    if (i < iArr.length) {
                        iArr[i] = 0;
                    }
                } else {
                    shift -= 8;
                }
                index++;
            }
        }
    }

    private static byte[] unpack(int[] iArr, int i, int length) {
        if (length <= (iArr.length - i) << 2) {
            byte[] bArr = new byte[length];
            int byteIndex = 0;
            for (int index = 0; index < length; index++) {
                bArr[index] = (byte) (iArr[i] >> (24 - (byteIndex << 3)));
                int next = byteIndex + 1;
                if (next == 4) {
                    next = 0;
                    i++;
                }
                byteIndex = next;
            }
            return bArr;
        } else {
            return null;
        }
    }
}
