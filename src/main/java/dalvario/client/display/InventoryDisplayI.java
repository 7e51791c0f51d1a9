package dalvario.client.display;

/**
 * Numbered equipment slots that ItemManager writes items into and reads back.
 */
public interface InventoryDisplayI {

	public void setEquipment(int nr, ClientItemImpl item);
	public ClientItemImpl getEquipment(int nr);

}
