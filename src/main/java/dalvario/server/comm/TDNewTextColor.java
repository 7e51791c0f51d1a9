package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

/**
 * Changes the text colour of a being, identified by run id.
 */
class TDNewTextColor extends TransferData {

	private int id;
	private int rgb;


	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream smurfa, DataOutputStream smurfe) throws java.io.IOException
	{
		Protocol.sendLine(smurfe, (byte) 82, false);
		smurfe.writeInt(id);
		smurfe.writeInt(rgb);
	}

	TDNewTextColor(Being other, int rgb)
	{
		id = other.getRunId();
		this.rgb = rgb;
	}
}
