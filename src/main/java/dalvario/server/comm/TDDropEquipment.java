/*
 * Reads an equipment slot number and a target x, y from the client, in that order, and passes them
 * to player.dropItem when processed, returning false.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;

class TDDropEquipment extends TransferData
{

    private int nr;
    private int x, y;

    public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server)
    {
	player.dropItem(nr, x, y);
	return false;
    }

    TDDropEquipment(DataInputStream dis) throws IOException
    {
	nr = dis.readInt();
	x = dis.readInt();
	y = dis.readInt();
    }
}
