/*
 * Reads a MaskData from the client stream when constructed, and on processing stores it on the
 * player through setMaskData.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.MaskData;
import dalvario.world.Player;

class TDSetMaskColors extends TransferData
{
  private MaskData data;
 
  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    p.setMaskData(data);
    return false;
  }

  TDSetMaskColors(DataInputStream dis) throws IOException
  {
    data=new MaskData(dis);
  }
}
