/*
 * Constructing it writes Protocol.CLOSE on the given stream at once, while transmit, when called,
 * writes a separate code 28 with no payload.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDClose extends TransferData {

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 28, false);
	}

	TDClose(DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, Protocol.CLOSE);
	}
}
