/*
 * Checks the native drawing behind NGraphics: a native image is filled yellow, bitmaps made by
 * Native are drawn onto it, and single pixels are read back through BufferedImage.getRGB to check
 * placement, clipping and transparency. Colours are compared as opaque ARGB ints.
 */
package dalvario.client.display.jni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import dalvario.client.display.NGraphics;

class NativeTest {
    static final int RED = 0xffff0000, YELLOW = 0xffffff00, BLUE = 0xff0000ff;

    /**
     * Creates a native-backed image of w×h and paints it all yellow, so any pixel left untouched
     * reads YELLOW.
     */
    static NGraphics yellow(int w, int h) {
        NGraphics g = NGraphics.createNative(w, h);
        Graphics gr = g.image.getGraphics();
        gr.setColor(Color.yellow);
        gr.fillRect(0, 0, w, h);
        return g;
    }

    static int rgb(NGraphics g, int x, int y) {
        return ((BufferedImage) g.image).getRGB(x, y);
    }

    @Test
    void benchmarkDrawsRhombi() {
        NGraphics g = yellow(100, 40);
        // The Benchmark bitmap is drawn 16 px left of the edge, so its left part falls outside the
        // image.
        g.drawImageTrans(Benchmark.createBitmap(), -16, 0, null);
        assertEquals(RED, rgb(g, 16, 15));
        assertEquals(YELLOW, rgb(g, 1, 1));
        assertEquals(YELLOW, rgb(g, 60, 15));
    }

    @Test
    void drawClipsAndKeepsTransparentPixels() {
        Native nat = Native.inst();
        // 4x4 blue with a transparent top left pixel
        int[] px = new int[16];
        Arrays.fill(px, BLUE);
        // A zero pixel has alpha 0 and is fully transparent.
        px[0] = 0;
        long bmp = nat.createBitmap(px, 4, 4);

        NGraphics g = yellow(8, 8);
        // The clip keeps columns 0 to 2, so the bitmap drawn at 1,1 shows only in columns 1 and 2
        // over rows 1 to 4.
        g.drawImageTrans(bmp, 1, 1, new Rectangle(0, 0, 3, 8));
        assertEquals(YELLOW, rgb(g, 1, 1));
        assertEquals(BLUE, rgb(g, 2, 1));
        assertEquals(YELLOW, rgb(g, 3, 1));
        assertEquals(BLUE, rgb(g, 1, 4));
        assertEquals(YELLOW, rgb(g, 1, 5));

        // no clip: cut at the data's edges, nothing spills into the next row
        g.drawImage(bmp, 6, 6, null);
        // Without the transparent variant the zero pixel at 6,6 is written as opaque black.
        assertEquals(0xff000000, rgb(g, 6, 6));
        assertEquals(BLUE, rgb(g, 7, 7));
        // On the 8x8 image only a 2x2 corner of the bitmap fits at 6,6; row 7 starts yellow, so no
        // clipped pixel wrapped into it.
        assertEquals(YELLOW, rgb(g, 0, 7));

        long dark = nat.createDarker(bmp, 4, 4);
        g.drawImage(dark, 0, 4, null);
        assertEquals(0xff00007b, rgb(g, 1, 5));
        // Bitmaps are native handles given back with free once drawing is done.
        nat.free(dark);
        nat.free(bmp);
    }
}
