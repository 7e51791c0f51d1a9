/*
 * Lets a client use either an item by id or whatever is at a map position; the constructor's
 * mapItem flag picks which fields are read.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.Item;
import dalvario.world.Player;
import dalvario.world.WorldError;

class TDUseItem extends TransferData
{
  private int id;
  private int x,y;

  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    // The two forms are told apart only by the sign of id, which the map form sets to -1.
    if (id>=0)
    {
      try
      {
        p.useItem(Item.getItem(id));
      }
      catch (WorldError e)
      {
	e.printStackTrace();
        throw new RuntimeException("WORLDERROR!!!!!!!!!!!!!!! "+e);
      }
    } 
    else 
    {
      try
      {
        p.useItem(x,y);
      }
      catch (WorldError e)
      {
        throw new RuntimeException(""+e);
      }
    }
    return false;
  }

  TDUseItem(DataInputStream dis,boolean mapItem) throws IOException
  {
    if (mapItem)
    {
      x=dis.readInt();
      y=dis.readInt();
      id=-1;
    }
    else
    {
      id=dis.readInt();
      x=y=-1;
    }
  }
}
