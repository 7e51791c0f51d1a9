/*
 * Keeps the open editors in a shared static vector and writes them to, or rebuilds them from, an
 * IniFile: a count in the Editors section and one section per editor, named Editor0, Editor1 and
 * so on. An empty file entry marks a map never saved, which load rebuilds as a blank map of the
 * stored size.
 */
package dalvario.tools.editor;

import java.awt.Rectangle;
import java.util.Vector;

import dalvario.misc.IniFile;

/**
 * The open editors. editor.ini keeps each one's map file (or, for a map never saved, its size)
 * and its window place, so that they come back at the next start.
 */
class EditorList {
    static Vector editors = new Vector();

    static void add(Editor editor) {
        editors.addElement(editor);
    }

    static void remove(Editor editor) {
        editors.removeElement(editor);
    }

    static void save(IniFile f) {
        f.set("Editors", "count", editors.size());
        for (int t = 0; t < editors.size(); t++) {
            Editor e = (Editor)editors.elementAt(t);
            String s = "Editor" + t;
            Rectangle r = e.frame.getBounds();
            f.set(s, "file", e.file == null ? "" : e.file);
            f.set(s, "width", e.map.map.getWidth());
            f.set(s, "height", e.map.map.getHeight());
            f.set(s, "x", r.x);
            f.set(s, "y", r.y);
            f.set(s, "w", r.width);
            f.set(s, "h", r.height);
        }
    }

    /**
     * Opens the editors saved in f. One whose map can't be read is reported and left out.
     */
    static void load(IniFile f) {
        int n = f.getInt("Editors", "count");
        for (int t = 0; t < n; t++) {
            String s = "Editor" + t;
            String file = f.getString(s, "file");
            try {
                // Each constructor opens its window and adds the editor to the list, so a failed
                // entry adds nothing and the later ones still load.
                Editor e = file.length() > 0 ? new Editor(file) : new Editor(f.getInt(s, "width"), f.getInt(s, "height"));
                // The window is first shown at its packed size and then moved to the saved bounds.
                e.frame.setBounds(f.getInt(s, "x"), f.getInt(s, "y"), f.getInt(s, "w"), f.getInt(s, "h"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
