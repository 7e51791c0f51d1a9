/*
 * Paints either one fixed tile id or, when item is set, a new item of ItemType id on each cell it
 * touches. As a Filler it hands rectangle fills to a SimpleFill that calls back into this brush.
 * Tile painting goes straight to editor.paintTile. Item painting builds an EditorItem from the
 * type's default info with options taken from the shared BrushOptions.
 */
package dalvario.tools.editor;

import dalvario.client.display.CellImage;
import dalvario.misc.Dbg;
import dalvario.world.ItemInfo;
import dalvario.world.ItemType;

class SimpleBrush extends Brush implements Filler {
    private CellImage img;
    protected boolean item;
    protected int id;
    private BrushOptions options;

    public void fill(Editor editor, int x1, int y1, int x2, int y2) {
        new SimpleFill(this).fill(editor, x1, y1, x2, y2);
    }

    protected CellImage getImg() { return img; }

    protected void paint(Editor editor, int mapx, int mapy) {
        if (!item) {
            editor.paintTile(mapx, mapy, id);
        } else {
            BrushController brushes = BrushController.inst();
            brushes.getOptions();
            ItemType type = ItemType.getType(id);
            ItemInfo info = type.getDefaultInfo();
            // The same option array is applied to the new item's info and then passed back to
            // BrushOptions through updateOptions.
            Object[] o = options.getOptions();
            info.setOptions(o);
            options.updateOptions(o);
            EditorItem i = new EditorItem(type, info);
            editor.paintItem(mapx, mapy, i);
        }
    }
    boolean paintDuringDrag() { return true; }
    /**
     * Only tile brushes report a tile id; for an item brush id is an item type, not a tile.
     */
    boolean canGetTileId() { return !item; }
    int getTileId() { return id; }

    protected String getDescr() {
        // The id is shown in hex, so id 255 gives "name (0xff)".
        return img.name + " (0x" + Integer.toString(id,16) + ")";
    }

    protected String getDescr2() {
        return img.descr;
    }

    /**
     * Only item brushes have options, described by their type's default info; tile brushes return
     * null.
     */
    protected String[][] getOptions() {
        Dbg.dbgln("getOptions");
        if (item) {
            ItemType type = ItemType.getType(id);
            ItemInfo info = type.getDefaultInfo();
            Dbg.dbgln(type);
            Dbg.dbgln(info);
            return info.describeOptions();
        } else {
            return null;
        }
    }

    protected SimpleBrush(CellImage img, boolean item, int id, BrushOptions options) {
        this.img = img;
        this.item = item;
        this.id = id;
        this.options = options;
    }
}
