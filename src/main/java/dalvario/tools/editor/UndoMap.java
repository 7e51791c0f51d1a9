/*
 * Wraps a SingleMap so that addTile and addItem first record the cell's tiles and a copy of its
 * item vector. The records form a stack of steps, and undo pops one and rebuilds each cell from
 * its records. beginManyUndos and endManyUndos must be called in pairs; the records made between
 * them gather into a single step.
 */
package dalvario.tools.editor;

import java.util.Stack;
import java.util.Vector;

import dalvario.world.Item;
import dalvario.world.SingleMap;

/**
 * The editor's map: every change remembers the old cell, so that undo restores it. The changes
 * between beginManyUndos and endManyUndos are undone as one step.
 */
class UndoMap {
    SingleMap map;
    private Stack undos = new Stack();
    private Vector many = null;

    UndoMap(SingleMap map) {
        this.map = map;
    }

    private void remember(int x, int y) {
        Vector v = map.getItems(x, y);
        // A record holds the coordinates, the array getTiles returned and a shallow clone of the
        // item vector, so items added to the cell later do not reach it.
        Object[] cell = {new int[] {x, y}, map.getTiles(x, y), v == null ? null : v.clone()};
        if (many != null) {
            many.addElement(cell);
        } else {
            Vector step = new Vector();
            step.addElement(cell);
            undos.push(step);
        }
    }

    void beginManyUndos() {
        many = new Vector();
    }

    void endManyUndos() {
        undos.push(many);
        many = null;
    }

    void addTile(int x, int y, int id) {
        remember(x, y);
        map.addTile(x, y, id);
    }

    void addItem(int x, int y, Item item) {
        remember(x, y);
        map.addItem(x, y, item);
    }

    /**
     * Undoes the last step; false if there is none.
     */
    boolean undo() {
        if (undos.isEmpty())
            return false;
        Vector step = (Vector)undos.pop();
        // Records are restored last to first, so a cell changed twice in one step ends with its
        // oldest record.
        for (int t = step.size()-1; t >= 0; t--) {
            Object[] cell = (Object[])step.elementAt(t);
            int x = ((int[])cell[0])[0];
            int y = ((int[])cell[0])[1];
            map.setTiles(x, y, (int[])cell[1]);
            Vector now;
            // The loop ends only when getItems returns null for the cell; then the recorded items
            // are added back.
            while ((now = map.getItems(x, y)) != null)
                map.removeItem(x, y, (Item)now.firstElement());
            Vector old = (Vector)cell[2];
            for (int i = 0; old != null && i < old.size(); i++)
                map.addItem(x, y, (Item)old.elementAt(i));
        }
        return true;
    }
}
