/*
 * Wraps a Hashtable so callers can use int keys: each method boxes the key as an Integer, and
 * equal ints find the same entry because Integer compares by value.
 */
package dalvario.misc;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Hashtable with int keys.
 */
public class IntHashtable {
    private Hashtable table = new Hashtable();

    public Object get(int key) {
        return table.get(new Integer(key));
    }

    public Object put(int key, Object value) {
        return table.put(new Integer(key), value);
    }

    public Object remove(int key) {
        return table.remove(new Integer(key));
    }

    public boolean containsKey(int key) {
        return table.containsKey(new Integer(key));
    }

    public Enumeration elements() {
        return table.elements();
    }
}
