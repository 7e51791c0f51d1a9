/*
 * Generic outgoing message carrying one int under a caller-chosen code byte; the code is sent
 * first, then the value, and process does nothing but return true.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDInteger extends TransferData {

	private int i;
	private byte code;

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, code, false);
		dos.writeInt(i);
	}

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	TDInteger(byte code, int i)
	{
		this.code = code;
		this.i = i;
	}

}
