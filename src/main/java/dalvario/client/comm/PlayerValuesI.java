/*
 * Receives the five values that ServerConn reads for the player and for its current target.
 */
package dalvario.client.comm;

/**
 * Receives the values of the player and of its target.
 */
public interface PlayerValuesI {

    public void setValues (int[] val);
    /** val is null when the player has no target. */
    public void setTargetValues (int runId, int[] val);
}
