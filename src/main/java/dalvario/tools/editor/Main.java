/*
 * Starts the map editor and its "Control Center" window. main loads monster definitions, cell
 * images and item types from e_data.zip in the working directory, reads editor.ini, and
 * initialises BrushController. It then shows the window and only afterwards loads the editor list.
 * The window's buttons open Editor windows of fixed or typed sizes, load a map, or open a cell
 * image editor. Closing asks for confirmation, then saveWindows writes the window position, brush
 * state and editor list back to editor.ini before exiting.
 */
package dalvario.tools.editor;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import dalvario.client.display.CellImages;
import dalvario.client.display.jni.Native;
import dalvario.misc.IniFile;
import dalvario.misc.JCenterDialog;
import dalvario.misc.Tools;
import dalvario.world.IIBeingGen;
import dalvario.world.ItemType;

class Main extends JFrame {

    public static void main(String[] args) {
        try {
            Native.warnNN = false;
            // The base ends in "!/", so each relative URL below resolves to an entry inside the
            // zip, such as server/monsters.txt.
            URL baseUrl = new URL("jar:file:e_data.zip!/");

            IIBeingGen.parseMonsterDefs(new URL(baseUrl, "server/monsters.txt"));
            CellImages.init(new Frame(), new URL(baseUrl, "graphics/"), null, true, null);
            ItemType.init(new URL(baseUrl, "server/items.txt"));
            IniFile ini;
            // A missing or unreadable editor.ini is not fatal: an empty IniFile is used, so later
            // getInt calls fall back to their defaults.
            try {
                ini = new IniFile(new URL("file:editor.ini"));
            } catch (Exception e) {
                ini = new IniFile();
            }
            BrushController.init(baseUrl, ini);
            new Main(ini).show();
            EditorList.load(ini);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh IniFile rather than reusing the loaded one, so the saved file holds only what
     * is written here: the window position plus whatever BrushController and EditorList store.
     * Only x and y are kept, because the window size comes from pack.
     */
    final void saveWindows() {
        IniFile f = new IniFile();
        Rectangle r = getBounds();
        f.set("Main", "x", r.x);
        f.set("Main", "y", r.y);
        BrushController.inst().save(f);
        EditorList.save(f);
        // A save error is printed and swallowed, so the exit that follows the call in
        // windowClosing still runs.
        try {
            f.save("editor.ini");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Call order sets top-to-bottom order in the vertical BoxLayout, and the strut after each
     * button spaces the next one 10 pixels below.
     */
    private void addButton(String name, ActionListener listener) {
        JButton b = new JButton(name);
        b.addActionListener(listener);
        getContentPane().add(b);
        getContentPane().add(Box.createVerticalStrut(10));
    }

    /**
     * Modal dialog that asks for a map width and height. A new Editor opens only when both fields
     * parse.
     */
    private void createOtherSize() {
        final JCenterDialog dialog = new JCenterDialog(this, "Create other size...", true);
        Container cont = dialog.getContentPane();
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(new JLabel("Width:"));
        box.add(Box.createHorizontalStrut(10));
        final JTextField width = new JTextField(5);
        box.add(width);
        cont.add(box);
        cont.add(Box.createVerticalStrut(10));
        box = new Box(BoxLayout.X_AXIS);
        box.add(new JLabel("Height:"));
        box.add(Box.createHorizontalStrut(10));
        final JTextField height = new JTextField(5);
        box.add(height);
        cont.add(box);
        cont.add(Box.createVerticalStrut(10));
        box = new Box(BoxLayout.X_AXIS);
        JButton b = new JButton("OK");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Integer.decode also accepts hex and octal, so "0x80" gives 128 and "010"
                    // gives 8. Bad input or a failing Editor constructor skips the hide, so the
                    // dialog stays open for correction.
                    new Editor(Integer.decode(width.getText()).intValue(), Integer.decode(height.getText()).intValue());
                    dialog.hide();
                    dialog.dispose();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        box.add(b);
        box.add(Box.createHorizontalStrut(10));
        b = new JButton("Cancel");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.hide();
                dialog.dispose();
            }
        });
        box.add(b);
        box.add(Box.createHorizontalStrut(10));
        cont.add(box);
        dialog.pack();
        // The dialog is modal, so show blocks here until OK succeeds or Cancel is pressed.
        dialog.show();
    }

    Main(IniFile ini) {
        super("Control Center");
        // Raises the priority of whichever thread runs the constructor, which is main's thread
        // when started from main.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        Container cont = getContentPane();
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
        cont.add(Box.createVerticalStrut(10));
        // With DO_NOTHING_ON_CLOSE, only the listener below can end the program; answering No
        // leaves everything open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        final JFrame frame = this;
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (JOptionPane.showConfirmDialog(frame, "This will close the whole editor - continue?", "Closing...", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    try {
                        saveWindows();
                        // exit is reached only if saveWindows returns. An exception from the brush
                        // or editor-list save is printed instead, and the editor stays open.
                        System.exit(0);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
            }
        });
        // A failure while building an editor is printed.
        addButton("New 128x128 editor", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    new Editor(128, 128);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        addButton("New 512x512 editor", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    new Editor(512, 512);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        addButton("New editor (other size)", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    createOtherSize();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        addButton("Load map", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    new Editor();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        addButton("Edit Cell Images", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                (new CellImageEditor()).show();
            }
        });
        Tools.setBigBorder((JComponent)getContentPane());
        // pack runs before move, so the size comes from the buttons, while the position comes from
        // the ini with 0,0 as default.
        pack();
        int x = ini.getInt("Main", "x", 0);
        int y = ini.getInt("Main", "y", 0);
        move(x, y);
    }

}
