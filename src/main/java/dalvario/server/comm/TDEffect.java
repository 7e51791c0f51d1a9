/*
 * Sends a visual effect for a being: the being is reduced to its run id at construction, and
 * transmit writes code 71, then that id, the front image id and the back image id.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

class TDEffect extends TransferData {

    private int      id;
    private int      frontImgId;
    private int      backImgId;


    public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
        return true;
    }

    public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
    {
        Protocol.sendLine(dos, (byte) 71);
        dos.writeInt(id);
	dos.writeInt(frontImgId);
	dos.writeInt(backImgId);
    }

    TDEffect(Being other, int frontImgId, int backImgId)
    {
        id = other.getRunId();
	this.frontImgId = frontImgId;
	this.backImgId  = backImgId;
    }
}
