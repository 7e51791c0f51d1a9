/*
 * Unit tests of the shared helpers: IniFile saving and loading, Heap ordering and pruning, dice
 * rolls and colour conversion in Tools, symbol names, backup files, and the code check of Protocol
 * lines. Each test stands alone and works in its own temporary directory.
 */
package dalvario.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiscTest {
    @TempDir
    Path dir;

    @Test
    void iniFileRoundTrip() throws Exception {
        IniFile ini = new IniFile();
        ini.set("char", "hp", 42);
        ini.set("files", "maps", "maps.txt");
        String file = dir.resolve("a.ini").toString();
        ini.save(file);
        // Prepends a ';' line, so the loader must skip comments when reading the file back.
        Files.writeString(Path.of(file), "; a comment\n" + Files.readString(Path.of(file)));

        IniFile back = new IniFile(new File(file).toURI().toURL());
        assertEquals(42, back.getInt("char", "hp"));
        assertEquals("maps.txt", back.getString("files", "maps"));
        // A missing key gives the supplied default of 7.
        assertEquals(7, back.getInt("char", "mana", 7));
        // A missing section gives null.
        assertNull(back.getString("nosuch", "maps"));
    }

    @Test
    void iniFileRejectsALineWithoutKey() throws Exception {
        Path file = dir.resolve("bad.ini");
        // The line "maps" in [files] has no '=', which the loader rejects with IOException.
        Files.writeString(file, "[files]\nmaps\n");
        assertThrows(IOException.class, () -> new IniFile(file.toUri().toURL()));
    }

    @Test
    void heapKeepsKeyOrderAndRemovesSmallerKeys() {
        Heap h = new Heap();
        h.insert(30, "c");
        h.insert(10, "a");
        h.insert(20, "b");
        h.insert(20, "b2");
        // Only key 10 is below 20, so both entries with key 20 stay.
        h.removeSmallerThan(20);
        StringBuffer s = new StringBuffer();
        for (Enumeration e = h.elements(); e.hasMoreElements(); ) {
            s.append(e.nextElement()).append(' ');
        }
        // Elements come out by ascending key, and the two equal keys keep their insertion order.
        assertEquals("b b2 c ", s.toString());
    }

    @Test
    void rollStaysInItsBounds() {
        boolean low = false, high = false;
        for (int t = 0; t < 2000; t++) {
            // The range 3 to 13 matches two six-sided dice plus 1.
            int r = Tools.roll(2, 6, 1);
            assertTrue(r >= 3 && r <= 13, "roll " + r);
            low |= r == 3;
            high |= r == 13;
        }
        // Each extreme has a chance of 1/36 per roll, so missing one in 2000 rolls has a chance of
        // about (35/36)^2000, near e^-56.
        assertTrue(low && high);
    }

    @Test
    void rgbHsvRoundTrip() {
        int[] rgb = {200, 40, 90};
        assertArrayEquals(rgb, Tools.hsv2rgb(Tools.rgb2hsv(200, 40, 90)));
        float[] hsv = Tools.rgb2hsv(0, 255, 0);
        // Pure green has hue 1/3, so the hue is given as a fraction of the full circle.
        assertEquals(1f/3, hsv[0], 0.001);
    }

    @Test
    void symbolNameFindsTheConstant() {
        // Finds the Dbg constant with the value of INFO whose name starts with "IN" and returns
        // the rest of its name; the value 9 matches none and comes back as the number.
        assertEquals("fo", Tools.symbolName(Dbg.INFO, Dbg.class, "IN"));
        assertEquals("9", Tools.symbolName(9, Dbg.class, "IN"));
    }

    @Test
    void getLineChecksTheCode() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(b);
        Protocol.sendLine(dos, (byte) 15);
        // The second line is sent with code 16, so reading it while expecting 15 throws.
        Protocol.sendLine(dos, (byte) 16, false);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
        Protocol.getLine(dis, (byte) 15);
        assertThrows(IOException.class, () -> Protocol.getLine(dis, (byte) 15));
    }

    @Test
    void backupFileKeepsTheOldContent() throws Exception {
        Path f = dir.resolve("x.map");
        Files.writeString(f, "old");
        // With true the file is moved aside, leaving only x.map.bak with the old content.
        Tools.backupFile(f.toString(), true);
        assertFalse(Files.exists(f));
        assertEquals("old", Files.readString(dir.resolve("x.map.bak")));
    }
}
