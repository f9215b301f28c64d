/*
 * Calls ServerConnector's private static parseServerList and readBody through reflection. Entries
 * are "name|host:port" separated by ";", and each kept one becomes an ItemEntry with the host in
 * title, the port in level and the name in description; entries with no pipe or a port out of
 * range are dropped. readBody must read to the end of the stream when the length given is -1.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

public class ServerListTest {

    @Test
    public void parsesTitleHostPortEntriesAndSkipsMalformedOnes() throws Exception {
        Method parse = ServerConnector.class.getDeclaredMethod("parseServerList", String.class);
        // setAccessible is needed because the method is private; invoke gets null as the target
        // because it is static.
        parse.setAccessible(true);
        // No pipe, a port out of range, then a last entry without a closing semicolon.
        Vector list = (Vector) parse.invoke(null,
                "Local|127.0.0.1:4000;broken;Far|10.0.0.2:99999;Two|127.0.0.2:5000");
        // Of the four pieces only the first and the last survive: "broken" has no pipe and 99999
        // is out of port range, while the unterminated last entry still counts.
        assertEquals(2, list.size());
        ItemEntry first = (ItemEntry) list.elementAt(0);
        assertEquals("127.0.0.1", first.title);
        assertEquals(4000, first.level);
        assertEquals("Local", first.description);
        assertEquals("Two", ((ItemEntry) list.elementAt(1)).description);
        // a list of one server, with no semicolon at all
        list = (Vector) parse.invoke(null, "Local|127.0.0.1:4000");
        assertEquals(1, list.size());
        assertEquals(4000, ((ItemEntry) list.elementAt(0)).level);
    }

    @Test
    public void aBodyOfUnknownLengthIsReadToItsEnd() throws Exception {
        Method read = ServerConnector.class.getDeclaredMethod("readBody", InputStream.class, long.class);
        read.setAccessible(true);
        // An HTTP reply without a content length, as with chunked transfer, gives -1.
        byte[] body = "Local|127.0.0.1:4000;".getBytes("UTF-8");
        // The long parameter is passed boxed, as reflection needs; the whole body, separator
        // included, must come back.
        byte[] got = (byte[]) read.invoke(null, new ByteArrayInputStream(body), Long.valueOf(-1));
        assertEquals("Local|127.0.0.1:4000;", new String(got, "UTF-8"));
    }
}
