/*
 * Starts Audio with the sounds directory under the working directory, plays three ids (one of them
 * unknown), turns the background sounds on for sixty seconds and then ends the program.
 */
package dalvario.client.audio;

import java.io.File;

/**
 * Example of Audio, run from client/: plays two ids and an
 * unknown one, then the background sounds for a minute.
 */
public class Example {

    public static void main (String[] args) throws Exception {
        Audio.init (new File ("sounds/").toURI().toURL());
        Audio.inst().play (AudioIds._xyz_);
        Audio.inst().play (0x0001);
        Audio.inst().play (0x0bad);
        Audio.inst().setBackgroundActive (true);
        Thread.sleep (60000);
        System.exit (0);
    }
}
