/*
 * Loads the item types, then reads each map file named on the command line and saves it back under
 * the same name, so the map's own load and save code rewrites the file.
 */
package dalvario.tools.convmap;

import java.net.URL;

import dalvario.misc.Dbg;
import dalvario.world.ItemFactoryImpl;
import dalvario.world.ItemType;
import dalvario.world.SingleMap;

/**
 * Loads and saves each map given on the command line.
 */
public class Main {

	public static void main(String[] args) {
		try {
			// Item types must be loaded before any map is built. The path is relative to the
			// working directory, and if loading fails no map is converted.
			ItemType.init(new URL("file:../../server/data/items.txt"));
			
			for(int i = 0;i < args.length;i++) {
				conv(args[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected static void conv(String fileName) {
		try {
			Dbg.infoln(fileName);
			// An exception here is printed, and the loop in main goes on with the next file.
			SingleMap sMap = new SingleMap(fileName,fileName,new ItemFactoryImpl(),null,null,false,null,0,0);
			sMap.save(fileName,
					  null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
