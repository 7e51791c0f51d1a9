package dalvario.client.audio;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;

import dalvario.client.comm.AudioI;
import dalvario.misc.Dbg;
import dalvario.misc.IntHashtable;

/**
 * Plays sounds through the sun.audio package, which is
 * accessed through reflection.
 * No error dialog if something goes wrong; the methods
 * will simply (silently) do nothing in this case.
 */
public class Audio implements AudioI {

    private static Audio instance = null;
    
    private Constructor audioStreamConstructor = null;
    private Object player = null;
    private Method startMethod = null;
    private boolean active = false;
    private URL baseUrl = null;
    private Vector allBlocks = null;
    private IntHashtable blocks = new IntHashtable();
    private Background background = null;

    /**
     * Must be called before any action is sent to this
     * class.
     * Reads all file names etc. and sets up the player.
     * May be called twice, but only ONCE with a non-null
     * parameter.
     * @param baseUrl The name of the directory where all
     * the files are stored (and the file descr.txt can
     * be found). Must end with a slash.
     * If null, everything is disabled (but you can call
     * init multiple times).
     */
    public static void init (URL baseUrl) throws Exception {
        if (instance != null && !instance.active) {
            return;
        }
        if (instance != null) {
            throw new RuntimeException
                ("Audio.init() called twice");
        }
        instance = new Audio (baseUrl);
    }

    /**
     * Returns the instance. Throws if init() has not
     * been called yet.
     */
    public static Audio inst() {
        if (instance == null) {
            throw new RuntimeException
            ("Audio.init() has not been called.");
        }
        return instance;
    }
    
    /**
     * Disables audio, same as init (null).
     */
    public static void disable() throws Exception {
        init (null);
    }
    
    /**
     * Plays a defined action sound.
     */
    public void play (int id) {
        if (!active) {
            return;
        }
        Block b = (Block) blocks.get (id);
        if (b == null) {
            Dbg.XXX ("NULL AUDIO ID: 0x"+Integer.toString (id, 16));
            return;
        }
        String file = b.getFile();
        if (file == null) {
            return;
        }
        
        try {
            InputStream is = new URL (baseUrl, file)
                .openStream();
            play (is);
        } catch (Exception e) {
            Dbg.XXX (file+": "+e);
        }
    }
    
    private void play (InputStream is) throws Exception {
        if (!active) {
            return;
        }
        
        try {
            Object[] params = { is };
            Object as = audioStreamConstructor.newInstance (params);
            Object[] params2 = { as };
            startMethod.invoke (player, params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }

    /**
     * Enables or disables the background sounds.
     * Ignored if there is no background thread.
     */
    public void setBackgroundActive (boolean b) {
        if (background != null) {
            background.setActive (b);
        }
    }

    private Audio (URL baseUrl) throws Exception {
        this.baseUrl = baseUrl;
        if (baseUrl == null) {
            Dbg.infoln ("Audio disabled.");
            active = false;
            return;
        }
        
        Dbg.infoln ("Initializing audio system...");
        try {
            Class audioStreamClass = Class.forName ("sun.audio.AudioStream");
            Class[] params = { InputStream.class };
            audioStreamConstructor
                = audioStreamClass
                    .getDeclaredConstructor (params);
        
            Class audioPlayer = Class.forName ("sun.audio.AudioPlayer");
            Field playerField = audioPlayer.getDeclaredField ("player");
            player = playerField.get (null);
            Class[] params2 = { InputStream.class };
            startMethod = player.getClass().getDeclaredMethod
                ("start", params2);
            active = true;
        } catch (Exception e) {
            Dbg.XXX ("ERROR: SOUND NOT AVAILABLE ON THIS PLATFORM");
            e.printStackTrace();
        }
        
        // Read the block descriptions from descr.txt
        if (active) {
            InputStream is = new URL (baseUrl, "descr.txt")
                .openStream();
            try {
                AudioParser parser = new AudioParser (is);
                allBlocks 
                    = (Vector) parser
                        .parse()
                        .value;
            } finally {
                is.close();
            }
            int s = allBlocks.size();
            for (int t = 0; t < s; t++) {
                Block b = (Block) allBlocks.elementAt (t);
                blocks.put (b.id, b);
            }
            background = new Background();
        }
    }
}
