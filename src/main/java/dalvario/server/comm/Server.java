/*
 * Starts the world from an ini file, accepts control and data connections on two listening
 * threads, and drives everything from one tick loop. A login leaves its PlayerConnection pending
 * under a random key, and the data connection that presents that key is paired with it. Each tick,
 * under this object's lock, runs due actors, lets the world act, then processes every connection's
 * transfers and removes closed ones. shutDown only clears running; the loop then warns players,
 * drains their queues and saves.
 */
package dalvario.server.comm;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.misc.IniFile;
import dalvario.server.console.Console;
import dalvario.server.console.HtmlStatus;
import dalvario.server.console.NullStatus;
import dalvario.server.console.Status;
import dalvario.server.console.StderrStatus;
import dalvario.server.console.Stopable;
import dalvario.world.Actor;
import dalvario.world.ActorManager;
import dalvario.world.ItemType;
import dalvario.world.Map;
import dalvario.world.Player;
import dalvario.world.PlayerServerI;
import dalvario.world.ServerI;
import dalvario.world.World;
import dalvario.world.WorldError;

/**
 * The game server: java dalvario.server.comm.Server &lt;server dir&gt; runs the world of
 * &lt;server dir&gt;/files.ini, with clients on the control port 7531 and the data port 7532.
 * Section server of files.ini: upload (folder for uploaded maps, none: no uploads), status
 * (stderr, html or null; html writes statusPage, statusLog and statusOnline) and console (true
 * shows the Save&amp;Quit window).
 */
public class Server implements ServerI, ActorManager, Stopable
{
  static final int CTRL_PORT=7531,DATA_PORT=7532;
  /**
   * Target length of one tick in milliseconds; run sleeps off whatever the tick leaves of it.
   */
  private static final int TICK=100;
  /** How far, in cells both ways, a chat line is heard. */
  private static final int NEAR=20;
  private static final String[] HELP={
    "!help                 this list",
    "!goto <map>           go to the map with this name",
    "!broadcast <text>     tell every player (permission 2)",
    "!shutdown             save and stop the server (permission 1)"};

  private World world;
  private Status status;
  private String uploadDir;
  private ServerSocket ctrlSocket,dataSocket;
  Vector connections=new Vector();
  /**
   * Maps an Integer key to the PlayerConnection waiting for its data connection. Entries leave
   * when that connection claims them or the player logs out.
   */
  private Hashtable pending=new Hashtable();
  /**
   * Maps each Actor to the Long time, in milliseconds, at which it should next act.
   */
  private Hashtable actors=new Hashtable();
  private Random random=new Random();
  /**
   * Volatile because shutDown may be called from the console or a tick while run and the accept
   * threads poll it.
   */
  private volatile boolean running=true;

  public static void main(String[] args)
  {
    try
    {
      new Server(args[0]).run();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
    System.exit(0);
  }

  public Server(String dir) throws Exception
  {
    IniFile ini=new IniFile(new URL("file:"+dir+"/files.ini"));
    String s=ini.getString("server","status");
    if ("html".equals(s))
      status=new HtmlStatus(dir+"/"+ini.getString("server","statusPage"),
        dir+"/"+ini.getString("server","statusLog"),dir+"/"+ini.getString("server","statusOnline"));
    else if ("null".equals(s))
      status=new NullStatus();
    else
      status=StderrStatus.inst();
    s=ini.getString("server","upload");
    if (s!=null)
    {
      uploadDir=dir+"/"+s;
      new File(uploadDir).mkdirs();
    }
    ItemType.init(new URL("file:"+dir+"/"+ini.getString("files","items")));
    world=new World(this,this,dir+"/"+ini.getString("files","npcs"),
      dir+"/"+ini.getString("files","monsters"),dir+"/"+ini.getString("files","players"),
      dir+"/"+ini.getString("files","mapdir"),dir+"/"+ini.getString("files","maps"),
      dir+"/"+ini.getString("files","charIni"),dir+"/"+ini.getString("files","channels"),
      dir+"/"+ini.getString("files","lib"),dir+"/"+ini.getString("files","shop"));
    ctrlSocket=new ServerSocket(CTRL_PORT);
    dataSocket=new ServerSocket(DATA_PORT);
    // The listening threads start here, so clients can log in before run begins ticking.
    accept(ctrlSocket,false);
    accept(dataSocket,true);
    if ("true".equals(ini.getString("server","console")))
      new Console(this);
    status.println("Server started",false);
  }

  /**
   * Takes the connections of clients. A data connection first sends the key of its login.
   */
  private void accept(final ServerSocket ss,final boolean isData)
  {
    new Thread("dalvario: accept "+ss.getLocalPort())
    {
      public void run()
      {
        while (running)
        {
          try
          {
            Socket s=ss.accept();
            if (!isData)
            {
              new PlayerConnection(Server.this,s);
              continue;
            }
            DataInputStream dis=new DataInputStream(s.getInputStream());
            // The first int on a data connection is the key. remove makes each key usable once,
            // and an unknown key closes the socket.
            PlayerConnection pc=(PlayerConnection)pending.remove(new Integer(dis.readInt()));
            if (pc==null) s.close();
            else pc.setData(new PlayerDataConnection(s,dis));
          }
          catch (IOException e)
          {
            // Closing the sockets at shutdown makes accept throw; that is expected then and not
            // reported.
            if (running) Dbg.errln("Server: "+e);
          }
        }
      }
    }.start();
  }

  synchronized int nextKey()
  {
    return random.nextInt();
  }

  /**
   * Logs a player in: an existing character by name and password, or a new one.
   * @return null, or why the login is refused
   */
  synchronized String login(PlayerConnection pc,String name,String password,boolean newChar,int key)
  {
    Player p=world.getPlayer(name,password);
    if (newChar)
    {
      p=world.newPlayer(name,password);
      if (p==null) return "The name "+name+" is taken.";
    }
    else if (p==null)
      return world.hasPlayer(name)?"Wrong password.":"There is no character named "+name+".";
    // Compared by identity, so this relies on the world returning the same Player object for a
    // character already in play.
    for (int t=0;t<connections.size();t++)
      if (((PlayerConnection)connections.elementAt(t)).player==p)
        return name+" is already in the game.";
    pc.player=p;
    connections.addElement(pc);
    // Registered under the key before run sends that key, so a data connection arriving right
    // after the answer finds its entry.
    pending.put(new Integer(key),pc);
    status.login(p.getRawName());
    return null;
  }

  /**
   * Runs the ticks until the server is shut down, then saves the players and ends.
   */
  public void run() throws Exception
  {
    while (running)
    {
      long begin=System.currentTimeMillis();
      synchronized (this)
      {
        tick();
      }
      // Sleeps the rest of the tick, at least 1 ms. E.g. a 30 ms tick sleeps 70 ms, and a 150 ms
      // tick sleeps 1 ms.
      Thread.sleep(Math.max(1,TICK-(System.currentTimeMillis()-begin)));
    }
    synchronized (this)
    {
      for (int t=0;t<connections.size();t++)
      {
        PlayerConnection pc=(PlayerConnection)connections.elementAt(t);
        pc.transfers.add(new TDServerMessage("The server is going down."));
        if (pc.data!=null)
        {
          // Processed once more so the goodbye and anything still queued reach the data thread.
          // close then ends that thread after sending.
          pc.transfers.process(pc,pc.player,this,pc.data);
          pc.data.close();
        }
        try
        {
          pc.socket.close();
        }
        catch (IOException e) {}
      }
      // Players are saved after every connection is closed and with the lock held, so no tick
      // changes them meanwhile.
      world.savePlayers();
      ctrlSocket.close();
      dataSocket.close();
      status.println("Server stopped",false);
    }
  }

  private void tick()
  {
    status.beginTick();
    long now=System.currentTimeMillis();
    // Iterates a clone, so actors added or removed during act do not disturb this pass.
    for (Enumeration e=((Hashtable)actors.clone()).keys();e.hasMoreElements();)
    {
      Actor a=(Actor)e.nextElement();
      if (((Long)actors.get(a)).longValue()<=now)
      {
        try
        {
          actors.put(a,new Long(a.act()));
        }
        catch (WorldError we)
        {
          status.println("Actor "+a+": "+we,true);
          // A WorldError drops the actor for good instead of ending the tick.
          actors.remove(a);
        }
      }
    }
    try
    {
      world.act();
    }
    catch (WorldError|RuntimeException we)
    {
      status.println("World: "+we,true);
    }
    Vector names=new Vector();
    // Walks backwards so that removeElementAt does not shift entries not yet visited.
    for (int t=connections.size()-1;t>=0;t--)
    {
      PlayerConnection pc=(PlayerConnection)connections.elementAt(t);
      // Read before processing, so transfers queued just before the close, such as its TDClose,
      // are still processed in this tick.
      boolean closed=pc.closed;
      if (pc.data!=null)
        pc.transfers.process(pc,pc.player,this,pc.data);
      if (closed)
      {
        connections.removeElementAt(t);
        // Drops the key too, in case the data connection never claimed it.
        pending.values().remove(pc);
        try
        {
          world.removePlayer(pc.player);
        }
        catch (IOException e)
        {
          status.println("Saving "+pc.player+": "+e,true);
        }
        // Lets the data thread send what was queued and then close its socket.
        if (pc.data!=null) pc.data.close();
        status.log("Logout: "+pc.player,false);
      }
      else names.addElement(pc.player.getRawName());
    }
    status.endTick(names.size(),connections.size(),PlayerConnection.running,
      PlayerDataConnection.running,0,0,names.elements());
  }

  /**
   * A line a player says: a command after !, a private line to the player named after /, else
   * a line for the players near it.
   */
  void say(Player p,String msg)
  {
    if (msg.startsWith("!"))
    {
      command(p,msg.substring(1).trim());
      return;
    }
    if (msg.startsWith("/"))
    {
      int i=msg.indexOf(' ');
      // The name runs from the slash to the first space, e.g. '/x hi there' sends 'hi there' to
      // the player named x. With no space, the whole rest is the name and the line is empty.
      String name=i<0?msg.substring(1):msg.substring(1,i);
      PlayerConnection pc=find(name);
      if (pc==null)
      {
        p.noticeServerSaying(name+" is not in the game.");
        return;
      }
      msg=i<0?"":msg.substring(i+1);
      pc.chatMessage(p,msg,true,null);
      // The sender gets a copy too, unless it wrote to itself.
      if (pc.player!=p) getPlayerCallback(p).chatMessage(p,msg,true,null);
      return;
    }
    for (int t=0;t<connections.size();t++)
    {
      PlayerConnection pc=(PlayerConnection)connections.elementAt(t);
      Player o=pc.player;
      // Within NEAR cells on both axes, a square 41 cells wide around the speaker, who hears its
      // own line as well.
      if (o.getMap()==p.getMap() && Math.abs(o.getX()-p.getX())<=NEAR &&
          Math.abs(o.getY()-p.getY())<=NEAR)
        pc.chatMessage(p,msg,false,null);
    }
  }

  private void command(Player p,String cmd)
  {
    int i=cmd.indexOf(' ');
    // The first word is the command and the trimmed rest is its argument, e.g. 'goto  town' gives
    // goto and town.
    String arg=i<0?"":cmd.substring(i+1).trim();
    cmd=i<0?cmd:cmd.substring(0,i);
    // A command whose permission the player lacks falls through to the same refusal as an unknown
    // one.
    if (cmd.equals("help"))
    {
      for (int t=0;t<HELP.length;t++)
        p.noticeServerSaying(HELP[t]);
    }
    else if (cmd.equals("goto"))
    {
      try
      {
        if (!world.teleport(p,arg))
          p.noticeServerSaying("There is no map named "+arg+".");
      }
      catch (WorldError we)
      {
        p.noticeServerSaying(""+we);
      }
    }
    else if (cmd.equals("broadcast") && p.hasPerm(2))
      broadcastMsg(p.getRawName(),arg);
    else if (cmd.equals("shutdown") && p.hasPerm(1))
      shutDown(p.getRawName(),false);
    else
      p.noticeServerSaying("You cannot do !"+cmd+"; !help lists the commands.");
  }

  private PlayerConnection find(String name)
  {
    for (int t=0;t<connections.size();t++)
    {
      PlayerConnection pc=(PlayerConnection)connections.elementAt(t);
      if (pc.player.getRawName().equalsIgnoreCase(name)) return pc;
    }
    return null;
  }

  String getUploadDir()
  {
    return uploadDir;
  }

  // ServerI

  public World getWorld()
  {
    return world;
  }

  public PlayerServerI getPlayerCallback(Player player)
  {
    for (int t=0;t<connections.size();t++)
    {
      PlayerConnection pc=(PlayerConnection)connections.elementAt(t);
      if (pc.player==player) return pc;
    }
    return null;
  }

  public void shutDown(String plrName,boolean restart)
  {
    status.println("Shutdown by "+plrName+(restart?" (restart)":""),false);
    // Only clears the flag: the current tick finishes, and run then does the saving. restart is
    // only reported.
    running=false;
  }

  public ActorManager getActorManager()
  {
    return this;
  }

  public void broadcastMsg(String sender,String msg)
  {
    for (int t=0;t<connections.size();t++)
      ((PlayerConnection)connections.elementAt(t)).transfers.add(new TDServerMessage(sender+": "+msg));
  }

  public void noticeDeath(String winnerName)
  {
    status.death(winnerName);
  }

  // Stopable: the console's Save&Quit

  public void stop()
  {
    shutDown("console",false);
  }

  // ActorManager: each actor runs in the tick once its activation time has come

  public void addActor(Actor actor)
  {
    addActor(actor,System.currentTimeMillis());
  }

  public void addActor(Actor actor,long activationTime)
  {
    actors.put(actor,new Long(activationTime));
  }

  public void addActor(Actor actor,Map map,int refX,int refY,int lifetime)
  {
    actor.init(this,map,refX,refY,lifetime);
    addActor(actor);
  }

  public void removeActor(Actor actor)
  {
    actors.remove(actor);
  }

  public boolean hasActor(Actor actor)
  {
    return actors.containsKey(actor);
  }
}
