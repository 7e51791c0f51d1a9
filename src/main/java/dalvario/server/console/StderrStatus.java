/*
 * Reports tick figures as a progress line and log messages as timestamped lines through Dbg, using
 * one lazily created instance.
 */
package dalvario.server.console;

import java.util.Date;
import java.util.Enumeration;

import dalvario.misc.Dbg;

public class StderrStatus implements Status
{
  private static StderrStatus instance=null;
  private boolean active=true;
  private long begTime=0,lastTickTime=0;
  

  public static Status inst()
  {
    // Created on the first call; the private constructor keeps this the only instance.
    if (instance==null) instance=new StderrStatus();
    return instance;
  }


  public void setActive(boolean active)
  {
    this.active=active;
  }


  public void beginTick()
  {
    if (!active) return;
    begTime=System.currentTimeMillis();
  }


  public void endTick(int names,int conns,int pcrunning,int datarunning,
    int monsters,int npcs,Enumeration loggedInNames)
  {
    if (!active) return;
    Dbg.progr("\r");
    long time=System.currentTimeMillis();
    // Skipped on the first tick, when there is no previous end time; after that it shows time
    // since beginTick and time since the last endTick, e.g. "12ms  50ms  ".
    if (lastTickTime>0)
      Dbg.progr((time-begTime)+"ms  "+(time-lastTickTime)+"ms  ");
    lastTickTime=time;
    // Counts print as names/conns/pcrunning/datarunning, followed by NPCs, monsters and free heap
    // in kilobytes.
    Dbg.progr(names+"/"+conns+"/"+pcrunning+"/"+datarunning+" players  "+
      npcs+" NPCs "+monsters+" monsters  "+
      (Runtime.getRuntime().freeMemory()/1024)+"K free     ");

  }


  public void println(String str,boolean isError)
  {
    log(str,isError);
  }


  public void log(String str,boolean isError)
  {
    // Ignores active, so messages still print after setActive(false); only tick output stops.
    Dbg.dbgln("["+(new Date())+"] "+(isError?"ERROR: ":"")+str);
  }


  public void login(String name)
  {
    log("Login: "+name,false);
  }


  public void death(String name)
  {
    log("Death: "+name,false);
  }


  private StderrStatus()
  {
  }
}
