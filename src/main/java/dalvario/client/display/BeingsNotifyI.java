/*
 * Gets the run id and name of each being that is added, and the id of each one removed.
 */
package dalvario.client.display;

/**
 * Told by the Display when a being comes into view or leaves it.
 */
public interface BeingsNotifyI {
	public void beingAdded(int runId, String name);
	public void beingRemoved(int runId);
}
