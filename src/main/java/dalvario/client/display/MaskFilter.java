/*
 * Recolours image pixels by hue through a per-pixel mask. Each opaque pixel whose mask byte
 * selects an entry of the MaskData array takes that entry, read as degrees, as its new hue, while
 * saturation and brightness are kept. All the work happens in filterRGBPixels; the single-pixel
 * filterRGB only logs and returns 0.
 */
package dalvario.client.display;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

import dalvario.misc.Dbg;
import dalvario.misc.Tools;
import dalvario.world.MaskData;

class MaskFilter extends RGBImageFilter
{
  private float[] hsv = new float[3];
  private byte[] mask;
  private MaskData data = null;
  private int width;

  public void filterRGBPixels(int x, int y, int w, int h, int[] pixels, int off,
      int scansize)
  {
    int index = off; // pixels index
    // The mask is stored in rows of width bytes, so this starts at pixel (x,y).
    int mptr = y*width+x; // mask  index
    int[] array    = data.getArray();
    int size       = array.length;
    for(int cy=0; cy<h; cy++) {
      for(int cx=0; cx<w; cx++) {
        int rgb = pixels[index];
        if((rgb&0xff000000) != 0) { // non-transparent?
          // A mask byte of 0 leaves the pixel alone, and a byte k selects array[k-1]. Bytes above
          // 127 read as negative and are skipped.
          int maskIndex = mask[mptr]-1;
          if(maskIndex>=0 && maskIndex<size) {
            int r = (rgb>>16)&0xff;
            int g = (rgb>>8)&0xff;
            int b = rgb&0xff;
            float[] hsb = Tools.rgb2hsv(r, g, b);
            // For example, an entry of 120 gives a hue of 120/360 ≈ 0.333.
            hsb[0] = (float) ((float)array[maskIndex]/360.0);
            int[] rgbs = Tools.hsv2rgb(hsb);
            pixels[index] = 0xff000000 | rgbs[0]<<16
                                       | rgbs[1]<<8
                                       | rgbs[2];
          }
        }
        index++;
        mptr++;
      }
      // Skips the rest of the row in both buffers so that the next pass starts at column x of the
      // following row.
      index += scansize - w;
      mptr +=   width   - w;
    }
    consumer.setPixels(x, y, w, h, ColorModel.getRGBdefault(),
        pixels, off, scansize);
  }

  public int filterRGB(int x, int y, int rgb) {
    Dbg.warnln("Mask-FILTERRBG!!!! "+x+" "+y+" "+rgb);
    return 0;
  }


  MaskFilter(byte[] mask, int width, MaskData data) {
    this.mask=mask; this.data=data; this.width=width; 
  }
}
