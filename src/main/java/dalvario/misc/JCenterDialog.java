/*
 * Swing dialog that recentres itself over its owner each time it is shown.
 */
package dalvario.misc;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog that opens centred on its owner.
 */
public class JCenterDialog extends JDialog {
    public JCenterDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public void show() {
        // This runs before super.show, so the dialog appears already in place.
        setLocationRelativeTo(getOwner());
        super.show();
    }
}
