/*
 * Tests of the client's map display: each test drives a Display through map pieces, item records
 * and being records, then checks what lookAt reports, the light levels, mouse handling and the
 * pixel-to-cell conversion. setUp rebuilds the static CellImages, LoadedMap.mapDir and ItemManager
 * state before every test and registers a fresh 640x480 display with ItemManager, so item
 * callbacks reach that display. The stream helpers at the bottom serialise through the world
 * classes' own save methods (saveClient, saveForClient), so the bytes have the layout the display
 * reads. The first test instead builds tiled maps from a sample server, logs an Engine in as Root
 * and works on the display the engine creates.
 */
package dalvario.client.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Canvas;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Enumeration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvario.client.work.Engine;
import dalvario.client.work.Example;
import dalvario.client.work.Worker;
import dalvario.world.Item;
import dalvario.world.ItemFactoryImpl;
import dalvario.world.ItemInfo;
import dalvario.world.ItemType;
import dalvario.world.Sample;
import dalvario.world.SingleMap;

class DisplayTest {
    /**
     * A fresh directory per test; the tiled maps, and in the first test the sample server, live
     * under it.
     */
    @TempDir
    File dir;
    /**
     * Used both as the Example handed to ItemManager and Display and as the place equipment is
     * read back from with getEquipment.
     */
    Example example = new Example();
    Display display;

    @BeforeEach
    void setUp() throws Exception {
        // The graphics are read from client/graphics/ relative to the working directory, so these
        // tests expect to run from the project root.
        CellImages.init(new Canvas(), new File("client/graphics/").toURI().toURL(), null, true, null);
        // Points the tiled-map lookup into the temporary directory, so createtiledmaps output
        // written there in the first test is what the display loads.
        LoadedMap.mapDir = new File(dir, "client/tiledMaps").getPath();
        ItemManager.init(example);
        display = new Display(new Worker(), false, example);
        // With this size the screen centre is 320,240, the pixel on which map2pix places the
        // player's cell.
        display.setSize(640, 480);
        ItemManager.inst().setDisplay(display);
    }

    @Test
    void engineShowsThePlayerOnATiledMapAndWalksWhereClicked() throws Exception {
        // Builds a 128x64 sample server directory whose maps/start0 file is read again below.
        File srv = Sample.server(dir, 128, 64);
        new File(LoadedMap.mapDir).mkdirs();
        // Writes the tiled maps for that server into LoadedMap.mapDir, which the directory must
        // exist for.
        dalvario.tools.createtiledmaps.Main.main(new String[] {srv.getPath()});

        ItemManager.init(example);
        Engine engine = new Engine(example);
        // a connect that fails can be tried again
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertThrows(java.io.IOException.class, () -> engine.connect("localhost", port, false));
        engine.connect("localhost", 7531, true);
        // The ItemManager singleton is passed for three of the login's handler roles.
        engine.login(example, example, "Root", "", 7532, ItemManager.inst(), null, ItemManager.inst());
        Display d = (Display)engine.getDisplayComponent();
        engine.getOverviewComponent();
        engine.finishInit();
        d.setSize(640, 480);
        // Centre pixel 320,240 maps to 64,32, the middle of the 128x64 map, where Root stands.
        assertArrayEquals(new int[] {64, 32}, d.pix2map(320, 240));
        // Cell 64,32 carries the single tile 1, taken from the tiled map file.
        assertArrayEquals(new int[] {1}, d.map.getCell(64, 32).getTiles());
        // column 5 is a wall
        assertEquals(0, d.map.getCell(5, 3).getTiles().length);

        // The click goes to the pixel of cell 66,30 as seen from 64,32; afterwards the centre
        // pixel maps to 66,30, so the view follows the player to the clicked cell.
        int[] p = new int[2];
        d.map2pix(66, 30, p, true);
        d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0, 0, p[0], p[1], 1, false, MouseEvent.BUTTON1));
        assertArrayEquals(new int[] {66, 30}, d.pix2map(320, 240));

        // a piece from the server without its static part keeps the tiles of the file
        SingleMap map = new SingleMap(new File(srv, "maps/start0").getPath(), "start", new ItemFactoryImpl(),
            null, null, true, null, 0, 0);
        // Bread is put on the server-side copy of the map only, so it can reach the display solely
        // through the piece below.
        map.addItem(66, 30, item(3, "Bread", 0));
        // The 64x64 piece starting at column 64 covers cell 66,30.
        d.mapPiece(piece(map, 64, 0, false), 0);
        assertEquals("You see Bread, nothing at 66/30.", d.lookAt(66, 30));
        assertArrayEquals(new int[] {1}, d.map.getCell(66, 30).getTiles());
        // near the map's right and bottom edges, the pieces past the last one are left out
        d.setPlayerPosition(125, 60, 0, 0);
        engine.logout();
    }

    @Test
    void cellRecordsWithAndWithoutStaticData() throws Exception {
        // A 4x4 map whose cell 1,2 gets two tiles that lookAt below names "sand".
        SingleMap map = new SingleMap(4, 4, "m", "");
        map.setTiles(1, 2, new int[] {0x10013, 0x10015});
        Item bread = item(3, "Bread", 0);
        map.addItem(1, 2, bread);
        // The fourth argument is the light level, as the Client callback initMap(name, w, h,
        // light) in ServerTest also reads it.
        display.initMap("m", 4, 4, 4);
        // A 64x64 piece from 0,0 covers the whole 4x4 map; with static data the tiles come along.
        display.mapPiece(piece(map, 0, 0, true), 0);
        assertEquals("You see Bread, sand at 1/2.", display.lookAt(1, 2));

        // the item is taken away
        ItemManager.inst().removeItem(1, 2, bread.getRunId());
        assertEquals("You see sand at 1/2.", display.lookAt(1, 2));

        // without a tiled map, a record without static data leaves the cell without tiles
        display.mapPiece(piece(map, 0, 0, false), 0);
        assertEquals("You see Bread, nothing at 1/2.", display.lookAt(1, 2));
        // Cell 4,0 lies just past the 4x4 map, and the reply then has no coordinates.
        assertEquals("You see nothing.", display.lookAt(4, 0));
        // Removing from an off-map cell has no assertion; the call simply must not throw.
        display.removeItem(4, 0, bread.getRunId());
        // and an item for a cell whose piece is not loaded
        display.initMap("m", 128, 128, 4);
        display.addItem(70, 70, record(item(3, "Bread", 0)), 0);
    }

    @Test
    void itemsInContainersAreAddedAndRemoved() throws Exception {
        Item bag = item(4, "Bag", ItemType.CONTAINER);
        Item bread = item(3, "Bread", 0);
        bag.content.addElement(bread);
        // The bag's record carries its content, so the bread is in the client bag right away.
        ItemManager.inst().setEquipment(2, record(bag), 0);
        ClientItemImpl cbag = example.getEquipment(2);
        assertEquals("[Bread]", content(cbag));

        Item sword = item(1, "Sword", 0);
        // A count of 2 makes the item read "2 Sword" in the content listing.
        sword.info.count = 2;
        ItemManager.inst().containerItemAdd(bag.getRunId(), record(sword));
        assertEquals("[Bread, 2 Sword]", content(cbag));
        ItemManager.inst().containerItemRemove(bag.getRunId(), bread.getRunId());
        assertEquals("[2 Sword]", content(cbag));
        // unknown containers and items change nothing
        ItemManager.inst().containerItemAdd(-7, record(item(3, "Bread", 0)));
        ItemManager.inst().containerItemRemove(bag.getRunId(), bread.getRunId());
        assertEquals("[2 Sword]", content(cbag));

        // A null stream empties equipment slot 2.
        ItemManager.inst().setEquipment(2, null, 0);
        assertNull(example.getEquipment(2));
    }

    @Test
    void beingsMoveAndGoWithTheirLight() throws Exception {
        display.initMap("m", 10, 10, 1);
        display.newBeing(being(7, 2, 2, "Rat"), 0);
        assertEquals("You see Rat, nothing at 2/2.", display.lookAt(2, 2));
        // Gives being 7 a light of range 3 around its cell 2,2.
        display.setLightRange(7, 3);
        // The same array is read again after the being moves and is removed, so the display
        // updates these levels in place.
        int[][] light = display.map.getUpdateableMap().getLightLevels();
        // The levels are 1 inside the disc and 0 outside: 2,5 is 3 cells from 2,2 and lit, 5,5 is
        // about 4.2 away and dark, 0,0 is about 2.8 away and lit.
        assertEquals(1, light[2][5]);
        assertEquals(0, light[5][5]);
        assertEquals(1, light[0][0]);

        // Moves being 7 to 7,7; its light leaves the old cells and follows it.
        display.setOtherPosition(7, 7, 7, 0, 0);
        assertEquals("You see nothing at 2/2.", display.lookAt(2, 2));
        assertEquals("You see Rat, nothing at 7/7.", display.lookAt(7, 7));
        assertEquals(0, light[2][5]);
        assertEquals(1, light[6][9]);
        // the disc has radius 3: 29 cells, 2 of them outside the map
        assertEquals(27, sum(light));

        // Taking the being away clears all its light and drops its entry from display.beings.
        display.removeBeing(7);
        assertEquals("You see nothing at 7/7.", display.lookAt(7, 7));
        assertEquals(0, sum(light));
        assertNull(display.beings.get(7));
    }

    /** A drag starts at the cell where the button went down, wherever its first motion is. */
    @Test
    void dragStartsAtThePressedCell() throws Exception {
        // Receives the four int arguments of the last released call.
        int[] released = new int[4];
        // The proxy stands in for DisplayMouse, answering every call with null and recording only
        // released.
        DisplayMouse mouse = (DisplayMouse)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {DisplayMouse.class}, (o, m, a) -> {
                if (m.getName().equals("released"))
                    for (int t = 0; t < 4; t++)
                        released[t] = (Integer)a[t];
                return null;
            });
        // The third argument is null here, unlike the Example the other tests pass.
        Display d = new Display(mouse, false, null);
        d.setSize(640, 480);
        int[] p = new int[2];
        // The press is at cell 44,36, the first drag motion at 46,38 and the release at 47,39.
        d.map2pix(44, 36, p, true);
        d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, p[0], p[1], 1, false, MouseEvent.BUTTON1));
        d.map2pix(46, 38, p, true);
        d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_DRAGGED, 0, 0, p[0], p[1], 1, false, MouseEvent.BUTTON1));
        d.map2pix(47, 39, p, true);
        d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, p[0], p[1], 1, false, MouseEvent.BUTTON1));
        // The start is the pressed cell 44,36, not the first dragged cell 46,38.
        assertArrayEquals(new int[] {44, 36, 47, 39}, released);
    }

    @Test
    void map2pixAndBack() {
        display.initMap("m", 32, 32, 4);
        // Centres the view on 10,20, which map2pix then puts at 320,240.
        display.setPlayerPosition(10, 20, 0, 0);
        int[] p = new int[2];
        display.map2pix(10, 20, p, true);
        assertArrayEquals(new int[] {320, 240}, p);
        display.map2pix(11, 20, p, true);
        // One step in x moves a cell 32 px right and 16 px down.
        assertArrayEquals(new int[] {352, 256}, p);
        display.map2pix(11, 20, p, false);
        // With false the point is raised by Display.beingHeight pixels above the one returned with
        // true.
        assertArrayEquals(new int[] {352, 256-Display.beingHeight}, p);
        display.map2pix(13, 17, p, true);
        assertArrayEquals(new int[] {13, 17}, display.pix2map(p[0], p[1]));
        // the diamond of a cell ends half a cell to either side
        assertArrayEquals(new int[] {10, 20}, display.pix2map(320+31, 240));
        assertArrayEquals(new int[] {11, 19}, display.pix2map(320+33, 240));
        // 17 px below the centre is past the cell's bottom corner at 16 px, in 11,21.
        assertArrayEquals(new int[] {11, 21}, display.pix2map(320, 240+17));
    }

    /**
     * Builds a bare item from a new ItemType with the given id, name and type value and an empty
     * ItemInfo.
     */
    static Item item(int id, String name, int kind) {
        ItemType t = new ItemType();
        t.id = id;
        t.name = name;
        t.type = kind;
        return new Item(t, new ItemInfo());
    }

    /**
     * Serialises the 64x64 block starting at x,y as the client receives it; staticData decides
     * whether the tiles are written, as the tests above show.
     */
    static DataInputStream piece(SingleMap map, int x, int y, boolean staticData) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        map.saveClient(new DataOutputStream(bos), x, y, 64, 64, staticData);
        return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
    }

    /**
     * The bytes of Item.saveForClient, the format read by ItemManager and Display when items are
     * added or equipped.
     */
    static DataInputStream record(Item item) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        item.saveForClient(new DataOutputStream(bos));
        return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
    }

    /** What TDNewBeing sends: the position, then Being.saveForClient's run id, name and colour. */
    static DataInputStream being(int id, int x, int y, String name) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(x);
        dos.writeInt(y);
        dos.writeInt(id);
        // The newline ends the name for a readLine on the receiving side; writeBytes keeps only
        // the low byte of each char.
        dos.writeBytes(name+"\n");
        dos.writeInt(0xffffff);
        return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
    }

    /**
     * Joins the toString of each content element with ", " inside brackets, such as "[Bread, 2
     * Sword]", or "[]" when empty.
     */
    static String content(ClientItemImpl c) {
        String s = "";
        for (Enumeration e = c.getContent(); e.hasMoreElements(); )
            s += (s.isEmpty() ? "" : ", ")+e.nextElement();
        return "["+s+"]";
    }

    /**
     * Adds up every level; 0 means no light at all is left.
     */
    static int sum(int[][] a) {
        int s = 0;
        for (int[] r : a)
            for (int v : r)
                s += v;
        return s;
    }
}
