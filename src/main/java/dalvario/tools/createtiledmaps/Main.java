/*
 * Builds the whole server world from the paths in files.ini and writes each of its maps as a
 * binary file of square tiles into the client's tiledMaps directory. The world is built with stub
 * actor-manager and server callbacks, so no game logic runs. writeMap writes a header of width,
 * height and tile size, then each tile's client data in row-major order, then a table of each
 * tile's byte offset. A shared table of file names makes a second map with the same name abort the
 * run.
 */
package dalvario.tools.createtiledmaps;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import dalvario.misc.IniFile;
import dalvario.world.Actor;
import dalvario.world.ActorManager;
import dalvario.world.ItemType;
import dalvario.world.Map;
import dalvario.world.Player;
import dalvario.world.PlayerServerI;
import dalvario.world.ServerI;
import dalvario.world.World;

/**
 * Writes every map of the server's world as a tiled client map (*.til).
 */
public class Main {
	
	public static void main(String[] args) {
		try {
			// The server directory must be the first argument. Without it an
			// ArrayIndexOutOfBoundsException is printed and nothing is written.
			String serverDir = args[0];
			String destDir = serverDir + "/../client/tiledMaps";
			IniFile iniFile = new IniFile(new URL("file:"+serverDir+"/files.ini"));
			
			String itemsFile = iniFile.getString("files","items");
			String monsterFile = iniFile.getString("files","monsters");
			String npcFile = iniFile.getString("files","npcs");
			String mapsDir = iniFile.getString("files","mapdir");
			String mapsFile = iniFile.getString("files","maps");
			String playersFile = iniFile.getString("files","players");
			String charIniFile = iniFile.getString("files","charIni");
			String channelIniFile = iniFile.getString("files","channels");
			String libDir = iniFile.getString("files","lib");
			String shopDir = iniFile.getString("files","shop");
			
			ItemType.init(new URL("file:"+serverDir+"/"+itemsFile));
			// stub callbacks, only needed to construct the world
			ActorManager actMan = new ActorManager() {
				public void addActor(Actor a) {
				}
				public void addActor(Actor a,long activationTime) {
				}
				public void addActor(Actor a,Map m,int refX,int refY,int lifetime) {
				}
				public void removeActor(Actor a) {
				}
				public boolean hasActor(Actor a) {
					return false;
				}
			};
			
			// getWorld and getPlayerCallback throw, so world construction must not call them. The
			// other callbacks do nothing.
			ServerI server = new ServerI() {
				public World getWorld() {throw new RuntimeException();}
				public PlayerServerI getPlayerCallback(Player player) {
					throw new RuntimeException();
				}
				public void shutDown(String plrName,boolean restart) {}
				public ActorManager getActorManager() {return actMan;}
				public void broadcastMsg(String sender,String msg) {}
				public void noticeDeath(String winnerName) {}
			};
			
			World world = new World(actMan,server,
				serverDir+"/"+npcFile,
				serverDir+"/"+monsterFile,
				serverDir+"/"+playersFile,
				serverDir+"/"+mapsDir,
				serverDir+"/"+mapsFile,
				serverDir+"/"+charIniFile,
				serverDir+"/"+channelIniFile,
				serverDir+"/"+libDir,
				serverDir+"/"+shopDir);
			Iterator maps = world.getMaps();
			// for detecting duplicate map file names
			Hashtable files = new Hashtable();
			while(maps.hasNext() ) {
				Map map = (Map)(maps.next());
				writeMap(map,destDir,files);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void writeMap(Map map,String destDir,Hashtable files) throws Exception {
		String fileName = destDir+"/"+map.getName()+".til";
		System.err.println("Creating " + fileName);
		// The exception reaches main's catch, so a duplicate name also stops every map after it.
		if(files.containsKey(fileName) ) {
			throw new RuntimeException("File already exists!");
		} else {
			files.put(fileName,fileName);
		}
		
		FileOutputStream fos = new FileOutputStream(fileName);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		DataOutputStream dos = new DataOutputStream(bos);
		
		int width = map.getWidth();
		int height = map.getHeight();
		int tileWidth = 64;
		int tileHeight = 64;
		
		dos.writeInt(width);
		dos.writeInt(height);
		dos.writeInt(tileWidth);
		dos.writeInt(tileHeight);
		
		// Integer division drops partial tiles. For example, a width of 200 gives 3 tiles, and the
		// last 8 pixel columns are not written.
		int tileCountX = width / tileWidth;
		int tileCountY = height / tileHeight;
		
		Vector positions = new Vector();
		
		for(int y = 0;y < tileCountY;y++) {
			for(int x = 0;x < tileCountX;x++) {
				// dos.size() counts every byte written so far, including the 16-byte header, so
				// the first tile's offset is 16.
				positions.add(new Integer(dos.size() ) );
				map.saveClient(dos,x*tileWidth,y*tileHeight,tileWidth,tileHeight,true);
			}
		}
		
		// offset table of the tiles, written after the tile data
		for(int t = 0;t < positions.size();t++) {
			// Offsets follow the same row-major order as the tiles. A reader finds tile (x, y) at
			// index y * tileCountX + x.
			dos.writeInt( ( (Integer)(positions.get(t) )).intValue() );
		}
		
		// Closing the data stream flushes the buffer. Without it the tail of the file could be
		// lost.
		dos.close();
		bos.close();
		fos.close();
	}
}
