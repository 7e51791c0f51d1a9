/*
 * An Item subclass that passes type and info straight to Item and adds no state or behaviour.
 */
package dalvario.tools.editor;

import dalvario.world.Item;
import dalvario.world.ItemInfo;
import dalvario.world.ItemType;

/**
 * An item placed on the map in the editor.
 */
class EditorItem extends Item {
    EditorItem(ItemType type, ItemInfo info) {
        super(type, info);
    }
}
