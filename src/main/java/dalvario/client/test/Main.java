package dalvario.client.test;

import dalvario.client.comm.ServerConn;
import dalvario.misc.Dbg;
import dalvario.misc.Rand;

/**
 *    Load test: keeps the given number of randomly named test clients
 *    connected to the host given as first argument.
 *
 **/

public class Main {

    public static void main(String[] args) {
        // args[0] is required. Without it this throws ArrayIndexOutOfBoundsException.
        host = args[0];

        // Defaults to one client. args[1] must parse as an int.
        int cnt = 1;
        if (args.length > 1)
            cnt = Integer.parseInt(args[1]);

        Dbg.XXX("Starting " + cnt + " clients...");

        // Runs forever and starts at most one client per half second while count is below cnt.
        // Clients that quit lower count and get replaced.
        while (true) {
            if (count < cnt)
                startClient();
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
    }

    public static void startClient() {
        String name = "" + (char) ('A' + Rand.nextInt(26));
        for (int tt = Rand.nextInt(5) + 2; tt > 0; tt--)
            name += (char) ('a' + Rand.nextInt(26));

        ServerConn conn = null;
        try {
            TestEngine engine = new TestEngine();

            // Control port 7531 and data port 7532 are fixed.
            conn = engine.connect(host, 7531);

            engine.login(name, true, 7532);
            engine.finishInit();
            Dbg.XXX(name + " logged in");

            // Failures are printed and an opened connection is shut down. count is unchanged, so
            // the main loop tries again on its next pass.
            new PlThread(conn);
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null)
                conn.shutDown();
        }
    }

    static String host;
    static volatile int count = 0;
}
