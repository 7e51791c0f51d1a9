/*
 * Stands in for a server connection. login only records the MapInitI and DisplayI. activateData
 * picks the alphabetically first .til file in LoadedMap.mapDir, reads the map's width and height
 * from the file's first two ints, initialises that map and places the player at its centre.
 * moveToCoord sets the move target and the player position at once, so every move is instant.
 * login must come before activateData, which uses the recorded mapInit and display.
 */
package dalvario.client.display;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import dalvario.client.comm.ClientPlayer;
import dalvario.client.comm.DisplayDataI;
import dalvario.client.comm.DisplayI;
import dalvario.client.comm.GUIReceiver;
import dalvario.client.comm.ItemManagerI;
import dalvario.client.comm.MapInitI;
import dalvario.client.comm.PlayerValuesI;
import dalvario.client.comm.ServerConn;

/**
 * A ServerConn that needs no server (ServerConnFactory.createFakeConn): it shows the player in the
 * middle of the first map of LoadedMap.mapDir and moves it to where it is asked to go. All other
 * requests are ignored.
 */
public class FakeConn extends ServerConn {

	public ClientPlayer login(String name, String passwd, ClientPlayer player, DisplayDataI displayData,
			GUIReceiver gui, MapInitI mapInit, PlayerValuesI values, ItemManagerI items,
			DisplayI display, String host, int dataPort) {
		this.mapInit = mapInit;
		this.display = display;
		// Returns the given player, or a new one made with the login name.
		return player != null ? player : new ClientPlayer(name);
	}

	public void activateData() throws IOException {
		// Only names ending in .til are listed; File.list gives null when the folder is missing or
		// cannot be read.
		String[] maps = new File(LoadedMap.mapDir).list((dir, name) -> name.endsWith(".til"));
		if (maps == null || maps.length == 0)
			throw new IOException("no map in "+LoadedMap.mapDir);
		// Sorting makes the same map the first on every run.
		Arrays.sort(maps);
		DataInputStream dis = new DataInputStream(new FileInputStream(LoadedMap.mapDir+"/"+maps[0]));
		int width = dis.readInt();
		int height = dis.readInt();
		dis.close();
		// The name is taken without its four-character ".til" ("a.til" gives "a"); the base
		// lighting is 4, the level from which draw stops shading.
		mapInit.initMap(maps[0].substring(0, maps[0].length()-4), width, height, 4);
		// A 100x80 map puts the player at 50/40.
		moveToCoord(width/2, height/2);
	}

	public void moveToCoord(int x, int y) {
		display.setMoveTarget(x, y);
		// The position is set with z 0 right after the target, so the view jumps straight there.
		display.setPlayerPosition(x, y, 0, 0);
		display.newDataArrived();
	}

	public void useItem(int x, int y) {}
	public void sendMsg(String msg) {}
	public void setSkip(int skip) {}
	public void ping() {}
	public void setStaticMapUpdates(boolean active) {}
	public void shutDown() {}
}
