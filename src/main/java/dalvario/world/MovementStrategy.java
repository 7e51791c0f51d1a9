/*
 * Base of the movement strategies. It keeps the destination, whether standing next to it counts as
 * arriving, and the force flag that subclasses pass to each move. Subclasses supply step, and
 * arrived tests a being against the stored destination.
 */
package dalvario.world;

/**
 * How a being approaches its destination, one step per call.
 */
abstract class MovementStrategy {
    protected int destx, desty;
    protected boolean nextTo;
    protected boolean force;

    /**
     * Changes only the destination; nextTo and force keep the values given at construction.
     */
    public void retarget(int newx, int newy) {
        destx = newx;
        desty = newy;
    }

    /** @return true when the being stands on the destination, or next to it if nextTo is set. */
    boolean arrived(Being being) {
        int dx = Math.abs(being.getX()-destx);
        int dy = Math.abs(being.getY()-desty);
        // With nextTo, the target and its eight neighbours all count; a being at 4,5 with target
        // 5,6 has dx 1 and dy 1 and has arrived.
        return nextTo ? dx<=1 && dy<=1 : dx==0 && dy==0;
    }

    /** @return false if the being could not move. */
    public abstract boolean step(Map map, Being being) throws WorldError;

    MovementStrategy(int x, int y, boolean nextTo, boolean force) {
        destx = x;
        desty = y;
        this.nextTo = nextTo;
        this.force = force;
    }
}
