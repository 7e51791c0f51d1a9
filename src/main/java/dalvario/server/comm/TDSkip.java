/*
 * Acts while being constructed: the int read from the stream goes straight to the data
 * connection's setSkip, so process does nothing.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;

class TDSkip extends TransferData
{
  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    return false;
  }

  TDSkip(DataInputStream dis,PlayerDataConnection data) throws IOException
  {
    data.setSkip(dis.readInt());
  }
}
