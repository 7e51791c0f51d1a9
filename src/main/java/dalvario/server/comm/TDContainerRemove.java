/*
 * Tells the client that an item left a container, writing code 80 then the container id and the
 * item id in that order; process does nothing and returns true.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Protocol;
import dalvario.world.Player;

class TDContainerRemove extends TransferData {

    private int contId, itemId;


    public boolean process(PlayerTransfers pt, PlayerConnection c, Player p, Server s)
    {
	return true;
    }

    public void transmit(DataInputStream dis, DataOutputStream dos) throws IOException
    {
	Protocol.sendLine(dos, (byte) 80);
	dos.writeInt(contId);
	dos.writeInt(itemId);
    }

    TDContainerRemove(int contId, int itemId)
    {
	this.contId = contId;
	this.itemId = itemId;
    }
}
