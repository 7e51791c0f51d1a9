/*
 * Checks that the mtime tool prints twelve lines, the first being the current game time. It also
 * checks that MTime.toString counts game time from Year 1, 1 January, 00:00, sixty times as fast
 * as real time.
 */
package dalvario.tools.mtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import dalvario.world.MTime;

class MainTest {
    @Test
    void printsNowAndElevenMonths() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String[] lines = out.toString().split("\n");
        assertEquals(12, lines.length);
        assertTrue(lines[0].startsWith("now: Year "));
    }

    @Test
    void gameTimeRunsSixtyTimesAsFast() {
        long start = 915148800000L;
        assertEquals("Year 1, 1 January, 00:00", MTime.toString(start));
        // One real minute (60000 ms) is one game hour. One real hour (3600000 ms) is 60 game
        // hours: two days and 12 hours, so it reads 3 January, 12:00.
        assertEquals("Year 1, 1 January, 01:00", MTime.toString(start+60000));
        assertEquals("Year 1, 3 January, 12:00", MTime.toString(start+3600000));
    }
}
