/*
 * Moves a being one cell per call straight towards the destination; when a diagonal step fails it
 * tries the horizontal part, then the vertical part.
 */
package dalvario.world;

/**
 * Walks straight towards the destination, sliding along one axis when the diagonal is blocked.
 */
class LineMovement extends MovementStrategy {

    public boolean step(Map map, Being being) throws WorldError {
        int x = being.getX();
        int y = being.getY();
        int dx = Integer.signum(destx-x);
        int dy = Integer.signum(desty-y);
        // The fallbacks run only for diagonal steps; from 2,2 towards 5,9 it tries 3,3, then 3,2,
        // then 2,3, while a blocked straight step returns false at once.
        return being.moveAbs(x+dx, y+dy, force)
            || (dx != 0 && dy != 0 && (being.moveAbs(x+dx, y, force) || being.moveAbs(x, y+dy, force)));
    }

    LineMovement(int x, int y, boolean nextTo, boolean force) {
        super(x, y, nextTo, force);
    }
}
