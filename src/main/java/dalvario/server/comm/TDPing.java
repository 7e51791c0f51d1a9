/*
 * Echoes a ping: the constructor reads a long from the client, and transmit writes the same value
 * back under code 84.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDPing extends TransferData {

	private long value;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 84);
		dos.writeLong(value);
	}

	TDPing(DataInputStream dis) throws IOException
	{
		value = dis.readLong();
	}
}
