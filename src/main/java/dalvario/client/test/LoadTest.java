/*
 * Times how long CellImages.init takes to read the graphics from a zipped client archive, and
 * prints the elapsed milliseconds.
 */
package dalvario.client.test;

import java.awt.Frame;
import java.net.URL;

import dalvario.client.display.CellImages;
import dalvario.misc.Dbg;

public class LoadTest {

    public static void main(String[] args) {
        try {
            long l = System.currentTimeMillis();
            URL baseUrl = new URL("jar:file:../client2/client2.zip!/dalvario/graphics/");
            CellImages.init(new Frame(), baseUrl, null, true, null);
            long l2 = System.currentTimeMillis();
            Dbg.XXX("Parse: " + (l2 - l) + " ms");

            // Nothing runs between these two timestamps, so the Load figure comes out near 0 ms.
            l = l2;
            l2 = System.currentTimeMillis();
            Dbg.XXX("Load: " + (l2 - l) + " ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
