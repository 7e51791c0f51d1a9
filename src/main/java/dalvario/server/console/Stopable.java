/*
 * Declares a single stop call, which Console's Save&Quit button invokes.
 */
package dalvario.server.console;

public interface Stopable
{  
  public void stop();
}
