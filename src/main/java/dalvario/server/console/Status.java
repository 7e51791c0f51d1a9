/*
 * Declares the server's status sink: per-tick begin and end calls with population counts, login
 * and death events, and log messages flagged as errors or not.
 */
package dalvario.server.console;

import java.util.Enumeration;

public interface Status
{
  
  public void setActive(boolean active);
  public void beginTick();
  public void endTick(int names,int conns,int pcrunning,int datarunning,int monsters,int npcs,Enumeration loggedInNames);
  public void login(String name);
  public void death(String name);
  public void println(String str,boolean isError);
  public void log(String str,boolean isError);
}
