/*
 * Extends WorldError, so any handler that catches WorldError also catches this.
 */
package dalvario.world;

/**
 * A world file (map or list) holds something that cannot be read.
 */
public class WorldIOError extends WorldError {
    public WorldIOError(String msg) {
        super(msg);
    }
}
