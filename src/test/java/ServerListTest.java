import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

public class ServerListTest {

    @Test
    public void parsesTitleHostPortEntriesAndSkipsMalformedOnes() throws Exception {
        Method parse = ServerConnector.class.getDeclaredMethod("parseServerList", String.class);
        parse.setAccessible(true);
        // No pipe, a port out of range, then a last entry without a closing semicolon.
        Vector list = (Vector) parse.invoke(null,
                "Local|127.0.0.1:4000;broken;Far|10.0.0.2:99999;Two|127.0.0.2:5000");
        assertEquals(2, list.size());
        ItemEntry first = (ItemEntry) list.elementAt(0);
        assertEquals("127.0.0.1", first.title);
        assertEquals(4000, first.level);
        assertEquals("Local", first.description);
        assertEquals("Two", ((ItemEntry) list.elementAt(1)).description);
    }
}
