/*
 * Runs the dumpimgs tool in a child JVM against a copy of client/graphics. It checks the .raw
 * files, mask, descr.txt and dump.dat the tool writes under graphics/. It also checks that a #DUMP
 * line naming a missing file makes the tool exit with status 1. Every test copies a fresh graphics
 * folder first.
 */
package dalvario.tools.dumpimgs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs dumpimgs as its user does, from a copy of client/; it opens a Frame, so it needs a display. */
class MainTest {
    @TempDir
    Path dir;

    @BeforeEach
    void copyClient() throws Exception {
        // Without DISPLAY the tests are skipped before anything is copied, not failed.
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        Files.createDirectory(dir.resolve("graphics"));
        // Only plain files are copied; subfolders of client/graphics are left out.
        for (File f : new File("client/graphics").listFiles(File::isFile))
            Files.copy(f.toPath(), dir.resolve("graphics").resolve(f.getName()));
    }

    int dumpimgs() throws Exception {
        // The child gets target as its native library path. Its output and error are merged and
        // discarded, so only the exit status is returned once waitFor sees the process end.
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + new File("target").getAbsolutePath(),
                "-cp", new File("target/classes").getAbsolutePath(), Main.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    @Test
    void dumpsEveryImage() throws Exception {
        assertEquals(0, dumpimgs());
        Path r = dir.resolve("graphics/r");
        for (String f : new String[] {"10013", "10015", "1000a", "1000f", "10011", "ffff", "20001", "200", "300"})
            assertTrue(Files.exists(r.resolve(f + ".raw")), f);
        byte[] grass = Files.readAllBytes(r.resolve("10013.raw"));
        // The grass image must be exactly 64*32*3 = 6144 bytes long.
        assertEquals(64 * 32 * 3, grass.length);
        assertArrayEquals(new byte[] {0x45, 0x08}, new byte[] {grass[0], grass[1]});
        assertTrue(Files.exists(r.resolve("beings-mask.gif")));
        assertTrue(Files.exists(r.resolve("descr.txt")));
        assertTrue(Files.size(dir.resolve("graphics/dump.dat")) > 0);
    }

    @Test
    void missingDumpFileFails() throws Exception {
        // Appending keeps the rest of the copied descr.txt, so only the added #DUMP line of a
        // missing file can cause exit status 1.
        Files.writeString(dir.resolve("graphics/descr.txt"), "#DUMP nosuch.png\n",
                java.nio.file.StandardOpenOption.APPEND);
        assertEquals(1, dumpimgs());
    }
}
