package dalvario.client.test;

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
import dalvario.world.MaskData;

/**
 * A headless engine for test clients: it connects and logs in,
 * and ignores all display data sent by the server.
 *
 **/

public class TestEngine implements DisplayDataI, MapInitI, DisplayI, GUIReceiver, PlayerValuesI {

    /**
     * Does nothing. The declared InterruptedException is never thrown here.
     */
    public TestEngine() throws InterruptedException {
    }

    /**
     * Opens the connection to the server.
     *
     * @param host     name of the host to connect with
     * @param ctrlPort control port number
     * @return connection to the server
     * @throws java.io.IOException on socket problems
     */
    public synchronized ServerConn connect(String host, int ctrlPort)
            throws IOException {
        // host is kept because login() passes it on to conn.login().
        this.host = host;
        conn = ServerConnFactory.createRealConn(host, ctrlPort);

        return conn;
    }

    /**
     * Logs in and returns the ClientPlayer object.
     * <p/>
     * You need to have done connect() before you do login(),
     * and you need to do finishInit() at the end of your init code
     * to enable you to receive data from server.
     *
     * @param name       character name
     * @param newChar    true for creating new char instead of login to existing one
     * @param dataPort   port for data connection
     * @throws Exception on error
     */
    public synchronized ClientPlayer login(String name, boolean newChar, int dataPort)
            throws Exception {
        // The password is empty. A ClientPlayer is built only for a new character, else null is
        // passed. This engine serves as every receiver except the inventory, which is null.
        player = conn.login(name, "", newChar ? new ClientPlayer(name) : null,
                this, this, this, this, null, this, host, dataPort);

        return player;
    }

    /**
     * needs to be called after login()
     */
    public synchronized void finishInit() throws Exception {
        // Data only flows after this. Call it once, after login has returned.
        conn.activateData();
    }


    /**
     * This is called when the client wants to log out from the server.
     */
    public synchronized void logout() {
        // The fields are cleared afterwards, so a second logout throws NullPointerException.
        conn.shutDown();

        conn = null;
        player = null;
        host = null;
    }

    protected ServerConn conn = null;
    protected ClientPlayer player = null;
    protected String host = null;

    /**
     * All callbacks below do nothing. The test client ignores what the server sends.
     */
    public void newDataArrived() {
    }

    public void setPlayerPosition(int x, int y, int z, int orientation) {
    }

    public void setOtherPosition(int runId, int x, int y, int z, int orientation) {
    }

    public void setMaskData(int runId, MaskData data) {
    }

    public void setWeather(int weather) {
    }

    public void setLightRange(int runId, int newRange) {
    }

    public void addAttack(int attacker, int target) {
    }

    public void setMoveTarget(int x, int y) {
    }

    public void addBeingEffect(int runId, int frontImgId, int backImgId) {
    }

    public void setBeingTextColor(int runId, int rgb) {
    }

    public void setValues(int[] val) {
    }

    public void setTargetValues(int runId, int[] val) {
    }

    public void initMap(String mapName, int mapWidth, int mapHeight, int baseLightning) {
    }

    public void mapPiece(DataInputStream dis, int size) throws Exception {
        // The payload must still be consumed, so the stream stays aligned for the next message.
        dis.skipBytes(size);
    }

    public void newBeing(DataInputStream dis, int size) throws Exception {
        // Skipped for the same reason as map pieces.
        dis.skipBytes(size);
    }

    public void removeBeing(int runId) {
    }

    public void removeItem(int x, int y, int runId) {
    }

    public void addItem(int x, int y, DataInputStream dis, int size) throws Exception {
        // Item data is skipped for the same reason.
        dis.skipBytes(size);
    }

    public void processMsgToPlayer(int type, String senderName,
                                   String msg, int mapx, int mapy, int runIdSender, int rgb, String channel) {
    }

    public Object getUpdater() {
        return this;
    }

    public void severeMessage(String s) {
    }

    public void processMsgToPlayer(int type, String senderName, String msg, int rgb, String channel) {
    }

    public void connectionDropped() {
    }
}
