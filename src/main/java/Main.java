/*
 * Builds one flat triangle, splits every triangle of the list into parts as often as the first
 * argument asks, with jitter, and prints the result; the static list tris is shared by all three
 * methods.
 */
import java.util.Vector;

/**
 * Splits one triangle into a mesh of ever smaller ones and prints it: java Main times.
 */
class Main {
    static Vector tris = new Vector();

    /**
     * Hands the mid point of p1-p2 to the triangles numbered first to last, so that a neighbour
     * split later uses the same point.
     */
    static void storeSplit(int first, int last, Point p1, Point p2, Point mid) {
        for (int i = first; i <= last; i++) {
            ((Tri)tris.elementAt(i)).store(p1, p2, mid);
        }
    }

    static void split(boolean jitter) {
        int n = tris.size();
        // Parts are gathered in a new list and tris is replaced only after the loop, so the
        // indices handed to Tri.split, i+1 to n-1, still name triangles of the old list; for the
        // last triangle that range is empty.
        Vector next = new Vector();
        for (int i = 0; i < n; i++) {
            Tri[] parts = ((Tri)tris.elementAt(i)).split(i+1, n-1, jitter);
            for (int j = 0; j < parts.length; j++) {
                next.add(parts[j]);
            }
        }
        tris = next;
    }

    public static void main(String[] args) {
        tris = new Vector();
        tris.add(new Tri(new Point(0, 0, 0), new Point(100, 0, 0), new Point(50, 87, 0)));
        for (int t = Integer.parseInt(args[0]); t > 0; t--) {
            split(true);
        }
        for (int i = 0; i < tris.size(); i++) {
            System.out.println(tris.elementAt(i));
        }
    }
}
