/*
 * ServerConn reads each size before the call and hands over the stream at the start of the record;
 * reading more or less than size puts all later messages out of step.
 */
package dalvario.client.comm;

import java.io.DataInputStream;

/**
 * Receives the map pieces, the beings and the items of the map. A record of <code>size</code>
 * bytes must be read whole from the stream.
 */
public interface DisplayDataI {

    public void mapPiece (DataInputStream dis, int size) throws Exception;
    public void newBeing (DataInputStream dis, int size) throws Exception;
    public void removeBeing (int runId);
    public void removeItem (int x, int y, int runId);
    public void addItem (int x, int y, DataInputStream dis, int size) throws Exception;
}
