/*
 * An off-screen drawing surface with two modes. In native mode it is backed by a 16-bit 565
 * BufferedImage, and the image's short pixel array goes to the Native routines for blitting,
 * filling and scrolling. In non-native mode it uses an image created by a component and plain AWT
 * Graphics calls. A static non-native instance with no image serves getGraphics, which wraps a
 * caller's Graphics. cntNative and cntJava count draw calls on each path.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;

import dalvario.client.display.jni.Native;
import dalvario.misc.Dbg;

public class NGraphics
{
  /**
   * Created with zero size and no component, so its image stays null and its graphics stays null
   * until getGraphics sets it.
   */
  private static NGraphics instance = createNNative(0, 0, null);

  protected boolean nativ  = true; // use native code?
  public Image      image  = null;
  protected Graphics graphics = null;
  private short[] data = null;
  private int width, height;
  public long cntNative = 0, cntJava = 0;

  public static NGraphics createNative(int width, int height) { 
    return(new NGraphics(width, height));
  }

  protected static NGraphics createNNative(int width, int height, Component c) {
    return(new NGraphics(width, height, c));
  }

  /**
   * Each call returns the same shared object with its graphics replaced, so earlier callers see
   * the new Graphics too.
   */
  public static NGraphics getGraphics(Graphics g) { instance.graphics = g; return(instance); }
  protected boolean isOk() { return(graphics!=null); }

  public void drawImage(long bitmap, int x, int y, Rectangle clip) {
	// A y below -2^30 is replaced by 0 before the native call.
	if(y < -1024*1024*1024) y=0;
	// With no clip, the native call receives 0, 0, -1, -1 as its clip values.
	if(clip != null) Native.inst().drawImage(bitmap, data, width, height, x, y, clip.x, clip.y, clip.width, clip.height);
	else Native.inst().drawImage(bitmap, data, width, height, x, y, 0, 0, -1, -1);
	cntNative++;
  }

  public void drawImageTrans(long bitmap, int x, int y, Rectangle clip) {
	if(y < -1024*1024*1024) y=0;
	if(clip != null) Native.inst().drawImageTrans(bitmap, data, width, height, x, y, clip.x, clip.y, clip.width, clip.height);
	else Native.inst().drawImageTrans(bitmap, data, width, height, x, y, 0, 0, -1, -1);
	cntNative++;
  }

  protected void drawImage(Image img, int x, int y) {
      if(graphics==null) throw new RuntimeException("graphics==null");
	if(img==null) throw new RuntimeException("img==null");
    graphics.drawImage(img, x, y, null);
	cntJava++;
  }

  protected void fillBlack() {
    if(!nativ) { graphics.setColor(Color.black); graphics.fillRect(0, 0, width, height); }
    else Native.inst().fillBlack(data, width, height);
  }

  /**
   * Native mode shifts the whole buffer with one flat copy. For example, with width 100, height
   * 100, dx=2 and dy=1, dst=102 and 9898 shorts move. Because the copy is linear, pixels pushed
   * past the end of a row carry on into the next row.
   */
  public void move(int dx, int dy) {
    if(!nativ) { graphics.copyArea(0, 0, width, height, dx, dy); return; }
    int src=0, dst=0;
    int delta = width*height;
    if(dx>0) { dst += dx; delta -= dx; }
    else if(dx<0) { src -= dx; delta += dx; }
    if(dy>0) { dst += dy*width; delta -= dy*width; }
    else if(dy<0) { src -= dy*width; delta += dy*width; }

    System.arraycopy(data, src, data, dst, delta);
  }

  private NGraphics(int width, int height) { 
    this.width=width; this.height=height; 
	nativ=true; 
    image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_565_RGB);
	// If creation fails, the failure is logged and data stays null.
	if(image == null) { Dbg.XXX("NGraphics.init: image==null"); return; }
    graphics = image.getGraphics();
	if(graphics == null) { Dbg.XXX("NGraphics.init: graphics==null"); return; }
    // data is the raster's own array, so whatever the native code writes into it shows up in
    // image.
    WritableRaster raster = ((BufferedImage) image).getWritableTile(0,0);
    DataBufferUShort dataBuf = (DataBufferUShort) raster.getDataBuffer();
    data = dataBuf.getData();
  }

  private NGraphics(int width, int height, Component c) { 
    this.width=width; this.height=height; 
	nativ=false; 
    if(c!=null) {
	  image = c.createImage(width, height);
	  if(image != null) graphics = image.getGraphics();
    }
  }
}
