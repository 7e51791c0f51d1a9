/*
 * Writes a text file and runs Landscape.main with it, an output prefix and a type. It then loads
 * the map files the tool writes, named by the prefix plus a running number. Type 1 gives a single
 * map. Type 2 gives one map for each MAP ... END MAP block, numbered from 0. With the wrong number
 * of arguments, main prints a usage text on stderr.
 */
package dalvario.tools.landscape;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvario.world.SingleMap;

class LandscapeTest {
    @TempDir
    Path dir;

    /**
     * Writes text to in.txt, runs the tool with output prefix dir/out and the given type, and
     * loads the map numbered nr.
     */
    private SingleMap run(String text, int type, int nr) throws Exception {
        Path in = dir.resolve("in.txt");
        Files.writeString(in, text);
        Landscape.main(new String[] {in.toString(), dir+"/out", ""+type});
        return new SingleMap(dir+"/out"+nr, "out", null, null, null, false, null, 0, 0);
    }

    @Test
    void typeOneMapsSymbolsToTiles() throws Exception {
        SingleMap map = run("~j\n\n.Q\n", 1, 0);
        assertArrayEquals(new int[] {65546}, map.getTiles(0, 0));
        assertArrayEquals(new int[] {65537, 65555}, map.getTiles(1, 0));
        assertArrayEquals(new int[] {65556}, map.getTiles(1, 1));
        // Type 1 writes only out0; no out1 follows.
        assertFalse(new File(dir+"/out1").exists());
    }

    @Test
    void typeTwoMakesOneMapPerBlockWithSpreadAndBorders() throws Exception {
        SingleMap map = run("junk\nMAP\n#.##\n####\n####\nEND MAP\nMAP\n.\nEND MAP\n", 2, 0);
        assertArrayEquals(new int[] {65793}, map.getTiles(0, 0));
        assertArrayEquals(new int[] {65793}, map.getTiles(1, 0));
        assertArrayEquals(new int[] {1552}, map.getTiles(0, 1));
        assertArrayEquals(new int[] {1552}, map.getTiles(2, 1));
        // the border is one cell wide
        assertNull(map.getTiles(3, 0));
        assertNull(map.getTiles(0, 2));
        // The second block, a single '.', becomes out1 with its own tile at 0,0.
        map = new SingleMap(dir+"/out1", "out", null, null, null, false, null, 0, 0);
        assertArrayEquals(new int[] {65793}, map.getTiles(0, 0));
    }

    @Test
    void wrongArgumentCountPrintsUsage() {
        // System.err is swapped to catch the usage text and is always put back, even if main
        // throws.
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err));
        try {
            Landscape.main(new String[] {"a", "b"});
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().startsWith("Usage: java dalvario.tools.landscape.Landscape"));
    }
}
