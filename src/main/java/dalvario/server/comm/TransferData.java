/*
 * Base for the messages exchanged with a client: incoming requests override process, outgoing ones
 * override transmit, and either default throws a RuntimeException naming the instance.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.world.Player;

abstract class TransferData
{
  public boolean invalid=false;

  public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
  {
    throw new RuntimeException("process not implemented in "+this);
  }

  public void transmit(DataInputStream dis,DataOutputStream dos) throws IOException
  {
    throw new RuntimeException("transmit not implemented in "+this);
  }
}
