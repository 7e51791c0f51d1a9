/*
 * Checks the convmap tool end to end. It builds a small map with stacked tiles, a bag holding
 * three breads and a being generator, and saves it as m and m2. It then runs the tool in a
 * separate JVM on m, a name with no file, and m2. Finally it reloads both files to see that tiles
 * and items survived the rewrite in place. The missing name is only reported on stderr: m2, which
 * comes after it, is still converted.
 */
package dalvario.tools.convmap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvario.tools.RunTool;
import dalvario.world.IIBeingGen;
import dalvario.world.Item;
import dalvario.world.ItemFactoryImpl;
import dalvario.world.ItemType;
import dalvario.world.SingleMap;

class MainTest {
    @TempDir
    Path dir;

    /**
     * Makes an item of the type with this id, with that type's default info; ItemType.init must
     * have run before.
     */
    private static Item item(int id) {
        ItemType type = ItemType.getType(id);
        return new Item(type, type.getDefaultInfo());
    }

    @Test
    void rewritesMapsInPlaceKeepingTilesAndItems() throws Exception {
        Path data = Files.createDirectories(dir.resolve("server/data"));
        File maps = Files.createDirectories(dir.resolve("server/maps")).toFile();
        // The tool is run in maps/, so the item list is placed beside it in ../data. This JVM
        // loads item types and monsters itself so it can build the items and read them back.
        Files.copy(Path.of("server/data/items.txt"), data.resolve("items.txt"));
        ItemType.init(new URL("file:server/data/items.txt"));
        IIBeingGen.parseMonsterDefs(new URL("file:server/data/monsters.txt"));

        SingleMap map = new SingleMap(3, 2, "m", "a test map");
        map.addTile(0, 0, 7);
        map.addTile(0, 0, 8);
        map.addTile(2, 1, 9);
        Item bag = item(4);
        Item bread = item(3);
        bread.info.count = 3;
        bag.content.addElement(bread);
        Item gen = item(5);
        // The options become the generator's count and monster, read back after conversion as
        // count 2 and monster Wolf.
        gen.info.setOptions(new Object[] {"2", "Wolf"});
        map.addItem(2, 1, bag);
        map.addItem(2, 1, gen);
        map.save(maps+"/m", null);
        map.save(maps+"/m2", null);

        // The names go in the order m, missing, m2, so the two converted maps come before and
        // after the failing one.
        String err = RunTool.run(maps, "dalvario.tools.convmap.Main", "m", "missing", "m2")[1];
        assertTrue(err.contains("java.io.FileNotFoundException: missing"), err);
        for (String name : new String[] {"m", "m2"}) {
            map = new SingleMap(maps+"/"+name, name, new ItemFactoryImpl(), null, null, false, null, 0, 0);
            assertArrayEquals(new int[] {7, 8}, map.getTiles(0, 0));
            assertArrayEquals(new int[] {9}, map.getTiles(2, 1));
            // A cell that never got a tile reads back as null, not as an empty array.
            assertEquals(null, map.getTiles(1, 0));
            Vector items = map.getItems(2, 1);
            assertEquals(2, items.size());
            Item b = (Item)((Item)items.elementAt(0)).content.elementAt(0);
            assertEquals("Bread", b.type.name);
            assertEquals(3, b.info.count);
            IIBeingGen g = (IIBeingGen)((Item)items.elementAt(1)).info;
            assertEquals("Wolf", g.monster);
            assertEquals(2, g.count);
        }
    }
}
