package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Protocol;
import dalvario.world.Player;

/**
 * Echoes the long read from the client back to it under code 84.
 */
class TDPing extends TransferData {

	private long value;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream smurfa, DataOutputStream smurfe) throws java.io.IOException
	{
		Protocol.sendLine(smurfe, (byte) 84);
		smurfe.writeLong(value);
	}

	TDPing(DataInputStream smurfa) throws IOException
	{
		value = smurfa.readLong();
	}
}
