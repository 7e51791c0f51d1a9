/*
 * Holds the state the server drives: the loaded maps, the beings placed on them and every known
 * player, all read once at construction. A being enters through place, which searches for a free
 * cell and shows the being to the players on that map, and leaves through remove. Players enter
 * through putOnStartMap or teleport, which both end in enter to send the client its view of the
 * map, and leave through removePlayer, which also saves them. act runs each being on a copy of the
 * list, so beings can be placed or removed during a tick.
 */
package dalvario.world;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import dalvario.misc.IniFile;
import dalvario.world.channels.ChannelManager;

/**
 * The maps, the beings on them and the players. The server calls act() on each tick.
 */
public class World {
    ServerI server;
    private Vector maps = new Vector();
    private Vector beings = new Vector();
    private Vector players = new Vector();
    private String playersDir;
    /**
     * Three factors from the comma-separated levelFact entry, handed to every Player's init
     * together with maxFact.
     */
    private double[] levelFact = new double[3];
    /**
     * Six integers from the maxFact entry; a too short entry makes the constructor throw
     * NoSuchElementException, and extra values are ignored.
     */
    private int[] maxFact = new int[6];
    /**
     * Names from the subscribe entry; putOnStartMap subscribes every entering player to each of
     * them as a receiver.
     */
    private String[] channels;

    /**
     * Reads the maps list (one map a line: file in mapdir, name, surface flag), the new-character
     * settings, the channel settings, the players (one file a player in the players folder) and
     * the npcs list (one actor a line: class name, map name, x, y, lifetime). The monsters, the
     * script library and the shops are not read.
     */
    public World(ActorManager actorManager, ServerI server, String npcs, String monsters,
                 String players, String mapdir, String maps, String charIni, String channels,
                 String lib, String shop) throws Exception {
        this.server = server;
        for (Enumeration e = ItemType.readList(new URL("file:"+maps), " \t").elements(); e.hasMoreElements(); ) {
            String[] f = (String[])e.nextElement();
            // Fields from index 1 are used; Boolean.parseBoolean gives true only for "true" in any
            // case, so any other flag makes a non-surface map.
            addMap(mapdir+"/"+f[1], f[2], Boolean.parseBoolean(f[3]), server);
        }

        IniFile ini = new IniFile(new URL("file:"+charIni));
        StringTokenizer st = new StringTokenizer(ini.getString("char", "levelFact"), ",");
        for (int t = 0; t < levelFact.length; t++) {
            levelFact[t] = Double.parseDouble(st.nextToken());
        }
        st = new StringTokenizer(ini.getString("char", "maxFact"), ",");
        for (int t = 0; t < maxFact.length; t++) {
            maxFact[t] = Integer.parseInt(st.nextToken());
        }

        this.channels = new IniFile(new URL("file:"+channels)).getString("channels", "subscribe").split(",");

        playersDir = players;
        File[] files = new File(players).listFiles();
        for (int t = 0; t < files.length; t++) {
            // Only .ini files are read, one player per file.
            if (files[t].getName().endsWith(".ini")) {
                Player p = new Player(new IniFile(files[t].toURI().toURL()));
                p.init(levelFact, maxFact);
                this.players.addElement(p);
            }
        }

        for (Enumeration e = ItemType.readList(new URL("file:"+npcs), " \t").elements(); e.hasMoreElements(); ) {
            String[] f = (String[])e.nextElement();
            // The npc class is built by reflection through its no-argument constructor, so every
            // class named in the list needs one; f[2] picks the map by name through getMap.
            Actor actor = (Actor)Class.forName(f[1]).getDeclaredConstructor().newInstance();
            actorManager.addActor(actor, getMap(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                Integer.parseInt(f[5]));
        }
    }

    public Iterator getMaps() {
        return maps.iterator();
    }

    /**
     * Linear search by exact, case-sensitive name; it returns the first match or null.
     */
    public Map getMap(String name) {
        for (int t = 0; t < maps.size(); t++) {
            if (((Map)maps.elementAt(t)).getName().equals(name)) {
                return (Map)maps.elementAt(t);
            }
        }
        return null;
    }

    /**
     * Loads a map file under the given name, or under the name with a number appended if that
     * is taken. @return the name it got
     */
    public String addMap(String file, String name, boolean isSurface, ServerI server) throws Exception {
        String n = name;
        // Tries name, then name2, name3 and so on: with "cave" and "cave2" taken, the map gets
        // "cave3".
        for (int t = 2; getMap(n) != null; t++) {
            n = name+t;
        }
        maps.addElement(new SingleMap(file, n, new ItemFactoryImpl(), this, server, isSurface, null, 0, 0));
        return n;
    }

    /** @return the player with this login name and password, or null */
    public Player getPlayer(String login, String password) {
        for (int t = 0; t < players.size(); t++) {
            Player p = (Player)players.elementAt(t);
            // The login matches in any case, the password only exactly.
            if (p.login.equalsIgnoreCase(login) && p.password.equals(password)) {
                return p;
            }
        }
        return null;
    }

    public boolean hasPlayer(String login) {
        for (int t = 0; t < players.size(); t++) {
            // This is the same case-insensitive test that getPlayer uses, so newPlayer cannot
            // create "bob" next to "Bob".
            if (((Player)players.elementAt(t)).login.equalsIgnoreCase(login)) {
                return true;
            }
        }
        return false;
    }

    /** A new character named login, with full hit points, or null if the name is taken. */
    public Player newPlayer(String login, String password) {
        if (hasPlayer(login)) {
            return null;
        }
        IniFile ini = new IniFile();
        ini.set("player", "login", login);
        ini.set("player", "name", login);
        ini.set("player", "password", password);
        ini.set("player", "textColor", 0xffffff);
        new CharacterValues().save(ini);
        ini.set("char", "hp", Integer.MAX_VALUE);
        Player p = new Player(ini);
        p.init(levelFact, maxFact);
        // The new player lives only in memory until removePlayer or savePlayers writes its file.
        players.addElement(p);
        return p;
    }

    /**
     * Linear search of the placed beings by run id; it returns null if none matches.
     */
    Being getBeing(int runId) {
        for (int t = 0; t < beings.size(); t++) {
            if (((Being)beings.elementAt(t)).getRunId() == runId) {
                return (Being)beings.elementAt(t);
            }
        }
        return null;
    }

    /** The beings on the map. */
    Enumeration beingsOn(Map map) {
        // Returns a fresh snapshot, so callers may place or remove beings while they walk the
        // result.
        Vector v = new Vector();
        for (int t = 0; t < beings.size(); t++) {
            if (((Being)beings.elementAt(t)).map == map) {
                v.addElement(beings.elementAt(t));
            }
        }
        return v.elements();
    }

    /** The players on the map. */
    Enumeration playersOn(Map map) {
        Vector v = new Vector();
        // Players are taken from the placed beings, so a player that is not placed on this map is
        // not listed.
        for (Enumeration e = beingsOn(map); e.hasMoreElements(); ) {
            Object o = e.nextElement();
            if (o instanceof Player) {
                v.addElement(o);
            }
        }
        return v.elements();
    }

    boolean isFree(Map map, int x, int y) {
        // A cell is free when the map lets beings walk there and no placed being stands on it.
        if (!map.isWalkable(x, y)) {
            return false;
        }
        for (Enumeration e = beingsOn(map); e.hasMoreElements(); ) {
            Being b = (Being)e.nextElement();
            if (b.x == x && b.y == y) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the being on the map at x, y, or at the first free cell after it, and introduces it to
     * the players there.
     */
    void place(Being being, Map map, int x, int y) throws WorldError {
        int w = map.getWidth();
        int n = w*map.getHeight();
        // Cells are numbered row by row, i = y*w + x; a negative index becomes 0 and one past the
        // end wraps. Example: on a 10 by 5 map (n = 50), x 3 and y 7 give 73 % 50 = 23, the cell
        // 3, 2.
        int i = Math.max(0, y*w+x) % n;
        // Scans forward one cell at a time and wraps from the last cell to the first; once all n
        // cells have failed, t reaches n and WorldError is thrown.
        for (int t = 0; !isFree(map, i%w, i/w); t++, i = (i+1)%n) {
            if (t == n) {
                throw new WorldError("no free cell on "+map.getName());
            }
        }
        being.world = this;
        being.map = map;
        being.x = i%w;
        being.y = i/w;
        // The being joins the list only after this loop, so a player being placed is not shown to
        // itself; enter shows it the others.
        for (Enumeration e = playersOn(map); e.hasMoreElements(); ) {
            being.showTo((Player)e.nextElement());
        }
        beings.addElement(being);
    }

    /**
     * Takes a being off its map; the players there see it go.
     */
    void remove(Being being) {
        // The being leaves the list first, so a removed player gets no removeBeing for itself; map
        // is cleared last because playersOn still needs it.
        beings.removeElement(being);
        being.goals.cancel();
        for (Enumeration e = playersOn(being.map); e.hasMoreElements(); ) {
            ((Player)e.nextElement()).client.removeBeing(being.getRunId());
        }
        being.map = null;
    }

    /**
     * Puts a player who enters the game on the first map of the maps list, near its saved
     * position, and tells its client everything it sees there.
     */
    public void putOnStartMap(Player player) throws WorldError {
        // A player already on a map is taken off first, so it is never in the list twice.
        if (player.map != null) {
            remove(player);
        }
        // enter sends everything through this new callback, so it must be set before enter runs.
        player.client = server.getPlayerCallback(player);
        // the new client gets the static map data until it asks otherwise
        player.setStaticMapUpdates(true);
        // The saved x and y only seed the search in place; with no maps loaded, firstElement
        // throws NoSuchElementException.
        enter(player, (Map)maps.firstElement());
        for (int t = 0; t < channels.length; t++) {
            // removePlayer undoes these subscriptions through ChannelManager.unsubscribe.
            ChannelManager.inst().subscribe(player, channels[t], true);
        }
    }

    /**
     * Moves a player in the game to the map with this name. @return false if there is none
     */
    public boolean teleport(Player player, String mapName) throws WorldError {
        Map map = getMap(mapName);
        // The map is looked up before remove, so an unknown name leaves the player where it is;
        // otherwise place searches from the player's old x and y on the new map.
        if (map == null) {
            return false;
        }
        remove(player);
        enter(player, map);
        return true;
    }

    /**
     * Needs player.client to be set. It sends, in this order: the map, the surroundings, the
     * player's own position, every other being on the map, the values, and then each of the
     * Player.SLOTS equipment slots.
     */
    private void enter(Player player, Map map) throws WorldError {
        place(player, map, player.x, player.y);
        player.client.initMap(map);
        player.sendSurroundings();
        player.client.selfPosition(player.x, player.y, 0, player.orientation);
        for (Enumeration e = beingsOn(map); e.hasMoreElements(); ) {
            Being b = (Being)e.nextElement();
            // The player is already on the map after place, so it is skipped here.
            if (b != player) {
                b.showTo(player);
            }
        }
        player.client.sendValues();
        for (int t = 0; t < Player.SLOTS; t++) {
            player.client.sendEquipment(t);
        }
    }

    /**
     * Takes a player who leaves the game off its map and saves it.
     */
    public void removePlayer(Player player) throws IOException {
        if (player.map != null) {
            remove(player);
        }
        ChannelManager.inst().unsubscribe(player);
        // The file name is the lowercased login, which matches the case-insensitive login checks.
        player.save(playersDir+"/"+player.login.toLowerCase()+".ini");
    }

    /** Saves every player. */
    public void savePlayers() throws IOException {
        // Saves every known player, including players who are not in the game.
        for (int t = 0; t < players.size(); t++) {
            Player p = (Player)players.elementAt(t);
            p.save(playersDir+"/"+p.login.toLowerCase()+".ini");
        }
    }

    /** Lets every being on a map pursue its current goal. */
    public void act() throws WorldError {
        // The clone keeps this loop steady when a being's act places or removes beings; a being
        // removed during the tick still acts if it comes later in the copy.
        Vector v = (Vector)beings.clone();
        for (int t = 0; t < v.size(); t++) {
            ((Being)v.elementAt(t)).act();
        }
    }
}
