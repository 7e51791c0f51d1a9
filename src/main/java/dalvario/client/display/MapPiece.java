/*
 * Stores one rectangular block of cells at a map offset. A block is reused by clear, which moves
 * its offset and drops its cells. loadCell decodes a cell into the block, reusing any cell object
 * already there, and returns the cell's overview colour. getCell can create a blank cell when a
 * caller asks for one that is missing.
 */
package dalvario.client.display;

import java.io.DataInputStream;

import dalvario.misc.Dbg;

class MapPiece {
	/**
	 * Shared counter that gives each piece a distinct id for toString.
	 */
	private static int nextId = 1;
	private int id = nextId++;
	private int offx;
	private int offy;
	private int width;
	private int height;
	private ClientCell[][] cells;
	private boolean isLoaded = false;

	void clear(int offx, int offy) {
		this.offx = offx;
		this.offy = offy;
		isLoaded = false;
		for (int y=0; y<height; y++)
			for (int x=0; x<width; x++)
				cells[y][x] = null;
	}
	boolean isLoaded() { return isLoaded; }
	void setLoaded() { isLoaded = true; }
	int loadCell(DataInputStream dis, int x, int y, LightManager lightManager, boolean keepStatic)
	throws Exception {
		int theX = x-offx;
		int theY = y-offy;
		// Coordinates are map-wide: with offset 64, x = 70 lands in column 6, and x = 130 is
		// rejected.
		if (theX < 0 || theY < 0 || theX >= width || theY >= height) 
			throw new RuntimeException("MapPiece.loadCell("+x+","+y+"): theX/Y "+
				theX+"/"+theY+", offX/Y "+offx+"/"+offy+" width/height "+width+"/"+height);
		ClientCell c = cells[y-offy][x-offx];
		if (c == null) {
			c = new ClientCell(dis, x, y, lightManager);
			cells[y-offy][x-offx] = c;
		} else
			c.init(dis, x, y, lightManager, keepStatic);
		return c.getOverviewColor();
	}
	ClientCell getCell(int x, int y, boolean noNull) {
		ClientCell c = cells[y-offy][x-offx];
		// A missing cell is replaced by a blank one and a warning is logged.
		if (noNull && c == null) {
			c = new ClientCell();
			cells[y-offy][x-offx] = c;
			Dbg.warnln("Null cell at "+x+","+y+" fixed");
		}
		return c;
	}
	public String toString() {
		return "MapPiece {"+
			" id="+id+
			", off="+offx+"/"+offy+
			", isLoaded="+isLoaded+" }";
	}

	MapPiece(int offx, int offy, int width, int height) {
		this.offx = offx;
		this.offy = offy;
		this.width = width;
		this.height = height;
		cells = new ClientCell[height][width];
	}	
}
