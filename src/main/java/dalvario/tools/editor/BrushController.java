/*
 * Builds the editor's single palette window: a brush per tile image, then a brush per item type,
 * then a fill per tile brush. init must run first, since inst returns null before it and base
 * stays unset. Choosing an entry updates the second description line and the options panel shared
 * by all brushes. The window position is kept in an ini file's Brushes section.
 */
package dalvario.tools.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.misc.IniFile;
import dalvario.world.ItemType;

/**
 * The palette: a brush for each tile image and each item type, and a fill for each tile brush.
 * The chosen brush paints in every editor.
 */
class BrushController extends JFrame {
    private static BrushController instance;
    /** Where the editor's data are read from (e_data.zip). */
    static URL base;
    private BrushOptions options = new BrushOptions();
    private JList list;
    private JLabel descr2 = new JLabel(" ");

    static BrushController inst() {
        return instance;
    }

    static void init(URL baseUrl, IniFile ini) {
        base = baseUrl;
        instance = new BrushController(ini);
        instance.show();
    }

    private BrushController(IniFile ini) {
        super("Brushes");
        // Closing the window does nothing, so the palette cannot be closed on its own.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        Vector brushes = new Vector();
        // Fills are collected separately and appended after the item brushes, so all fills come
        // last in the list.
        Vector fills = new Vector();
        for (Enumeration e = CellImages.inst().getAllImgs().elements(); e.hasMoreElements(); ) {
            CellImage img = (CellImage)e.nextElement();
            // Only images of the tile category become brushes and fills. The second argument is
            // false here and true for the item types below.
            if (img.catName.equals("tile")) {
                SimpleBrush b = new SimpleBrush(img, false, img.id, options);
                brushes.addElement(b);
                fills.addElement(new SimpleFill(b));
            }
        }
        for (Enumeration e = ItemType.elements(); e.hasMoreElements(); ) {
            ItemType type = (ItemType)e.nextElement();
            brushes.addElement(new SimpleBrush(CellImages.inst().getImg(type.image), true, type.id, options));
        }
        brushes.addAll(fills);
        list = new JList(brushes);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean focus) {
                Brush b = (Brush)value;
                // The description becomes the row's text and the brush image its icon, rebuilt
                // each time the row is drawn.
                super.getListCellRendererComponent(l, b.getDescr(), index, sel, focus);
                setIcon(new ImageIcon(b.getImg().createImg()));
                return this;
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Brush b = getBrush();
                descr2.setText(b.getDescr2() + " ");
                options.setDescr(b.getOptions());
                // Repacks because the new description and options may change the window's size.
                pack();
            }
        });
        list.setVisibleRowCount(8);
        // Selecting the first entry fires the listener, so descr2 and the options are filled
        // before the window is shown.
        list.setSelectedIndex(0);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(descr2, BorderLayout.NORTH);
        south.add(options, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        // Defaults to (250, 0) when the ini holds no Brushes position.
        setLocation(ini.getInt("Brushes", "x", 250), ini.getInt("Brushes", "y", 0));
    }

    /**
     * The chosen brush.
     */
    Brush getBrush() {
        return (Brush)list.getSelectedValue();
    }

    BrushOptions getOptions() {
        return options;
    }

    void save(IniFile f) {
        // Saves only the position, because the size always comes from pack.
        Rectangle r = getBounds();
        f.set("Brushes", "x", r.x);
        f.set("Brushes", "y", r.y);
    }
}
