/*
 * Tests the client's sound code: playback of the files in client/sounds through Audio, the
 * AudioParser format of numbered blocks of file and weight pairs, and the weighted random choice
 * in Block.getFile.
 */
package dalvario.client.audio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AudioTest {

    private static Vector parse (String s) throws Exception {
        // parse() returns an object whose value field holds the Vector of parsed Blocks.
        return (Vector) new AudioParser (new ByteArrayInputStream (s.getBytes()))
            .parse().value;
    }

    @Test
    void playsTheShippedSounds() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The player reports each sound it plays as a line on System.out, so the output is
        // captured with autoflush on.
        System.setOut (new PrintStream (buf, true));
        try {
            Audio.init (new File ("client/sounds/").toURI().toURL());
            Audio.inst().play (AudioIds._xyz_);
            Audio.inst().play (0x0bad);
            Audio.inst().play (0x0001);
        } finally {
            System.setOut (out);
        }
        String[] lines = buf.toString().split ("\n");
        // Three ids are played but only two lines are expected: "step", then door1 or door2, since
        // the pattern allows either.
        assertEquals (2, lines.length);
        assertEquals ("AudioPlayer: played 'step', 400 bytes at 8000 Hz, 1 channel(s)", lines[0]);
        assertTrue (lines[1].matches ("AudioPlayer: played 'door[12]'.*"), lines[1]);
    }

    @Test
    void parsesBlocksAndWeights() throws Exception {
        // A # comment runs to the end of its line, and ids may be hex. An optional second number
        // is the weight of choosing nothing: block 7 always yields null, block 8 always yields
        // z.au, and 0x10 always yields a.au.
        Vector v = parse ("# comment\n0x10 { a.au 1 } # more\n"
            + "7 1 {x.au 0}\n8 0 { y.au 0 z.au 2 }");
        assertEquals (3, v.size());
        Block a = (Block) v.elementAt (0);
        Block nothing = (Block) v.elementAt (1);
        Block z = (Block) v.elementAt (2);
        assertEquals (0x10, a.id);
        assertEquals (7, nothing.id);
        // getFile draws at random, so it is repeated; a zero weight must never be picked.
        for (int t = 0; t < 100; t++) {
            assertEquals ("a.au", a.getFile());
            assertNull (nothing.getFile());
            assertEquals ("z.au", z.getFile());
        }
        // Input holding only comments gives an empty list.
        assertEquals (0, parse ("# no blocks\n").size());
    }

    @Test
    void syntaxErrorsEndTheParse() {
        // A file without a weight, a block without braces, and three numbers before the brace are
        // each rejected.
        assertThrows (Exception.class, () -> parse ("1 { a.au }"));
        assertThrows (Exception.class, () -> parse ("1 a.au 1"));
        assertThrows (Exception.class, () -> parse ("1 2 3 { a.au 1 }"));
    }

    @Test
    void getFileChoosesByWeightIncludingNothing() {
        Vector files = new Vector();
        files.addElement (new FileDescr ("a", 1));
        files.addElement (new FileDescr ("b", 2));
        Block b = new Block (1, 1, files);
        // Weights of 1 for nothing, 1 for a and 2 for b give 1/4, 1/4 and 1/2: of n = 8000 draws,
        // about 2000 should be nothing and 2000 a, within n/20 = 400.
        int none = 0, a = 0, n = 8000;
        for (int t = 0; t < n; t++) {
            String f = b.getFile();
            if (f == null) {
                none++;
            } else if (f.equals ("a")) {
                a++;
            }
        }
        assertEquals (n / 4, none, n / 20);
        assertEquals (n / 4, a, n / 20);
    }
}
