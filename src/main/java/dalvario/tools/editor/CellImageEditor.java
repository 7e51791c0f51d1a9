/*
 * Shows every cell image in a table whose model reads and writes the CellImage objects from
 * CellImages directly, so an edit changes the shared image at once. Save then rereads descr.txt
 * from BrushController.base, replaces the name, size and centre fields of each image line with the
 * current values, and writes the result under the working folder.
 */
package dalvario.tools.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;

/**
 * The cell images with their id, name, description, size and centre. Name, size and centre can be
 * changed; Save writes them into graphics/descr.txt in the working folder.
 */
class CellImageEditor extends JFrame {
    private static final String[] COLUMNS = {"id", "name", "description", "width", "height", "centre x", "centre y"};
    /**
     * The rows, in the order getAllImgs returns them; row r of the table is element r.
     */
    private Vector imgs = CellImages.inst().getAllImgs();

    CellImageEditor() {
        super("Edit Cell Images");
        JTable table = new JTable(new AbstractTableModel() {
            public int getRowCount() { return imgs.size(); }
            public int getColumnCount() { return COLUMNS.length; }
            public String getColumnName(int c) { return COLUMNS[c]; }
            // Integer columns make JTable parse the typed text, so setValueAt receives an Integer
            // for columns three and up.
            public Class getColumnClass(int c) { return c < 3 ? String.class : Integer.class; }
            // Id and description are read-only; column 1 and columns 3 to 6 can be edited.
            public boolean isCellEditable(int r, int c) { return c == 1 || c > 2; }
            public Object getValueAt(int r, int c) {
                CellImage ci = (CellImage)imgs.elementAt(r);
                switch (c) {
                // The id is shown in hex, the base save parses from descr.txt: id 26 shows as
                // "1a".
                case 0: return Integer.toString(ci.id, 16);
                case 1: return ci.name;
                case 2: return ci.descr;
                case 3: return Integer.valueOf(ci.width);
                case 4: return Integer.valueOf(ci.height);
                case 5: return Integer.valueOf(ci.centx);
                default: return Integer.valueOf(ci.centy);
                }
            }
            public void setValueAt(Object v, int r, int c) {
                CellImage ci = (CellImage)imgs.elementAt(r);
                switch (c) {
                // Whitespace becomes underscores so the name stays one field of the
                // space-separated descr.txt line: "old tree" is saved as "old_tree".
                case 1: ci.name = ((String)v).replaceAll("\\s", "_"); break;
                case 3: ci.width = ((Integer)v).intValue(); break;
                case 4: ci.height = ((Integer)v).intValue(); break;
                case 5: ci.centx = ((Integer)v).intValue(); break;
                // Reached only for column 6, since columns 0 and 2 are not editable.
                default: ci.centy = ((Integer)v).intValue();
                }
            }
        });
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JButton b = new JButton("Save");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    save();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        getContentPane().add(b, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Writes the editor's descr.txt with the name, size and centre of each image line changed to
     * the images' values; comments and the other fields stay.
     */
    static void save() throws IOException {
        // Reads from the base the editor was started with but writes to graphics/descr.txt under
        // the working folder, so the two files may differ.
        BufferedReader r = new BufferedReader(new InputStreamReader(new URL(BrushController.base, "graphics/descr.txt").openStream()));
        StringBuffer out = new StringBuffer();
        String line;
        while ((line = r.readLine()) != null) {
            // A changed line is split on runs of whitespace and joined with single spaces, so it
            // loses its own spacing; lines starting with '#' and lines of nine fields or fewer are
            // copied unchanged.
            String[] f = line.trim().split("\\s+");
            if (!line.startsWith("#") && f.length > 9) {
                // Field 1 is the hex id and fields 2 and 6 to 9 are overwritten; "1a" looks up
                // image 26.
                CellImage ci = CellImages.inst().getImg(Integer.parseInt(f[1], 16));
                f[2] = ci.name;
                f[6] = "" + ci.width;
                f[7] = "" + ci.height;
                f[8] = "" + ci.centx;
                f[9] = "" + ci.centy;
                line = String.join(" ", f);
            }
            out.append(line).append('\n');
        }
        r.close();
        // Creates the folder in case the working folder has none yet.
        new File("graphics").mkdirs();
        FileWriter w = new FileWriter("graphics/descr.txt");
        w.write(out.toString());
        w.close();
    }
}
