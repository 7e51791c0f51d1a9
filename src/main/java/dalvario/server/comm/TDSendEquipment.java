/*
 * Sends the item in one equipment slot of a player: the item is serialized at construction, and
 * transmit writes the slot number, a presence flag, and then the length and bytes when an item
 * exists.
 */
package dalvario.server.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Dbg;
import dalvario.misc.Protocol;
import dalvario.world.Item;
import dalvario.world.Player;

class TDSendEquipment extends TransferData {

	private ByteArrayOutputStream bos;
	private int nr;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 27, false);
		dos.writeInt(nr);
		if( bos == null )
		{
			dos.writeBoolean(false);
		} else {
			dos.writeBoolean(true);
			dos.writeInt(bos.size());
			bos.writeTo(dos);
		}
	}

	TDSendEquipment(Player c, int nr_)
	{
		nr = nr_;
		Item i = c.getEquipment(nr);
		// An empty slot leaves bos null, which transmit turns into a false flag with no payload.
		if( i == null )
		{
			bos = null;
		} else {
			bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			try
			{
				i.saveForClient(dos);
			} catch(Exception e) {
				Dbg.errln("Unexpected Exception in TDSendEquipment:");
				e.printStackTrace();
				throw new RuntimeException("unexpected exception");
			}
		}
	}
}
