/*
 * Serializes a rectangle of the map for one player at construction and sends it size-prefixed
 * under code 23. A null buffer means there is nothing to send: process then returns false and
 * transmit writes nothing.
 */
package dalvario.server.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Dbg;
import dalvario.misc.Protocol;
import dalvario.world.Map;
import dalvario.world.Player;

class TDMapSlice extends TransferData {

	private ByteArrayOutputStream bos;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return bos != null;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		if( bos != null )
		{
			Protocol.sendLine(dos, (byte) 23, false);
			dos.writeInt(bos.size());
			bos.writeTo(dos);
		}
	}

	TDMapSlice(Map map, int x, int y, int width, int height, Player player)
	{
		// Capacity is only a starting guess of eight bytes per cell, e.g. 10 by 10 gives 800; the
		// buffer grows if more is written.
		int initialSize = width*height*8;
		bos = new ByteArrayOutputStream(initialSize);
		try
		{
			// A false result from saveClient drops the slice the same way an IOException does.
			if( !map.saveClient(new DataOutputStream(bos), x, y, width, height, player.getStaticMapUpdates()) )
				bos = null;
		} catch( IOException ioe ) {
			Dbg.errln("Unexpected exception in TDMapSlice():");
			ioe.printStackTrace();
			bos = null;
		}
	}
}
