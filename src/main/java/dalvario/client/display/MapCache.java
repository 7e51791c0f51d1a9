/*
 * Holds the client's map as a grid of 64 by 64 MapPiece blocks, of which at most ten exist at
 * once. When a new piece is needed and all ten ring slots are in use, the piece at the ring
 * pointer is cleared and reused at the new position, in round-robin order. Cells arrive through
 * mapPiece as rectangles; each cell is decoded into its piece, and the rectangle's overview
 * colours are passed to the Overview. init must run before getCell or getSize, and the pieces grid
 * is sized only on the first init.
 */
package dalvario.client.display;

import java.awt.Dimension;
import java.awt.Point;
import java.io.DataInputStream;

import dalvario.misc.Dbg;

public class MapCache implements MapProvider {

	protected static final int pieceWidth = 64;
	protected static final int pieceHeight = 64;
	boolean initialised = false;
	private MapUpdater mapUpdater = null;
	private int width = 0;
	private int height = 0;
	private Dimension dimension = new Dimension();
	protected MapPiece[][] pieces = null;
	/**
	 * Ring of grid positions of the pieces that exist; activePtr marks the next slot to fill or
	 * reuse.
	 */
	private Point[] active = new Point[10];
	private int activePtr = 0;
	/**
	 * Default used until init supplies the map's value.
	 */
	private int baseLightning = 4;

	public UpdateableMap getUpdateableMap() {
		return mapUpdater;
	}

	void shutDown() {
		initialised = false;
		pieces = null;
		active = null;
		mapUpdater = null;
	}
	public synchronized void init(int mapWidth, int mapHeight, int baseLightning,
	Overview overview, String mapName) {
		mapUpdater.init(mapWidth, mapHeight);
		width = mapWidth;
		height = mapHeight;
		dimension.width = width;
		dimension.height = height;
		this.baseLightning = baseLightning;
		overview.initMap(width, height, mapName);
		if (pieces == null)
			pieces = new MapPiece[height/pieceHeight+1][width/pieceWidth+1];
		initialised = true;
	}
	public ClientCell getCell(int x, int y) {
		return getCell(x, y, false);
	}
	public synchronized ClientCell getCell(int x, int y, boolean noNull) {
		if (! initialised)
			throw new RuntimeException("MapCache not initialised");
		// Coordinates off the map return null, or throw if noNull is set.
		if (x < 0 || y < 0 || x >= width || y >= height) {
			if (noNull)
				throw new RuntimeException("noNull specified, but coordinates "+x+
					","+y+" out of range");
			return null;
		}
		int piecex = x/pieceWidth;
		int piecey = y/pieceHeight;
		// With noNull the piece is created or loaded first, so the lookup finds an object instead
		// of null.
		if (noNull)
			assert_(piecex, piecey);
		MapPiece p = pieces[piecey][piecex];
		if (p == null) {
			if (noNull) // precondition
				throw new RuntimeException("Paranoia");
			return null;
		}
		return p.getCell(x, y, noNull);
	}
	public Dimension getSize() {
		if (! initialised)
			throw new RuntimeException("MapCache not initialised");
		return dimension;
	}
	/**
	 * Not synchronized itself; callers such as getCell and internalMapPiece hold the lock.
	 */
	protected void assert_(int piecex, int piecey) {
		if (pieces[piecey][piecex] == null) {
			// reuse the oldest active piece once the ring of active pieces is full
			Point p = active[activePtr];
			if (p != null) {
				Dbg.dbgln("MapCache: replacing piece "+p.x+"/"+p.y+" by "+piecex+"/"+
					piecey);
				MapPiece piece = pieces[p.y][p.x];
				pieces[p.y][p.x] = null;
				// Clearing moves the reused piece to the new offset and empties its cells, so it
				// loses the old piece's contents.
				piece.clear(piecex*pieceWidth, piecey*pieceHeight);
				pieces[piecey][piecex] = piece;
				p.x = piecex;
				p.y = piecey;
			} else {
				Dbg.dbgln("MapCache: new piece "+piecex+"/"+piecey);
				pieces[piecey][piecex] = new MapPiece(piecex*pieceWidth, piecey*pieceHeight, 
					pieceWidth, pieceHeight);
				active[activePtr] = new Point(piecex, piecey);
			}
			// After ten pieces the pointer wraps to 0, so the eleventh new piece replaces the
			// first one created.
			activePtr++;
			if (activePtr >= active.length)
				activePtr = 0;
		}
	}
	public synchronized void mapPiece(DataInputStream dis, Overview overview) 
	throws Exception {
		internalMapPiece(dis, overview, false);
	}
	public synchronized void internalMapPiece(DataInputStream dis, Overview overview, boolean keepStatic) 
	throws Exception {
		// The stream holds rectangles, each preceded by true; a false ends the list.
		while (dis.readBoolean()) {
			int startx = dis.readInt();
			int starty = dis.readInt();
			int w = dis.readInt();
			int h = dis.readInt();
			if (w < 1 || h < 1)
				throw new RuntimeException("width and height must be >0");
			// Written as w > width - startx instead of startx + w > width, so a large width cannot
			// overflow the sum.
			if (startx < 0 || starty < 0 || w > width - startx || h > height - starty)
				throw new RuntimeException("area "+startx+","+starty+" "+w+"x"+h+
					" exceeds map size "+width+"x"+height);
			int endx = startx+w;
			int endy = starty+h;
			int[] pixels = new int[w*h];
			for (int y=starty; y<endy; y++) {
				for (int x=startx; x<endx; x++) {
					int piecex = x/pieceWidth;
					int piecey = y/pieceHeight;
					assert_(piecex, piecey);
					// Row-major index: for a rectangle at 10,20 that is 5 wide, cell 12,21 goes to
					// 5*1+2 = 7.
					pixels[w*(y-starty)+(x-startx)] = pieces[piecey][piecex].loadCell(dis, x, y, mapUpdater, keepStatic);
				}
			}
			overview.setCells(startx, starty, w, h, pixels);
		}
	}
	public int getBaseLightning() { return baseLightning; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	/**
	 * Does nothing here; LoadedMap overrides it to load pieces from its file.
	 */
	public void assertLoadedAroundPlayer(int x, int y) {}

	protected void assertCell(int x, int y) {
		// Coordinates off the map are ignored without error.
		if (x < 0 || y < 0 || x >= width || y >= height) return;
		int piecex = x/pieceWidth;
		int piecey = y/pieceHeight;
		assert_(piecex, piecey);
	}

	MapCache() {
		mapUpdater = new MapUpdater(this);
	}
}
