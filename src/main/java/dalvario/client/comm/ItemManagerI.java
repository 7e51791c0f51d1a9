/*
 * ServerConn reads the leading ids and leaves the item record in dis for these methods to read;
 * when no ItemManagerI is given, it skips those records itself.
 */
package dalvario.client.comm;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Keeps the items of the player: its equipment and what its containers hold.
 */
public interface ItemManagerI {

    public Object addItem (int x, int y, DataInputStream dis, boolean addToDisplay) throws Exception;
    public void removeItem (int x, int y, int runId);
    /** dis is null when the slot is empty. */
    public void setEquipment (int nr, DataInputStream dis, int size) throws IOException;
    public void containerItemAdd (int contId, DataInputStream dis) throws IOException;
    public void containerItemRemove (int contId, int itemId);
}
