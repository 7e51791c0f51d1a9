/*
 * Draws the whole map shrunk into the component. initMap creates one image pixel per cell,
 * setCells copies blocks of cell colours into it as map pieces arrive, and setPlayer moves the red
 * marker. paint scales the image to the component, and clicks are scaled back to cell coordinates.
 * setCells requires initMap first.
 */
package dalvario.client.display;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * The whole map, one pixel a cell in the cells' overview colours, scaled to the component, with
 * the player marked. A click is handed on as clickedOverview.
 */
class Overview extends Canvas {
	private BufferedImage img = null;
	private String mapName = "";
	private int playerX = -1, playerY = -1;

	void initMap(int width, int height, String mapName) {
		img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		this.mapName = mapName;
		repaint();
	}

	void setCells(int startx, int starty, int w, int h, int[] rgb) {
		// rgb holds h rows of w colours, with w as the scanline length; TYPE_INT_RGB ignores
		// alpha.
		img.setRGB(startx, starty, w, h, rgb, 0, w);
		repaint();
	}

	void setPlayer(int x, int y) {
		playerX = x;
		playerY = y;
		repaint();
	}

	public Dimension getPreferredSize() { return new Dimension(150, 150); }

	public void paint(Graphics g) {
		if (img == null)
			return;
		int w = getWidth(), h = getHeight();
		g.drawImage(img, 0, 0, w, h, null);
		g.setColor(Color.red);
		// A 200-cell-wide map shown 150 pixels wide puts player x 100 at 100*150/200 = 75, so the
		// box spans 73 to 77; before setPlayer, -1 places it just off the corner.
		g.drawRect(playerX*w/img.getWidth()-2, playerY*h/img.getHeight()-2, 4, 4);
		g.setColor(Color.white);
		g.drawString(mapName, 2, h-4);
	}

	Overview(final DisplayMouse mouse) {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (img != null)
					mouse.clickedOverview(e.getX()*img.getWidth()/getWidth(),
						e.getY()*img.getHeight()/getHeight());
			}
		});
	}
}
