/*
 * Reports one being attacking another by sending both run ids under code 69, the acting being's id
 * first and the target's second; only the ids are kept, not the beings.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

class TDNoticeAttack extends TransferData
{

    private int attacker;
    private int target;

    public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server)
    {
	return true;
    }

    public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
    {
	Protocol.sendLine(dos, (byte) 69);
	dos.writeInt(attacker);
	dos.writeInt(target);
    }

    TDNoticeAttack(Being attacker, Being target)
    {
	this.attacker = attacker.getRunId();
	this.target = target.getRunId();
    }
}
