/*
 * Reads a map position, an item id and a target container id, then asks the player to walk there
 * and pick the item up.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Player;
import dalvario.world.WorldError;

class TDTakeItemFromMap extends TransferData
{
  private int x,y;
  private int itemId,targetContainerId;

  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    try
    {
      p.pickUpItemWithWalking(x,y,itemId,targetContainerId);
    }
    catch (WorldError e)
    {
      // The WorldError is rethrown unchecked because process declares no checked exceptions; only
      // its text is kept.
      throw new RuntimeException(""+e);
    }
    return false;
  }

  TDTakeItemFromMap(DataInputStream dis) throws IOException
  {
    x=dis.readInt();
    y=dis.readInt();
    itemId=dis.readInt();
    targetContainerId=dis.readInt();
  }
}
