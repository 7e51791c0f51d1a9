/*
 * Copies a map's name, width, height and base lightning value at construction and sends them under
 * code 22; the values are read once, so the sent header reflects the map as it was when
 * constructed.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Map;
import dalvario.world.Player;

class TDInitMap extends TransferData {

	private String    name;
	private int       width;
	private int       height;
	private int       baseLightning;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 22, false);
		// The name goes out as a newline-terminated line, one byte per char via writeBytes.
		dos.writeBytes(name+"\n");
		dos.writeInt(width);
		dos.writeInt(height);
		dos.writeInt(baseLightning);
	}

	TDInitMap(Map map)
	{
		name = map.getName();
		width = map.getWidth();
		height = map.getHeight();
		baseLightning = map.getBaseLightning();
	}
}
