/*
 * Reads a client request to move an item from one slot to another and applies it when processed;
 * areItemIds picks the container move over the equipment move.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;
import dalvario.world.WorldError;

class TDMoveItem extends TransferData {

    private int fromSlot, toSlot;
    private boolean areItemIds;

    public boolean process(PlayerTransfers pt, PlayerConnection c, Player player, Server server)
    {
	try
	{
	    if( areItemIds )
		player.moveItemInContainer(fromSlot, toSlot);
	    else
		player.moveItemInEquipment(fromSlot, toSlot);
	} catch( WorldError we ) {
	    throw new RuntimeException(""+we);
	}
	return false;
    }

    TDMoveItem(DataInputStream dis) throws IOException
    {
	// Read order is flag, source, destination.
	areItemIds = dis.readBoolean();
	fromSlot = dis.readInt();
	toSlot = dis.readInt();
    }
}
