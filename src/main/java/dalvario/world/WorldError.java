/*
 * A checked exception with a message; WorldIOError extends it, so callers must catch or declare
 * it.
 */
package dalvario.world;

/**
 * A rule of the world was broken, or data for it could not be read; the caller can go on.
 */
public class WorldError extends Exception {
    public WorldError(String msg) {
        super(msg);
    }
}
