/*
 * Opens a window titled "Server console" with a single Save&Quit button whose click calls stop on
 * the Stopable given to the constructor.
 */
package dalvario.server.console;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dalvario.misc.CenterFrame;

public class Console
{
  protected Stopable stopable;



  public Console(Stopable stopable)
  {
    this.stopable=stopable;
    CenterFrame f=new CenterFrame("Server console");
    f.setLayout(new BorderLayout());
    Button b=new Button("Save&Quit");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Runs on the AWT event thread, so stop is called from there.
        stopable.stop();
      }
    });
    f.add(b);
    f.pack();
    f.show();
  }
}
