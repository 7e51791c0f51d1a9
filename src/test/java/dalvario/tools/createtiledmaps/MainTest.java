/*
 * Builds a sample server with a 130 by 70 start map and runs the createtiledmaps tool in this JVM.
 * It then reads back the client/tiledMaps/start.til file it writes. The file has a four-int header
 * (the map's width and height, then 64 and 64), a body, and a closing table of two int offsets. A
 * server folder without files.ini must not make main throw.
 */
package dalvario.tools.createtiledmaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvario.world.Sample;

class MainTest {
    @TempDir
    File dir;

    @Test
    void writesATiledMapForEachMapOfTheWorld() throws Exception {
        Sample.server(dir, 130, 70);
        new File(dir, "client/tiledMaps").mkdirs();
        Main.main(new String[] {new File(dir, "server").getPath()});

        byte[] b = Files.readAllBytes(new File(dir, "client/tiledMaps/start.til").toPath());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        assertEquals(130, in.readInt());
        assertEquals(70, in.readInt());
        assertEquals(64, in.readInt());
        assertEquals(64, in.readInt());
        // two whole tiles (the rest is dropped), then their offsets
        assertEquals(true, in.readBoolean());
        assertEquals(0, in.readInt());
        in = new DataInputStream(new ByteArrayInputStream(b, b.length-8, 8));
        int first = in.readInt();
        int second = in.readInt();
        assertEquals(16, first);
        assertTrue(second > first && second < b.length-8);

        // a missing files.ini is printed, not thrown
        Main.main(new String[] {new File(dir, "none").getPath()});
    }
}
