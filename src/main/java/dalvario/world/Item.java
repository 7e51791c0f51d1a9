/*
 * Gives each item a run id from a shared counter and registers it in a static table, where getItem
 * finds it again. Containers carry their contents as nested items, and both writers recurse into
 * them: saveForClient for the client, save for map files.
 */
package dalvario.world;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import dalvario.misc.IntHashtable;

/**
 * One item in the world. Each item gets a run id when it is made, under which getItem finds it.
 */
public class Item {
    private static IntHashtable items = new IntHashtable();
    private static int nextRunId = 1;

    public ItemType type;
    public ItemInfo info;
    /** The items inside a container; null for an item of any other type. */
    public Vector content;
    private int runId;

    public Item(ItemType type, ItemInfo info) {
        this.type = type;
        this.info = info;
        if (type.type == ItemType.CONTAINER) {
            content = new Vector();
        }
        // Counter and table change together under one lock, so two items made at once never share
        // an id.
        synchronized (items) {
            runId = nextRunId++;
            items.put(runId, this);
        }
    }

    public int getRunId() {
        return runId;
    }

    public static Item getItem(int runId) throws WorldError {
        Item item;
        synchronized (items) {
            item = (Item)items.get(runId);
        }
        // An id never handed out leads to a WorldError, not null.
        if (item == null) {
            throw new WorldError("no item "+runId);
        }
        return item;
    }

    /**
     * Writes the record the client's ClientItemImpl reads: int runId, int type id, int image id,
     * the name as writeBytes(name+"\n"), int count, boolean container, and for a container int n
     * followed by the n records of its content.
     */
    public void saveForClient(DataOutputStream dos) throws IOException {
        dos.writeInt(runId);
        dos.writeInt(type.id);
        dos.writeInt(type.image);
        dos.writeBytes(type.name+"\n");
        dos.writeInt(info.count);
        // The flag tells the reader whether a content count follows.
        dos.writeBoolean(content != null);
        if (content != null) {
            dos.writeInt(content.size());
            for (int t=0; t<content.size(); t++) {
                ((Item)content.elementAt(t)).saveForClient(dos);
            }
        }
    }

    /**
     * Writes the record of a map file that ItemFactoryImpl.readItem reads: int type id, the info,
     * and for a container int n and the n records of its content.
     */
    void save(DataOutputStream dos) throws IOException {
        dos.writeInt(type.id);
        info.save(dos);
        // No flag is written here, so a reader must tell containers by the type id alone.
        if (content != null) {
            dos.writeInt(content.size());
            for (int t=0; t<content.size(); t++) {
                ((Item)content.elementAt(t)).save(dos);
            }
        }
    }
}
