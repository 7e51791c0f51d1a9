package dalvario.client.work;

import java.awt.Component;
import java.io.IOException;

import dalvario.client.comm.ClientPlayer;
import dalvario.client.comm.GUIReceiver;
import dalvario.client.comm.ItemManagerI;
import dalvario.client.comm.PlayerValuesI;
import dalvario.client.comm.ServerConn;
import dalvario.client.comm.ServerConnFactory;
import dalvario.client.display.BeingsNotifyI;
import dalvario.client.display.Display;
import dalvario.client.display.ItemManager;
import dalvario.misc.Dbg;
import dalvario.misc.Protocol;

/**
 * This class offers most of the methods that an RPG needs to communicate
 * with the server.
 * <p/>
 * Take a look at Worker, which handles the mouse actions.
 * <p/>
 * To use this class, use the following sequence:
 * Cons -> connect() -> login() -> getDisplayComponent() ->
 * getOverviewComponent() -> finishInit() -> { method calls } -> logout()
 * .
 *
 **/

public class Engine {

    /**
     * Create engine and initialize Display.
     */
    public Engine(BeingsNotifyI beingsNotify) throws InterruptedException {
        // checkState and the state field are described at checkState.
        Protocol.createLogFrame("Client");
        state = 0;

        // worker is already set by its field initializer, which runs before this body.
        display = new Display(worker, true, beingsNotify);
    }

    /**
     * This is the first method you call after construction.
     * It creates the connection to the host.
     */
    public synchronized ServerConn connect(String host, int ctrlPort)
            throws IOException {
        // Delegates without its own checkState call, so the state advances only once.
        return connect(host, ctrlPort, false);
    }

    /**
     * This allows to set fake conn!
     */
    public synchronized ServerConn connect(String host, int ctrlPort, boolean fakeConn)
            throws IOException {
        // The state advances before the connection is opened. If creating it throws, the state
        // goes back to 0, so connect can be tried again.
        checkState(0);
        this.host = host;
        try {
            if (fakeConn)
                conn = ServerConnFactory.createFakeConn();
            else
                conn = ServerConnFactory.createRealConn(host, ctrlPort);
        } catch (IOException e) {
            state = 0;
            throw e;
        }

        return conn;
    }

    /**
     * This logs in a character and returns its ClientPlayer object.
     *
     * @param gui
     * @param playerValues
     * @param name         character name
     * @param passwd       password
     * @param dataPort     port for data connection
     * @param player       character to login, or null in case of new char
     * @return the logged in character
     * @throws Exception on error
     */
    public synchronized ClientPlayer login(GUIReceiver gui, PlayerValuesI playerValues, String name, String passwd,
                                           int dataPort, ItemManagerI inventory, ClientPlayer player, ItemManager items)
            throws Exception {
        // Only valid right after connect. display.init and items.setDisplay run before conn.login,
        // which receives display as several of its receivers. A refused login closes the
        // connection, so when conn.login throws the state goes back to 0 for a new connect.
        checkState(1);
        this.gui = gui;
        display.init(conn);
        items.setDisplay(display);
        try {
            player = conn.login(name, passwd, player, display, gui, display, playerValues, inventory, display, host, dataPort);
        } catch (Exception e) {
            state = 0;
            throw e;
        }

        return player;
    }

    /**
     * Get the display component
     */
    public synchronized Component getDisplayComponent() {
        // The display and then the overview must each be fetched exactly once, in this order.
        checkState(2);
        return display;
    }

    /**
     * Get the display overview component
     */
    public synchronized Component getOverviewComponent() {
        checkState(3);
        return display.getOverview();
    }

    /**
     * Meant to be called last in the init sequence!
     */
    public synchronized void finishInit() throws Exception {
        // State 4. After this only logout is accepted.
        checkState(4);

        // The worker receives the connection before data is activated.
        worker.init(conn, player, display, gui);
        conn.activateData();
    }

    /**
     * This is called when the client wants to log out from the server.
     */
    public synchronized void logout() {
        // Logout is only allowed after finishInit. It moves the state to 6, after which every
        // checked call throws.
        checkState(5);

        Dbg.dbgln("Engine: Got logout request");
        // The connection is shut down first, then the worker and the display.
        conn.shutDown();
        worker.shutDown();
        display.shutDown();

        // be nice, destroy all pointers to stuff, so that we can't access
        // it again, since that will only result in a mess...
        Dbg.dbgln("Engine: amnesia");
        worker = null;
        display = null;
        conn = null;
        player = null;
        host = null;
    }

    ////////////////////////////////////////////////////////////
    //    Various private stuff

    private Worker worker = new Worker();
    private Display display = null;
    private ServerConn conn = null;
    private ClientPlayer player = null;
    private String host = null;
    private GUIReceiver gui = null;
    private int state = 0;

    /**
     * Each step passes its place in the sequence: 0 connect, 1 login, 2 getDisplayComponent, 3
     * getOverviewComponent, 4 finishInit, 5 logout. A match advances the state by one. A mismatch
     * throws and leaves the state unchanged.
     */
    protected synchronized void checkState(int s) {
        // A state above 5 means logout has already happened.
        if (state > 5)
            throw new RuntimeException("Engine is invalid: already logged out.");
        if (s != state)
            throw new RuntimeException("Engine: calls have happend in wrong order (state is " + state + ", tried to " +
                    "call " + s + ")");
        state++;
    }

}
