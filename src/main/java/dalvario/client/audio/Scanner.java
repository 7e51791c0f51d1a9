/*
 * Turns a byte stream into tokens for the audio parser: braces, numbers and names, with white
 * space and '#' comments skipped. init must be called once before the first next_token, because it
 * reads the first byte into c.
 */
package dalvario.client.audio;

import java.io.IOException;
import java.io.InputStream;

import java_cup.runtime.Symbol;

/**
 * Splits descr.txt into braces, numbers (decimal or 0x hex)
 * and names, separated by white space; '#' starts a comment
 * up to the end of the line.
 */
class Scanner {

    private InputStream is;
    private int c;
    /**
     * Position of c in the stream; starting at -1 makes the first byte position 0, so each symbol
     * carries its start and end offsets.
     */
    private int pos = -1;

    protected Scanner (InputStream is) {
        this.is = is;
    }

    protected void init() throws IOException {
        read();
    }

    private void read() throws IOException {
        c = is.read();
        pos++;
    }

    private boolean isSpace() {
        return c != -1 && Character.isWhitespace ((char) c);
    }

    protected Symbol next_token() throws IOException {
        while (c == '#' || isSpace()) {
            if (c == '#') {
                while (c != '\n' && c != -1) {
                    read();
                }
            } else {
                read();
            }
        }
        int left = pos;
        if (c == -1) {
            return new Symbol (sym.EOF, left, pos);
        }
        if (c == '{' || c == '}') {
            int id = c == '{' ? sym.LBRACE : sym.RBRACE;
            read();
            return new Symbol (id, left, pos);
        }
        StringBuffer word = new StringBuffer();
        // A word runs up to white space, a brace, '#' or the end, so "a{" gives a name and then a
        // brace.
        while (c != -1 && c != '#' && c != '{' && c != '}'
        && !isSpace()) {
            word.append ((char) c);
            read();
        }
        String s = word.toString();
        try {
            // Integer.decode takes decimal, 0x hex and leading-zero octal: "0x10" gives 16 and
            // "010" gives 8; anything it refuses, such as "bell.wav", becomes a NAME.
            return new Symbol (sym.NUMBER, left, pos, Integer.decode (s));
        } catch (NumberFormatException e) {
            return new Symbol (sym.NAME, left, pos, s);
        }
    }
}
