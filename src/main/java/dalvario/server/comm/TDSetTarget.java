/*
 * Reads one int id from the stream at construction, then hands it to the player's setTarget when
 * processed.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;

class TDSetTarget extends TransferData
{
  private int id;

  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    p.setTarget(id);
    return false;
  }

  TDSetTarget(DataInputStream dis) throws IOException
  {
    id=dis.readInt();
  }
}
