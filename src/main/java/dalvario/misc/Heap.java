/*
 * Keeps values sorted by a long key in two parallel Vectors, with a key and its value at the same
 * index. insert scans from the end for its place, elements hands out a snapshot, and
 * removeSmallerThan trims from the front. All three are synchronized on the heap.
 */
package dalvario.misc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Objects ordered by a long key, smallest first. Equal keys keep their insertion order.
 */
public class Heap {
    private Vector keys = new Vector();
    private Vector values = new Vector();

    public synchronized void insert(long key, Object value) {
        int i = keys.size();
        // The scan moves only past strictly larger keys, so a new key goes after equal ones:
        // inserting 5 into 3,5,7 lands between the 5 and the 7.
        while (i > 0 && ((Long)keys.elementAt(i-1)).longValue() > key) {
            i--;
        }
        keys.insertElementAt(new Long(key), i);
        values.insertElementAt(value, i);
    }

    /**
     * The objects in key order, as they are now.
     */
    public synchronized Enumeration elements() {
        // Enumerates a copy, so later inserts or removals do not change what a caller is
        // iterating.
        return ((Vector)values.clone()).elements();
    }

    /**
     * Removes every object whose key is smaller than <code>key</code>.
     */
    public synchronized void removeSmallerThan(long key) {
        // Because keys are sorted, removal stops at the first key not below the limit.
        while (keys.size() > 0 && ((Long)keys.firstElement()).longValue() < key) {
            keys.removeElementAt(0);
            values.removeElementAt(0);
        }
    }
}
