/*
 * Carries target values from one being about another out to the client: the constructor takes a
 * snapshot of them, and transmit writes that snapshot.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Player;

class TDTargetValues extends TransferData
{
  private int runId;
  private int val[];

  public void transmit(DataInputStream dis,DataOutputStream dos)
    throws IOException
  {
    // Writes a protocol line with code 63, then the run id, then each value as an int.
    Protocol.sendLine(dos,(byte)63,false);
    dos.writeInt(runId);
    if (val!=null)
      for (int t=0;t<val.length;t++)
        dos.writeInt(val[t]);
  }

  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    return true;
  }

  TDTargetValues(Being src,Being dest)
  {
    if (dest!=null)
    {
      val=dest.getTargetValues(src);
      runId=dest.getRunId();
    }
    else
    {
      // With no destination being, only the run id 0 is sent and no values follow.
      val=null;
      runId=0;
    }
    invalid=false;
  }
}
