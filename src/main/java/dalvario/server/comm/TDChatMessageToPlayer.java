package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

/**
 * Outgoing chat line with the speaker's position, id, name and colour, all captured at
 * construction, so later movement or renaming of the being is not reflected.
 */
class TDChatMessageToPlayer extends TransferData {

	private int x;
	private int y;
	private int runId;
	private int rgb;
	private String name;
	private String msg;
	private String channel;
	private boolean privat;

	public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
		return true;
	}

	public void transmit(DataInputStream smurfa, DataOutputStream smurfe) throws java.io.IOException
	{
		Protocol.sendLine(smurfe, (byte) 15, false);
		// The first int is the message kind: 0 for private, 5 for a named channel (followed by the
		// channel line), 1 otherwise.
		if( privat )
		{
			smurfe.writeInt(0);
		} else {
			if( channel != null )
			{
				smurfe.writeInt(5);
				smurfe.writeBytes(channel + "\n");
			} else {
				smurfe.writeInt(1);
			}
		}
		smurfe.writeInt(x);
		smurfe.writeInt(y);
		smurfe.writeInt(runId);
		smurfe.writeBytes(name + "\n");
		smurfe.writeBytes(msg + "\n");
		smurfe.writeInt(rgb);
	}

	TDChatMessageToPlayer(Being b, String m, boolean pri, String chan)
	{
		privat = pri;
		channel = chan;
		// Fields are newline-terminated on the wire, so a newline inside the text would end it
		// early; "a\nb" is sent as "a b".
		m = m.replace('\n', ' ');
		msg = m;
		runId = b.getRunId();
		x = b.getX();
		y = b.getY();
		name = b.getRawName();
		rgb = b.getTextColor();
	}

}
