/**
 * A triangle that can be split into four smaller ones.
 */
class Tri {
    Point a;
    Point b;
    Point c;
    /**
     * The mid point of <code>a</code> and <code>b</code>, if it
     * has been calculated already. Null otherwise.
     */
    Point ab = null;
    /**
     * The mid point of <code>b</code> and <code>c</code>, if it
     * has been calculated already. Null otherwise.
     */
    Point bc = null;
    /**
     * The mid point of <code>a</code> and <code>c</code>, if it
     * has been calculated already. Null otherwise.
     */
    Point ac = null;
    
    /**
     * Splits the triangle into four triangles, creating the
     * missing mid points and passing them on via Main.storeSplit.
     */
    Tri[] split(int firstNr, int lastNr, boolean jitter) {
        if (ab == null) ab = new Point (a, b, jitter);
        if (ac == null) ac = new Point (a, c, jitter);
        if (bc == null) bc = new Point (b, c, jitter);
        Main.storeSplit (firstNr, lastNr, a, b, ab);
        Main.storeSplit (firstNr, lastNr, a, c, ac);
        Main.storeSplit (firstNr, lastNr, b, c, bc);
        a.remove (this);
        b.remove (this);
        c.remove (this);
        Tri [] newTri = {
            new Tri (a, ab, ac),
            new Tri (b, bc, ab),
            new Tri (c, ac, bc),
            new Tri (ac, ab, bc),
        };
        return newTri;
    }
    
    /**
     * Stores mid as the mid point of the edge p1-p2,
     * if this triangle has that edge.
     */
    void store (Point p1, Point p2, Point mid) {
        boolean ap1 = a.equals (p1);
        boolean bp1 = b.equals (p1);
        boolean cp1 = c.equals (p1);
        boolean ap2 = a.equals (p2);
        boolean bp2 = b.equals (p2);
        boolean cp2 = c.equals (p2);
        
        if ((ap1 && bp2) || (ap2 && bp1)) {
            ab = mid;
        }
        if ((bp1 && cp2) || (bp2 && cp1)) {
            bc = mid;
        }
        if ((ap1 && cp2) || (ap2 && cp1)) {
            ac = mid;
        }
    }
    
    public String toString() {
        return "polygon { 4,"+a+","+b+","+c+","+a+" }";
    }
    
    Tri (Point a, Point b, Point c) {
        this.a = a;
        this.b = b;
        this.c = c;
        a.add (this);
        b.add (this);
        c.add (this);
    }
}
