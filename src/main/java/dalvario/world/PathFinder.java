/*
 * Finds a shortest path, counted in steps, over eight directions that each cost one, through one
 * shared instance. The open queue is ordered by steps so far plus the Chebyshev distance to the
 * target. The maps cost and from record, for each Point reached, its best step count and the cell
 * it was reached from, and the path is rebuilt by following from back to the start. Which cells
 * may be entered is decided by the being's world.
 */
package dalvario.world;

import java.awt.Point;
import java.util.Hashtable;
import java.util.PriorityQueue;
import java.util.Vector;

/**
 * A* search over the free cells of a map, with eight neighbours per cell.
 */
class PathFinder {
    private static PathFinder inst = new PathFinder();

    static PathFinder getInst() {
        return inst;
    }

    /**
     * @return the cells to walk, the next step last and the start left out; null if the
     * destination (or, with nextTo, a cell next to it) cannot be reached.
     */
    Vector calcPath(Map map, Being being, int destx, int desty, boolean nextTo) {
        Hashtable from = new Hashtable();
        Hashtable cost = new Hashtable();
        // Entries are arrays {estimate, x, y}, and the one with the smallest estimate is polled
        // first.
        PriorityQueue open = new PriorityQueue((a, b) -> ((int[])a)[0] - ((int[])b)[0]);
        Point start = new Point(being.getX(), being.getY());
        cost.put(start, 0);
        open.add(new int[] {0, start.x, start.y});
        while (!open.isEmpty()) {
            int[] n = (int[])open.poll();
            Point p = new Point(n[1], n[2]);
            int dx = Math.abs(p.x-destx), dy = Math.abs(p.y-desty);
            // The goal test is made when a cell leaves the queue, so a start that already meets it
            // gives an empty path, not null.
            if (nextTo ? dx<=1 && dy<=1 : dx==0 && dy==0) {
                Vector path = new Vector();
                // Walks back through from to the start, so the first element is the goal cell and
                // the last is the first step.
                for (; !p.equals(start); p = (Point)from.get(p)) {
                    path.addElement(p);
                }
                return path;
            }
            int c = (Integer)cost.get(p);
            for (int y = p.y-1; y <= p.y+1; y++) {
                for (int x = p.x-1; x <= p.x+1; x++) {
                    Point q = new Point(x, y);
                    Integer old = (Integer)cost.get(q);
                    // Skips a cell that was already reached in as many steps or fewer, or that is
                    // not free; p itself is also visited here, and its cost c is never more than
                    // c+1, so it is always skipped.
                    if (old != null && old <= c+1 || !being.world.isFree(map, x, y)) {
                        continue;
                    }
                    cost.put(q, c+1);
                    from.put(q, p);
                    // With diagonal steps allowed, the Chebyshev distance never exceeds the steps
                    // left; from 0,0 to 3,1 it is 3, which is the real minimum.
                    open.add(new int[] {c+1+Math.max(Math.abs(x-destx), Math.abs(y-desty)), x, y});
                }
            }
        }
        // The queue empties only after every free cell that can be reached has been expanded, so
        // null means that no such cell meets the goal test.
        return null;
    }
}
