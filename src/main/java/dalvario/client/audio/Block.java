package dalvario.client.audio;

import java.util.Vector;

import dalvario.misc.Rand;

/**
 * An id/file block: Will be used when its action
 * is played. If more than a single file
 * has been specified for a block, a random file will
 * be chosen each time.
 * If emptyProb is a positive value, the probability
 * that nothing will be played is the ratio
 * emptyProb:(emptyProb+sum(prob)) of the file entries.
 */
class Block {

    /**
     * Returns the file name to be played now. May be null.
     */
    protected String getFile() {
        int nr = Rand.nextInt (probCount);
        if (nr < emptyProb) {
            return null;
        }
        int p = emptyProb;
        int s = files.size();
        for (int t = 0; t < s; t++) {
            FileDescr f = (FileDescr) files.elementAt (t);
            p += f.prob;
            if (nr < p) {
                return f.fileName;
            }
        }
        throw new RuntimeException ("Paranoia");
    }
    
    protected int id;
    private int emptyProb;
    private Vector files;
    private int probCount;
    
    protected Block (int id, int emptyProb, Vector files) {
        this.id = id;
        this.emptyProb = emptyProb;
        this.files = files;
        probCount = emptyProb;
        int s = files.size();
        for (int t = 0; t < s; t++) {
            FileDescr f = (FileDescr) files.elementAt (t);
            probCount += f.prob;
        }
    }
}
