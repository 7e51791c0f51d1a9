/*
 * Carries one chat line from a being: the constructor snapshots the speaker's position, run id,
 * raw name and text colour, and transmit writes them under code 15 after a kind code.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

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

	public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
	{
		Protocol.sendLine(dos, (byte) 15, false);
		// Kind 0 is private, 5 is followed by the channel line, and 1 is used otherwise.
		if( privat )
		{
			dos.writeInt(0);
		} else {
			if( channel != null )
			{
				dos.writeInt(5);
				dos.writeBytes(channel + "\n");
			} else {
				dos.writeInt(1);
			}
		}
		dos.writeInt(x);
		dos.writeInt(y);
		dos.writeInt(runId);
		dos.writeBytes(name + "\n");
		dos.writeBytes(msg + "\n");
		dos.writeInt(rgb);
	}

	TDChatMessageToPlayer(Being b, String m, boolean pri, String chan)
	{
		privat = pri;
		channel = chan;
		// Text is sent as a newline-terminated line, so an embedded newline would split it; each
		// one becomes a space.
		msg = m.replace('\n', ' ');
		runId = b.getRunId();
		x = b.getX();
		y = b.getY();
		name = b.getRawName();
		rgb = b.getTextColor();
	}

}
