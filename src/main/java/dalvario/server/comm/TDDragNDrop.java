/*
 * Reads a drag from one coordinate pair to another off the client stream and hands all four values
 * to player.dragNdrop when processed, returning false.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;
import dalvario.world.WorldError;

class TDDragNDrop extends TransferData
{

    private int x1, y1, x2, y2;

    public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server)
    {
	try
	{
	    player.dragNdrop(x1, y1, x2, y2);
	} catch (WorldError we) {
	    // World errors become unchecked exceptions, which PlayerTransfers logs.
	    throw new RuntimeException(""+we);
	}
	return false;
    }

    /**
     * Read order x1, y1, x2, y2 must match the order the client writes them.
     */
    TDDragNDrop(DataInputStream dis) throws IOException
    {
	x1 = dis.readInt();
	y1 = dis.readInt();
	x2 = dis.readInt();
	y2 = dis.readInt();
    }
}
