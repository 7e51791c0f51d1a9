/*
 * A cell image that can be recoloured through a separate mask image, with one filtered image built
 * and cached for each distinct MaskData. The mask bytes are loaded lazily from the same rectangle
 * of the mask image as the cell occupies in its big image. Each cached image is a plain CellImage
 * that links back to this one.
 */
package dalvario.client.display;

import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import dalvario.world.MaskData;

public class MaskedCellImage extends CellImage {
  private int srcx, srcy, srcw, srch;
  private String maskImgName;
  private byte[] mask = null;
  private Hashtable imgs = new Hashtable();
  private int maskSize;

private void initMask() {
	if(mask != null) return;
  Image maskImg = BigImages.inst().getImg(maskImgName, true);
  CellImages.loadImg(maskImg);
	PixelGrabber pg = 
	  new PixelGrabber(maskImg, srcx, srcy, srcw, srch, false);

	// PixelGrabber with forceRGB false returns a byte[] only when the image's colour model is
	// byte-based, which the cast below requires.
	try {
	  if(!pg.grabPixels()) throw new RuntimeException("Can't get pixels "
  	  +maskImg+" ("+maskImg.getWidth(null)+"/"+maskImg.getHeight(null)+") "
  	  +srcx+" "+srcy+" "+srcw+" "+srch);
	} catch (InterruptedException e) {
	  throw new RuntimeException("Can't get pixels II "
  	  +maskImg+" "+srcx+" "+srcy+" "+srcw+" "+srch); 
	}
	mask = (byte[]) pg.getPixels();
	maskSize=0;

	// maskSize is the largest mask byte, which is the highest hue slot the mask uses, since a byte
	// k maps to array[k-1].
	for(int t=0; t<mask.length; t++) if(mask[t]>maskSize) maskSize=mask[t];
  }

  /**
   * The cache is a Hashtable keyed on MaskData, so the lookup relies on that type's equals and
   * hashCode.
   */
  public CellImage getImg(MaskData data) {
	CellImage i = (CellImage) imgs.get(data);
	if(i!=null) return(i);

	i = calcImg(data);
	imgs.put(data, i);
	return(i);
  }

  CellImage calcImg(MaskData data) {
	if(mask == null) initMask();

	// The filter uses width as the row length of the mask array.
	MaskFilter filter = new MaskFilter(mask, width, data);
	Image i = CellImages.comp.createImage(
	  new FilteredImageSource(createImg().getSource(), filter));

	CellImage ci = new CellImage(width, height, centx, centy, name, i);
	ci.maskedImg = this;
	return(ci);
  }

  public int getMaskSize() { 
    if(mask == null) initMask();
    return(maskSize); 
  }

  public String toString() {
	return("MaskedCellImage ["+name+","+
	       width+","+height+","+centx+","+centy+"]");
  }

  public void dumpBitmap(String dir) throws Exception {
    super.dumpBitmap(dir);
    // Copies the mask image file from the parent directory with an external cp command, and throws
    // on a nonzero exit code.
    Process p = Runtime.getRuntime().exec("cp "+dir+"/../"+maskImgName+" "+dir+"/"+maskImgName);
    p.waitFor();
    if(p.exitValue()!=0) throw new RuntimeException("exitValue "+p.exitValue()+" copying "+maskImgName);
  }

  public MaskedCellImage(String catName, int x, int y, int w, int h,
                         int centx, int centy, int height3d,
                         int id, String flagString, String colorString,
                         String name, String bigImgName, String maskImgName)
  {
    super(catName, x, y, w, h, centx, centy, height3d, id,
          flagString, colorString, name, bigImgName, true, false, false, null, 0);
    this.maskImgName = maskImgName;
	// This source rectangle is remembered for grabbing the mask pixels later.
	srcx=x; srcy=y; srcw=w; srch=h;
	BigImages.inst().add(maskImgName);
	BigImages.inst().add(bigImgName);
  }
}
