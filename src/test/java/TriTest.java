/*
 * Runs Main with a split count while capturing System.out, then checks the printed polygons: one
 * line per polygon, with corners counted as distinct <...> tokens.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class TriTest {
    static String run(String times) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is restored in finally, so a failing run still leaves later output going to
        // the console.
        System.setOut(new PrintStream(out));
        try {
            Main.main(new String[] {times});
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    static int corners(String[] polygons) {
        HashSet corners = new HashSet();
        // Corners are compared as exact text, so the same point printed in two ways would count
        // twice.
        Matcher m = Pattern.compile("<[^>]*>").matcher(String.join("", polygons));
        while (m.find()) {
            corners.add(m.group());
        }
        return corners.size();
    }

    @Test
    void oneSplitGivesFourPolygonsWhoseCornersMeet() {
        String[] lines = run("1").trim().split("\n");
        // One split turns one triangle into four.
        assertEquals(4, lines.length);
        // 3 corners and 3 shared mid points; a mid point made twice would show up as a 7th
        assertEquals(6, corners(lines));
    }

    @Test
    void neighboursShareMidPointsOverManySplits() {
        String[] lines = run("3").trim().split("\n");
        // Each split makes four polygons of one, so 4^3 = 64 lines.
        assertEquals(64, lines.length);
        // a triangle split 3 times has (2^3+1)(2^3+2)/2 = 45 distinct corners
        assertEquals(45, corners(lines));
    }
}
