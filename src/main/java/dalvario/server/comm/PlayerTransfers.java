/*
 * Holds one player's pending transfers in arrival order. add may be called from any thread, while
 * process drains them on the tick thread.
 */
package dalvario.server.comm;

import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.world.Player;

/**
 * The queue of a player's transfers: its requests and what the world tells its client. The
 * world tick processes them in order and sends each that asks to be sent.
 */
class PlayerTransfers
{
  private Vector queue=new Vector();

  synchronized void add(TransferData td)
  {
    queue.addElement(td);
  }

  /**
   * Takes one at a time under the lock, so transfers added during processing are picked up by the
   * same loop.
   */
  private synchronized TransferData next()
  {
    if (queue.isEmpty()) return null;
    TransferData td=(TransferData)queue.firstElement();
    queue.removeElementAt(0);
    return td;
  }

  /**
   * Also processes what is queued while it runs. A transfer whose processing fails is dropped.
   */
  void process(PlayerConnection pc,Player p,Server srv,PlayerDataConnection data)
  {
    TransferData td;
    while ((td=next())!=null)
    {
      try
      {
        // Sent only when process asks for it and has not marked the transfer invalid.
        if (td.process(this,pc,p,srv) && !td.invalid)
          data.send(td);
      }
      catch (RuntimeException e)
      {
        Dbg.errln(p+": "+td.getClass().getName()+": "+e);
      }
    }
  }
}
