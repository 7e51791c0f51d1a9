/*
 * Reads an int colour value at construction and, when processed, passes it unchanged to the
 * player's setTextColor.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;

class TDSetTextColor extends TransferData
{
  private int rgb;
 
  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    p.setTextColor(rgb);
    return false;
  }

  TDSetTextColor(DataInputStream dis) throws IOException
  {
    rgb=dis.readInt();
  }
}
