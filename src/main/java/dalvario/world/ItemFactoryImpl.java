/*
 * Rebuilds items from the binary item records in a map stream. Each record is a type id, then the
 * fields of that type's default info as ItemInfo.load reads them, and for container items an int
 * count followed by that many nested records.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Makes the items of a map being read, from the records that Item.save writes.
 */
public class ItemFactoryImpl {
    public Item readItem(DataInputStream dis) throws IOException, WorldIOError {
        int id = dis.readInt();
        ItemType type = ItemType.getType(id);
        if (type == null) {
            throw new WorldIOError("unknown item type "+id);
        }
        ItemInfo info = type.getDefaultInfo();
        info.load(dis);
        Item item = new Item(type, info);
        // Only items with content take part in nesting; their children are read by this same
        // method, so nesting can be as deep as the data is.
        if (item.content != null) {
            int n = dis.readInt();
            for (int t=0; t<n; t++) {
                item.content.addElement(readItem(dis));
            }
        }
        return item;
    }
}
