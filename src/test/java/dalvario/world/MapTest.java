/*
 * Tests SingleMap on a 3 by 2 map with tiles 5 and 6 at 1,0 and a default bread at 2,1. It covers
 * the byte stream saveClient writes for an area, bounds and walkability, item lookup by run id and
 * removal by cell, and rejection of broken map files. It also covers the line-numbered errors
 * ItemType.init raises for a bad item list.
 */
package dalvario.world;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapTest {
    @TempDir
    Path dir;

    /**
     * Item types must be loaded before the bread (type 3) can be built.
     */
    private SingleMap mapWithBread() throws Exception {
        ItemType.init(new URL("file:server/data/items.txt"));
        SingleMap map = new SingleMap(3, 2, "m", "");
        map.addTile(1, 0, 5);
        map.addTile(1, 0, 6);
        ItemType bread = ItemType.getType(3);
        map.addItem(2, 1, new Item(bread, bread.getDefaultInfo()));
        return map;
    }

    @Test
    void saveClientWritesTheAreaInsideTheMap() throws Exception {
        SingleMap map = mapWithBread();
        Item bread = (Item)map.getItems(2, 1).firstElement();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The area asked for starts at 1,0 and is 5 by 5, but only 2 by 2 of it lies in the 3 by 2
        // map. So the header reads 1,0,2,2, and four cells follow row by row: 1,0, then 2,0, then
        // 1,1, then 2,1.
        assertTrue(map.saveClient(new DataOutputStream(bos), 1, 0, 5, 5, true));
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
        assertTrue(dis.readBoolean());
        assertArrayEquals(new int[] {1, 0, 2, 2}, new int[] {dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt()});
        // cell 1,0: static part with two tiles, no items
        assertTrue(dis.readBoolean());
        // The cell's tile count 2, its tiles 5 and 6, then its item count 0.
        assertArrayEquals(new int[] {2, 5, 6, 0}, new int[] {dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt()});
        // Cells 2,0 and 1,1 hold nothing, so each is its flag, zero tiles and zero items.
        for (int t=0; t<2; t++) {
            assertTrue(dis.readBoolean());
            assertEquals(0, dis.readInt());
            assertEquals(0, dis.readInt());
        }
        // cell 2,1: no tiles, the bread
        assertTrue(dis.readBoolean());
        assertEquals(0, dis.readInt());
        assertEquals(1, dis.readInt());
        // The bread is written as its run id, its type id 3, one more int, then its name as a
        // line.
        assertArrayEquals(new int[] {bread.getRunId(), 3, 131075}, new int[] {dis.readInt(), dis.readInt(), dis.readInt()});
        assertEquals("Bread", dis.readLine());
        assertEquals(1, dis.readInt());
        assertFalse(dis.readBoolean());
        assertFalse(dis.readBoolean());
        // The stream ends right after the bread's trailing int and two false flags.
        assertEquals(0, dis.available());

        // without static updates a cell is only its flag and its items
        bos.reset();
        assertTrue(map.saveClient(new DataOutputStream(bos), 0, 0, 1, 1, false));
        // The 1 by 1 area at 0,0 gives 1+16+1+4+1 = 23 bytes. Without static updates, no tile
        // count and no tiles are written for the cell.
        assertEquals(1+16+1+4+1, bos.size());
        bos.reset();
        // An area starting at x=3 lies wholly outside the 3-wide map, so saveClient returns false
        // and writes nothing.
        assertFalse(map.saveClient(new DataOutputStream(bos), 3, 0, 2, 2, true));
        assertEquals(0, bos.size());
    }

    @Test
    void cellsOutsideTheMapThrowAndAreNotWalkable() throws Exception {
        SingleMap map = mapWithBread();
        // getTiles does no bounds check of its own: x=-1 and y=2 (the map is 2 high) reach the
        // array's limits and throw.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> map.getTiles(-1, 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> map.getTiles(0, 2));
        // isWalkable gives false for 3,0 outside the map and for 0,0, which has no tiles. It gives
        // true for 1,0 with its two tiles.
        assertFalse(map.isWalkable(3, 0));
        assertFalse(map.isWalkable(0, 0));
        assertTrue(map.isWalkable(1, 0));
    }

    @Test
    void unknownRunIdsAndOtherCellsAreRefused() throws Exception {
        SingleMap map = mapWithBread();
        Item bread = (Item)map.getItems(2, 1).firstElement();
        // Run id -1 matches no item and throws WorldError. removeItem returns false, without
        // throwing, when the item isn't in the given cell.
        assertThrows(WorldError.class, () -> Item.getItem(-1));
        assertFalse(map.removeItem(1, 0, bread));
        assertTrue(map.removeItem(2, 1, bread));
    }

    @Test
    void brokenMapFilesAreRejected() throws Exception {
        SingleMap map = mapWithBread();
        map.save(dir+"/m", null);
        byte[] b = Files.readAllBytes(dir.resolve("m"));
        // Cutting 3 bytes off a good file must give WorldIOError, not some other exception. So
        // must a text file starting with MAP.
        Files.write(dir.resolve("short"), java.util.Arrays.copyOf(b, b.length-3));
        Files.writeString(dir.resolve("text"), "MAP\n");
        for (String f : new String[] {"short", "text"}) {
            assertThrows(WorldIOError.class, () -> new SingleMap(dir+"/"+f, f, new ItemFactoryImpl(), null, null, false, null, 0, 0));
        }
        // An item list holding only a comment line leaves type 3 unknown, so even the good file m
        // fails to load.
        Files.writeString(dir.resolve("items.txt"), "# no bread\n");
        ItemType.init(dir.resolve("items.txt").toUri().toURL());
        assertThrows(WorldIOError.class, () -> new SingleMap(dir+"/m", "m", new ItemFactoryImpl(), null, null, false, null, 0, 0));
    }

    @Test
    void itemListErrorsNameTheLine() throws Exception {
        String[] bad = {"1,2,0,Sword,0,0,0,0,0,0,0,0", "1,2,0,Sword,0,0,0,0,x,0,0,0,0",
            "1,2,0,Sword,0,0,0,0,0,0,0,0,0\n1,3,0,Axe,0,0,0,0,0,0,0,0,0"};
        String[] msg = {"line 2: 13 fields expected", "line 2: rollX 'x' is no number", "line 3: id 1 used twice"};
        for (int t=0; t<bad.length; t++) {
            Files.writeString(dir.resolve("items.txt"), "# list\n"+bad[t]+"\n");
            URL url = dir.resolve("items.txt").toUri().toURL();
            WorldIOError e = assertThrows(WorldIOError.class, () -> ItemType.init(url));
            assertTrue(e.getMessage().endsWith(msg[t]), e.getMessage());
        }
    }
}
