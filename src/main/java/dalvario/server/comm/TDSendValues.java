/*
 * Sends exactly five ints filled in by p.getValues at construction, under code 26 with no count
 * prefix, so the client must read the same fixed number.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDSendValues extends TransferData {

	int[] vals;

	public boolean process(PlayerTransfers pt, PlayerConnection c, Player player, Server server)
	{
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 26, false);
		for( int t=0; t< vals.length; t++ )
			dos.writeInt(vals[t]);
	}

	TDSendValues(Player p)
	{
		vals = new int[5];
		p.getValues(vals);
	}

}
