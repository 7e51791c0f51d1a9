/*
 * Tracks client-side items by id in one table, including items nested inside containers, so later
 * messages can find them by id alone. Items arrive as streams that are decoded into ClientItemImpl
 * objects and placed on the map, in an equipment slot or in a container. Each placement registers
 * the item and its contents recursively, and each removal unregisters them the same way. init must
 * run before inst, and setDisplay must run before any map item is added or removed. The public
 * mutators are synchronized on the single instance.
 */
package dalvario.client.display;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import dalvario.client.comm.ItemManagerI;
import dalvario.misc.Dbg;
import dalvario.misc.IntHashtable;

public class ItemManager implements ItemManagerI {

	private IntHashtable items = new IntHashtable();
	private static ItemManager instance = null;
	private InventoryDisplayI inventoryDisplay;
	private Display display = null;
	/**
	 * Throws until init has created the instance.
	 */
	public static ItemManager inst() {
		if (instance == null)
			throw new RuntimeException("ItemManager not initialised");
		return instance;
	}
	/**
	 * A later call replaces the instance and with it the whole item table.
	 */
	public static void init(InventoryDisplayI inventoryDisplay) {
		instance = new ItemManager(inventoryDisplay);
	}
	public void setDisplay(Display display) {
		// The display can be set only once; a second call throws.
		if (this.display != null)
			throw new RuntimeException("called twice");
		this.display = display;
	}
	public synchronized Object addItem(int x, int y, DataInputStream dis, 
					   boolean addToDisplay) throws Exception {
		ClientItemImpl item = new ClientItemImpl(dis, x, y);
		// A null name means the stream held no item, so nothing is registered and null is
		// returned.
		if (item.getName() == null)
			return null;
		addRecurs(item);
		if (addToDisplay)
			display.addItem(x, y, item);
		// The item is registered as a light source and bound rect even when addToDisplay is false.
		display.addLightSource(item);
		item.addBoundRect();
		return item;
	}
	public synchronized void removeItem(int x, int y, int runId) {
		ClientItemImpl item = (ClientItemImpl)items.get(runId);
		if (item != null) {
			item.removeBoundRect();
			display.removeLightSource(item);
			removeRecurs(runId);
			display.removeItem(x, y, runId);
		}
	}
	public synchronized void setEquipment(int nr, DataInputStream dis, int size)
	throws IOException {
		// A null stream empties the slot; the old item and its contents are unregistered.
		if (dis != null) {
			ClientItemImpl item = new ClientItemImpl(dis, -1, -1);
			if (item.getName() == null) // precondition
				throw new RuntimeException("No NULL item applicable here");
			addRecurs(item);
			inventoryDisplay.setEquipment(nr, item);
		} else {
			ClientItemImpl item = inventoryDisplay.getEquipment(nr);
			if (item != null) {
				removeRecurs(item);
				inventoryDisplay.setEquipment(nr, null);
			}
		}
	}
	public synchronized void containerItemAdd(int contId, DataInputStream dis)
	throws IOException {
		ClientItemImpl cont = (ClientItemImpl)items.get(contId);
		// The item is decoded before the container check, so its data is read from the stream even
		// when the item is then dropped.
		ClientItemImpl item = new ClientItemImpl(dis, -1, -1);
		if (cont == null)
			return;
		addRecurs(item);
		cont.add(item);
		item.setParent(cont);
	}
	public synchronized void containerItemRemove(int contId, int itemId) {
		ClientItemImpl cont = (ClientItemImpl)items.get(contId);
		ClientItemImpl item = (ClientItemImpl)items.get(itemId);
		// If the container or the item is unknown, nothing changes.
		if (cont != null && item != null) {
			cont.remove(item);
			item.setParent(null);
		} else 
			return;
		removeRecurs(item);
	}

	//----------------------------------------------------------------
	private void addRecurs(ClientItemImpl item) {
		// A repeated id only warns for items that are not on the map; in both cases the new object
		// replaces the old entry.
		if (!item.isOnMap() && items.containsKey(item.getId()))
			Dbg.warnln("ItemManager warning: Item "+item+" already contained");
		items.put(item.getId(), item);
		if (item.isContainer()) {
			Enumeration e = item.getContent();
			if (e != null) {
				while (e.hasMoreElements()) {
					ClientItemImpl i = (ClientItemImpl)e.nextElement();
					addRecurs(i);
				}
			}
		}
	}
	private void removeRecurs(int runId) {
		ClientItemImpl item = (ClientItemImpl)items.get(runId);
		if (item == null) {
			Dbg.warnln("ItemManager warning: Item "+runId+" not contained");
			return;
		}
		removeRecurs(item);
	}
	private void removeRecurs(ClientItemImpl item) {
		// An unknown item only warns, and its contents are still removed.
		if (!items.containsKey(item.getId()))
			Dbg.warnln("ItemManager warning: Item "+item+" not found");
		items.remove(item.getId());
		if (item.isContainer()) {
			Enumeration e = item.getContent();
			if (e != null) {
				while (e.hasMoreElements()) {
					ClientItemImpl i = (ClientItemImpl)e.nextElement();
					removeRecurs(i);
				}
			}
		}
	}
	private ItemManager(InventoryDisplayI inventoryDisplay) {
		this.inventoryDisplay = inventoryDisplay;
	}
}
