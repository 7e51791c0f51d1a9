/*
 * Applies server updates about beings, items and light to a shared MapCache, and keeps a grid of
 * light counts with one int per map tile. Several update methods lock on the map object, so they
 * do not interleave with other code holding that lock. Moving a being or changing its light
 * follows a remove, change, reinsert order, so its old cell and old light circle are undone before
 * the new ones are applied. init must run with the map size before any light source is added,
 * because addLightLevel clips against width and height and writes into lightLevels.
 */
package dalvario.client.display;

import java.awt.Color;
import java.io.DataInputStream;
import java.util.Hashtable;

import dalvario.world.MaskData;

class MapUpdater
    implements UpdateableMap, LightManager
{
  private MapCache map;
     
  private int[][] lightLevels;
  private Hashtable lightSources = new Hashtable();
  private int width;
  private int height;
  
  void init(int width, int height) {
    this.width = width;
    this.height = height;
    // The grid is reallocated only when it is missing or the size has changed; otherwise the
    // existing counts are kept.
    if(lightLevels == null || lightLevels.length != height 
      || lightLevels[0].length != width) 
    {
      // Initialize lightLevels
      lightLevels = new int[height][width];
      for(int y=0; y<height; y++)
        for(int x=0; x<width; x++) lightLevels[y][x]=0;
    }
  }

  public int[][] getLightLevels() {return lightLevels;}

  /**
   * An unknown runId is ignored here, while the other lookups throw. The being's cell is marked
   * dirty so that the new effect images get redrawn.
   */
  public void addBeingEffect(Beings beings, int runId, int frontId, int backId) {
    synchronized(map) {
      ClientBeing b = beings.get(runId);
      if(b == null) return;
      b.addEffect(CellImages.inst().getImg(frontId), 
          CellImages.inst().getImg(backId));
      ClientCell c = map.getCell(b.getX(), b.getY());
      if(c==null) throw new RuntimeException("Inserting being into null cell");
      c.setDirty();
    }
  }

  /**
   * The removal must happen before moveTo, because removeBeing finds the cell and the light circle
   * from the being's current coordinates. This method always returns true.
   */
  public boolean setOtherPosition(Beings beings, int runId, int x, int y, int z, 
    int orientation) 
  {
    synchronized(map) {
      ClientBeing b = beings.get(runId);
      if(b == null) { 
        throw new RuntimeException("Runid "+runId+" not found"); 
      }
      removeBeing(b);
      b.moveTo(x, y, z, orientation);
      insertBeing(b);
    }
    return true;
  }

  /**
   * The light is withdrawn using the being's state before the range change and added back using
   * its state after it.
   */
  public void setLightRange(Beings beings, int runId, int newRange) {
    ClientBeing b = beings.get(runId);
    if(b == null) {
      throw new RuntimeException("Runid "+runId+" not found");
    }
    removeLightSource(b);
    b.setLightRange(newRange);
    addLightSource(b);
  }  

  public void setMaskData(Beings beings, int runId, MaskData data) {
    synchronized(map) {
      ClientBeing b = beings.get(runId);
      if(b == null) throw new RuntimeException("Runid "+runId+" not found");
      b.setMask(data);
    }
  }

  public void setBeingTextColor(Beings beings, int runId, int rgb) 
  {
    synchronized(map) {
      ClientBeing b = beings.get(runId);
      if(b == null) throw new RuntimeException("Runid "+runId+" not found");
      b.setTextColor(new Color(rgb));
    }
  }

  /**
   * Reads the being from the stream, then rejects an id that is already registered. Only then is
   * the being placed on the map, registered, and reported to the display.
   */
  public void newBeing(Display display, Beings beings, DataInputStream dis)
    throws Exception 
  {
    synchronized(map) {
      if(!map.initialised) throw new RuntimeException("MapCache not initialised");
      ClientBeing b = new ClientBeing(dis);
      if(beings.containsKey(b.getId()))
        throw new RuntimeException("PARANOIA: key "+b.getId()+" exists");
      insertBeing(b);
      beings.put(b);
      display.beingAdded(b);
    }
  }

  /**
   * The being leaves the registry first and is then taken out of its cell and off the light grid.
   */
  public void removeBeing(Beings beings, int runId) {
    synchronized(map) {
      if(!map.initialised) throw new RuntimeException("MapCache not initialised");
      ClientBeing b = beings.get(runId);
      if(b == null)
        throw new RuntimeException("key "+runId+" doesn't exist");
      beings.remove(b.getId());
      removeBeing(b);
    }
  }

  public void addItem(int x, int y, ClientItemImpl item) throws Exception {
    synchronized(map) {
      ClientCell c = map.getCell(x, y);
      // null while the cell's piece is not loaded
      if(c != null)
        c.addItem(item);
    }    
  }

  public void removeItem(int x, int y, int runId) {
    synchronized(map) {
      ClientCell c = map.getCell(x, y);
      c.removeItem(runId);
    }    
  }

  /**
   * lightSources acts as a set, so adding a source twice or removing one that is not registered
   * does nothing. Each tile's count is therefore the number of active registered sources within
   * radius 3 of it. Inactive sources are skipped.
   */
  public void addLightSource(LightSource l) {
    if(l==null || !l.lightIsActive()) return;
    if(lightSources.containsKey(l)) return;
    lightSources.put(l, l);
    addLightLevel(l.getX(), l.getY(), 1);
  }

  public void removeLightSource(LightSource l) {
    if(l==null || !l.lightIsActive()) return;
    if(!lightSources.containsKey(l)) return;
    lightSources.remove(l);
    addLightLevel(l.getX(), l.getY(), -1);
  }

  public void insertBeing(ClientBeing b) {
    if(!map.initialised) throw new RuntimeException("MapCache not initialised");
    // This uses the three-argument getCell; a null result here is fatal. In removeBeing a missing
    // cell is tolerated instead.
    ClientCell c = map.getCell(b.getX(), b.getY(), true);
    if(c==null) throw new RuntimeException("Paranoia");
    c.insertBeing(b);
    if(b.lightIsActive()) addLightSource(b);
  }
  
  public void removeBeing(ClientBeing b) {
    if(!map.initialised) throw new RuntimeException("MapCache not initialised");
    ClientCell c = map.getCell(b.getX(), b.getY());
    if(c!=null) c.removeBeing(b);
    if(b.lightIsActive()) removeLightSource(b);
  }


  public void shutDown() {map.shutDown(); map=null; lightLevels=null;} 
  MapUpdater(MapCache map) {this.map=map;}

  // Adds diff to every cell within a radius of 3 around the light source
  private void addLightLevel(int lightX, int lightY, int diff) {
    for(int x=-3; x<=3; x++) {
      int lx = lightX+x;
      if(lx<0 || lx>=width) continue;
      int xsqr = x*x;
      for(int y=-3; y<=3; y++) {
        int ly = lightY+y;
        if(ly<0 || ly>=height) continue;
        if(xsqr + y*y > 9) continue;
        lightLevels[ly][lx]+=diff;
      }
    }
  }  
}
