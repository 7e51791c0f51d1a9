/*
 * Sends the position and orientation of another entity, identified by id, under code 20; process
 * does nothing and returns true.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDOtherPosition extends TransferData {

	int otherId;
	private int posx, posy, posz;
	private int orientation;
	
	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 20, false);
		dos.writeInt(otherId);
		dos.writeInt(posx);
		dos.writeInt(posy);
		dos.writeInt(posz);
		// writeByte keeps only the low eight bits of orientation.
		dos.writeByte(orientation);
	}

	TDOtherPosition(int id_, int posx_, int posy_, int posz_, int orientation_)
	{
		otherId = id_;
		posx = posx_;
		posy = posy_;
		posz = posz_;
		orientation = orientation_;
		// Negative x or y is rejected at construction; z is not checked.
		if( posx < 0 || posy < 0 )
			throw new RuntimeException("pos < 0");
	}
	
}
