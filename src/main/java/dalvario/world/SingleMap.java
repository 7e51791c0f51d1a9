/*
 * Stores a whole map in memory as a grid of tile arrays and item vectors indexed [y][x], and reads
 * and writes the binary map file. The reading constructor uses an ItemFactoryImpl for each item
 * record, and save writes the same layout back, so the two must change together. Empty cells stay
 * null in both grids, which the file stores as zero counts, and removeItem sets a cell back to
 * null when its last item goes.
 */
package dalvario.world;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A map held in one file: the magic "DALMAP1" (writeUTF), int width, int height, the description
 * (writeUTF), then per cell (rows from the top) int n and the n tile ids, int m and the m items as
 * Item.save writes them.
 */
public class SingleMap extends Map {
    private static final String MAGIC = "DALMAP1";

    private String name;
    private String descr;
    private boolean surface;
    /**
     * A null entry is a cell with no tiles, which Map.isWalkable treats as not walkable.
     */
    private int[][][] tiles;
    /**
     * A cell's vector is null until its first item is added, and is set back to null once emptied.
     */
    private Vector[][] items;

    /**
     * An empty map.
     */
    public SingleMap(int width, int height, String name, String descr) {
        this.name = name;
        this.descr = descr;
        // Rows come from height, columns from width; getWidth reads the length of row 0, so a map
        // of height 0 makes getWidth throw. surface stays false, so an empty map has base lighting
        // 1.
        tiles = new int[height][width][];
        items = new Vector[height][width];
    }

    /**
     * Reads a map file. A surface map is lit by day. world, server, parent and parentX/Y are for
     * the world to hand on; the tools pass null and 0.
     */
    public SingleMap(String file, String name, ItemFactoryImpl factory, Object world,
                     Object server, boolean surface, Object parent, int parentX, int parentY)
        throws IOException, WorldIOError {
        this.name = name;
        this.surface = surface;
        DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            // The magic is checked first, so a file of another kind fails with a clear message
            // before any size is read.
            if (!MAGIC.equals(dis.readUTF())) {
                throw new WorldIOError(file+" is no map file");
            }
            int width = dis.readInt();
            int height = dis.readInt();
            descr = dis.readUTF();
            tiles = new int[height][width][];
            items = new Vector[height][width];
            for (int y=0; y<height; y++) {
                for (int x=0; x<width; x++) {
                    int n = dis.readInt();
                    // A count of 0 leaves the cell null rather than an empty array, and save turns
                    // null back into 0.
                    if (n > 0) {
                        tiles[y][x] = new int[n];
                        for (int t=0; t<n; t++) {
                            tiles[y][x][t] = dis.readInt();
                        }
                    }
                    int m = dis.readInt();
                    for (int t=0; t<m; t++) {
                        // Items go through addItem, so a cell with m of 0 keeps a null vector.
                        addItem(x, y, factory.readItem(dis));
                    }
                }
            }
        } catch (EOFException e) {
            // A short read anywhere in the layout becomes a WorldIOError naming the file; other
            // IOExceptions pass through, and finally closes the stream in every case.
            throw new WorldIOError(file+" ends too soon");
        } finally {
            dis.close();
        }
    }

    public void save(String file, Object world) throws IOException {
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        // Writes fields in the order the reading constructor expects, with null tile arrays and
        // null item vectors as zero counts.
        dos.writeUTF(MAGIC);
        dos.writeInt(getWidth());
        dos.writeInt(getHeight());
        dos.writeUTF(descr);
        for (int y=0; y<getHeight(); y++) {
            for (int x=0; x<getWidth(); x++) {
                int[] t = tiles[y][x];
                dos.writeInt(t == null ? 0 : t.length);
                for (int i=0; t != null && i<t.length; i++) {
                    dos.writeInt(t[i]);
                }
                Vector v = items[y][x];
                dos.writeInt(v == null ? 0 : v.size());
                for (int i=0; v != null && i<v.size(); i++) {
                    ((Item)v.elementAt(i)).save(dos);
                }
            }
        }
        dos.close();
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return tiles[0].length;
    }

    public int getHeight() {
        return tiles.length;
    }

    public int getBaseLightning() {
        return surface ? 4 : 1;
    }

    public int[] getTiles(int x, int y) {
        return tiles[y][x];
    }

    public void setTiles(int x, int y, int[] t) {
        // Stores the array as given, so later changes by the caller show in the map, and null
        // clears the cell's tiles.
        tiles[y][x] = t;
    }

    /**
     * Puts a tile on top of the cell's tiles.
     */
    public void addTile(int x, int y, int id) {
        // Copies into a new array one longer, so arrays handed out earlier by getTiles stay
        // unchanged; tiles {7,2} plus 5 give {7,2,5}.
        int[] old = tiles[y][x];
        int n = old == null ? 0 : old.length;
        int[] t = new int[n+1];
        if (old != null) {
            System.arraycopy(old, 0, t, 0, n);
        }
        t[n] = id;
        tiles[y][x] = t;
    }

    public Vector getItems(int x, int y) {
        return items[y][x];
    }

    public void addItem(int x, int y, Item item) {
        if (items[y][x] == null) {
            items[y][x] = new Vector();
        }
        // Appends, so the newest item ends up last, which Player takes as the top item.
        items[y][x].addElement(item);
    }

    public boolean removeItem(int x, int y, Item item) {
        Vector v = items[y][x];
        // removeElement drops only the first equal element; false means that the cell has no items
        // or does not hold this one.
        if (v == null || !v.removeElement(item)) {
            return false;
        }
        if (v.isEmpty()) {
            // Emptied vectors are set back to null, so every empty cell looks the same to getItems
            // and to save.
            items[y][x] = null;
        }
        return true;
    }
}
