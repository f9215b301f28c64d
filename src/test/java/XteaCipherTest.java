/*
 * Round-trips byte arrays through two XteaCipher objects built from one long key. It checks that
 * another key gives bytes of the same length but different content, and that decrypt returns null
 * for lengths encrypt cannot produce.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XteaCipherTest {

    @Test
    public void whatOneSideEncryptsTheOtherDecrypts() {
        long key = 1234567890123L;
        XteaCipher sender = new XteaCipher(key);
        XteaCipher receiver = new XteaCipher(key);
        // Lengths that are and are not a multiple of the 8-byte block.
        int[] lengths = {1, 7, 8, 10, 16, 23};
        for (int n = 0; n < lengths.length; n++) {
            byte[] plain = new byte[lengths[n]];
            for (int i = 0; i < plain.length; i++) {
                plain[i] = (byte) (i * 37 - 100);
            }
            byte[] sealed = sender.encrypt(plain);
            // One length word, then two words for each started block.
            assertEquals(4 * (1 + 2 * ((plain.length + 7) / 8)), sealed.length);
            assertArrayEquals(plain, receiver.decrypt(sealed));
        }
    }

    @Test
    public void anotherKeyDoesNotReadTheText() {
        byte[] plain = "xin chao".getBytes();
        byte[] sealed = new XteaCipher(1L).encrypt(plain);
        byte[] read = new XteaCipher(2L).decrypt(sealed);
        assertEquals(plain.length, read.length);
        assertEquals(false, java.util.Arrays.equals(plain, read));
    }

    @Test
    public void decryptRefusesAMalformedLength() {
        XteaCipher cipher = new XteaCipher(42L);
        // Not a whole number of words.
        assertNull(cipher.decrypt(new byte[10]));
        // An even number of words.
        assertNull(cipher.decrypt(new byte[16]));
        // A stored length larger than the data.
        byte[] sealed = cipher.encrypt(new byte[8]);
        sealed[3] = 100;
        assertNull(cipher.decrypt(sealed));
    }
}
