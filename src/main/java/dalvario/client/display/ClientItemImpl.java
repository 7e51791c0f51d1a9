/*
 * Holds the client's copy of an item. The constructor reads id, image id, name and count. For a
 * container it also reads the nested content records recursively, placing each child off the map
 * at -1/-1. Display draws items by image id, toString gives the label with its count, and
 * add/remove change a container's content.
 */
package dalvario.client.display;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An item as the client knows it, read from the record Item.saveForClient writes. Items off the
 * map (equipment, container content) have the position -1/-1.
 */
public class ClientItemImpl implements LightSource {
	private int id;
	private int imgId;
	private String name;
	private int count;
	private Vector content = null;
	private int x, y;

	public int getX() { return x; }
	public int getY() { return y; }
	/** The record carries no light, so items give none. */
	public boolean lightIsActive() { return false; }

	int getId() { return id; }
	int getImgId() { return imgId; }
	String getName() { return name; }
	/**
	 * Only x is checked, since off-map items always carry -1 in both coordinates.
	 */
	boolean isOnMap() { return x >= 0; }
	boolean isContainer() { return content != null; }
	Enumeration getContent() { return content == null ? null : content.elements(); }
	/** Nothing on the client asks for an item's container. */
	void setParent(ClientItemImpl parent) {}
	/**
	 * Requires isContainer(); content exists only when the record's container flag was set.
	 */
	void add(ClientItemImpl item) { content.addElement(item); }
	void remove(ClientItemImpl item) { content.removeElement(item); }

	/** The display repaints whole cells, so an item has no screen area of its own to register. */
	void addBoundRect() {}
	void removeBoundRect() {}

	public String toString() {
		// Count 3 with name "arrow" gives "3 arrow"; a count of 1 or 0 gives the bare name.
		return (count > 1 ? count+" " : "")+name;
	}

	ClientItemImpl(DataInputStream dis, int x, int y) throws IOException {
		this.x = x;
		this.y = y;
		id = dis.readInt();
		// The value is read and discarded so the following fields stay aligned with the stream.
		dis.readInt(); // the type id
		imgId = dis.readInt();
		name = dis.readLine();
		count = dis.readInt();
		// A true flag marks a container: an int count of child records follows, each parsed by
		// this same constructor.
		if (dis.readBoolean()) {
			content = new Vector();
			for (int n = dis.readInt(); n > 0; n--) {
				content.addElement(new ClientItemImpl(dis, -1, -1));
			}
		}
	}
}
