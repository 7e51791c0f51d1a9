/*
 * Holds a being's hue per mask index. It reads and writes them in the same length-prefixed int
 * layout, and has value equality, so two masks with the same hues compare equal and hash alike.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The colours of a being's mask: one hue in degrees (0 to 359) per mask index. On the wire it is
 * the number of hues, then each hue, all as ints.
 */
public class MaskData {
    private int[] hues;

    public MaskData(DataInputStream dis) throws IOException {
        // The length is taken straight from the stream; a negative count throws
        // NegativeArraySizeException before any hue is read.
        hues = new int[dis.readInt()];
        for (int t = 0; t < hues.length; t++) {
            hues[t] = dis.readInt();
        }
    }

    public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(hues.length);
        for (int t = 0; t < hues.length; t++) {
            dos.writeInt(hues[t]);
        }
    }

    /**
     * Returns the internal array itself, so changes made to it change this mask, its equality and
     * its hash.
     */
    public int[] getArray() {
        return hues;
    }

    public boolean equals(Object o) {
        return o instanceof MaskData && Arrays.equals(hues, ((MaskData)o).hues);
    }

    public int hashCode() {
        return Arrays.hashCode(hues);
    }
}
