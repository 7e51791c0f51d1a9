/*
 * Tells the client a being's new text colour: the being's run id and the rgb int are captured at
 * construction and written after code 82.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

class TDNewTextColor extends TransferData {

	private int id;
	private int rgb;


	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 82, false);
		dos.writeInt(id);
		dos.writeInt(rgb);
	}

	TDNewTextColor(Being other, int rgb)
	{
		id = other.getRunId();
		this.rgb = rgb;
	}
}
