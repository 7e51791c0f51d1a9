/*
 * Read access to the map's cells, size, base lighting and updatable view; MapCache implements it.
 */
package dalvario.client.display;

import java.awt.Dimension;

public interface MapProvider {
	public ClientCell getCell(int x, int y);
	public Dimension getSize();
	public int getWidth();
	public int getHeight();
	public int getBaseLightning();
	public UpdateableMap getUpdateableMap();
}
