package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

/**
 * System message sent under the same code as chat; kind 4 is severe, kind 3 is normal.
 */
class TDServerMessage extends TransferData {

    private int     type;
    private String  recv;
    private String  msg;
    private String  sender;
    private int     x, y;
    private boolean severe;

    public boolean process(PlayerTransfers playerTransfers, PlayerConnection con, Player player, Server server) {
        return true;
    }

    public void transmit(DataInputStream smurfa, DataOutputStream smurfe) throws java.io.IOException
    {
        Protocol.sendLine(smurfe, (byte) 15, false);
        int rgb;
        // A severe message sends only its text and colour, in orange.
        if( severe )
        {
            smurfe.writeInt(4);
            rgb=0xff8000;
        } else {
            // A normal message mirrors the chat layout: position, run id 0, an empty name line,
            // then the text in white.
            smurfe.writeInt(3);
            smurfe.writeInt(x);
            smurfe.writeInt(y);
            smurfe.writeInt(0);
            smurfe.writeBytes("\n");
            rgb=0xffffff;
        }
        smurfe.writeBytes(msg + "\n");
        smurfe.writeInt(rgb);
    }

    TDServerMessage(String m)
    {
        severe = false;
        // Newlines would end the text field early, so they become spaces.
        m = m.replace('\n',' ');
        msg = m;
        severe = true;
    }
    TDServerMessage(String m, int x, int y)
    {
        severe = false;
        m = m.replace('\n',' ');
        msg = m;
        this.x = x;
        this.y = y;
    }
}
