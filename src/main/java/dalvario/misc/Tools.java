/*
 * Stateless helpers: dice rolls from Rand, HSB colour conversion through java.awt.Color, an arrow
 * head, file backups, reflective constant names and a padded border.
 */
package dalvario.misc;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Small helpers shared by server, client and tools.
 */
public class Tools {
    /**
     * Rolls x dice of y sides each and adds z, e.g. roll(2, 6, 1) gives 3 to 13.
     */
    public static int roll(int x, int y, int z) {
        // Each die adds 1 to y, so the sum ranges from x+z to x*y+z; with x zero the result is
        // just z.
        int sum = z;
        for (int t = 0; t < x; t++) {
            sum += Rand.nextInt(y)+1;
        }
        return sum;
    }

    /**
     * Hue, saturation and value, each from 0 to 1.
     */
    public static float[] rgb2hsv(int r, int g, int b) {
        return Color.RGBtoHSB(r, g, b, null);
    }

    /**
     * The inverse of rgb2hsv: red, green and blue from 0 to 255.
     */
    public static int[] hsv2rgb(float[] hsv) {
        // HSBtoRGB packs alpha into the top byte, and the shifts and masks take out the rest, e.g.
        // 0xFF336699 gives 0x33, 0x66 and 0x99.
        int rgb = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]);
        return new int[] {(rgb>>16)&0xff, (rgb>>8)&0xff, rgb&0xff};
    }

    /**
     * Fills the head of an arrow from (x1,y1) that points at (x2,y2): its wings lie
     * <code>length</code> pixels back and <code>width</code> pixels to each side, and the back
     * edge is notched in to <code>back</code> pixels behind the tip.
     */
    public static void fillArrowHead(Graphics g, int x1, int y1, int x2, int y2,
                                     int width, int length, int back) {
        double dx = x2-x1;
        double dy = y2-y1;
        double len = Math.sqrt(dx*dx+dy*dy);
        // Coincident points give no direction, so returning here avoids dividing by zero below.
        if (len == 0) {
            return;
        }
        dx /= len;
        dy /= len;
        // With (dx,dy) now a unit vector, points 1 and 3 sit length back and width to either side,
        // and point 2 is the notch. E.g. from (0,0) to (10,0) with width 3, length 6 and back 4,
        // the points are (10,0), (4,3), (6,0) and (4,-3).
        int[] xs = {x2, (int)(x2-dx*length-dy*width), (int)(x2-dx*back), (int)(x2-dx*length+dy*width)};
        int[] ys = {y2, (int)(y2-dy*length+dx*width), (int)(y2-dy*back), (int)(y2-dy*length-dx*width)};
        g.fillPolygon(xs, ys, 4);
    }

    /**
     * Keeps the present file as <code>name.bak</code> before it is overwritten, by renaming it
     * when <code>move</code> is set, else by copying it.
     */
    public static void backupFile(String name, boolean move) throws Exception {
        File f = new File(name);
        // With no file yet, no .bak is made or touched.
        if (!f.exists()) {
            return;
        }
        File bak = new File(name+".bak");
        if (move) {
            Files.move(f.toPath(), bak.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.copy(f.toPath(), bak.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The name of the static int constant of <code>c</code> that starts with <code>prefix</code>
     * and has the given value, without the prefix and in lower case; the number if none has it.
     */
    public static String symbolName(int value, Class c, String prefix) {
        Field[] fields = c.getDeclaredFields();
        for (int t = 0; t < fields.length; t++) {
            Field f = fields[t];
            try {
                // getDeclaredFields lists only c's own fields, and getInt(null) is reached only
                // after the static and int checks. E.g. a field CODE_MOVE equal to 3, with prefix
                // CODE_, gives move for 3.
                if (f.getName().startsWith(prefix) && Modifier.isStatic(f.getModifiers())
                    && f.getType() == int.class && f.getInt(null) == value) {
                    return f.getName().substring(prefix.length()).toLowerCase();
                }
            } catch (IllegalAccessException e) {
                // not readable from here: not a candidate
            }
        }
        return Integer.toString(value);
    }

    public static void setBigBorder(JComponent c) {
        c.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }
}
