/*
 * Holds a mesh corner with its coordinates and the triangles that use it; the second constructor
 * makes mid points, optionally moved up or down.
 */
import java.util.Vector;

/**
 * A corner of the mesh. It knows the triangles that use it.
 */
class Point {
    double x;
    double y;
    double z;
    Vector tris = new Vector();

    Point(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The mid point of a and b. With jitter it is raised or lowered at random, by at most a
     * quarter of the distance from a to b.
     */
    Point(Point a, Point b, boolean jitter) {
        this((a.x+b.x)/2, (a.y+b.y)/2, (a.z+b.z)/2);
        if (jitter) {
            double dx = a.x-b.x;
            double dy = a.y-b.y;
            // Only the x-y distance counts: a (0,0,0) and b (100,0,0) give the mid point (50,0,0),
            // with z moved by less than 25 either way.
            z += (Math.random()-0.5)*Math.sqrt(dx*dx+dy*dy)/2;
        }
    }

    void add(Tri t) {
        tris.add(t);
    }

    void remove(Tri t) {
        tris.remove(t);
    }

    public String toString() {
        return "<"+x+","+y+","+z+">";
    }
}
