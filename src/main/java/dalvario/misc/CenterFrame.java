/*
 * Makes a frame that opens centred: show first positions it relative to null, meaning the screen,
 * and then shows it.
 */
package dalvario.misc;

import java.awt.Frame;

/**
 * A frame that opens centred on the screen.
 */
public class CenterFrame extends Frame {
    public CenterFrame(String title) {
        super(title);
    }

    public void show() {
        setLocationRelativeTo(null);
        super.show();
    }
}
