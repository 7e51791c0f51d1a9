package dalvario.tools.editor;

import dalvario.client.display.CellImage;
import dalvario.client.display.Display;

abstract class Brush {
	void paint(Editor editor,int mapx,int mapy)	{}
	void released(Editor editor,int rx,int ry,int rw,int rh) {}
	void dragged(Editor editor,Display display,int draggedx, int draggedy, int mapx,int mapy) {}
	
	boolean paintDuringDrag() {
		return false;
	}
	CellImage getImg() {
		return null;
	}
	String getDescr() {
		return "";
	}
	String getDescr2() {
		return "";
	}
	String [][] getOptions() {
		return null;
	}
	boolean canGetTileId() {
		return false;
	}
	boolean zeroTileIdMeansRemove() {
		return false;
	}
	/**
	 * Call only when canGetTileId() returns true; the default throws.
	 */
	int getTileId() {
		throw new RuntimeException("Not implemented");
	}
}
