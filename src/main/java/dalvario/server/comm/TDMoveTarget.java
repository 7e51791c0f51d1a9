/*
 * Sends a target coordinate to the client under code 70, x then y, both copied at construction;
 * process returns true without touching the player.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDMoveTarget extends TransferData {

	private int x;
	private int y;
	
	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 70);
		dos.writeInt(x);
		dos.writeInt(y);
	}

	TDMoveTarget(int x_, int y_)
	{
		x = x_;
		y = y_;
	}
}
