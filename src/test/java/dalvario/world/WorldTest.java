/*
 * Runs a World on a sample 20 by 10 server folder. Client callbacks and the actor manager are
 * proxies that log every call. Through that log the tests check walking goals, a fight to the
 * death, equipment and containers, poison, picking up and eating, channel posts, static map
 * updates and saving a player. Each test starts with root on the start map, moved to 2,2, with an
 * empty log.
 */
package dalvario.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvario.misc.IniFile;
import dalvario.world.channels.ChannelManager;

class WorldTest {
    @TempDir
    File dir;
    /** What the clients were told, "<player> <call> [<args>]", and the deaths. */
    List<String> log = new ArrayList<>();
    /**
     * The argument arrays of every ActorManager call, in order; the first holds an actor and the
     * map it was given.
     */
    List<Object[]> actors = new ArrayList<>();
    ServerI server;
    World world;
    Player root;

    /**
     * Each call to the returned client is logged as name, method and arguments, and answers null.
     */
    PlayerServerI client(String name) {
        return (PlayerServerI)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {PlayerServerI.class},
            (o, m, a) -> log.add(name+" "+m.getName()+" "+Arrays.toString(a)) ? null : null);
    }

    @BeforeEach
    void setUp() throws Exception {
        // A 20 by 10 map puts the wall at x=5 from y=0 to 8, leaving 5,9 open.
        String s = Sample.server(dir, 20, 10).getPath()+"/";
        ItemType.init(new URL("file:"+s+"data/items.txt"));
        ActorManager am = (ActorManager)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {ActorManager.class}, (o, m, a) -> actors.add(a) ? null : null);
        // Deaths are logged as "death " plus the winner's name; shutdown and broadcasts do
        // nothing.
        server = new ServerI() {
            public World getWorld() { return world; }
            public PlayerServerI getPlayerCallback(Player p) { return client(p.getRawName()); }
            public void shutDown(String plrName, boolean restart) {}
            public ActorManager getActorManager() { return am; }
            public void broadcastMsg(String sender, String msg) {}
            public void noticeDeath(String winnerName) { log.add("death "+winnerName); }
        };
        world = new World(am, server, s+"npcs.txt", s+"data/monsters.txt", s+"players", s+"maps",
            s+"maps.txt", s+"char.ini", s+"channels.ini", s+"lib", s+"shop");
        root = world.getPlayer("root", "");
        world.putOnStartMap(root);
        // (5,5) is in the wall, so the next free cell is taken
        assertEquals(new Point(6, 5), new Point(root.getX(), root.getY()));
        // Setting x and y directly moves root to 2,2 without telling any client. The log is then
        // cleared so each test sees only its own calls.
        root.x = 2;
        root.y = 2;
        log.clear();
    }

    @Test
    void moveGoalReachesItsTargetStepByStep() throws Exception {
        // The way from 2,2 to 8,2 must pass the gap at 5,9. With diagonal steps that is max(3,7) =
        // 7 steps down and 7 back up, the 14 selfPosition calls counted below.
        root.addMoveTo(8, 2);
        // The cap of 100 acts turns a goal that never ends into a failure instead of a hang.
        for (int t = 0; t < 100 && root.goals.getCur() != null; t++) {
            root.goals.getCur().act(root);
        }
        assertEquals("Root moveTarget [8, 2]", log.get(0));
        assertEquals(14, log.stream().filter(l -> l.startsWith("Root selfPosition")).count());
        assertEquals(new Point(8, 2), new Point(root.getX(), root.getY()));

        // Emptying 5,9 closes the only gap, so from 8,2 no path back to 2,2 is found.
        root.map.setTiles(5, 9, null);
        assertNull(PathFinder.getInst().calcPath(root.map, root, 2, 2, false));
    }

    @Test
    void attackBringsTheTargetToDeathAndReanimation() throws Exception {
        NPC rat = new NPC("Rat", "");
        rat.values.setLevelFact(new double[] {10, 8, 1});
        rat.values.setMaxFact(new int[] {5, 20, 10, 50, 20, 200});
        rat.values.addExp(10);
        world.place(rat, root.map, 8, 2);
        assertEquals("Root newBeing [Rat]", log.get(0));

        root.setTarget(rat.getRunId());
        // noticeDeath gets the winner's name, so the loop stops once root has won. It is capped at
        // 10000 acts.
        for (int t = 0; t < 10000 && !log.contains("death Root"); t++) {
            root.goals.getCur().act(root);
        }
        assertTrue(log.contains("Root noticeAttack [Root, Rat]"));
        assertTrue(log.contains("death Root"));
        assertNull(root.goals.getCur());
        int[] v = new int[5];
        rat.values.getValues(v);
        assertEquals(100, v[0]);
        assertEquals(5, v[3]);
        root.values.getValues(v);
        assertTrue(v[3] > 0);
    }

    @Test
    void equipmentMovesRecalcTheValues() throws Exception {
        Item sword = root.getEquipment(0);
        Item bag = root.getEquipment(2);
        assertEquals(1200, root.values.getHitRate());
        // Slot 5 still counts for the hit rate of 1200, but once the item is inside the bag the
        // rate falls to 1000.
        root.moveItemInEquipment(0, 5);
        assertSame(sword, root.getEquipment(5));
        assertNull(root.getEquipment(0));
        assertEquals(1200, root.values.getHitRate());
        assertTrue(log.containsAll(List.of("Root sendEquipment [0]", "Root sendEquipment [5]")));

        root.moveItemInContainer(sword.getRunId(), bag.getRunId());
        assertNull(root.getEquipment(5));
        assertTrue(bag.content.contains(sword));
        assertEquals(1000, root.values.getHitRate());
        assertTrue(log.contains("Root containerAdd ["+bag.getRunId()+", "+sword+"]"));
        // Putting the bag into the sword, or into a bag held inside it, throws WorldError.
        assertThrows(WorldError.class, () -> root.moveItemInContainer(bag.getRunId(), sword.getRunId()));
        Item inner = new Item(bag.type, bag.type.getDefaultInfo());
        bag.content.addElement(inner);
        assertThrows(WorldError.class, () -> root.moveItemInContainer(bag.getRunId(), inner.getRunId()));

        assertTrue(root.values.toString().contains(" defence=3"));
        // Dropping slot 1's item onto 3,3 takes its defence of 3 out of root's values. The item
        // lands last in that cell, as type 2.
        root.dropItem(1, 3, 3);
        assertTrue(root.values.toString().contains(" defence=0"));
        assertEquals(2, ((Item)root.map.getItems(3, 3).lastElement()).type.id);
    }

    @Test
    void aDoseOfPoisonBelowAThirdOfThePoisonHasNoEffect() {
        // Poison starts at 0 and takes the dose of 10 whole. A dose of 2 is below a third of 10
        // (3.33), so it adds nothing.
        assertEquals(10, root.values.addPoison(root, 10));
        assertEquals(0, root.values.addPoison(root, 2));
        assertEquals(10, root.values.getPoison());
    }

    @Test
    void itemsArePickedUpWithWalkingAndEaten() throws Exception {
        Item bag = root.getEquipment(2);
        Item bread = new Item(ItemType.getType(3), ItemType.getType(3).getDefaultInfo());
        root.map.addItem(8, 2, bread);
        // Root walks until it is one cell from 8,2. Then the bread leaves the cell for the bag,
        // and the client is told of the removal.
        root.pickUpItemWithWalking(8, 2, bread.getRunId(), bag.getRunId());
        for (int t = 0; t < 100 && root.goals.getCur() != null; t++) {
            root.goals.getCur().act(root);
        }
        assertEquals(1, Math.max(Math.abs(root.getX()-8), Math.abs(root.getY()-2)));
        assertTrue(bag.content.contains(bread));
        assertNull(root.map.getItems(8, 2));
        assertTrue(log.contains("Root removeItem [8, 2, "+bread.getRunId()+"]"));

        // After losing 10 HP, eating the bread gives 5 back and removes it from the bag. Using an
        // item by a cell that now holds none throws.
        root.values.addHP(-10);
        int hp = root.values.getHP();
        root.useItem(bread);
        assertEquals(hp+5, root.values.getHP());
        assertTrue(log.contains("Root containerRemove ["+bag.getRunId()+", "+bread.getRunId()+"]"));
        assertThrows(WorldError.class, () -> root.useItem(8, 2));
    }

    @Test
    void channelPostsReachOnlySubscribers() throws Exception {
        // World registered its clock actor with the start map first; here it is started and run by
        // hand.
        Actor clock = (Actor)actors.get(0)[0];
        assertSame(root.map, actors.get(0)[1]);
        clock.init(server, root.map, 0, 0, 0);
        clock.act();
        assertEquals(1, log.size());
        assertTrue(log.get(0).startsWith("Root chatMessage [The Clock, It is now "));
        assertTrue(log.get(0).endsWith(", false, Info]"));

        log.clear();
        NPC rat = new NPC("Rat", "");
        // A post to Info by a new rat logs nothing. Once root unsubscribes, the clock's next
        // message is not logged either.
        ChannelManager.inst().post(rat, "Info", "squeak", false);
        assertEquals(List.of(), log);
        ChannelManager.inst().unsubscribe(root);
        clock.act();
        assertEquals(List.of(), log);
    }

    /** A client that asked to leave the static map data out asks it for its own session only. */
    @Test
    void anEnteringPlayerGetsTheStaticMapData() throws Exception {
        root.setStaticMapUpdates(false);
        world.removePlayer(root);
        world.putOnStartMap(root);
        assertTrue(root.getStaticMapUpdates());
    }

    @Test
    void playerIsSavedAndLoaded() throws Exception {
        root.moveItemInEquipment(0, 4);
        root.setTextColor(0xff0000);
        root.values.addExp(19);
        // Removing root saves players/root.ini, which a new Player reads back. It is given the
        // same level factors and maximums as the rat.
        world.removePlayer(root);
        Player p = new Player(new IniFile(new File(dir, "server/players/root.ini").toURI().toURL()));
        p.init(new double[] {10, 8, 1}, new int[] {5, 20, 10, 50, 20, 200});

        assertEquals("Root", p.getRawName());
        assertEquals("", p.password);
        assertTrue(p.hasPerm(128));
        // The saved state holds position 2,2 from setUp, the item moved to slot 4, and the bag's
        // bread with count 3.
        assertEquals(new Point(2, 2), new Point(p.getX(), p.getY()));
        assertEquals(0xff0000, p.getTextColor());
        assertEquals(1, p.getEquipment(4).type.id);
        assertNull(p.getEquipment(0));
        Item bread = (Item)p.getEquipment(2).content.firstElement();
        assertEquals(3, bread.type.id);
        assertEquals(3, bread.info.count);
        int[] a = new int[5], b = new int[5];
        root.getValues(a);
        p.getValues(b);
        // The second value is zeroed in both arrays before comparing; all the others must match.
        a[1] = b[1] = 0;
        assertEquals(Arrays.toString(a), Arrays.toString(b));
    }
}
