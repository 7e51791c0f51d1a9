/*
 * Sends a server-generated text line under the same code 15 as chat messages. A severe message has
 * kind 4 and carries only the text and a fixed colour; a normal one has kind 3 and fills the chat
 * layout with x, y, a zero run id and an empty name before the text.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import dalvario.misc.Protocol;
import dalvario.world.Player;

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

    public void transmit(DataInputStream dis, DataOutputStream dos) throws java.io.IOException
    {
        Protocol.sendLine(dos, (byte) 15, false);
        int rgb;
        if( severe )
        {
            dos.writeInt(4);
            rgb=0xff8000;
        } else {
            dos.writeInt(3);
            dos.writeInt(x);
            dos.writeInt(y);
            dos.writeInt(0);
            dos.writeBytes("\n");
            rgb=0xffffff;
        }
        dos.writeBytes(msg + "\n");
        dos.writeInt(rgb);
    }

    TDServerMessage(String m)
    {
        // Newlines become spaces because the text goes out as one newline-terminated line; x and y
        // stay zero here, and transmit skips them for severe messages.
        msg = m.replace('\n',' ');
        severe = true;
    }
    TDServerMessage(String m, int x, int y)
    {
        severe = false;
        msg = m.replace('\n',' ');
        this.x = x;
        this.y = y;
    }
}
