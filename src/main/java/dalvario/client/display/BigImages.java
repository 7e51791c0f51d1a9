/*
 * Caches big images by file name, resolved against the base URL that init sets; init must run
 * before inst, which otherwise returns null.
 */
package dalvario.client.display;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

/**
 * The big images that cell images are cut from, by file name under the graphics URL.
 */
class BigImages {
  private static BigImages instance;
  private URL base;
  private Hashtable imgs = new Hashtable();

  BigImages(URL base) { this.base = base; }

  static BigImages inst() { return(instance); }

  /** From now on the big images come from base. */
  static void init(URL base) { instance = new BigImages(base); }

  void add(String name) {
    if(imgs.containsKey(name)) return;
    try {
      // Toolkit.createImage returns without waiting for the data, so callers that need the pixels
      // pass load true and wait through CellImages.loadImg.
      imgs.put(name, Toolkit.getDefaultToolkit().createImage(new URL(base, name)));
    } catch(Exception e) {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * With load set, waits until the image is loaded.
   */
  Image getImg(String name, boolean load) {
    add(name);
    Image i = (Image) imgs.get(name);
    if(load) CellImages.loadImg(i);
    return(i);
  }
}
