/*
 * Describes one image cut from a big image and lazily makes its AWT Image, its native bitmap, a
 * description record and a raw dump. getBitmap builds on createImg, and both need CellImages.init
 * to have set the component and the big image base. The short constructor wraps an existing Image,
 * which is then never cropped.
 */
package dalvario.client.display;

import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dalvario.client.display.jni.Native;

/**
 * One image of the map (a tile, an item, a being or an effect): the part x, y, width, height of a
 * big image, with the point that stands on the cell (centx, centy) and its height in 3D. It is
 * drawn from its native bitmap, or from createImg() without the native library.
 */
public class CellImage {
  public int id;
  public String name;
  public String descr;
  public int width, height, centx, centy, height3d;
  public String catName, flagString, colorString, bigImgName;
  int x, y;
  boolean masked;
  /** On a recoloured copy: the MaskedCellImage it was made from. */
  CellImage maskedImg = null;
  private Image img;
  private boolean loaded = false;
  private long bitmap;

  /**
   * The image, cut from its big image and loaded on the first call.
   */
  public Image createImg() {
    if(!loaded) {
      // An img given to the constructor is only waited for, never cropped; otherwise the rectangle
      // x, y, width, height is cut from the big image's source.
      if(img == null) img = CellImages.comp.createImage(new FilteredImageSource(
        BigImages.inst().getImg(bigImgName, false).getSource(),
        new CropImageFilter(x, y, width, height)));
      CellImages.loadImg(img);
      // loaded is set only after the wait succeeds; if loadImg throws, the next call waits again.
      loaded = true;
    }
    return(img);
  }

  /**
   * The native bitmap, made on the first call (0 without the native library).
   */
  long getBitmap() {
    // 0 counts as not made yet, so the native call is repeated on every call while it keeps
    // returning 0.
    if(bitmap == 0) bitmap = Native.inst().createBitmap(createImg());
    return(bitmap);
  }

  /**
   * Writes the description record: id, category, name, size, centre, 3D height, flags, colour
   * and whether it is masked.
   */
  public void dump(DataOutputStream dos) throws IOException {
    dos.writeInt(id);
    dos.writeUTF(catName);
    dos.writeUTF(name);
    dos.writeInt(width);
    dos.writeInt(height);
    dos.writeInt(centx);
    dos.writeInt(centy);
    dos.writeInt(height3d);
    dos.writeUTF(flagString);
    dos.writeUTF(colorString);
    dos.writeBoolean(masked);
  }

  /**
   * Writes the bitmap as Native.getRaw gives it to <dir>/<id in hex>.raw.
   */
  public void dumpBitmap(String dir) throws Exception {
    // Three bytes per pixel: a 32 by 48 image takes 4608 bytes.
    byte[] buf = new byte[width*height*3];
    Native.inst().getRaw(getBitmap(), buf);
    new File(dir).mkdirs();
    // The id is written in lower-case hex, so id 255 goes to ff.raw.
    FileOutputStream fos = new FileOutputStream(dir+"/"+Integer.toString(id, 16)+".raw");
    fos.write(buf);
    fos.close();
  }

  /**
   * A recoloured copy of a masked image, drawn from img.
   */
  CellImage(int width, int height, int centx, int centy, String name, Image img) {
    // x, y, id and bigImgName are left empty because createImg never crops when img is given.
    this(null, 0, 0, width, height, centx, centy, 0, 0, "", "", name, null,
         false, false, false, img, 0);
  }

  /**
   * load and convert make the image and its bitmap now rather than on first use; img and bitmap
   * are given when the image is already made.
   */
  public CellImage(String catName, int x, int y, int w, int h,
                   int centx, int centy, int height3d,
                   int id, String flagString, String colorString,
                   String name, String bigImgName,
                   boolean masked, boolean load, boolean convert, Image img, int bitmap)
  {
    // All fields are set before the eager steps below, which read the crop rectangle and
    // bigImgName.
    this.catName = catName; this.x = x; this.y = y; width = w; height = h;
    this.centx = centx; this.centy = centy; this.height3d = height3d; this.id = id;
    this.flagString = flagString; this.colorString = colorString;
    this.name = name; this.bigImgName = bigImgName; this.masked = masked;
    this.img = img; this.bitmap = bitmap;
    descr = catName+" "+flagString+" "+colorString;
    if(load) createImg();
    // convert alone also loads the image, since getBitmap calls createImg first.
    if(convert) getBitmap();
  }
}
