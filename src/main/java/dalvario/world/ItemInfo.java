/*
 * Holds the per-item count. It offers the count to an editor as a row of option strings, takes it
 * back from one value per row, and reads and writes it as a single int in the item records of map
 * files.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The data of one item that its type does not fix. The editor's options are one row per option in
 * describeOptions (label, then the choices; a single choice is a free value with that default),
 * and setOptions gets one value per row in the same order.
 */
public class ItemInfo {
    public int count = 1;

    public String[][] describeOptions() {
        return new String[][] {{"count", ""+count}};
    }

    /**
     * Parses the first value's string form; a value that is not a number throws
     * NumberFormatException and leaves count unchanged.
     */
    public void setOptions(Object[] o) {
        count = Integer.parseInt(o[0].toString());
    }

    void save(DataOutputStream dos) throws IOException {
        dos.writeInt(count);
    }

    /**
     * Must read exactly what save writes, since the next field of the stream starts right after
     * it.
     */
    void load(DataInputStream dis) throws IOException {
        count = dis.readInt();
    }

    public String toString() {
        return "ItemInfo { count="+count+" }";
    }
}
