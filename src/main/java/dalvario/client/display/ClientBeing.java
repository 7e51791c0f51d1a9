/*
 * Holds the client's copy of one being. The constructor reads its position, id, name and text
 * colour from the stream. The updater's setters then move it and change its light range, mask and
 * text colour. Display reads the getters while painting, and getEffect hides an effect pair once
 * its one-second window has passed. As a LightSource it reports its x/y and whether its range is
 * above 0.
 */
package dalvario.client.display;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.MaskData;

/**
 * A being as the client knows it: the position TDNewBeing writes, then the record of
 * Being.saveForClient. It lights the cells around it while its light range is above 0.
 */
class ClientBeing implements LightSource {
	/**
	 * Milliseconds an effect pair stays visible after addEffect.
	 */
	private static final int effectDura = 1000;

	private int id;
	private int x, y, z;
	private String name;
	private Color textColor;
	private MaskData mask = null;
	private int lightRange = 0;
	private CellImage front = null, back = null;
	private long effectEnd = 0;

	public int getX() { return x; }
	public int getY() { return y; }
	public boolean lightIsActive() { return lightRange > 0; }

	int getId() { return id; }
	int getZ() { return z; }
	String getName() { return name; }
	Color getTextColor() { return textColor; }
	MaskData getMask() { return mask; }

	void moveTo(int x, int y, int z, int orientation) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	void setLightRange(int range) { lightRange = range; }
	void setMask(MaskData mask) { this.mask = mask; }
	void setTextColor(Color c) { textColor = c; }

	/** The effect images are shown in front of and behind the being for a second. */
	void addEffect(CellImage front, CellImage back) {
		this.front = front;
		this.back = back;
		// Both images share one deadline, so a new addEffect replaces the pair and restarts the
		// full second.
		effectEnd = System.currentTimeMillis()+effectDura;
	}
	CellImage getEffect(boolean inFront) {
		// The test is strictly greater, so at exactly effectEnd the images still show; before any
		// addEffect, effectEnd is 0 and null is returned.
		if (System.currentTimeMillis() > effectEnd)
			return null;
		return inFront ? front : back;
	}

	public String toString() { return name; }

	/**
	 * Fields are read in stream order: x, y, id, name line, colour int; z stays 0 until moveTo.
	 */
	ClientBeing(DataInputStream dis) throws IOException {
		x = dis.readInt();
		y = dis.readInt();
		id = dis.readInt();
		name = dis.readLine();
		// Color(int) takes the int as RGB and ignores any alpha bits.
		textColor = new Color(dis.readInt());
	}
}
