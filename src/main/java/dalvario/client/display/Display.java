/*
 * Shows the isometric view around the player and routes server data into the client map. Server
 * calls arriving through DisplayDataI, DisplayI and MapInitI go to the current MapCache and its
 * UpdateableMap, which change cells, items and beings. paint then locks the MapCache, draws its
 * cells into an off-screen NGraphics buffer, adds effects and floating texts, and copies the
 * buffer to the screen. initMap must run before any map, being or item call, because map and
 * updater stay null until then. Mouse and key input is turned into cell coordinates with pix2map
 * and handed to the DisplayMouse.
 */
package dalvario.client.display;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.client.comm.DisplayDataI;
import dalvario.client.comm.DisplayI;
import dalvario.client.comm.MapInitI;
import dalvario.client.comm.ServerConn;
import dalvario.client.display.jni.Native;
import dalvario.misc.Dbg;
import dalvario.world.MaskData;

/**
 * The isometric view of the cells around the player. It takes what the ServerConn hands on and
 * draws with NGraphics: native bitmaps when the render library is there, AWT images otherwise.
 * Cells are lit by the map's base lighting plus the light levels of MapUpdater; below level 4 they
 * are shaded.
 */
public class Display extends Canvas implements DisplayDataI, DisplayI, MapInitI {
	/** Half the width and height of a cell's diamond on the screen. */
	static final int halfW = 32, halfH = 16;
	/** How high above the ground names and attack lines are drawn. */
	static final int beingHeight = 48;
	/**
	 * Milliseconds a showText line stays on screen.
	 */
	private static final int textDura = 5000;

	/**
	 * A floating text anchored to a map cell; drawTexts drops it once the current time passes end.
	 */
	private static class Text {
		String text;
		int x, y, line;
		Color color;
		long end;
	}

	/**
	 * Replaced by a new empty Beings on every initMap.
	 */
	Beings beings = new Beings();
	/**
	 * Subtracted from every screen y, so the whole view shifts with the player's height.
	 */
	int playerZ = 0;
	private int playerX = 0, playerY = 0;
	MapCache map = null;
	private UpdateableMap updater = null;
	private Overview overview;
	private DisplayEffects effects = new DisplayEffects();
	private DisplayMouse mouse;
	private BeingsNotifyI beingsNotify;
	private ServerConn conn = null;
	private NGraphics buf = null;
	private Vector texts = new Vector();
	/**
	 * Volatile so the painter thread sees the null that shutDown writes and leaves its loop.
	 */
	private volatile Thread painter = null;
	/**
	 * -1 means no drag is running; mousePressed resets it, and the first mouseDragged fills it
	 * from pressed.
	 */
	private int dragX = -1, dragY = -1;
	/** The cell where the mouse button went down: the start of a drag. */
	private int[] pressed;
	/**
	 * Scratch array for map2pix, shared by draw and drawTexts; both run only inside paint.
	 */
	private int[] pix = new int[2];

	/**
	 * With painter set, a thread repaints the view five times a second, so that effects and texts
	 * move and expire.
	 */
	public Display(DisplayMouse mouse, boolean painter, BeingsNotifyI beingsNotify)
	throws InterruptedException {
		this.mouse = mouse;
		this.beingsNotify = beingsNotify;
		overview = new Overview(mouse);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dragX = -1;
				// The cell is recorded here so that a later drag starts where the button went
				// down, not where motion is first reported.
				pressed = pix2map(e.getX(), e.getY());
			}
			public void mouseClicked(MouseEvent e) {
				int[] m = pix2map(e.getX(), e.getY());
				// A click count above 1 is passed as a double click; buttons other than 1 and 3
				// are ignored.
				if (e.getButton() == MouseEvent.BUTTON1)
					Display.this.mouse.clickedLeft(m[0], m[1], e.getClickCount() > 1);
				else if (e.getButton() == MouseEvent.BUTTON3)
					Display.this.mouse.clickedRight(m[0], m[1], e.getClickCount() > 1);
			}
			public void mouseReleased(MouseEvent e) {
				// A press and release without dragging does nothing here; that click is handled in
				// mouseClicked.
				if (dragX < 0)
					return;
				int[] m = pix2map(e.getX(), e.getY());
				Display.this.mouse.released(dragX, dragY, m[0], m[1], playerX, playerY);
			}
		});
		addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				int[] m = pix2map(e.getX(), e.getY());
				// The first drag event fixes the drag's start at the pressed cell; later events
				// keep it.
				if (dragX < 0) {
					dragX = pressed[0];
					dragY = pressed[1];
				}
				Display.this.mouse.dragged(dragX, dragY, m[0], m[1]);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					// Each arrow key shifts by one cell along x or y through moveDisp.
					case KeyEvent.VK_LEFT: Display.this.mouse.moveDisp(-1, 0); break;
					case KeyEvent.VK_RIGHT: Display.this.mouse.moveDisp(1, 0); break;
					case KeyEvent.VK_UP: Display.this.mouse.moveDisp(0, -1); break;
					case KeyEvent.VK_DOWN: Display.this.mouse.moveDisp(0, 1); break;
				}
			}
		});
		if (painter) {
			this.painter = new Thread("dalvario: Display") {
				public void run() {
					// The loop ends as soon as painter is cleared or replaced, e.g. by shutDown;
					// sleeping 200 ms gives five repaints a second.
					while (Display.this.painter == this) {
						repaint();
						try {
							sleep(200);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			// As a daemon, the thread does not keep the JVM running on its own.
			this.painter.setDaemon(true);
			this.painter.start();
		}
	}

	public void init(ServerConn conn) {
		this.conn = conn;
	}

	public Component getOverview() { return overview; }

	public Dimension getPreferredSize() { return new Dimension(640, 480); }

	public void shutDown() {
		// Clearing painter stops the repaint thread; map is nulled before the old updater is shut
		// down, so any paint from then on skips drawing.
		painter = null;
		UpdateableMap u = updater;
		map = null;
		updater = null;
		if (u != null)
			u.shutDown();
	}

	//////////////////////////////////////////////////////////////
	//    MapInitI

	/**
	 * Uses the local tiled map when ./tiledMaps/<mapName>.til exists, and asks the server to leave
	 * the static map data out just then. The old map is shut down under the lock paint draws it in.
	 */
	public synchronized void initMap(String mapName, int mapWidth, int mapHeight, int baseLightning) {
		MapCache old = map;
		// For mapName "cave", this checks for the file LoadedMap.mapDir+"/cave.til".
		boolean loaded = new File(LoadedMap.mapDir+"/"+mapName+".til").exists();
		map = loaded ? new LoadedMap(mapName, overview) : new MapCache();
		map.init(mapWidth, mapHeight, baseLightning, overview, mapName);
		updater = map.getUpdateableMap();
		// Beings of the old map are discarded along with it.
		beings = new Beings();
		// The old updater is shut down while holding the old map's lock, the same lock paint draws
		// under, so shutdown cannot overlap a frame of the old map.
		if (old != null)
			synchronized (old) {
				old.getUpdateableMap().shutDown();
			}
		if (conn != null) {
			try {
				// With a local map, static cell data is switched off (false); otherwise it is
				// requested (true).
				conn.setStaticMapUpdates(!loaded);
			} catch (Exception e) {
				Dbg.warnln("Display: "+e);
			}
		}
	}

	//////////////////////////////////////////////////////////////
	//    DisplayDataI

	public void mapPiece(DataInputStream dis, int size) throws Exception {
		// Requires a prior initMap, since map is null before it.
		map.mapPiece(dis, overview);
	}

	public void newBeing(DataInputStream dis, int size) throws Exception {
		// The updater reads the being record itself and passes this Display so it can report back
		// through beingAdded.
		updater.newBeing(this, beings, dis);
	}

	/** Called by MapUpdater once a new being is in place. */
	void beingAdded(ClientBeing b) {
		if (beingsNotify != null)
			beingsNotify.beingAdded(b.getId(), b.getName());
	}

	public void removeBeing(int runId) {
		// The updater removes the being first; the listener is told afterwards.
		updater.removeBeing(beings, runId);
		if (beingsNotify != null)
			beingsNotify.beingRemoved(runId);
	}

	/** The item goes through the ItemManager, which hands it back to addItem(x, y, item). */
	public void addItem(int x, int y, DataInputStream dis, int size) throws Exception {
		ItemManager.inst().addItem(x, y, dis, true);
	}

	void addItem(int x, int y, ClientItemImpl item) throws Exception {
		updater.addItem(x, y, item);
	}

	public void removeItem(int x, int y, int runId) {
		// Removal is only forwarded when the cell is in the cache; getCell gives null for others.
		if (map.getCell(x, y) != null)
			updater.removeItem(x, y, runId);
	}

	void addLightSource(LightSource l) { updater.addLightSource(l); }
	void removeLightSource(LightSource l) { updater.removeLightSource(l); }

	//////////////////////////////////////////////////////////////
	//    DisplayI

	public void newDataArrived() {
		repaint();
	}

	public void setPlayerPosition(int x, int y, int z, int orientation) {
		playerX = x;
		playerY = y;
		playerZ = z;
		// The map is told of the new position before the overview marker moves and the view
		// repaints.
		map.assertLoadedAroundPlayer(x, y);
		overview.setPlayer(x, y);
		repaint();
	}

	public void setOtherPosition(int runId, int x, int y, int z, int orientation) {
		updater.setOtherPosition(beings, runId, x, y, z, orientation);
	}

	public void setMaskData(int runId, MaskData data) {
		updater.setMaskData(beings, runId, data);
	}

	/** The display shows no weather. */
	public void setWeather(int weather) {}

	public void setLightRange(int runId, int newRange) {
		updater.setLightRange(beings, runId, newRange);
	}

	public void addAttack(int attacker, int target) {
		effects.addAttack(attacker, target);
	}

	public void setMoveTarget(int x, int y) {
		effects.setMoveTarget(x, y);
	}

	public void addBeingEffect(int runId, int frontImgId, int backImgId) {
		updater.addBeingEffect(beings, runId, frontImgId, backImgId);
	}

	public void setBeingTextColor(int runId, int rgb) {
		updater.setBeingTextColor(beings, runId, rgb);
	}

	//////////////////////////////////////////////////////////////
	//    Texts and descriptions

	/**
	 * Shows text above the cell for five seconds; line counts lines upwards.
	 */
	public void showText(String text, int mapx, int mapy, int line, int rgb) {
		Text t = new Text();
		t.text = text;
		t.x = mapx;
		t.y = mapy;
		t.line = line;
		t.color = new Color(rgb);
		t.end = System.currentTimeMillis()+textDura;
		texts.addElement(t);
		repaint();
	}

	/**
	 * What is to be seen on the cell: its beings, its items and its top tile.
	 */
	public String lookAt(int x, int y) {
		ClientCell c = map.getCell(x, y);
		// A cell outside the cache gives "You see nothing."
		if (c == null)
			return "You see nothing.";
		StringBuffer s = new StringBuffer();
		// Locked on the same object paint draws under, while the beings and items lists are read.
		synchronized (map) {
			for (int t=0; t<c.getBeings().size(); t++)
				s.append(c.getBeings().elementAt(t)).append(", ");
			for (int t=0; t<c.getItems().size(); t++)
				s.append(c.getItems().elementAt(t)).append(", ");
		}
		CellImage ci = c.getTopImg();
		s.append(ci == null ? "nothing" : ci.name);
		// One being "Orc" on a tile named "grass" at 3/5 gives "You see Orc, grass at 3/5."
		return "You see "+s+" at "+x+"/"+y+".";
	}

	//////////////////////////////////////////////////////////////
	//    Drawing

	/**
	 * The screen point of a cell: its centre on the ground, or with ground unset the height where
	 * beings are hit.
	 */
	void map2pix(int x, int y, int[] pix, boolean ground) {
		// Example: player at 10/10 with z 0 on a 640x480 canvas, cell 11/10 on the ground gives dx
		// 1, dy 0, so the point is 320+32=352 and 240+16=256.
		int dx = x-playerX, dy = y-playerY;
		// One step in x moves right and down by half a diamond; one step in y moves left and down.
		pix[0] = getWidth()/2+(dx-dy)*halfW;
		pix[1] = getHeight()/2+(dx+dy)*halfH-playerZ-(ground ? 0 : beingHeight);
	}

	/** The cell under a screen point: the inverse of map2pix on the ground. */
	int[] pix2map(int px, int py) {
		// With a = dx-dy and b = dx+dy, the cell offsets are dx=(a+b)/2 and dy=(b-a)/2. Adding 0.5
		// before floor rounds to the nearest cell, so 352/256 in the example above gives a=1, b=1
		// and cell 11/10.
		double a = (double)(px-getWidth()/2)/halfW;
		double b = (double)(py+playerZ-getHeight()/2)/halfH;
		return new int[] {playerX+(int)Math.floor((a+b)/2+0.5), playerY+(int)Math.floor((b-a)/2+0.5)};
	}

	/**
	 * Skips AWT's default update, which clears the background first; paint already fills the whole
	 * buffer.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		if (w < 1 || h < 1)
			return;
		// The buffer is made on the first paint and again whenever the canvas size changes; it is
		// native when the render library is there.
		if (buf == null || buf.image.getWidth(null) != w || buf.image.getHeight(null) != h)
			buf = Native.inst().isNative() ? NGraphics.createNative(w, h) : NGraphics.createNNative(w, h, this);
		buf.fillBlack();
		// map is read once into a local, so an initMap or shutDown during paint cannot swap it in
		// the middle of a frame.
		MapCache m = map;
		if (m != null) {
			synchronized (m) {
				// Cells are drawn only once the map is initialised; effects and texts below are
				// drawn outside the map lock.
				if (m.initialised)
					draw(m, w, h);
			}
			effects.cloneValues();
			effects.draw(this, buf.graphics);
			drawTexts();
		}
		g.drawImage(buf.image, 0, 0, null);
	}

	/**
	 * Draws the cells row by row, so that what stands further down the screen comes later: tiles,
	 * back effects, items, beings with their names, front effects, then the shade.
	 */
	private void draw(MapCache m, int w, int h) {
		// Enough cells in each direction to cover the screen: 640x480 gives 640/32/2 + 480/16/2 +
		// 4 = 10+15+4 = 29.
		int r = w/halfW/2+h/halfH/2+4;
		// The grid is indexed [y][x] with map coordinates, as below.
		int[][] light = m.getUpdateableMap().getLightLevels();
		CellImage beingImg = beingImage();
		for (int y=playerY-r; y<=playerY+r; y++) {
			for (int x=playerX-r; x<=playerX+r; x++) {
				map2pix(x, y, pix, true);
				// Cells whose centre lies beyond a margin around the screen are skipped; the
				// margin below the screen (4*halfH) is wider than the one above (halfH).
				if (pix[0] < -2*halfW || pix[0] > w+2*halfW || pix[1] < -halfH || pix[1] > h+4*halfH)
					continue;
				ClientCell c = m.getCell(x, y);
				if (c == null)
					continue;
				int[] tiles = c.getTiles();
				for (int t=0; tiles != null && t<tiles.length; t++)
					drawImg(CellImages.inst().getImg(tiles[t]), pix[0], pix[1]);
				Vector items = c.getItems();
				for (int t=0; t<items.size(); t++)
					drawImg(CellImages.inst().getImg(((ClientItemImpl)items.elementAt(t)).getImgId()), pix[0], pix[1]);
				Vector bs = c.getBeings();
				for (int t=0; t<bs.size(); t++) {
					ClientBeing b = (ClientBeing)bs.elementAt(t);
					// Each being gets its back effect, its image, then its front effect, all
					// raised by the being's z.
					drawImg(b.getEffect(false), pix[0], pix[1]-b.getZ());
					CellImage bi = beingImg;
					// The masked variant is used only when the being image supports masks and the
					// being has mask data.
					if (bi instanceof MaskedCellImage && b.getMask() != null)
						bi = ((MaskedCellImage)bi).getImg(b.getMask());
					drawImg(bi, pix[0], pix[1]-b.getZ());
					drawImg(b.getEffect(true), pix[0], pix[1]-b.getZ());
					buf.graphics.setColor(b.getTextColor());
					drawCentred(b.getName(), pix[0], pix[1]-b.getZ()-beingHeight-4);
				}
				// With a connection, the player's figure is drawn at its own cell, raised by
				// playerZ.
				if (conn != null && x == playerX && y == playerY)
					drawImg(beingImg, pix[0], pix[1]-playerZ);
				int level = m.getBaseLightning()+light[y][x];
				// Levels below 4 get a dark overlay: level 3 gives alpha 50, level 1 gives 150,
				// level 0 gives 200.
				if (level < 4) {
					buf.graphics.setColor(new Color(0, 0, 0, (4-level)*50));
					// The overlay is the cell's diamond, with corners left, top, right and bottom
					// of the centre at halfW and halfH.
					buf.graphics.fillPolygon(new Polygon(new int[] {pix[0]-halfW, pix[0], pix[0]+halfW, pix[0]},
						new int[] {pix[1], pix[1]-halfH, pix[1], pix[1]+halfH}, 4));
				}
			}
		}
	}

	/** Beings are drawn with the first image of the category being. */
	private CellImage beingImage() {
		// The image is searched on every paint; if no image has category "being", null is returned
		// and drawImg skips it.
		for (Enumeration e = CellImages.inst().getAllImgs().elements(); e.hasMoreElements(); ) {
			CellImage ci = (CellImage)e.nextElement();
			if ("being".equals(ci.catName))
				return ci;
		}
		return null;
	}

	private void drawImg(CellImage ci, int px, int py) {
		if (ci == null)
			return;
		// Either path offsets the image by centx/centy, so its centre point lands on the given
		// screen point; the native buffer draws with transparency.
		if (buf.nativ)
			buf.drawImageTrans(ci.getBitmap(), px-ci.centx, py-ci.centy, null);
		else
			buf.drawImage(ci.createImg(), px-ci.centx, py-ci.centy);
	}

	private void drawTexts() {
		long now = System.currentTimeMillis();
		for (int t=0; t<texts.size(); t++) {
			Text o = (Text)texts.elementAt(t);
			// Expired texts are removed while iterating; t-- keeps the index on the element that
			// moved up.
			if (o.end < now) {
				texts.removeElementAt(t--);
				continue;
			}
			map2pix(o.x, o.y, pix, false);
			buf.graphics.setColor(o.color);
			drawCentred(o.text, pix[0], pix[1]-4-14*o.line);
		}
	}

	private void drawCentred(String s, int x, int y) {
		// The string is centred horizontally with the current font; y is its baseline.
		buf.graphics.drawString(s, x-buf.graphics.getFontMetrics().stringWidth(s)/2, y);
	}
}
