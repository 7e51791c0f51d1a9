/*
 * Reports a new light range for the being with the given run id, sending the range as a single
 * byte under code 61.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDLightRangeChanged extends TransferData {

	private int  runId;
	private byte newRange;


	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 61, false);
		dos.writeInt(runId);
		dos.writeByte(newRange);
	}

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	TDLightRangeChanged(int runId, int newRange_)
	{
		// The range must fit 0..127 so the byte cast keeps it unchanged; 128 would become -128.
		if( newRange_ < 0 || newRange_ > 127 )
			throw new RuntimeException("newRange " + newRange_ + " out of range.");
		this.runId = runId;
		newRange = (byte)newRange_;
		invalid = false;
	}

}
