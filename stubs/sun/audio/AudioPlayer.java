/*
 * Stand-in for sun.audio.AudioPlayer, which the JDK no longer has
 * (see the README). These machines have no sound device: start()
 * consumes the stream and reports what it played.
 */
package sun.audio;

import java.io.IOException;
import java.io.InputStream;

public class AudioPlayer {

    public static final AudioPlayer player = new AudioPlayer();

    /**
     * Blocks until read, unlike the JDK's asynchronous playback; needs an AudioStream.
     */
    public synchronized void start (InputStream is) throws IOException {
        AudioStream as = (AudioStream) is;
        int n = as.readAllBytes().length;
        System.out.println ("AudioPlayer: played '" + as.info + "', "
            + n + " bytes at " + as.rate + " Hz, "
            + as.channels + " channel(s)");
        as.close();
    }
}
