package dalvario.client.work;

import dalvario.client.comm.ClientPlayer;
import dalvario.client.comm.GUIReceiver;
import dalvario.client.comm.ServerConn;
import dalvario.client.display.Display;
import dalvario.client.display.DisplayMouse;
import dalvario.misc.Dbg;

/**
 * This class just offers all the "working" methods for clicking,
 * ... so it feels a bit inline with the Display.
 * <p/>
 * The used synchronization is simplistic: One lock for everything.
 * <p/>
 * These are methods performed by the user.
 *
 **/

public class Worker implements DisplayMouse {

    public synchronized void init(ServerConn conn, ClientPlayer p, Display display, GUIReceiver gui) {
        this.conn = conn;
        this.display = display;
        this.gui = gui;

        // The fields are assigned before this check, so a rejected call still leaves them set. gui
        // may be null.
        if ((conn == null) || (display == null))
            throw new RuntimeException("Worker.init(): can't pass null as parameter");
    }

    ///////////////////////////////////////////////////////
    //    DisplayMouse

    public synchronized void clickedLeft(int mapx, int mapy, boolean doubleClick) {
        try {
            // A single click moves to the map cell. A double click uses the item there.
            if (!doubleClick)
                conn.moveToCoord(mapx, mapy);
            else
                conn.useItem(mapx, mapy);
        } catch (Exception e) {
            // Any failure is logged and swallowed, including the NullPointerException raised after
            // shutDown has cleared conn.
            Dbg.dbgln("Worker.clicked: ignored exception");
            e.printStackTrace();
        }
    }

    /**
     * Shows a description of the clicked location, on the display
     * and as a message to the player.
     */
    public synchronized void clickedRight(int mapx, int mapy, boolean doubleClick) {
        // Only the first click acts. The second click of a pair is ignored.
        if (!doubleClick) {
            String s = display.lookAt(mapx, mapy);
            display.showText(s, mapx, mapy, 0, 0xffff00);
            // Message type 3 with an empty sender. The colour matches the text drawn on the
            // display.
            gui.processMsgToPlayer(3, "", s, 0xffff00, null);
        }
    }

    public synchronized void clickedOverview(int mapx, int mapy) {
        // This nested synchronized call is fine because Java monitors are reentrant.
        clickedLeft(mapx, mapy, false);
    }

    public synchronized void dragged(int startX, int startY, int x, int y) {
    }

    public synchronized void released(int startX, int startY, int endX, int endY, int scrollX, int scrollY) {
    }

    public synchronized void moveDisp(int relx, int rely) {
    }

    /**
     * gui is kept. display and conn are dropped, so later clicks fail.
     */
    public synchronized void shutDown() {
        Dbg.dbgln("Worker: amnesia...");
        display = null;
        conn = null;
    }

    ////////////////////////////////////////////////////////
    //    Various private stuff

    private Display display = null;
    private ServerConn conn = null;
    private GUIReceiver gui = null;
}
