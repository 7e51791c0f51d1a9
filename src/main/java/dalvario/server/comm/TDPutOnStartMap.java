/*
 * Places the player on the world's start map when processed; a WorldError becomes a
 * RuntimeException naming the player, and process returns false.
 */
package dalvario.server.comm;

import dalvario.world.Player;
import dalvario.world.WorldError;

class TDPutOnStartMap extends TransferData
{

    public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server)
    {
	try
	{
	    server.getWorld().putOnStartMap(player);
	} catch (WorldError we) {
		throw new RuntimeException("Error placing " + player + " on map (putOnStartMap): " + we);
	}
	return false;
    }
}
