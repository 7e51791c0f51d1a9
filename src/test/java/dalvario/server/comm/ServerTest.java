/*
 * Runs a real Server on a thread over a copy of server/ and checks it against clients that send
 * raw control messages and record every callback as a line of text. Client.await polls those lines
 * until one with the wanted prefix shows up, so each check waits for the server's asynchronous
 * reply. The tests share the server and its saved files in their fixed order: Walker is created in
 * order 2 and used in 3, the items Root starts with drive order 4, the data-connection tests
 * bypass the login on a local socket, and order 7 stops the server with a command.
 */
package dalvario.server.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import dalvario.client.admin.AdminEngine;
import dalvario.client.admin.Main;
import dalvario.client.comm.ClientPlayer;
import dalvario.client.comm.ItemManagerI;
import dalvario.client.comm.ServerConn;
import dalvario.client.display.ItemManager;
import dalvario.client.test.TestEngine;
import dalvario.client.work.Engine;
import dalvario.client.work.Example;
import dalvario.misc.Protocol;
import dalvario.world.MaskData;
import dalvario.world.SingleMap;
import dalvario.world.channels.ChannelManager;

/**
 * A server on loopback (ports 7531/7532, on a copy of server/) and clients of it; the tests run
 * in order on the same server, the last one shuts it down.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerTest {
    /**
     * Static so that the one copy of server/ lasts across all tests in the class.
     */
    @TempDir
    static Path dir;
    static Server server;
    static Thread thread;

    /** A client that connects with a raw control stream and records what it receives. */
    static class Client extends TestEngine implements ItemManagerI {
        /**
         * The same object as conn, kept with its concrete type so raw messages can be sent.
         */
        Raw raw;
        /**
         * Synchronised because await searches and removes entries while callbacks add them.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        static class Raw extends ServerConn {
            Raw() throws IOException {
                super("localhost", 7531);
            }

            /**
             * Writes the code byte, then each argument by its type: Integer as 4 bytes, Boolean,
             * Byte, String as its bytes plus a newline, and anything else cast to byte[]. The lock
             * on this is held for the whole message, so two raw calls cannot interleave their
             * bytes.
             */
            void raw(int code, Object... args) throws IOException {
                synchronized (this) {
                    ctrlOut.writeByte(code);
                    for (Object o : args) {
                        if (o instanceof Integer) ctrlOut.writeInt((Integer)o);
                        else if (o instanceof Boolean) ctrlOut.writeBoolean((Boolean)o);
                        else if (o instanceof Byte) ctrlOut.writeByte((Byte)o);
                        else if (o instanceof String) ctrlOut.writeBytes(o + "\n");
                        else ctrlOut.write((byte[])o);
                    }
                    ctrlOut.flush();
                }
            }
        }

        Client(String name, String password, boolean newChar) throws Exception {
            conn = raw = new Raw();
            // A ClientPlayer is sent only to create a new character; this object serves as every
            // handler the login asks for.
            player = conn.login(name, password, newChar ? new ClientPlayer(name) : null,
                this, this, this, this, this, this, "localhost", 7532);
            conn.activateData();
        }

        void raw(int code, Object... args) throws IOException {
            raw.raw(code, args);
        }

        /** Waits for a received entry that starts with prefix and takes it. */
        String await(String prefix) throws InterruptedException {
            // Up to 100 polls of 50 ms, about 5 s, before failing.
            for (int t = 0; t < 100; t++) {
                synchronized (got) {
                    for (String s : got) {
                        if (s.startsWith(prefix)) {
                            // The entry is taken, so waiting again for the same prefix needs a new
                            // one; returning right after the removal ends the loop over the list.
                            got.remove(s);
                            return s;
                        }
                    }
                }
                Thread.sleep(50);
            }
            fail("no '" + prefix + "' in " + got);
            return null;
        }

        /**
         * Reads three ints, a line and an int, then a flag; when it is set, a count follows and
         * that many nested items, each added in brackets, as the bag in "equip 2" shows.
         */
        static String item(DataInputStream dis) throws IOException {
            String s = dis.readInt() + " " + dis.readInt() + " " + dis.readInt() + " " + dis.readLine() + " " + dis.readInt();
            if (dis.readBoolean())
                for (int n = dis.readInt(); n > 0; n--) s += " [" + item(dis) + "]";
            return s;
        }

        public void processMsgToPlayer(int type, String sender, String msg, int rgb, String channel) {
            got.add("msg " + type + " " + sender + ": " + msg);
        }
        public void severeMessage(String s) { got.add("severe " + s); }
        public void connectionDropped() { got.add("dropped"); }
        public void initMap(String name, int w, int h, int light) { got.add("map " + name); }
        public void setPlayerPosition(int x, int y, int z, int o) { got.add("self " + x + "," + y); }
        public void setMoveTarget(int x, int y) { got.add("moveTarget " + x + "," + y); }
        public void setBeingTextColor(int id, int rgb) { got.add("color " + id + " " + rgb); }
        public void setMaskData(int id, MaskData d) { got.add("mask " + id + " " + d.getArray().length); }
        public void setTargetValues(int id, int[] v) { got.add("target " + id); }
        public void removeItem(int x, int y, int id) { got.add("removeItem " + x + "," + y); }
        public void newBeing(DataInputStream dis, int size) throws Exception {
            // Skips the x and y ints that come before the run id.
            dis.skipBytes(8);
            int id = dis.readInt();
            got.add("being " + dis.readLine() + " " + id);
            dis.readInt();
        }
        /**
         * Copies exactly size bytes so the outer stream stays in step, skips the leading boolean
         * and records x,y, width x height and the trailing boolean, as "piece 9,5 1x1 false".
         */
        public void mapPiece(DataInputStream dis, int size) throws Exception {
            byte[] b = new byte[size];
            dis.readFully(b);
            DataInputStream d = new DataInputStream(new ByteArrayInputStream(b));
            d.readBoolean();
            got.add("piece " + d.readInt() + "," + d.readInt() + " " + d.readInt() + "x" + d.readInt() + " " + d.readBoolean());
        }
        /**
         * Items added to the map are not recorded.
         */
        public Object addItem(int x, int y, DataInputStream dis, boolean add) { return null; }
        public void setEquipment(int nr, DataInputStream dis, int size) throws IOException {
            got.add("equip " + nr + " " + (dis == null ? "-" : item(dis)));
        }
        public void containerItemAdd(int contId, DataInputStream dis) throws IOException {
            got.add("contAdd " + contId + " " + item(dis));
        }
        public void containerItemRemove(int contId, int itemId) { got.add("contRemove " + contId + " " + itemId); }
    }

    @BeforeAll
    static void start() throws Exception {
        // Copies server/ from the working directory, so the players and maps the server saves go
        // into the temporary copy.
        for (File f : new File("server").listFiles()) {
            copy(f.toPath(), dir.resolve(f.getName()));
        }
        server = new Server(dir.toString());
        thread = new Thread(() -> {
            try {
                server.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

    static void copy(Path from, Path to) throws IOException {
        // Copying a directory creates it empty; its entries are then copied one by one.
        Files.copy(from, to);
        if (Files.isDirectory(from))
            for (File f : from.toFile().listFiles()) copy(f.toPath(), to.resolve(f.getName()));
    }

    @AfterAll
    static void stop() throws Exception {
        // Order 7 has already stopped the server by command, and the join waits at most 5 s.
        server.shutDown("test", false);
        thread.join(5000);
    }

    @Test
    @Order(1)
    void adminToolPrintsWhatItReceives() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The admin client prints what it receives to System.out, which is captured here and
        // restored in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            AdminEngine engine = new AdminEngine();
            ServerConn conn = engine.connect("localhost", 7531);
            engine.login("Root", false, 7532);
            engine.finishInit();
            Main.cmd(conn, "say hello");
            Main.cmd(conn, "ping");
            Main.cmd(conn, "speed fast");
            Main.cmd(conn, "!help");
            // Waits up to 5 s for the help text, the reply to the last command.
            for (int t = 0; t < 100 && !buf.toString().contains("!shutdown"); t++) Thread.sleep(50);
            engine.logout();
        } finally {
            System.setOut(out);
        }
        String s = buf.toString();
        assertTrue(s.contains("Message [Root]: hello"), s);
        assertTrue(s.contains("Message []: Ping answer after "), s);
        assertTrue(s.contains("Message []: !goto <map>"), s);
    }

    @Test
    @Order(2)
    void loadTestClientComesAndGoes() throws Exception {
        // Logs in as a new character, Walker, with an empty password.
        Client c = new Client("Walker", "", true);
        c.await("map start");
        assertEquals(1, server.connections.size());
        c.raw.moveToCoord(3, 2);
        c.await("moveTarget 3,2");
        c.await("self 3,2");
        c.logout();
        // After logout the player is saved to a file under a lowercased name, holding the position
        // 3,2.
        awaitNoPlayers();
        assertTrue(Files.readString(dir.resolve("players/walker.ini")).contains("x=3"));
    }

    @Test
    @Order(3)
    void refusedLogins() throws Exception {
        refused("Wrong password.", "Root", "secret", false);
        refused("There is no character named Nobody.", "Nobody", "", false);
        // The name test ignores case: "root" clashes with the existing Root.
        refused("The name root is taken.", "root", "", true);
        Client c = new Client("Walker", "", false);
        // Walker is still logged in through c.
        refused("walker is already in the game.", "walker", "", false);
        c.logout();

        // after a refused login the engine connects and logs in anew
        Example ex = new Example();
        // ItemManager is initialised again before each login on the engine.
        ItemManager.init(ex);
        Engine engine = new Engine(ex);
        engine.connect("localhost", 7531);
        assertThrows(IOException.class,
            () -> engine.login(ex, ex, "Root", "secret", 7532, ItemManager.inst(), null, ItemManager.inst()));
        ItemManager.init(ex);
        ServerConn conn = engine.connect("localhost", 7531);
        engine.login(ex, ex, "Root", "", 7532, ItemManager.inst(), null, ItemManager.inst());
        // Closing the connection ends Root's session, which awaitNoPlayers confirms.
        conn.shutDown();
        awaitNoPlayers();
    }

    static void awaitNoPlayers() throws InterruptedException {
        // Waits up to 2.5 s for the server to drop every connection.
        for (int t = 0; t < 50 && server.connections.size() > 0; t++) Thread.sleep(50);
        assertEquals(0, server.connections.size());
    }

    static void refused(String why, String name, String password, boolean newChar) {
        IOException e = assertThrows(IOException.class, () -> new Client(name, password, newChar));
        assertEquals("Login refused: " + why, e.getMessage());
    }

    @Test
    @Order(4)
    void requestsReachThePlayerAndCommandsTheirPermissions() throws Exception {
        Client root = new Client("Root", "", false);
        Client b = new Client("Bea", "pw", true);
        // "being Bea " is 10 characters long, so what follows is Bea's run id.
        String bId = root.await("being Bea ").substring(10);
        String bag = root.await("equip 2 ");
        // The bread's id is the first field after the bag's first '['; the bag's id is the third
        // space-separated field of "equip 2 ...".
        String bread = bag.split("\\[")[1].split(" ")[0];
        bag = bag.split(" ")[2];
        // Clearing drops earlier callbacks, so the awaits below match only new ones.
        root.got.clear();

        root.raw.moveToCoord(8, 5);
        root.await("self 8,5");
        root.raw(Protocol.SET_TEXT_COLOR, 0x123456);
        String rootId = b.await("color ").split(" ")[1];
        // Two colour values give a mask of length 2 for Root at Bea's side.
        root.raw(Protocol.SET_MASK_COLORS, 2, 10, 20);
        b.await("mask " + rootId + " 2");
        // Moves the item in equipment slot 0 to slot 5; slot 0 is emptied and slot 5 gets the
        // sword, whose id is kept.
        root.raw(Protocol.MOVE_ITEM, false, 0, 5);
        root.await("equip 0 -");
        String sword = root.await("equip 5 ").split(" ")[2];
        // With static map updates off, the drop below sends a 1x1 piece at 9,5 without static
        // data.
        root.raw(Protocol.STATIC_MAP_UPDATES, false);
        root.raw(Protocol.DROP_EQUIPMENT, 5, 9, 5);
        root.await("equip 5 -");
        root.await("piece 9,5 1x1 false");
        root.raw.useItem(9, 5);
        root.await("msg 3 : You cannot use Short sword.");
        // Dragging the sword from 9,5 to 8,6 removes it from 9,5, which Bea sees as well.
        root.raw(Protocol.DRAG_N_DROP, 9, 5, 8, 6);
        b.await("removeItem 9,5");
        root.raw(Protocol.TAKE_ITEM_FROM_MAP, 8, 6, Integer.parseInt(sword), Integer.parseInt(bag));
        root.await("contAdd " + bag + " " + sword);
        // Using the bread takes it out of the bag and adds it back with the fields shown.
        root.raw(Protocol.USE_ITEM, Integer.parseInt(bread));
        root.await("contRemove " + bag + " " + bread);
        root.await("contAdd " + bag + " " + bread + " 3 131075 Bread 2");
        root.raw.ping();
        root.await("msg 3 : Ping answer");
        root.raw(Protocol.SET_TARGET, Integer.parseInt(bId));
        root.await("target " + bId);

        // The news is posted on the server side as Root on the Info channel; Bea gets it as type
        // 5.
        ChannelManager.inst().post(server.getWorld().getPlayer("Root", ""), "Info", "news", true);
        b.await("msg 5 Root: news");
        // "/root" sends a private message that reaches Root as type 0.
        b.raw.sendMsg("/root psst");
        root.await("msg 0 Bea: psst");
        b.raw.sendMsg("!shutdown");
        b.await("msg 3 : You cannot do !shutdown");
        b.raw.sendMsg("!broadcast hi");
        b.await("msg 3 : You cannot do !broadcast");
        root.raw.sendMsg("!broadcast hi");
        // Root may broadcast, and Bea gets it as a severe message.
        b.await("severe Root: hi");

        SingleMap cave = new SingleMap(10, 10, "c", "");
        cave.addTile(9, 9, 0);
        // Saves a 10x10 map with one tile at 9,9; its bytes are then uploaded.
        cave.save(dir.resolve("small").toString(), null);
        byte[] map = Files.readAllBytes(dir.resolve("small"));
        // Arguments: display name, file path, a flag, byte count, the bytes, then Protocol.CLOSE.
        root.raw(Protocol.UPLOAD_MAP, "Cave", "maps/My-Cave", true, map.length, map, Protocol.CLOSE);
        root.await("msg 3 : The map file has been stored on the server, and has been installed");
        root.await("msg 3 : Cave");
        // The upload is stored under upload/ with a lowercased file name and a .desc file naming
        // the uploader.
        assertTrue(Files.readString(dir.resolve("upload/my-cave.map.desc")).contains("By: Root"));
        root.raw.sendMsg("!goto Cave");
        root.await("map Cave");
        // Cell 10,10 lies just outside the 10x10 Cave map.
        root.raw(Protocol.TAKE_ITEM_FROM_MAP, 10, 10, Integer.parseInt(sword), Integer.parseInt(bag));
        // off the map: the pick-up goal throws when it acts, within the player's 1 s timer
        Thread.sleep(1500);
        root.raw(Protocol.UPLOAD_MAP, "x", "a b", false, 1, new byte[1], Protocol.CLOSE);
        root.await("msg 3 : Invalid character ' ' in file name 'a b'.");
        b.raw(Protocol.UPLOAD_MAP, "x", "x", false, 1, new byte[1], Protocol.CLOSE);
        // Bea's upload ends her connection.
        b.await("dropped");
        root.logout();
    }

    /** A data connection to a socket of this test; what it sends is read from in. */
    static PlayerDataConnection data;
    static DataInputStream in;

    static void connectData() throws IOException {
        // The client socket connects before accept; closing the ServerSocket afterwards leaves the
        // accepted socket open.
        try (ServerSocket ss = new ServerSocket(0)) {
            Socket s = new Socket("localhost", ss.getLocalPort());
            data = new PlayerDataConnection(ss.accept(), null);
            in = new DataInputStream(s.getInputStream());
        }
    }

    @Test
    @Order(5)
    void skipThinsThePositionsOfOthers() throws Exception {
        connectData();
        // Six positions of others alternate between ids 0 and 1; with skip 1 only four of them
        // arrive, as 0,1,0,1.
        data.setSkip(1);
        for (int t = 0; t < 6; t++) data.send(new TDOtherPosition(t%2, 1, 1, 0, 0));
        data.send(new TDSelfPosition(1, 1, 0, 0));
        data.close();
        List<Integer> ids = new ArrayList<>();
        // Each record with code 20 is read as an id int followed by 13 more bytes; the self
        // position after them has another code and ends the loop.
        for (int code; (code = in.read()) == 20; in.skipBytes(13)) ids.add(in.readInt());
        assertEquals(List.of(0, 1, 0, 1), ids);
    }

    @Test
    @Order(6)
    void invalidTransfersAreNotSent() throws Exception {
        connectData();
        TransferData bad = new TDMoveTarget(1, 1);
        // Marks the first transfer invalid; process must skip it and send only the second.
        bad.invalid = true;
        PlayerTransfers pt = new PlayerTransfers();
        pt.add(bad);
        pt.add(new TDMoveTarget(2, 3));
        pt.process(null, null, server, data);
        data.close();
        // Only code 70 with 2 and 3 arrives, then the end of the stream.
        assertEquals(70, in.read());
        assertEquals(2, in.readInt());
        assertEquals(3, in.readInt());
        assertEquals(-1, in.read());
    }

    @Test
    @Order(7)
    void shutdownCommandSavesAndStops() throws Exception {
        // Earlier logins must be gone, so Root is the one player the shutdown saves.
        awaitNoPlayers();
        Client root = new Client("Root", "", false);
        root.raw.moveToCoord(6, 6);
        root.await("self 6,6");
        root.raw.sendMsg("!shutdown");
        root.await("severe The server is going down.");
        root.await("dropped");
        // The shutdown command ends the server thread, and Root's position 6,6 is saved.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertTrue(Files.readString(dir.resolve("players/root.ini")).contains("x=6"));
    }
}
