/*
 * Reads a boolean at construction and, when processed, turns the player's static map updates on or
 * off with it.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;

class TDStaticMapUpdates extends TransferData
{
  private boolean active;
 
  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    p.setStaticMapUpdates(active);
    return false;
  }

  TDStaticMapUpdates(DataInputStream dis) throws IOException
  {
    active=dis.readBoolean();
  }
}
