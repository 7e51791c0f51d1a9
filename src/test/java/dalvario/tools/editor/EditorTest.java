/*
 * Tests the map editor mostly without its map window. Brushes paint, fill and undo on an Editor's
 * map, and single edits are undone newest first. A painted map is saved and reloaded. The list of
 * open editors is written to an ini file and read back with file names and window bounds. Cell
 * images, item types and monsters are static state loaded once, and every editor still open is
 * closed after each test.
 */
package dalvario.tools.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Canvas;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvario.client.display.CellImages;
import dalvario.misc.IniFile;
import dalvario.world.IIBeingGen;
import dalvario.world.Item;
import dalvario.world.ItemFactoryImpl;
import dalvario.world.ItemInfo;
import dalvario.world.ItemType;
import dalvario.world.SingleMap;

class EditorTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void data() throws Exception {
        CellImages.init(new Canvas(), new File("client/graphics/").toURI().toURL(), null, true, null);
        ItemType.init(new File("server/data/items.txt").toURI().toURL());
        IIBeingGen.parseMonsterDefs(new File("server/data/monsters.txt").toURI().toURL());
    }

    /** Open editors go on painting, with the cell images a later test sets up and removes. */
    @AfterEach
    void closeEditors() {
        // Each WINDOW_CLOSING event must remove that editor from EditorList.editors, or this loop
        // would never end.
        while (EditorList.editors.size() > 0) {
            JFrame f = ((Editor)EditorList.editors.lastElement()).frame;
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * The editor's job without its map window: paint tiles and a being generator with the palette's
     * options, fill a rectangle and undo it in one step, save the map and load it as painted.
     */
    @Test
    void paintFillUndoSaveLoad() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        Editor e = new Editor(new SingleMap(128, 128, "new", ""), null);
        SimpleBrush grass = new SimpleBrush(null, false, 1, null);
        // Painting tile 1 twice at 3,4 leaves it there once, as the [1, 2] after the fill shows.
        grass.paint(e, 3, 4);
        grass.paint(e, 3, 4);
        BrushController.init(null, new IniFile());
        BrushOptions options = BrushController.inst().getOptions();
        // The palette's options get the description of type 5's default info, so updateOptions can
        // take "3" and "Wolf". These are read back after loading as count 3 and monster Wolf.
        options.setDescr(ItemType.getType(5).getDefaultInfo().describeOptions());
        options.updateOptions(new Object[] {"3", "Wolf"});
        new SimpleBrush(null, true, 5, options).paint(e, 5, 6);

        // The fill includes both corners, so 9,9 gets tile 2 and 3,4 gets 2 on top of its 1.
        new SimpleBrush(null, false, 2, null).fill(e, 0, 0, 9, 9);
        assertArrayEquals(new int[] {1, 2}, e.map.map.getTiles(3, 4));
        assertArrayEquals(new int[] {2}, e.map.map.getTiles(9, 9));
        // One undo takes back the whole fill: 3,4 returns to [1] and 9,9 to no tiles, while the
        // generator painted at 5,6 stays.
        assertTrue(e.map.undo());
        assertArrayEquals(new int[] {1}, e.map.map.getTiles(3, 4));
        assertNull(e.map.map.getTiles(9, 9));
        assertEquals(1, e.map.map.getItems(5, 6).size());
        // a fill with an item brush puts an item in each cell
        new SimpleBrush(null, true, 5, options).fill(e, 8, 8, 9, 9);
        assertEquals(1, e.map.map.getItems(9, 9).size());
        assertNull(e.map.map.getTiles(9, 9));

        String file = dir.resolve("map").toString();
        e.map.map.save(file, null);
        SingleMap m = new SingleMap(file, file, new ItemFactoryImpl(), null, null, false, null, 0, 0);
        assertEquals(128, m.getWidth());
        assertArrayEquals(new int[] {1}, m.getTiles(3, 4));
        // 4,4 lay only in the undone fill, so it is saved without tiles.
        assertNull(m.getTiles(4, 4));
        IIBeingGen loaded = (IIBeingGen)((Item)m.getItems(5, 6).firstElement()).info;
        assertEquals("Wolf", loaded.monster);
        assertEquals(3, loaded.count);
    }

    @Test
    void singleChangesUndoOneByOne() throws Exception {
        Editor e = new Editor(new SingleMap(16, 16, "new", ""), null);
        e.paintTile(1, 1, 7);
        e.paintItem(1, 1, new EditorItem(ItemType.getType(1), new ItemInfo()));
        // The fill reaches past the 16 by 16 map, yet throws nothing and still puts tile 3 on
        // 15,15.
        new SimpleBrush(null, false, 3, null).fill(e, 14, 14, 20, 20);
        assertArrayEquals(new int[] {3}, e.map.map.getTiles(15, 15));
        // Undos go newest first: the fill, then the item, then the tile. With nothing left, undo
        // returns false.
        assertTrue(e.map.undo());
        assertTrue(e.map.undo());
        assertNull(e.map.map.getItems(1, 1));
        assertArrayEquals(new int[] {7}, e.map.map.getTiles(1, 1));
        assertTrue(e.map.undo());
        assertNull(e.map.map.getTiles(1, 1));
        assertFalse(e.map.undo());
    }

    @Test
    void editorIniRoundTrip() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        String file = dir.resolve("map").toString();
        new SingleMap(20, 10, "map", "").save(file, null);
        // The first editor has a new 64 by 32 map and no file; the second opens the saved map and
        // gets set bounds. EditorList.save writes both in that order.
        new Editor(64, 32);
        new Editor(file).frame.setBounds(10, 20, 300, 200);
        // the X server's answers to showing and moving the windows come in later
        new Robot().waitForIdle();
        IniFile f = new IniFile();
        EditorList.save(f);
        f.save(dir.resolve("editor.ini").toString());
        // Emptying the list before loading means the two editors counted afterwards can only come
        // from the ini file.
        EditorList.editors.clear();

        EditorList.load(new IniFile(dir.resolve("editor.ini").toUri().toURL()));
        new Robot().waitForIdle();
        assertEquals(2, EditorList.editors.size());
        Editor a = (Editor)EditorList.editors.elementAt(0);
        Editor b = (Editor)EditorList.editors.elementAt(1);
        assertNull(a.file);
        assertEquals(32, a.map.map.getHeight());
        assertEquals(file, b.file);
        assertEquals(new Rectangle(10, 20, 300, 200), b.frame.getBounds());
    }
}
