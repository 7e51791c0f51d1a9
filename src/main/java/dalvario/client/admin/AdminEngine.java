/*
 * Connects to a server as an admin client and answers every server callback with this one object.
 * Most display, map and player-value callbacks do nothing, and only messages and failures are
 * logged. The data callbacks skip their payloads. Calls must come in the order connect, login,
 * finishInit; logout clears all three fields.
 */
package dalvario.client.admin;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.client.comm.ClientPlayer;
import dalvario.client.comm.DisplayDataI;
import dalvario.client.comm.DisplayI;
import dalvario.client.comm.GUIReceiver;
import dalvario.client.comm.MapInitI;
import dalvario.client.comm.PlayerValuesI;
import dalvario.client.comm.ServerConn;
import dalvario.client.comm.ServerConnFactory;
import dalvario.misc.Dbg;
import dalvario.world.MaskData;

/**
 * A one-way engine for the client part of admin tools.
 */
public class AdminEngine
implements DisplayDataI, MapInitI, DisplayI, GUIReceiver, PlayerValuesI {
    
    /**
     * Set by connect and cleared by logout. login, finishInit and logout all dereference it, so
     * connect must run first.
     */
    protected ServerConn conn = null;
    protected ClientPlayer player = null;
    /**
     * Kept from connect because login passes it on together with the data port.
     */
    protected String host = null;
    
    public synchronized ServerConn connect (String host, int ctrlPort)
    throws IOException {
        this.host = host;
        conn = ServerConnFactory.createRealConn (host, ctrlPort);
        return conn;
    }

    public synchronized ClientPlayer login
    (String name, boolean newChar, int dataPort)
    throws Exception {
        // Passes this engine in five callback slots and null in one. A ClientPlayer is created
        // only when newChar is true, otherwise null is sent.
        player = conn.login (
            name,
            "",
            newChar ? new ClientPlayer (name) : null,
            this,
            this,
            this,
            this,
            null,
            this,
            host,
            dataPort
        );
        return player;
    }
    
    public synchronized void finishInit() throws Exception {
        // Main calls this only after login has returned.
        conn.activateData();
    }
    
    /**
     * After this, conn is null, so another login needs a new connect first.
     */
    public synchronized void logout() {
        conn.shutDown();
        conn = null;
        player = null;
        host = null;
    }

////// DISPLAY HANDLING
    public void newDataArrived() {}
    public void setPlayerPosition
    (int x, int y, int z, int orientation) {}
    public void setOtherPosition (int runId, int x, int y, int z, int orientation) {}
    public void setMaskData (int runId, MaskData data) {}
    public void setWeather (int weather) {}
    public void setLightRange (int runId, int newRange) {}
    public void addAttack (int attacker, int target) {}
    public void setMoveTarget (int x, int y) {}
    public void addBeingEffect (int runId, int frontImgId, int backImgId) {}
    public void setBeingTextColor (int runId, int rgb) {}

////// DISPLAYDATA HANDLING
    public void initMap (String mapName, int mapWidth, int mapHeight, int baseLightning) {}
    /**
     * Skips exactly size bytes so the stream is positioned at the next record. newBeing and
     * addItem do the same.
     */
    public void mapPiece (DataInputStream dis, int size) throws Exception {
        dis.skipBytes (size);
    }
    public void newBeing (DataInputStream dis, int size) throws Exception {
        dis.skipBytes (size);
    }
    public void removeBeing (int runId) {}
    public void removeItem (int x, int y, int runId) {}
    public void addItem (int x, int y, DataInputStream dis, int size) throws Exception {
        dis.skipBytes (size);
    }

////// GUIRECEIVER HANDLING
    public void processMsgToPlayer (
        int type,
        String senderName,
        String msg,
        int mapx, int mapy, int runIdSender,
        int rgb,
        String channel
    ) {}
    
    /**
     * The engine itself is handed out as the updater object.
     */
    public Object getUpdater() { return this; }

    public void severeMessage (String s) {
        Dbg.rawln ("Severe message: " + s);
    }

    /**
     * Example: channel "ops", sender "Root", msg "hi" gives "Message [ops | Root]: hi". With a
     * null channel it gives "Message [Root]: hi".
     */
    public void processMsgToPlayer
    (int type, String senderName, String msg, int rgb, String channel) {
        Dbg.rawln
        ("Message ["
            + (channel == null ? "" : channel+" | ")
            + senderName
            + "]: "
            + msg);
    }

    public void connectionDropped() {
        Dbg.infoln ("Connection dropped!");
        // Ends the whole JVM, so the admin tool stops when the server link is lost.
        System.exit (0);
    }

////// PLAYERVALUES
    public void setValues (int[] val) {}
    public void setTargetValues (int runId, int[] val) {}

////// PLAYERVALUES END

    public AdminEngine() throws InterruptedException {}
}
