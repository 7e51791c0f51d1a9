/*
 * Holds a being's place on a map and reports each move to the clients of the players on that map.
 * The free check and the player list come from the World in world, so world and map must be set
 * before moveAbs or act run. act hands over to BeingGoals; moved, valuesChanged and targetChanged
 * are empty here and can be overridden.
 */
package dalvario.world;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Anything that lives in the world: it has a run id, a name, a place on a map, its values and
 * its goals.
 */
public class Being {
    private static int nextRunId = 1;

    /**
     * Taken from a counter shared by all beings, so run ids go 1, 2, 3 in order of creation and
     * are not reused.
     */
    private int runId = nextRunId++;
    private String name;
    World world;
    Map map;
    int x, y;
    int orientation = 0;
    int textColor = 0xffffff;
    MaskData mask;
    CharacterValues values = new CharacterValues();
    BeingGoals goals = new BeingGoals(this);

    public int getRunId() { return runId; }
    public String getRawName() { return name; }
    public int getX() { return x; }
    public int getY() { return y; }
    public Map getMap() { return map; }
    public int getTextColor() { return textColor; }

    public String toString() {
        return name;
    }

    /**
     * Moves to x, y on the same map. Unless forced, the cell must be walkable and free.
     * Every player on the map learns the new position.
     */
    boolean moveAbs(int x, int y, boolean force) throws WorldError {
        if (!force && !world.isFree(map, x, y)) {
            return false;
        }
        if (x != this.x || y != this.y) {
            // Encodes the step direction as 0 to 8, rows by y and columns by x: a step right (dx
            // 1, dy 0) gives 1*3 + 2 = 5; a move to the same cell keeps the old orientation.
            orientation = (Integer.signum(y-this.y)+1)*3 + Integer.signum(x-this.x)+1;
        }
        int oldx = this.x, oldy = this.y;
        this.x = x;
        this.y = y;
        // The hook runs with the new position already set, before any client hears of it.
        moved(oldx, oldy);
        for (Enumeration e = world.playersOn(map); e.hasMoreElements(); ) {
            Player p = (Player)e.nextElement();
            if (p == this) {
                // The moving player is told its own position; every other player gets it under
                // this being's run id.
                p.client.selfPosition(x, y, 0, orientation);
            } else {
                p.client.otherPosition(runId, x, y, 0, orientation);
            }
        }
        return true;
    }

    /** Called after each move. */
    void moved(int oldx, int oldy) {
    }

    /** The being's own values have changed. */
    void valuesChanged() {
    }

    /** The values of the being's target have changed. */
    void targetChanged(Being target) {
    }

    /** Introduces this being to a player's client. */
    void showTo(Player p) {
        // The mask is sent after the being, so the client knows the being first.
        p.client.newBeing(this);
        if (mask != null) {
            p.client.newMaskData(this, mask);
        }
    }

    void act() throws WorldError {
        goals.act();
    }

    void addGoal(Goal goal, boolean removeSameGoals) {
        goals.addGoal(goal, removeSameGoals);
    }

    void goalFinished() {
        goals.curFinished();
    }

    /** Run id, name line and text colour; the position is written before it. */
    public void saveForClient(DataOutputStream dos) throws IOException {
        // The name is written as bytes ending in a newline, so it must not hold a newline itself.
        dos.writeInt(runId);
        dos.writeBytes(name+"\n");
        dos.writeInt(textColor);
    }

    public int[] getTargetValues(Being targeteer) {
        return values.getTargetValues(targeteer);
    }

    /** A message from the server; only players have someone to read it. */
    public void noticeServerSaying(String msg) {
    }

    public void noticeChannelMessage(Being sender, String channel, String msg) {
    }

    Being(String name) {
        this.name = name;
    }
}
