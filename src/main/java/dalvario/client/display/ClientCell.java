/*
 * Keeps one map cell on the client: tile image ids from bottom to top, the items lying there and
 * the beings standing there. init parses the cell record; it either replaces or keeps the tiles,
 * and always rebuilds the item list through ItemManager. The updater then adds and removes items
 * and beings one at a time. Display reads the three lists to draw and describe the cell.
 */
package dalvario.client.display;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * One cell of the client map: its tile image ids (bottom first), the items lying there and the
 * beings standing there. Read from the cell record of Map.saveClient.
 */
class ClientCell {
	private int[] tiles = null;
	private Vector items = new Vector();
	private Vector beings = new Vector();

	ClientCell() {}

	ClientCell(DataInputStream dis, int x, int y, LightManager lightManager) throws Exception {
		init(dis, x, y, lightManager, false);
	}

	/**
	 * Reads the record anew. A record without its static part keeps the tiles if keepStatic is
	 * set and clears them otherwise. The items are replaced; the ItemManager makes the new ones.
	 */
	void init(DataInputStream dis, int x, int y, LightManager lightManager, boolean keepStatic)
	throws Exception {
		// The leading flag says whether the static part follows: a tile count, then that many
		// image ids.
		if (dis.readBoolean()) {
			tiles = new int[dis.readInt()];
			for (int t=0; t<tiles.length; t++)
				tiles[t] = dis.readInt();
		} else if (!keepStatic)
			tiles = null;
		// Old items are dropped before reading, so a record sent again never duplicates them.
		items.removeAllElements();
		for (int m = dis.readInt(); m > 0; m--) {
			ClientItemImpl item = (ClientItemImpl)ItemManager.inst().addItem(x, y, dis, false);
			// A null from the ItemManager leaves that item out of the cell, but its record has
			// already been consumed from the stream.
			if (item != null)
				items.addElement(item);
		}
	}

	/** The top tile's image; null without tiles. */
	CellImage getTopImg() {
		// The last array entry is the top tile; an empty array is treated like no tiles.
		return tiles == null || tiles.length == 0 ? null : CellImages.inst().getImg(tiles[tiles.length-1]);
	}

	/** The colour of the top tile's image; black without tiles. */
	int getOverviewColor() {
		CellImage ci = getTopImg();
		// colorString is parsed as hexadecimal, so "ff0000" gives 0xff0000.
		return ci == null ? 0 : Integer.parseInt(ci.colorString, 16);
	}

	int[] getTiles() { return tiles; }
	Vector getItems() { return items; }
	Vector getBeings() { return beings; }

	void addItem(ClientItemImpl item) { items.addElement(item); }
	void removeItem(int runId) {
		// After a removal, t-- re-examines the index the next element slid into, so neighbouring
		// items with the same id are all removed.
		for (int t=0; t<items.size(); t++)
			if (((ClientItemImpl)items.elementAt(t)).getId() == runId)
				items.removeElementAt(t--);
	}
	void insertBeing(ClientBeing b) { beings.addElement(b); }
	void removeBeing(ClientBeing b) { beings.removeElement(b); }

	/** The display repaints the whole view on every frame, so nothing is kept to be redone. */
	void setDirty() {}
}
