/*
 * Holds a message as a type plus a byte payload. To send, write into getOutput and then call
 * toBytes, which puts the type byte in front. To receive, build the packet from the raw bytes,
 * take the type from the first byte and read the rest through getInput. getInput returns null on
 * packets built from an int.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket {
    /**
     * Only the low 8 bits survive toBytes, and a received type is a sign-extended byte, so 200
     * comes back as -56.
     */
    public int type;
    private ByteArrayOutputStream outBuffer = null;
    private DataOutputStream out = null;
    private ByteArrayInputStream inBuffer = null;
    private DataInputStream in = null;

    public DataPacket(int i) {
        this.type = i;
    }

    // the first byte is the packet type, the rest is the payload
    DataPacket(byte[] bArr) {
        // An empty array gives a length of -1 here, which throws NegativeArraySizeException.
        byte[] payload = new byte[(bArr.length - 1)];
        System.arraycopy(bArr, 1, payload, 0, payload.length);
        this.type = bArr[0];
        this.inBuffer = new ByteArrayInputStream(payload);
        this.in = new DataInputStream(this.inBuffer);
    }

    public final byte[] toBytes() {
        if (this.outBuffer == null) {
            // If no payload was ever written, the packet is just the type byte.
            return new byte[]{(byte) this.type};
        }
        byte[] toByteArray = this.outBuffer.toByteArray();
        byte[] bArr = new byte[(toByteArray.length + 1)];
        bArr[0] = (byte) this.type;
        System.arraycopy(toByteArray, 0, bArr, 1, toByteArray.length);
        return bArr;
    }

    public final DataInputStream getInput() {
        return this.in;
    }

    public final DataOutputStream getOutput() {
        if (this.outBuffer == null) {
            this.outBuffer = new ByteArrayOutputStream();
            this.out = new DataOutputStream(this.outBuffer);
        }
        return this.out;
    }

    /**
     * IOException is swallowed, so close never reports failure.
     */
    public final void close() {
        try {
            if (this.in != null) {
                this.in.close();
            }
            if (this.out != null) {
                this.out.close();
            }
        } catch (IOException e) {
            return;
        }
    }
}
