/*
 * Writes one client's outgoing transfers on its data socket from its own thread. send queues them
 * under the object's lock. run swaps out the whole queue, transmits it outside the lock and
 * flushes once per batch.
 */
package dalvario.server.comm;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.misc.Dbg;

/**
 * The data connection of a client: its thread transmits the transfers given to send().
 */
class PlayerDataConnection implements Runnable
{
  static int running=0;
  private Socket socket;
  private DataInputStream dis;
  private DataOutputStream dos;
  private Vector queue=new Vector();
  /**
   * With skip 2, a being's positions numbered 0, 3, 6 and so on pass, and the rest are dropped.
   */
  private int skip=0;
  /**
   * Counts the positions offered per being id; entries are never removed.
   */
  private Hashtable<Integer,Integer> positions=new Hashtable<>();
  private boolean closing=false;

  PlayerDataConnection(Socket socket,DataInputStream dis) throws IOException
  {
    this.socket=socket;
    this.dis=dis;
    dos=new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    new Thread(this,"dalvario: PlayerDataConnection").start();
  }

  /**
   * Of every skip+1 positions of each other being, only one is sent.
   */
  synchronized void setSkip(int skip)
  {
    this.skip=skip;
  }

  synchronized void send(TransferData td)
  {
    // After close nothing new is queued, though what is already queued still goes out.
    if (closing) return;
    if (td instanceof TDOtherPosition &&
        (positions.merge(((TDOtherPosition)td).otherId,1,Integer::sum)-1)%(skip+1)!=0) return;
    queue.addElement(td);
    notify();
  }

  /**
   * Ends the connection once what has been given is sent.
   */
  synchronized void close()
  {
    closing=true;
    notify();
  }

  public void run()
  {
    count(1);
    try
    {
      while (true)
      {
        Vector v;
        synchronized (this)
        {
          while (queue.isEmpty() && !closing) wait();
          // Reached only when closing with an empty queue, so everything queued before close is
          // transmitted first.
          if (queue.isEmpty()) break;
          v=queue;
          queue=new Vector();
        }
        for (int t=0;t<v.size();t++)
          ((TransferData)v.elementAt(t)).transmit(dis,dos);
        dos.flush();
      }
    }
    catch (Exception e)
    {
      Dbg.dbgln("PlayerDataConnection: "+e);
      // Marks closing so that later send calls are ignored.
      close();
    }
    try
    {
      socket.close();
    }
    catch (IOException e) {}
    count(-1);
  }

  private static synchronized void count(int i)
  {
    running+=i;
  }
}
