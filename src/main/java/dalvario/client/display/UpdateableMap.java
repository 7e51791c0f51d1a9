/*
 * Lists the changes the Display hands to the client map: being moves, light ranges, masks, text
 * colours, effects, new and removed beings, and added and removed items. Being calls take the
 * Display's current Beings, so the implementation works on whatever set initMap made last.
 * getLightLevels is the grid that draw adds to the base lighting, indexed [y][x]. shutDown ends it
 * when the map is replaced.
 */
package dalvario.client.display;

import java.io.DataInputStream;

import dalvario.world.MaskData;

/**
 * The changes the Display makes to the client map; MapUpdater does them.
 */
interface UpdateableMap extends LightManager {
	public int[][] getLightLevels();
	public void addBeingEffect(Beings beings, int runId, int frontId, int backId);
	public boolean setOtherPosition(Beings beings, int runId, int x, int y, int z, int orientation);
	public void setLightRange(Beings beings, int runId, int newRange);
	public void setMaskData(Beings beings, int runId, MaskData data);
	public void setBeingTextColor(Beings beings, int runId, int rgb);
	public void newBeing(Display display, Beings beings, DataInputStream dis) throws Exception;
	public void removeBeing(Beings beings, int runId);
	public void addItem(int x, int y, ClientItemImpl item) throws Exception;
	public void removeItem(int x, int y, int runId);
	public void shutDown();
}
