/*
 * Introduces a being to the client: its x, y and client serialization are buffered at
 * construction, and transmit sends the buffer size followed by its bytes under code 24.
 */
package dalvario.server.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Dbg;
import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

class TDNewBeing extends TransferData {

	private ByteArrayOutputStream bos;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 24, false);
		dos.writeInt(bos.size());
		bos.writeTo(dos);
	}

	TDNewBeing(Being b)
	{
		bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try
		{
			dos.writeInt(b.getX());
			dos.writeInt(b.getY());
			b.saveForClient(dos);
		} catch(Exception e) {
			Dbg.errln("Unexpected exception in TDNewBeing()");
			e.printStackTrace();
			throw new RuntimeException("unexpected exception");
		}
	}
}
