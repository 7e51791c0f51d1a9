/*
 * Holds the one-byte request codes a client writes on its control connection, with helpers that
 * write, check and log them. Every line goes to the debug output, and also to a window once
 * createLogFrame has opened one.
 */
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
    /**
     * Null until createLogFrame runs on a machine with a display; log checks it to decide whether
     * to append.
     */
    private static JTextArea logArea;

    // The requests of a client, on the control connection.
    public static final byte LOGIN = 1;
    public static final byte MSG = 2;
    public static final byte MOVE_TO_COORD = 3;
    public static final byte USE_ITEM = 4;
    public static final byte USE_MAP_ITEM = 5;
    public static final byte DRAG_N_DROP = 6;
    public static final byte DROP_EQUIPMENT = 7;
    /** Ends the session, and the bytes of an uploaded map; the server answers a close with it. */
    public static final byte CLOSE = 8;
    public static final byte MOVE_ITEM = 9;
    public static final byte SET_MASK_COLORS = 10;
    public static final byte SET_TARGET = 11;
    public static final byte SET_TEXT_COLOR = 12;
    public static final byte SKIP = 13;
    public static final byte STATIC_MAP_UPDATES = 14;
    public static final byte TAKE_ITEM_FROM_MAP = 16;
    public static final byte UPLOAD_MAP = 17;
    public static final byte PING = 18;
    /** The server's code for a being that is gone, with its run id (a TDInteger). */
    public static final byte REMOVE_BEING = 25;

    /**
     * Writes the code of a message and logs it.
     */
    public static void sendLine(DataOutputStream dos, byte code) throws IOException {
        sendLine(dos, code, true);
    }

    public static void sendLine(DataOutputStream dos, byte code, boolean log) throws IOException {
        // Only the code byte is written; the caller writes any payload after it.
        dos.writeByte(code);
        if (log) {
            log("sent "+code);
        }
    }

    /**
     * Reads the code of the next message, which must be <code>code</code>.
     */
    public static void getLine(DataInputStream dis, byte code) throws IOException {
        // readByte blocks until a byte arrives. If the stream ends first it throws EOFException,
        // which callers see as an IOException.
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
        // Without a display no JFrame can be made, so logArea stays null and log writes only to
        // Dbg.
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
            // Appending from the caller's thread would touch Swing off the event thread, so
            // invokeLater queues it instead. The line is final so the Runnable can capture it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logArea.append(line+"\n");
                }
            });
        }
    }
}
