package dalvario.misc;

import java.awt.GraphicsEnvironment;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Every message starts with one code byte. The codes the server sends are the ones in its TD
 * classes; the codes a client sends are the constants below.
 */
public class Protocol {
    private static JTextArea logArea;

    /**
     * Writes the code of a message and logs it.
     */
    public static void sendLine(DataOutputStream dos, byte code) throws IOException {
        sendLine(dos, code, true);
    }

    public static void sendLine(DataOutputStream dos, byte code, boolean log) throws IOException {
        dos.writeByte(code);
        if (log) {
            log("sent "+code);
        }
    }

    /**
     * Reads the code of the next message, which must be <code>code</code>.
     */
    public static void getLine(DataInputStream dis, byte code) throws IOException {
        byte got = dis.readByte();
        if (got != code) {
            throw new IOException("Protocol error: expected "+code+", got "+got);
        }
    }

    /**
     * Opens a window that shows the logged lines from now on. Without a display the lines go to
     * the debug output only.
     */
    public static void createLogFrame(String title) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        JFrame f = new JFrame(title+" protocol log");
        logArea = new JTextArea(20, 40);
        logArea.setEditable(false);
        f.getContentPane().add(new JScrollPane(logArea));
        f.pack();
        f.setVisible(true);
    }

    public static void log(final String line) {
        Dbg.dbgln(line);
        if (logArea != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logArea.append(line+"\n");
                }
            });
        }
    }
}
