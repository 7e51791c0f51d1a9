/*
 * Implements every Status method as an empty body, so holding this instance turns all tick
 * statistics and logging into no-ops.
 */
package dalvario.server.console;

import java.util.Enumeration;

public class NullStatus implements Status
{
  public void setActive(boolean active)
  {
  }

  public void beginTick()
  {
  }

  public void endTick(int names,int conns,int pcrunning,int datarunning,
    int monsters,int npcs,Enumeration loggedInNames)
  {
  }

  public void login(String name)
  {
  }

  public void death(String name)
  {
  }

  public void println(String str,boolean isError)
  {
  }

  public void log(String str,boolean isError)
  {
  }
}
