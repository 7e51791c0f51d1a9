/*
 * Stand-in for sun.audio.AudioStream, which the JDK no longer has
 * (see the README). Reads the header of a Sun .au stream: its
 * rate, channels and annotation; the sound data follows.
 */
package sun.audio;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStream extends FilterInputStream {

    String info;
    int rate;
    int channels;

    public AudioStream (InputStream is) throws IOException {
        super (new DataInputStream (is));
        DataInputStream d = (DataInputStream) in;
        // Only .au is accepted; the JDK class also took WAV, AIFF and MIDI.
        if (d.readInt() != 0x2e736e64) {
            throw new IOException ("not an .au stream");
        }
        byte[] b = new byte[d.readInt() - 24];
        d.readInt();
        d.readInt();
        rate = d.readInt();
        channels = d.readInt();
        d.readFully (b);
        info = new String (b, "ISO-8859-1").trim();
    }
}
