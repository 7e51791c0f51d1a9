/*
 * Runs a text-only admin client. It connects to the host named by the first argument, logs in as
 * "Root" through AdminEngine and then runs each remaining argument as a command. If any commands
 * were given, it waits two seconds and exits. Otherwise it reads commands from standard input
 * without end. cmd picks an action by exact match or prefix and prints help for anything else.
 */
package dalvario.client.admin;

import java.io.DataInputStream;

import dalvario.client.audio.Audio;
import dalvario.client.comm.ServerConn;
import dalvario.misc.Dbg;
import dalvario.misc.MsgDialog;

/**
 * A text-only admin tool.
 */
public class Main {
    
    static String host;
    
    /**
     * Args: server name
     * Followed by a list of commands, or none if you want an interactive
     * session.
     * If at least one command has been passed, the app will quit after
     * 2 seconds.
     */
    public static void main (String args[]) {
        try {
            // Turns off dialogs, and init(null) turns off audio before any connection is made.
            MsgDialog.setNoGUI();
            Audio.init (null);
            // With no arguments this throws, and the catch below prints the stack trace.
            host = args[0];
            Dbg.infoln ("Using host "+host);
            ServerConn conn = startClient();
            Dbg.infoln ("Connected.");
            DataInputStream dis
                = new DataInputStream (System.in);
            for (int t = 1; t < args.length; t++) {
                Dbg.infoln ("Executing command: '"+args[t]+"'");
                cmd (conn, args[t]);
            }
            if (args.length > 1) {
                Thread.sleep (2000);
                System.exit (0);
            }
            while (true) {
                Dbg.progr ("> ");
                // Returns null at end of input, and cmd treats null as quit.
                String s = dis.readLine();
                cmd (conn, s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void cmd (ServerConn conn, String s) throws Exception {
        Dbg.rawln ("Command: "+s);
        // The null test comes first so the equals calls are never made on null.
        if (s == null || s.equals ("quit") || s.equals ("exit")) {
            System.exit (0);
        } else if (s.indexOf ("say ")==0) {
            conn.sendMsg (s.substring (4));
        } else if (s.indexOf ("speed ")==0) {
            // The -1 sentinel sends unparsable input to the range warning. "speed 3" calls
            // setSkip(3), while "speed x" or "speed 11" only warns.
            int val = -1;
            try {
                val = Integer.parseInt (s.substring (6));
            } catch (NumberFormatException e) {}
            if (val >= 0 && val <= 10) {
                conn.setSkip (val);
            } else {
                Dbg.warnln ("Value out of range (0...10)");
            }
        } else if (s.equals ("ping")) {
            conn.ping();
        } else if (s.equals ("ping often")) {
            // Never returns; only ending the process stops it.
            while (true) {
                conn.ping();
                Dbg.infoln ("Ping sent");
                Thread.sleep (500);
            }
        } else if (s.indexOf ("!") == 0 || s.indexOf ("/") == 0) {
            // Lines starting with ! or / are sent whole, prefix included.
            conn.sendMsg (s);
        } else {
            Dbg.rawln (
                "Commands:\n"
                +"quit,exit               Exit admin tool\n"
                +"say <...>               Say anything\n"
                +"ping                    Start a ping\n"
                +"ping often              Many pings (cancel with Ctrl-C)\n"
                +"speed x                 Set speed to x\n"
                +"!help                   Help on ! commands\n"
                +"\n"
            );
        }
    }

    public static ServerConn startClient() throws Exception {
        AdminEngine engine = new AdminEngine();
        // Fixed control port here and fixed data port in login.
        ServerConn conn = engine.connect (host, 7531);
        engine.login
            (
                "Root",
                false,
                7532
            );
        engine.finishInit();
        return conn;
    }
    
}
