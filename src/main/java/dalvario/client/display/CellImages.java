/*
 * Reads descr.txt once into a table by id and a list in file order, and loads each image at once
 * unless lazy. init sets the component and the big image base before parsing, because eager
 * CellImage construction already crops and waits on images.
 */
package dalvario.client.display;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import dalvario.misc.IntHashtable;

/**
 * All cell images, as graphics/descr.txt describes them, one a line:
 * <pre>category id(hex) name bigimage x y w h centx centy height3d flags colour [maskimage]</pre>
 * A line with a mask image makes a MaskedCellImage. Lines starting with # are comments; "#DUMP
 * file" names a file that dumpimgs copies.
 */
public class CellImages {
  /** The component that loads and makes images. */
  static Component comp;
  private static CellImages instance;
  private Vector all = new Vector();
  private IntHashtable imgs = new IntHashtable();

  public static CellImages inst() { return(instance); }

  /**
   * Parses descr.txt under url. Unless lazy, every image is loaded too. The third and fifth
   * arguments are null at every caller and not used.
   */
  public static void init(Component c, URL url, Object unused, boolean lazy, Object unused2)
    throws IOException
  {
    comp = c;
    BigImages.init(url);
    instance = new CellImages(url, lazy);
  }

  /** Waits until img is loaded. */
  public static void loadImg(Image img) {
    // MediaTracker needs a component, so init must have run first; any load error or interrupt
    // becomes a RuntimeException.
    MediaTracker mt = new MediaTracker(comp);
    mt.addImage(img, 0);
    try {
      mt.waitForAll();
    } catch(InterruptedException e) {
      throw new RuntimeException(e.toString());
    }
    if(mt.isErrorAny()) throw new RuntimeException("Can't load image "+img);
  }

  public CellImage getImg(int id) { return((CellImage) imgs.get(id)); }

  public Vector getAllImgs() { return(all); }

  private CellImages(URL url, boolean lazy) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(
      new URL(url, "descr.txt").openStream()));
    String line;
    // n counts every physical line, comments and blank lines included, so error messages give the
    // real line of the file.
    for(int n=1; (line = r.readLine()) != null; n++) {
      line = line.trim();
      // "#DUMP" lines are skipped here like any other comment.
      if(line.length() == 0 || line.startsWith("#")) continue;
      String[] f = line.split("\\s+");
      if(f.length != 13 && f.length != 14)
        throw new IOException("descr.txt line "+n+": 13 or 14 fields expected");
      CellImage ci;
      try {
        int[] v = new int[7];
        // Fields 4 to 10 are x, y, w, h, centx, centy and height3d, all decimal.
        for(int t=0; t<7; t++) v[t] = Integer.parseInt(f[4+t]);
        // Only the id is hex: "1f" gives 31.
        int id = Integer.parseInt(f[1], 16);
        // The mask image is field 13; the masked constructor gets no lazy flag.
        if(f.length == 14) ci = new MaskedCellImage(f[0], v[0], v[1], v[2], v[3], v[4], v[5],
          v[6], id, f[11], f[12], f[2], f[3], f[13]);
        else ci = new CellImage(f[0], v[0], v[1], v[2], v[3], v[4], v[5], v[6], id, f[11],
          f[12], f[2], f[3], false, !lazy, !lazy, null, 0);
      } catch(NumberFormatException e) {
        // A bad number anywhere in the line fails the whole parse, with its line number.
        throw new IOException("descr.txt line "+n+": "+e.getMessage());
      }
      // A repeated id stops the parse instead of replacing the first image.
      if(imgs.containsKey(ci.id)) throw new IOException("descr.txt line "+n+": id "+f[1]+" used twice");
      imgs.put(ci.id, ci);
      all.addElement(ci);
    }
    r.close();
  }
}
