/*
 * Moves a being toward a destination along a path that PathFinder computes lazily, one point per
 * step. When no path exists, it replaces its goal with straight-line movement.
 */
package dalvario.world;

import java.awt.Point;
import java.util.Vector;

class AStarMovement extends MovementStrategy {
    private Vector path;

    public void retarget(int newx, int newy) {
        // The cached path is dropped only when the destination really changes, so repeated calls
        // with the same target keep it.
        if  ( newx != destx || newy != desty ) {
            super.retarget(newx, newy);
            path = null;
        }
    }

    public boolean step(Map map, Being being) throws WorldError {
        if (path == null) {
            path = PathFinder.getInst().calcPath(map, being, destx, desty, nextTo);
        }

        // With no path, the current goal is finished and a LineMovement goal with the same target
        // and flags replaces it.
        if (path == null) {
            being.goalFinished();
            being.addGoal(new GoalMovement(new LineMovement(destx, desty, nextTo, force)), true);
            return true;
        }

        int s = path.size();
        if (s == 0) {
            return true;
        }

        // Points are taken from the end and removed, so the last element is always the next
        // position.
        Point p = (Point) path.lastElement();
        path.setSize(s-1);

        return being.moveAbs(p.x, p.y, force);
    }


    AStarMovement(int x, int y, boolean nextTo, boolean force) {
        super(x,y,nextTo,force);
    }

    AStarMovement(int x, int y, boolean nextTo, Vector path, boolean force) {
        super(x,y,nextTo,force);
        this.path = path;
    }
}
