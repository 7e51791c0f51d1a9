/*
 * Edits one map in a window: the SingleMap is wrapped in an UndoMap, every change goes through it,
 * and the touched cells are then serialised with saveClient and handed to the client's Display, as
 * a server would. Mouse events come back from the Display through DisplayMouse and are passed to
 * the brush the BrushController currently holds. The view centre in viewX and viewY decides which
 * area redrawDisplay sends. Each opened window registers in EditorList and leaves it when closed.
 */
package dalvario.tools.editor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import dalvario.client.display.Display;
import dalvario.client.display.DisplayMouse;
import dalvario.client.display.ItemManager;
import dalvario.world.ItemFactoryImpl;
import dalvario.world.SingleMap;

/**
 * A window on one map, shown in full light with the client's Display. The mouse paints with the
 * brush chosen in the BrushController; a right click or a click on the overview centres the view
 * there, the arrow keys move it.
 */
class Editor implements DisplayMouse {
    /** The cells around the view centre that are handed to the display. */
    private static final int VIEW = 32;

    UndoMap map;
    String file;
    JFrame frame;
    Display display;
    /**
     * The cell the display centres on; setView keeps it and the display's player position in step.
     */
    private int viewX, viewY;
    /** The cells that the current drag has painted, each once. */
    private HashSet<Point> dragPainted = new HashSet<>();
    /** The display that the ItemManager, which learns of the items of every cell shown, is bound to. */
    private static Display itemDisplay;

    /**
     * Loads a map file chosen by the user.
     */
    Editor() throws Exception {
        this(choose(null, false));
    }

    /**
     * The map is named by its path, so that the Display takes no tiledMaps/<name>.til for it.
     */
    Editor(String file) throws Exception {
        this(new SingleMap(file, file, new ItemFactoryImpl(), null, null, false, null, 0, 0), file);
        open();
    }

    Editor(int width, int height) throws Exception {
        // A blank map named "new"; it has no file, so its first Save asks for one.
        this(new SingleMap(width, height, "new", ""), null);
        open();
    }

    /**
     * The editor without its window.
     */
    Editor(SingleMap m, String file) throws Exception {
        // The item display is shared by all editors, made once by the first one and bound to
        // ItemManager before this editor's display shows any cell.
        if (itemDisplay == null) {
            ItemManager.init(null);
            itemDisplay = new Display(null, false, null);
            itemDisplay.initMap("", 1, 1, 0);
            ItemManager.inst().setDisplay(itemDisplay);
        }
        map = new UndoMap(m);
        this.file = file;
        display = new Display(this, true, null);
        display.initMap(m.getName(), m.getWidth(), m.getHeight(), 4);
        // Starts on the middle of the map: for a 100 x 60 map that is cell 50, 30.
        setView(m.getWidth() / 2, m.getHeight() / 2);
    }

    private static String choose(JFrame parent, boolean save) throws Exception {
        JFileChooser fc = new JFileChooser(".");
        // Cancelling throws, so a constructor fails and a save is abandoned with the file
        // unchanged.
        if ((save ? fc.showSaveDialog(parent) : fc.showOpenDialog(parent)) != JFileChooser.APPROVE_OPTION)
            throw new Exception("No file chosen");
        return fc.getSelectedFile().getPath();
    }

    private void addButton(JPanel p, String name, ActionListener l) {
        JButton b = new JButton(name);
        b.addActionListener(l);
        p.add(b);
    }

    private void open() {
        frame = new JFrame();
        setTitle();
        JPanel buttons = new JPanel();
        addButton(buttons, "Undo", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (map.undo())
                    redrawDisplay();
            }
        });
        addButton(buttons, "Save", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save(file);
            }
        });
        addButton(buttons, "Save as", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save(null);
            }
        });
        frame.getContentPane().add(buttons, BorderLayout.NORTH);
        frame.getContentPane().add(display, BorderLayout.CENTER);
        frame.getContentPane().add(display.getOverview(), BorderLayout.EAST);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Leaving the list first keeps a closed window out of what EditorList.save writes.
                EditorList.remove(Editor.this);
                display.shutDown();
                frame.dispose();
            }
        });
        frame.pack();
        frame.show();
        // Registered only once the window is built, so EditorList never meets an editor whose
        // frame is null.
        EditorList.add(this);
    }

    private void setTitle() {
        frame.setTitle(file != null ? file : "new " + map.map.getWidth() + "x" + map.map.getHeight());
    }

    /**
     * Saves the map to f, or to a file chosen by the user when f is null.
     */
    void save(String f) {
        try {
            // On a cancelled choice or a failed write the exception is only printed, and file and
            // title stay as they were.
            if (f == null)
                f = choose(frame, true);
            map.map.save(f, null);
            file = f;
            setTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < map.map.getWidth() && y < map.map.getHeight();
    }

    void paintTile(int x, int y, int id) {
        paintTile(x, y, id, true);
    }

    /**
     * Puts the tile on top of the cell, unless it is on top already.
     */
    void paintTile(int x, int y, int id, boolean redraw) {
        if (!inside(x, y))
            return;
        int[] tiles = map.map.getTiles(x, y);
        // A cell whose top tile is already id is left alone, so repeated clicks or drags add no
        // undo steps.
        if (tiles != null && tiles[tiles.length - 1] == id)
            return;
        map.addTile(x, y, id);
        if (redraw)
            show(x, y, 1, 1);
    }

    void paintItem(int x, int y, EditorItem item) {
        if (!inside(x, y))
            return;
        map.addItem(x, y, item);
        show(x, y, 1, 1);
    }

    void redrawDisplay() {
        // Sends the 64 x 64 block around the centre: with viewX 100 it spans x 68 to 131, handed
        // to saveClient as is even where it reaches past the map's edge.
        show(viewX - VIEW, viewY - VIEW, 2 * VIEW, 2 * VIEW);
    }

    /**
     * Hands the cells of the area to the display, as the server hands them to the client.
     */
    private void show(int x, int y, int w, int h) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Only when saveClient reports that it wrote something are the bytes handed on; the
            // display is told of new data either way.
            if (map.map.saveClient(new DataOutputStream(bos), x, y, w, h, true))
                display.mapPiece(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())), bos.size());
        } catch (Exception e) {
            // Checked failures become an unchecked exception, so brushes that call paint need not
            // handle them.
            throw new RuntimeException(e.toString());
        }
        display.newDataArrived();
    }

    private void setView(int x, int y) {
        viewX = x;
        viewY = y;
        // The display centres on its player's position, so the view moves by moving that position.
        display.setPlayerPosition(x, y, 0, 0);
        redrawDisplay();
    }

    public void clickedLeft(int x, int y, boolean doubleClick) {
        BrushController.inst().getBrush().paint(this, x, y);
    }

    public void clickedRight(int x, int y, boolean doubleClick) {
        setView(x, y);
    }

    public void clickedOverview(int x, int y) {
        setView(x, y);
    }

    public void dragged(int startX, int startY, int x, int y) {
        Brush b = BrushController.inst().getBrush();
        // Brushes that do not paint while dragging get the whole drag to handle; the others paint
        // the start and the current cell, each once per drag thanks to dragPainted.
        if (!b.paintDuringDrag())
            b.dragged(this, display, startX, startY, x, y);
        else
            for (Point p : new Point[] {new Point(startX, startY), new Point(x, y)})
                if (dragPainted.add(p))
                    b.paint(this, p.x, p.y);
    }

    public void released(int startX, int startY, int endX, int endY, int scrollX, int scrollY) {
        // Cleared so the next drag can paint the same cells again; the corners are passed smallest
        // first, so a drag from 5,9 to 2,3 gives 2,3 to 5,9.
        dragPainted.clear();
        BrushController.inst().getBrush().released(this, Math.min(startX, endX), Math.min(startY, endY),
            Math.max(startX, endX), Math.max(startY, endY));
    }

    public void moveDisp(int x, int y) {
        // The offsets move the view relative to its current centre.
        setView(viewX + x, viewY + y);
    }
}
