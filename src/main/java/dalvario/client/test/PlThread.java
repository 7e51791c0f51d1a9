/*
 * Runs one connected test client on its own thread, started by the constructor, and counts it in
 * Main.count while it runs.
 */
package dalvario.client.test;

import dalvario.client.comm.ServerConn;
import dalvario.misc.Rand;

class PlThread implements Runnable {

    public void run() {
        // Locking Main.class keeps increments from concurrent client threads from being lost.
        synchronized (Main.class) { Main.count++; }
        try {
            // Each pass stops with chance 1 in 100, so a client lasts about 100 passes.
            while (Rand.nextInt(100) != 0) {
                // Only draw 0 of five sends a move; the others just wait.
                switch (Rand.nextInt(5)) {
                    case 0:    // move to a random coordinate
                        int x = Rand.nextInt(100);
                        int y = Rand.nextInt(100);
                        conn.moveToCoord(x, y);
                        break;
                }
                Thread.sleep(Rand.nextInt(1000) + 500);
            }
            conn.shutDown();
        } catch (Exception e) {
            e.printStackTrace();
            conn.shutDown();
        }
        synchronized (Main.class) { Main.count--; }
    }

    PlThread(ServerConn conn) {
        this.conn = conn;
        (new Thread(this, "dalvario: PlThread")).start();
    }

    ServerConn conn;
}
