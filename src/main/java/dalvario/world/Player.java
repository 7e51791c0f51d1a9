/*
 * Represents a being run by a client: it keeps login data, permissions, ten equipment slots whose
 * items may be containers, and character values. Each in-game action becomes a map change plus
 * messages to its own client or to every player on the same map. Item actions first check reach
 * and ownership and throw WorldError, then change state, then notify. State is saved to and
 * restored from an IniFile under matching keys. client must be set before most methods run, since
 * only the two notice methods test it for null.
 */
package dalvario.world;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dalvario.misc.IniFile;

/**
 * A being run by a client. Whatever changes for it is told to its client through client.
 */
public class Player extends Being {
    /**
     * Number of equipment slots, used by save, by the constructor and by every slot loop.
     */
    static final int SLOTS = 10;
    /**
     * Side of a square map piece in cells; crossing a piece border causes the surroundings to be
     * sent again.
     */
    private static final int PIECE = 64;

    String login;
    String password;
    private int perms;
    private Item[] equipment = new Item[SLOTS];
    private boolean staticMapUpdates = true;
    PlayerServerI client;

    /**
     * Any shared bit grants the permission; with perms 6, perm 2 gives true and perm 1 false.
     */
    public boolean hasPerm(int perm) {
        return (perms & perm) != 0;
    }

    public Item getEquipment(int nr) {
        return equipment[nr];
    }

    public void getValues(int[] vals) {
        values.getValues(vals);
    }

    public void setStaticMapUpdates(boolean b) {
        staticMapUpdates = b;
    }

    public boolean getStaticMapUpdates() {
        return staticMapUpdates;
    }

    /**
     * These two test client for null, so they can be called while no client is attached.
     */
    public void noticeServerSaying(String msg) {
        if (client != null) {
            client.serverMessage(msg, x, y);
        }
    }

    public void noticeChannelMessage(Being sender, String channel, String msg) {
        if (client != null) {
            client.chatMessage(sender, msg, false, channel);
        }
    }

    void valuesChanged() {
        client.sendValues();
    }

    void targetChanged(Being target) {
        client.targetValues(target);
    }

    /** Sends the 64x64 pieces of the map around the player when it enters another piece. */
    void moved(int oldx, int oldy) {
        // Integer division gives the piece index; moving from x 63 to 64 changes piece 0 to 1 and
        // sends again, while moving from 10 to 63 does not.
        if (oldx/PIECE != x/PIECE || oldy/PIECE != y/PIECE) {
            sendSurroundings();
        }
    }

    void sendSurroundings() {
        // Sends the 3x3 block of pieces around the player's piece and skips those whose top-left
        // corner lies off the map; at x 10, column px -1 is skipped.
        for (int py = y/PIECE-1; py <= y/PIECE+1; py++) {
            for (int px = x/PIECE-1; px <= x/PIECE+1; px++) {
                if (px >= 0 && py >= 0 && px*PIECE < map.getWidth() && py*PIECE < map.getHeight()) {
                    client.mapSlice(map, px*PIECE, py*PIECE, PIECE, PIECE);
                }
            }
        }
    }

    /** Every player on the map sees the item go from the cell x, y. */
    private void itemRemoved(int x, int y, Item item) {
        // Receivers get only the cell and the run id, so the item no longer has to be in the map.
        for (Enumeration e = world.playersOn(map); e.hasMoreElements(); ) {
            ((Player)e.nextElement()).client.removeItem(x, y, item.getRunId());
        }
    }

    /** Every player on the map sees the cell x, y anew. */
    private void cellChanged(int x, int y) {
        for (Enumeration e = world.playersOn(map); e.hasMoreElements(); ) {
            ((Player)e.nextElement()).client.mapSlice(map, x, y, 1, 1);
        }
    }

    private void checkNextTo(int x, int y) throws WorldError {
        // Reach is the player's own cell and the eight cells around it.
        if (Math.abs(x-this.x) > 1 || Math.abs(y-this.y) > 1) {
            throw new WorldError(this+": "+x+","+y+" is out of reach");
        }
    }

    private Item topItem(int x, int y) throws WorldError {
        Vector v = map.getItems(x, y);
        if (v == null || v.size() == 0) {
            throw new WorldError(this+": no item at "+x+","+y);
        }
        // The last element is taken as the top item, the one SingleMap.addItem appended last.
        return (Item)v.lastElement();
    }

    /** The container of the player that holds the item, or null if it is equipped. */
    private Item containerOf(Item item) throws WorldError {
        // Searches the slots in order and looks only one level into each container, so an item
        // nested deeper is not found and this throws.
        for (int t = 0; t < SLOTS; t++) {
            if (equipment[t] == item) {
                return null;
            }
            if (equipment[t] != null && equipment[t].content != null && equipment[t].content.contains(item)) {
                return equipment[t];
            }
        }
        throw new WorldError(this+" has no item "+item.getRunId());
    }

    /** Takes an item the player has out of its equipment or container. */
    private void takeOut(Item item) throws WorldError {
        // For an equipped item, the loop clears every slot that holds it and refreshes the values
        // and the client once for each.
        Item cont = containerOf(item);
        if (cont != null) {
            cont.content.removeElement(item);
            client.containerRemove(cont.getRunId(), item.getRunId());
            return;
        }
        for (int t = 0; t < SLOTS; t++) {
            if (equipment[t] == item) {
                equipment[t] = null;
                equipmentChanged(t);
            }
        }
    }

    /**
     * Runs after every slot change, so the values take in the new equipment before the client is
     * told.
     */
    private void equipmentChanged(int nr) {
        values.recalc(equipment);
        client.sendEquipment(nr);
        client.sendValues();
    }

    /**
     * Eats food: it gives its hit points and one of it is used up.
     * @return true if none is left
     */
    private boolean use(Item item) {
        // Only FOOD can be used; any other item keeps its count and the player gets a server
        // message.
        if (item.type.type != ItemType.FOOD) {
            noticeServerSaying("You cannot use "+item.type.name+".");
            return false;
        }
        values.addHP(item.type.useHp);
        client.sendValues();
        // Decrements the stack and reports whether it is gone; count 1 becomes 0 and gives true,
        // count 3 becomes 2 and gives false.
        return --item.info.count <= 0;
    }

    public void useItem(Item item) throws WorldError {
        // containerOf runs before use, so an item the player does not have throws before any hit
        // points are added.
        Item cont = containerOf(item);
        if (use(item)) {
            takeOut(item);
        } else if (cont != null) {
            client.containerRemove(cont.getRunId(), item.getRunId());
            client.containerAdd(cont.getRunId(), item);
        } else {
            for (int t = 0; t < SLOTS; t++) {
                if (equipment[t] == item) {
                    client.sendEquipment(t);
                }
            }
        }
    }

    /** Uses the top item of a cell next to the player. */
    public void useItem(int x, int y) throws WorldError {
        checkNextTo(x, y);
        Item item = topItem(x, y);
        // A used-up item leaves the cell for everyone; otherwise the cell is sent again so that
        // all players see the lower count.
        if (use(item)) {
            map.removeItem(x, y, item);
            itemRemoved(x, y, item);
        } else {
            cellChanged(x, y);
        }
    }

    /** Moves the top item of a cell next to the player onto a free cell next to the player. */
    public void dragNdrop(int x1, int y1, int x2, int y2) throws WorldError {
        checkNextTo(x1, y1);
        checkNextTo(x2, y2);
        // Only the target cell has to be walkable; the source cell just needs an item.
        if (!map.isWalkable(x2, y2)) {
            throw new WorldError(this+": cannot put an item on "+x2+","+y2);
        }
        Item item = topItem(x1, y1);
        // Removing before adding means that equal source and target cells still end with one copy,
        // now on top.
        map.removeItem(x1, y1, item);
        map.addItem(x2, y2, item);
        itemRemoved(x1, y1, item);
        cellChanged(x2, y2);
    }

    /** Drops what equipment slot nr holds onto a cell next to the player. */
    public void dropItem(int nr, int x, int y) {
        Item item = equipment[nr];
        // A bad slot or target is ignored without error, unlike the other actions, which throw; an
        // nr outside 0 to SLOTS-1 still throws ArrayIndexOutOfBoundsException.
        if (item == null || Math.abs(x-this.x) > 1 || Math.abs(y-this.y) > 1 || !map.isWalkable(x, y)) {
            return;
        }
        equipment[nr] = null;
        equipmentChanged(nr);
        map.addItem(x, y, item);
        cellChanged(x, y);
    }

    /** Puts an item the player has into one of its containers. */
    public void moveItemInContainer(int itemId, int contId) throws WorldError {
        Item item = Item.getItem(itemId);
        Item cont = Item.getItem(contId);
        // Refuses an item that is not a container and an item put into itself, and refuses cont if
        // it lies directly inside item, which blocks a two-level loop; containerOf also throws if
        // the player lacks cont.
        if (cont.content == null || cont == item || containerOf(cont) == item) {
            throw new WorldError(this+": "+cont.type.name+" cannot hold "+item.type.name);
        }
        // takeOut throws if the player does not have item, before the container is changed.
        takeOut(item);
        cont.content.addElement(item);
        client.containerAdd(contId, item);
    }

    /** Swaps the contents of two equipment slots. */
    public void moveItemInEquipment(int from, int to) throws WorldError {
        // When from equals to, the slots stay the same but both are still sent to the client.
        Item item = equipment[from];
        equipment[from] = equipment[to];
        equipment[to] = item;
        values.recalc(equipment);
        client.sendEquipment(from);
        equipmentChanged(to);
    }

    /**
     * Walks next to the cell, then takes the item from it into the container.
     */
    public void pickUpItemWithWalking(final int x, final int y, int itemId, int contId) throws WorldError {
        final Item item = Item.getItem(itemId);
        final Item cont = Item.getItem(contId);
        if (cont.content == null) {
            throw new WorldError(this+": "+cont.type.name+" is no container");
        }
        // The result is ignored; the call only makes sure the player has the container, and throws
        // if not.
        containerOf(cont);
        addGoal(new BaseGoal(null) {
            private boolean walked = false;

            public boolean act(Being being) throws WorldError {
                // Still out of reach after one walk means the pickup is dropped instead of walking
                // again.
                if (Math.abs(x-being.x) > 1 || Math.abs(y-being.y) > 1) {
                    if (walked) {
                        goalFinished();
                        return false;
                    }
                    walked = true;
                    // AStarMovement with nextTo true aims for any cell next to x,y, which is all
                    // that the pickup needs.
                    addGoal(new GoalMovement(new AStarMovement(x, y, true, false)), true);
                    return true;
                }
                // The goal is finished before the removal, so a missing item ends it with false
                // instead of a retry.
                goalFinished();
                // removeItem gives false when the item is no longer in that cell, for example
                // because another player took it meanwhile.
                if (!map.removeItem(x, y, item)) {
                    return false;
                }
                cont.content.addElement(item);
                itemRemoved(x, y, item);
                client.containerAdd(cont.getRunId(), item);
                return true;
            }

            public boolean dependsOn(Being being) {
                return false;
            }
        }, true);
    }

    /** Walks to x, y along a path around obstacles. */
    public void addMoveTo(int x, int y) {
        goals.addMoveTo(x, y, false, true, false);
        client.moveTarget(x, y);
    }

    /** Attacks the being with this run id. */
    public void setTarget(int runId) {
        Being target = world.getBeing(runId);
        // Unknown run ids and the player itself are ignored without error.
        if (target == null || target == this) {
            return;
        }
        addGoal(new GoalAttack(target), true);
        client.targetValues(target);
    }

    public void setMaskData(MaskData data) {
        mask = data;
        for (Enumeration e = world.playersOn(map); e.hasMoreElements(); ) {
            Player p = (Player)e.nextElement();
            // the client draws itself apart from the beings it knows by run id
            if (p != this) {
                p.client.newMaskData(this, data);
            }
        }
    }

    public void setTextColor(int rgb) {
        textColor = rgb;
        for (Enumeration e = world.playersOn(map); e.hasMoreElements(); ) {
            Player p = (Player)e.nextElement();
            // the client draws itself apart from the beings it knows by run id
            if (p != this) {
                p.client.newTextColor(this, rgb);
            }
        }
    }

    /**
     * Writes the player's file: section player, the character values, and section equipment
     * with "type count" for each slot and "slot.n" for the n-th item of a container in it.
     */
    void save(String file) throws IOException {
        // The constructor reads these same keys back, so a key name has to change in both places.
        IniFile ini = new IniFile();
        ini.set("player", "login", login);
        ini.set("player", "name", getRawName());
        ini.set("player", "password", password);
        ini.set("player", "perms", perms);
        ini.set("player", "x", x);
        ini.set("player", "y", y);
        ini.set("player", "textColor", textColor);
        values.save(ini);
        for (int t = 0; t < SLOTS; t++) {
            Item item = equipment[t];
            if (item != null) {
                // Only type id and count are stored per item, and container contents are stored
                // one level deep as "t.i", so deeper items and any other info data are not saved.
                ini.set("equipment", ""+t, item.type.id+" "+item.info.count);
                for (int i = 0; item.content != null && i < item.content.size(); i++) {
                    Item in = (Item)item.content.elementAt(i);
                    ini.set("equipment", t+"."+i, in.type.id+" "+in.info.count);
                }
            }
        }
        ini.save(file);
    }

    private static Item loadItem(IniFile ini, String key) {
        String s = ini.getString("equipment", key);
        if (s == null) {
            return null;
        }
        // The value is "typeId count", the form save writes.
        StringTokenizer st = new StringTokenizer(s);
        ItemType type = ItemType.getType(Integer.parseInt(st.nextToken()));
        ItemInfo info = type.getDefaultInfo();
        info.count = Integer.parseInt(st.nextToken());
        return new Item(type, info);
    }

    Player(IniFile ini) {
        super(ini.getString("player", "name"));
        values = new CharacterValues(ini);
        login = ini.getString("player", "login");
        password = ini.getString("player", "password");
        perms = ini.getInt("player", "perms");
        x = ini.getInt("player", "x");
        y = ini.getInt("player", "y");
        textColor = ini.getInt("player", "textColor");
        for (int t = 0; t < SLOTS; t++) {
            equipment[t] = loadItem(ini, ""+t);
            // Reads t.0, t.1 and so on up to the first missing key, so the numbering must have no
            // gaps.
            for (int i = 0; equipment[t] != null && equipment[t].content != null; i++) {
                Item in = loadItem(ini, t+"."+i);
                if (in == null) {
                    break;
                }
                equipment[t].content.addElement(in);
            }
        }
    }

    /** Sets the factors of the new-character settings, keeping the saved hit points. */
    void init(double[] levelFact, int[] maxFact) {
        // Keeps the current hit points across the factor change: addHP adds the difference back,
        // so a saved 40 against a recomputed 55 adds -15.
        int hp = values.getHP();
        values.setLevelFact(levelFact);
        values.setMaxFact(maxFact);
        values.addHP(hp-values.getHP());
        // Recalculates with the equipment so that the items count again under the new factors.
        values.recalc(equipment);
    }
}
