package dalvario.client.display.jni;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;

import dalvario.client.display.NGraphics;
import dalvario.misc.Dbg;

/**
 *	Measures the speed of the native rendering system by drawing
 *	the same transparent bitmap repeatedly onto a 500x500 image,
 *	then prints the elapsed milliseconds and shows the result.
 *
 **/

public class Benchmark {

    public static void main(String[] args) {
        NGraphics g = NGraphics.createNative(500, 500);
        long bmp = createBitmap();

        Graphics gr = g.image.getGraphics();
        gr.setColor(Color.yellow);
        gr.fillRect(0, 0, 500, 500);

        // Background is filled before timing starts, so only the transparent draws are measured.
        long start = System.currentTimeMillis();
        for (int t = 0; t < 50; t++) {
            // There are 16 rows and 8 columns, so 128 draws per pass and 6400 in total. The first
            // column starts at x=-16, partly outside the image.
            for (int y = 0; y < 500; y += 32)
                for (int x = -16; x < 484; x += 64)
                    g.drawImageTrans(bmp, x, y, null);
        }
        long end = System.currentTimeMillis();
        Dbg.dbgln("" + (end - start));
        displayGraphics(g);
    }

    static long createBitmap() {
        int[] pixels = new int[64 * 32];

        // fill background transparent
        for (int t = 0; t < pixels.length; t++)
            pixels[t] = 0;

        // draw red rhombus into the 64x32 bitmap
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < y; x++)
                for (int t = 0; t <= x * 4; t++) {
                    // Columns run from 32-2x to 32+2x. For y=15 and x=14 that is 4..60, inside the
                    // 64-pixel width. Row 31-y mirrors row y.
                    pixels[y * 64 + (32 - x * 2 + t)] = 0xffff0000;
                    pixels[(31 - y) * 64 + (32 - x * 2 + t)] = 0xffff0000;
                }

        return nat.createBitmap(pixels, 64, 32);
    }

    static void displayGraphics(NGraphics g) {
        JFrame f = new JFrame("Benchmark");
        f.getContentPane().add(new GraphicsView(g));
        f.pack();
        f.show();
    }

    /**
     * Set when the class initializes, before main runs. Without the native library this may show a
     * warning dialog.
     */
    static Native nat = Native.inst();
}
