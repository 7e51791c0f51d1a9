/*
 * Creates either a real connection, which opens the control socket at once and throws IOException
 * if it can't, or a FakeConn, a ServerConn subclass that needs no server.
 */
package dalvario.client.comm;

import java.io.IOException;

import dalvario.client.display.FakeConn;

/**
 * Makes the connections to the server.
 */
public class ServerConnFactory {

    /** Connects to the control port of the server on host. */
    public static ServerConn createRealConn (String host, int ctrlPort) throws IOException {
        return new ServerConn (host, ctrlPort);
    }

    /** A connection that needs no server: dalvario.client.display.FakeConn. */
    public static ServerConn createFakeConn () throws IOException {
        return new FakeConn();
    }
}
