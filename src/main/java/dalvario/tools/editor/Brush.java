/*
 * Base for editor brushes. Each hook has an empty or neutral default, so a subclass overrides only
 * what it uses.
 */
package dalvario.tools.editor;

import dalvario.client.display.CellImage;
import dalvario.client.display.Display;

abstract class Brush {
	void paint(Editor editor,int mapx,int mapy)	{}
	void released(Editor editor,int x1,int y1,int x2,int y2) {}
	void dragged(Editor editor,Display display,int startX, int startY, int mapx,int mapy) {}
	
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
	 * The base version throws, so call it only where canGetTileId returns true.
	 */
	int getTileId() {
		throw new RuntimeException("Not implemented");
	}
}
