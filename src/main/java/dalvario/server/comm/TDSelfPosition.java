/*
 * Sends a position and orientation with no entity id under code 19; it matches the TDOtherPosition
 * layout minus the id, and has no negative-coordinate check.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDSelfPosition extends TransferData {

	private int posx, posy, posz;
	private int orientation;
	
	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 19, false);
		dos.writeInt(posx);
		dos.writeInt(posy);
		dos.writeInt(posz);
		// Only the low eight bits of orientation are written.
		dos.writeByte(orientation);
	}

	TDSelfPosition(int posx_, int posy_, int posz_, int orientation_)
	{
		posx = posx_;
		posy = posy_;
		posz = posz_;
		orientation = orientation_;
	}
	
}
