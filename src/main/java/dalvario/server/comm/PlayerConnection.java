/*
 * Runs one client's control socket on its own thread. It reads the login, lets Server accept or
 * refuse it, waits for the matching data connection through setData, then turns each request into
 * a TransferData on transfers. The world's PlayerServerI calls queue their transfers on the same
 * object. Requests and events therefore share one ordered queue, which the server tick processes
 * and sends on the data connection.
 */
package dalvario.server.comm;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import dalvario.misc.Dbg;
import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Item;
import dalvario.world.Map;
import dalvario.world.MaskData;
import dalvario.world.Player;
import dalvario.world.PlayerServerI;

/**
 * The control connection of a client. Its thread logs the player in and reads its requests into
 * the player's transfers; as the player's PlayerServerI it queues what the world tells the
 * client there too.
 */
class PlayerConnection implements Runnable, PlayerServerI
{
  /**
   * Shared by all connections, and changed only inside the synchronized count.
   */
  static int running=0;
  private Server server;
  Socket socket;
  private DataInputStream dis;
  private DataOutputStream dos;
  PlayerTransfers transfers=new PlayerTransfers();
  /**
   * Volatile because the accept thread sets it while this thread and the tick thread read it.
   */
  volatile PlayerDataConnection data;
  Player player;
  /**
   * Set in run's finally once the thread ends for any reason. The tick reads it before processing,
   * so the last transfers of a closing session are still handled.
   */
  volatile boolean closed=false;

  PlayerConnection(Server server,Socket socket) throws IOException
  {
    this.server=server;
    this.socket=socket;
    dis=new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    dos=new DataOutputStream(socket.getOutputStream());
    new Thread(this,"dalvario: PlayerConnection").start();
  }

  synchronized void setData(PlayerDataConnection data)
  {
    this.data=data;
    // Wakes run, which waits on this object until data is set.
    notify();
  }

  /**
   * Login: name line, password line, and whether it is a new character. The answer is false
   * and the reason, or true, the key the data connection sends, and the character's name.
   */
  public void run()
  {
    count(1);
    try
    {
      Protocol.getLine(dis,Protocol.LOGIN);
      String name=dis.readLine();
      String password=dis.readLine();
      boolean newChar=dis.readBoolean();
      // The key is drawn before login so Server can file this connection as pending under it. The
      // client presents the key again on the data connection.
      int key=server.nextKey();
      String refusal=server.login(this,name,password,newChar,key);
      dos.writeBoolean(refusal==null);
      if (refusal!=null)
      {
        dos.writeBytes(refusal+"\n");
        return;
      }
      dos.writeInt(key);
      dos.writeBytes(player.getRawName()+"\n");
      // The loop guards against spurious wakeups. No request is read until a data connection
      // exists, because the tick only processes the transfers of connections that have data.
      synchronized (this)
      {
        while (data==null) wait();
      }
      // The first transfer queued after the data link exists, ahead of every request read below.
      transfers.add(new TDPutOnStartMap());
      while (read());
    }
    catch (Exception e)
    {
      // Any failure, the end of the stream included, ends the session and is only logged.
      Dbg.dbgln("PlayerConnection "+player+": "+e);
    }
    finally
    {
      closed=true;
      try
      {
        socket.close();
      }
      catch (IOException e) {}
      count(-1);
    }
  }

  /**
   * Reads one request into the transfers. @return false after a close
   */
  private boolean read() throws IOException
  {
    // Each request's fields are read by its transfer's constructor. The stream stays aligned only
    // if every constructor reads exactly its own payload.
    byte code=dis.readByte();
    switch (code)
    {
      case Protocol.MSG:
        // Captured as final so the anonymous transfer can pass it to Server.say when the tick
        // processes it. Returning false means nothing is sent on the data connection.
        final String msg=dis.readLine();
        transfers.add(new TransferData()
        {
          public boolean process(PlayerTransfers pt,PlayerConnection pc,Player p,Server srv)
          {
            srv.say(p,msg);
            return false;
          }
        });
        break;
      case Protocol.MOVE_TO_COORD: transfers.add(new TDMoveToCoord(dis)); break;
      case Protocol.USE_ITEM: transfers.add(new TDUseItem(dis,false)); break;
      case Protocol.USE_MAP_ITEM: transfers.add(new TDUseItem(dis,true)); break;
      case Protocol.DRAG_N_DROP: transfers.add(new TDDragNDrop(dis)); break;
      case Protocol.DROP_EQUIPMENT: transfers.add(new TDDropEquipment(dis)); break;
      case Protocol.MOVE_ITEM: transfers.add(new TDMoveItem(dis)); break;
      case Protocol.SET_MASK_COLORS: transfers.add(new TDSetMaskColors(dis)); break;
      case Protocol.SET_TARGET: transfers.add(new TDSetTarget(dis)); break;
      case Protocol.SET_TEXT_COLOR: transfers.add(new TDSetTextColor(dis)); break;
      // Already set here, since run waits for data before reading any request.
      case Protocol.SKIP: transfers.add(new TDSkip(dis,data)); break;
      case Protocol.STATIC_MAP_UPDATES: transfers.add(new TDStaticMapUpdates(dis)); break;
      case Protocol.TAKE_ITEM_FROM_MAP: transfers.add(new TDTakeItemFromMap(dis)); break;
      case Protocol.UPLOAD_MAP: transfers.add(new TDUploadMap(server,dis,player)); break;
      case Protocol.PING: transfers.add(new TDPing(dis)); break;
      case Protocol.CLOSE:
        // Returning false stops the read loop, and the close transfer is queued behind every
        // earlier request.
        transfers.add(new TDClose(dos));
        return false;
      default:
        // An unknown code leaves the stream unaligned, so the whole session ends.
        throw new IOException("Unknown request "+code);
    }
    return true;
  }

  private static synchronized void count(int i)
  {
    running+=i;
  }

  // PlayerServerI: each event becomes the transfer that tells it

  public void initMap(Map map) { transfers.add(new TDInitMap(map)); }
  public void mapSlice(Map map,int x,int y,int width,int height)
  {
    transfers.add(new TDMapSlice(map,x,y,width,height,player));
  }
  public void selfPosition(int x,int y,int z,int orientation)
  {
    transfers.add(new TDSelfPosition(x,y,z,orientation));
  }
  public void otherPosition(int runId,int x,int y,int z,int orientation)
  {
    transfers.add(new TDOtherPosition(runId,x,y,z,orientation));
  }
  public void newBeing(Being being) { transfers.add(new TDNewBeing(being)); }
  public void removeBeing(int runId) { transfers.add(new TDInteger(Protocol.REMOVE_BEING,runId)); }
  public void removeItem(int x,int y,int runId)
  {
    try
    {
      transfers.add(new TDRemoveItem(x,y,runId));
    }
    catch (IOException e)
    {
      // The interface method declares no IOException, so the error is wrapped unchecked and
      // reaches the world code that made the call.
      throw new RuntimeException(""+e);
    }
  }
  public void containerAdd(int contId,Item item) { transfers.add(new TDContainerAdd(contId,item)); }
  public void containerRemove(int contId,int itemId)
  {
    transfers.add(new TDContainerRemove(contId,itemId));
  }
  public void sendEquipment(int nr) { transfers.add(new TDSendEquipment(player,nr)); }
  public void sendValues() { transfers.add(new TDSendValues(player)); }
  public void targetValues(Being target) { transfers.add(new TDTargetValues(player,target)); }
  public void effect(Being being,int frontImgId,int backImgId)
  {
    transfers.add(new TDEffect(being,frontImgId,backImgId));
  }
  public void noticeAttack(Being attacker,Being target)
  {
    transfers.add(new TDNoticeAttack(attacker,target));
  }
  public void newMaskData(Being being,MaskData data) { transfers.add(new TDNewMaskData(being,data)); }
  public void newTextColor(Being being,int rgb) { transfers.add(new TDNewTextColor(being,rgb)); }
  public void chatMessage(Being sender,String msg,boolean privat,String channel)
  {
    transfers.add(new TDChatMessageToPlayer(sender,msg,privat,channel));
  }
  public void serverMessage(String msg,int x,int y) { transfers.add(new TDServerMessage(msg,x,y)); }
  public void moveTarget(int x,int y) { transfers.add(new TDMoveTarget(x,y)); }
  public void lightRangeChanged(int runId,int newRange)
  {
    transfers.add(new TDLightRangeChanged(runId,newRange));
  }
}
