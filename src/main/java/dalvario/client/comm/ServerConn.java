/*
 * Holds two sockets. Requests are written on the control connection under this object's lock.
 * After login, a separate data connection, joined with the key the server returned, carries coded
 * messages. One thread decodes each message and calls the matching receiver. Order of use: create,
 * login, activateData, then requests, and shutDown to log out.
 */
package dalvario.client.comm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import dalvario.misc.Dbg;
import dalvario.misc.Protocol;
import dalvario.world.MaskData;

/**
 * The connection of a client to the server. Requests go out on the control connection; what
 * the server sends arrives on the data connection, and after activateData() a thread hands it
 * to the receivers given at login.
 */
public class ServerConn implements Runnable {

    protected Socket ctrl, data;
    protected DataInputStream ctrlIn, dataIn;
    protected DataOutputStream ctrlOut;
    protected DisplayDataI displayData;
    protected GUIReceiver gui;
    protected MapInitI mapInit;
    protected PlayerValuesI values;
    protected ItemManagerI items;
    protected DisplayI display;
    /**
     * Set by shutDown before the server ends the data connection, so the read failure that follows
     * in run is not reported as a dropped connection.
     */
    protected volatile boolean closing = false;

    /** For a connection that needs no server. */
    protected ServerConn () {
    }

    /**
     * Output is buffered, so every request must end with flush, or it stays in the buffer.
     */
    protected ServerConn (String host, int ctrlPort) throws IOException {
        ctrl = new Socket (host, ctrlPort);
        ctrlIn = new DataInputStream (new BufferedInputStream (ctrl.getInputStream()));
        ctrlOut = new DataOutputStream (new BufferedOutputStream (ctrl.getOutputStream()));
    }

    /**
     * Logs the character in and opens the data connection. player is the new character to
     * create, or null to log in an existing one. items may be null.
     * @return the character that is logged in
     */
    public ClientPlayer login (String name, String passwd, ClientPlayer player,
        DisplayDataI displayData, GUIReceiver gui, MapInitI mapInit, PlayerValuesI values,
        ItemManagerI items, DisplayI display, String host, int dataPort) throws Exception {
        // Receivers are stored first; gui is used at once if the login is refused, so it must not
        // be null.
        this.displayData = displayData;
        this.gui = gui;
        this.mapInit = mapInit;
        this.values = values;
        this.items = items;
        this.display = display;
        // Holding this lock, as the synchronized request methods do, keeps the login bytes from
        // mixing with another thread's request.
        synchronized (this) {
            Protocol.sendLine (ctrlOut, Protocol.LOGIN);
            ctrlOut.writeBytes ((player == null ? name : player.name) + "\n");
            ctrlOut.writeBytes (passwd + "\n");
            ctrlOut.writeBoolean (player != null);
            ctrlOut.flush();
        }
        // The answer is a boolean; on refusal a text line follows, which is shown, and then the
        // control socket is closed and login fails.
        if (!ctrlIn.readBoolean()) {
            String msg = ctrlIn.readLine();
            gui.severeMessage (msg);
            ctrl.close();
            throw new IOException ("Login refused: " + msg);
        }
        int key = ctrlIn.readInt();
        // The returned ClientPlayer takes the name the server sends here, not the one passed in.
        String realName = ctrlIn.readLine();
        data = new Socket (host, dataPort);
        dataIn = new DataInputStream (new BufferedInputStream (data.getInputStream()));
        DataOutputStream dos = new DataOutputStream (data.getOutputStream());
        // The key from the control answer is the first and only thing written on the data
        // connection.
        dos.writeInt (key);
        dos.flush();
        return new ClientPlayer (realName);
    }

    /** Starts handing what the server sends to the receivers. */
    public void activateData () throws Exception {
        // Call this only after login, because run reads dataIn and the receivers that login sets.
        new Thread (this, "dalvario: ServerConn").start();
    }

    /**
     * Loops one message at a time until code 28 or a read error, and in either case then closes
     * the data socket.
     */
    public void run () {
        try {
            while (true) {
                byte code = dataIn.readByte();
                if (code == 28) {
                    break;
                }
                // The whole message is decoded and handed on under the GUI's updater lock, so the
                // GUI never sees a message half applied.
                synchronized (gui.getUpdater()) {
                    receive (code);
                    // newDataArrived fires only once no further bytes are buffered, so a burst of
                    // messages gives one call, after its last message.
                    if (dataIn.available() == 0) {
                        display.newDataArrived();
                    }
                }
            }
        } catch (Exception e) {
            // Errors after shutDown has started are expected and ignored; any other error,
            // including an unknown code, counts as a dropped connection.
            if (!closing) {
                Dbg.dbgln ("ServerConn: " + e);
                gui.connectionDropped();
            }
        }
        try {
            data.close();
        } catch (IOException e) {}
    }

    /** Reads one message of the server and hands it on. */
    protected void receive (byte code) throws Exception {
        DataInputStream dis = dataIn;
        switch (code) {
        case 15:
            // Type 4 carries only a text line and an int, which is read and dropped to keep the
            // stream in step.
            int type = dis.readInt();
            if (type == 4) {
                String msg = dis.readLine();
                dis.readInt();
                gui.severeMessage (msg);
                break;
            }
            // Only channel messages (type 5) carry the channel name, and it comes before the place
            // and the sender.
            String channel = type == 5 ? dis.readLine() : null;
            int x = dis.readInt(), y = dis.readInt(), runId = dis.readInt();
            String sender = dis.readLine(), msg = dis.readLine();
            int rgb = dis.readInt();
            gui.processMsgToPlayer (type, sender, msg, x, y, runId, rgb, channel);
            gui.processMsgToPlayer (type, sender, msg, rgb, channel);
            break;
        case 19:
            display.setPlayerPosition (dis.readInt(), dis.readInt(), dis.readInt(), dis.readUnsignedByte());
            break;
        case 20:
            display.setOtherPosition (dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt(),
                dis.readUnsignedByte());
            break;
        case 22:
            mapInit.initMap (dis.readLine(), dis.readInt(), dis.readInt(), dis.readInt());
            break;
        case 23:
            // dis is passed before readInt runs, so the size is read from the stream first and the
            // receiver starts at the record itself.
            displayData.mapPiece (dis, dis.readInt());
            break;
        case 24:
            displayData.newBeing (dis, dis.readInt());
            break;
        case Protocol.REMOVE_BEING:
            displayData.removeBeing (dis.readInt());
            break;
        case 26:
            int[] val = new int[5];
            for (int t = 0; t < val.length; t++) {
                val[t] = dis.readInt();
            }
            values.setValues (val);
            break;
        case 27:
            int nr = dis.readInt();
            boolean has = dis.readBoolean();
            // A size is sent only for a filled slot; an empty slot gives size 0 and a null stream.
            int size = has ? dis.readInt() : 0;
            if (items != null) {
                items.setEquipment (nr, has ? dis : null, size);
            } else {
                // Without an item manager, the record is skipped by its size so that the next code
                // is read in step.
                dis.skipBytes (size);
            }
            break;
        case 33:
            x = dis.readInt();
            y = dis.readInt();
            runId = dis.readInt();
            if (items != null) {
                items.removeItem (x, y, runId);
            } else {
                displayData.removeItem (x, y, runId);
            }
            break;
        case 38:
            display.setMaskData (dis.readInt(), new MaskData (dis));
            break;
        case 61:
            // The range is read as a signed byte, so it lies in -128 to 127.
            display.setLightRange (dis.readInt(), dis.readByte());
            break;
        case 63:
            runId = dis.readInt();
            val = null;
            // Run id 0 means no target: no values follow, and the receiver gets null.
            if (runId != 0) {
                val = new int[5];
                for (int t = 0; t < val.length; t++) {
                    val[t] = dis.readInt();
                }
            }
            values.setTargetValues (runId, val);
            break;
        case 69:
            display.addAttack (dis.readInt(), dis.readInt());
            break;
        case 70:
            display.setMoveTarget (dis.readInt(), dis.readInt());
            break;
        case 71:
            display.addBeingEffect (dis.readInt(), dis.readInt(), dis.readInt());
            break;
        case 73:
            int contId = dis.readInt();
            if (items != null) {
                items.containerItemAdd (contId, dis);
            } else {
                // No size is sent here, so the record must be walked field by field to find its
                // end.
                skipItem (dis);
            }
            break;
        case 80:
            contId = dis.readInt();
            int itemId = dis.readInt();
            if (items != null) {
                items.containerItemRemove (contId, itemId);
            }
            break;
        case 82:
            display.setBeingTextColor (dis.readInt(), dis.readInt());
            break;
        case 84:
            // The long read is taken as a time from this clock: sent at 1000 and read at 1042
            // gives 42 ms, shown as a type 3 message in white.
            long rtt = System.currentTimeMillis() - dis.readLong();
            gui.processMsgToPlayer (3, "", "Ping answer after " + rtt + " ms", 0xffffff, null);
            break;
        default:
            // After an unknown code the length of the rest of the message is unknown, so reading
            // stops and run treats this as a dropped connection.
            throw new IOException ("Unknown message code " + code);
        }
    }

    /** Reads past an item record: run id, type, image, name line, count, then its content. */
    private static void skipItem (DataInputStream dis) throws IOException {
        // The fields before the name are three 4-byte ints, 12 bytes in all.
        dis.skipBytes (12);
        dis.readLine();
        dis.readInt();
        // A true flag marks a container: a count follows, then that many nested items, each
        // skipped with the same layout.
        if (dis.readBoolean()) {
            for (int n = dis.readInt(); n > 0; n--) {
                skipItem (dis);
            }
        }
    }

    /** Sends a request code and its int arguments. */
    protected synchronized void send (byte code, int a, int b) throws IOException {
        Protocol.sendLine (ctrlOut, code, false);
        ctrlOut.writeInt (a);
        ctrlOut.writeInt (b);
        ctrlOut.flush();
    }

    /** Says a line; one that starts with ! is a command, one with /name goes to that player. */
    public synchronized void sendMsg (String msg) throws IOException {
        Protocol.sendLine (ctrlOut, Protocol.MSG, false);
        // Newlines become spaces, so the message stays one line, ended by the added newline.
        ctrlOut.writeBytes (msg.replace ('\n', ' ') + "\n");
        ctrlOut.flush();
    }

    /** Of every skip+1 positions of other beings, the server sends one. */
    public synchronized void setSkip (int skip) throws IOException {
        // For example, skip 2 means one position in three is sent.
        Protocol.sendLine (ctrlOut, Protocol.SKIP, false);
        ctrlOut.writeInt (skip);
        ctrlOut.flush();
    }

    /** With active false the server leaves the static part out of the map pieces. */
    public synchronized void setStaticMapUpdates (boolean active) throws IOException {
        Protocol.sendLine (ctrlOut, Protocol.STATIC_MAP_UPDATES, false);
        ctrlOut.writeBoolean (active);
        ctrlOut.flush();
    }

    public synchronized void ping () throws IOException {
        Protocol.sendLine (ctrlOut, Protocol.PING, false);
        ctrlOut.writeLong (System.currentTimeMillis());
        ctrlOut.flush();
    }

    public void moveToCoord (int x, int y) throws IOException {
        send (Protocol.MOVE_TO_COORD, x, y);
    }

    /** Uses the item on top of the map cell x, y. */
    public void useItem (int x, int y) throws IOException {
        send (Protocol.USE_MAP_ITEM, x, y);
    }

    /** Logs out; the server answers on the control connection and ends the data. */
    public void shutDown () {
        closing = true;
        try {
            synchronized (this) {
                Protocol.sendLine (ctrlOut, Protocol.CLOSE, false);
                ctrlOut.flush();
            }
            // Waits for the server's CLOSE answer on the control connection before closing it;
            // IOExceptions are only logged, so logout always returns.
            Protocol.getLine (ctrlIn, Protocol.CLOSE);
            ctrl.close();
        } catch (IOException e) {
            Dbg.dbgln ("ServerConn.shutDown: " + e);
        }
    }
}
