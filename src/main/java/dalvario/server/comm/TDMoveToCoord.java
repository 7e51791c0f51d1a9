/*
 * Reads a destination x and y from the client and passes them to player.addMoveTo when processed,
 * returning false.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;

class TDMoveToCoord extends TransferData {

	private int x, y;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server)
	{
		player.addMoveTo(x, y);
		return false;
	}

	TDMoveToCoord(DataInputStream dis) throws IOException
	{
		x = dis.readInt();
		y = dis.readInt();
	}
	
}
