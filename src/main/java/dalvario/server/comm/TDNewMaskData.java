/*
 * Sends mask data for a being identified by run id. Unlike the buffered messages, the MaskData is
 * kept by reference and only serialized by data.save when transmit runs, under code 38.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.MaskData;
import dalvario.world.Player;

class TDNewMaskData extends TransferData {

	private int      id;
	private MaskData data;


	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 38, false);
		dos.writeInt(id);
		data.save(dos);
	}

	TDNewMaskData(Being other, MaskData data)
	{
		id = other.getRunId();
		this.data = data;
	}
}
