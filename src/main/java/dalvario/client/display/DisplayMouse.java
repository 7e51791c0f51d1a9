/*
 * Callbacks for mouse input: left and right clicks with a double-click flag, overview clicks,
 * drags, releases and display moves.
 */
package dalvario.client.display;

public interface DisplayMouse {
	public void clickedLeft(int x, int y, boolean doubleClick);
	public void clickedRight(int x, int y, boolean doubleClick);
	public void clickedOverview(int x, int y);
	public void dragged(int startX, int startY, int x, int y);
	public void released(int startX, int startY, int endX, int endY, int scrollX, int scrollY);
	public void moveDisp(int x, int y);
}
