/*
 * Announces an item added to a container: the item is serialized into a byte buffer at
 * construction, and transmit sends the container id followed by those bytes with no length prefix.
 */
package dalvario.server.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Item;
import dalvario.world.Player;

class TDContainerAdd extends TransferData {

	private Item item;
	private int contId;
	private ByteArrayOutputStream bos;


	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
return true;
	}

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 73);
		dos.writeInt(contId);
		bos.writeTo(dos);
	}

	TDContainerAdd(int contId, Item item)
	{
		this.contId = contId;
		this.item = item;
		try
		{
			bos = new ByteArrayOutputStream();
			item.saveForClient(new DataOutputStream(bos));
		} catch(Exception e) {
			e.printStackTrace();
			invalid = true;
		}
	}

}
