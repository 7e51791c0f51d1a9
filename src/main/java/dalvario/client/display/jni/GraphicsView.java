/*
 * Paints the image of an NGraphics at the panel's top-left corner and asks Swing for 500x500
 * pixels, the size the benchmark renders at.
 */
package dalvario.client.display.jni;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import dalvario.client.display.NGraphics;

class GraphicsView extends JPanel {

    GraphicsView(NGraphics g) {
        gra = g;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(gra.image, 0, 0, null);
    }

    public Dimension getPreferredSize() {
        return new Dimension(500, 500);
    }

    NGraphics gra;
}
