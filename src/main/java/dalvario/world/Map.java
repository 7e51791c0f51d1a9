/*
 * Defines the storage a map implementation supplies, with tiles and item vectors per cell, and
 * builds two shared operations on top of it: the walkability test and the encoding of a rectangle
 * for a client. saveClient uses only the abstract accessors, so every subclass gets the same wire
 * format. A null tile array and a null item vector both count as empty, so both appear as zero
 * counts on the wire.
 */
package dalvario.world;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A map of cells, each holding tile ids and items. Cell access outside the map throws
 * ArrayIndexOutOfBoundsException.
 */
public abstract class Map {
    public abstract String getName();
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract int getBaseLightning();

    /**
     * The tile ids of a cell, bottom first; null for an empty cell.
     */
    public abstract int[] getTiles(int x, int y);
    public abstract void setTiles(int x, int y, int[] tiles);

    /**
     * The items lying in a cell; null when there are none.
     */
    public abstract Vector getItems(int x, int y);
    public abstract void addItem(int x, int y, Item item);
    public abstract boolean removeItem(int x, int y, Item item);

    /**
     * A cell can be walked on when it is inside the map and has tiles.
     */
    public boolean isWalkable(int x, int y) {
        // Bounds are tested before getTiles, so coordinates outside the map give false instead of
        // throwing.
        return x >= 0 && y >= 0 && x < getWidth() && y < getHeight() && getTiles(x, y) != null;
    }

    /**
     * Writes the part of the area inside the map as the record the client's
     * MapCache.internalMapPiece reads: true, int x, y, w, h, one record per cell (rows from the
     * top, cells from the left), then false. A cell's record is: boolean static part present (=
     * staticUpdates); if present int n and the n tile ids (n=0 for an empty cell); then int m and
     * the m items as Item.saveForClient writes them.
     * @return false, and nothing written, when the area has no cell inside the map
     */
    public boolean saveClient(DataOutputStream dos, int x, int y, int w, int h,
                              boolean staticUpdates) throws IOException {
        // Clips the far edges using the unclamped origin, then clamps the origin to 0; x -10 and w
        // 30 on a map 15 wide give x 0 and width 15.
        int x2 = Math.min(x+w, getWidth());
        int y2 = Math.min(y+h, getHeight());
        x = Math.max(x, 0);
        y = Math.max(y, 0);
        // An area wholly outside the map, or one of zero width or height, writes nothing, and the
        // caller learns this from the false result.
        if (x >= x2 || y >= y2) {
            return false;
        }
        dos.writeBoolean(true);
        dos.writeInt(x);
        dos.writeInt(y);
        dos.writeInt(x2-x);
        dos.writeInt(y2-y);
        for (int cy=y; cy<y2; cy++) {
            for (int cx=x; cx<x2; cx++) {
                // The flag is written for every cell, even when false, so the reader always knows
                // whether a tile count follows.
                dos.writeBoolean(staticUpdates);
                if (staticUpdates) {
                    int[] tiles = getTiles(cx, cy);
                    int n = tiles == null ? 0 : tiles.length;
                    dos.writeInt(n);
                    for (int t=0; t<n; t++) {
                        dos.writeInt(tiles[t]);
                    }
                }
                Vector items = getItems(cx, cy);
                int m = items == null ? 0 : items.size();
                dos.writeInt(m);
                for (int t=0; t<m; t++) {
                    ((Item)items.elementAt(t)).saveForClient(dos);
                }
            }
        }
        // The closing false follows the last cell and ends the record.
        dos.writeBoolean(false);
        return true;
    }
}
