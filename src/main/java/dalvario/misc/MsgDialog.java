/*
 * Reports a titled message in a Swing information box, or as one printed line once a process-wide
 * switch is set.
 */
package dalvario.misc;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Shows a message in a dialog, or prints it once setNoGUI was called.
 */
public class MsgDialog {
    /**
     * Once set, this is never cleared.
     */
    private static boolean noGUI = false;

    public static void setNoGUI() {
        noGUI = true;
    }

    public static void showMsg(Frame parent, String title, String msg) {
        if (noGUI) {
            System.out.println(title+": "+msg);
        } else {
            JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
