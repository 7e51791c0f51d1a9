/*
 * Tells the client to remove the item with the given run id at map position x, y, writing code 33
 * followed by x, y and the run id in that order.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDRemoveItem extends TransferData {

	private int x, y;
	private int runId;
	
	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 33, false);
		dos.writeInt(x);
		dos.writeInt(y);
		dos.writeInt(runId);
	}

	TDRemoveItem(int x_, int y_, int runId_) throws java.io.IOException
	{
		x = x_;
		y = y_;
		runId = runId_;
	}
}
