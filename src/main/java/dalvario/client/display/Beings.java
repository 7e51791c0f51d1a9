/*
 * Maps run ids to ClientBeing objects; put files a being under its own getId value, so no separate
 * key can be given.
 */
package dalvario.client.display;

import dalvario.misc.IntHashtable;

/**
 * The beings the client knows, by run id.
 */
class Beings {
	private IntHashtable beings = new IntHashtable();

	boolean containsKey(int runId) { return beings.containsKey(runId); }
	ClientBeing get(int runId) { return (ClientBeing)beings.get(runId); }
	void put(ClientBeing b) { beings.put(b.getId(), b); }
	void remove(int runId) { beings.remove(runId); }
}
