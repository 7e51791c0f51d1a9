/*
 * Starts a demo client window and prints the game's callbacks to the console. start initialises
 * CellImages from ./graphics/ and ItemManager with this object, then connects and logs in through
 * Engine. It adds the display and overview components to a frame, shows the frame, and only then
 * calls finishInit. One Example object serves as message receiver, value and being listener, and
 * equipment store.
 */
package dalvario.client.work;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

import dalvario.client.comm.GUIReceiver;
import dalvario.client.comm.PlayerValuesI;
import dalvario.client.display.BeingsNotifyI;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientItemImpl;
import dalvario.client.display.InventoryDisplayI;
import dalvario.client.display.ItemManager;

/**
 * The window part of an RPG client, as Engine wants it. Run it from the client folder:
 * <pre>Example host [name [password]]</pre> logs in on host; with host "-fake" it runs offline on
 * the first map in ./tiledMaps. Messages, values, equipment and beings are printed.
 */
public class Example implements GUIReceiver, PlayerValuesI, BeingsNotifyI, InventoryDisplayI {
	/**
	 * Equipment by slot number; setting a slot again replaces the old item.
	 */
	private HashMap<Integer, ClientItemImpl> equipment = new HashMap<>();

	/** Ends with status 1 when the connection, the login or finishInit fails. */
	public static void main(String[] args) {
		try {
			// With no arguments, the read of args[0] throws, which also ends here with status 1.
			start(args);
		} catch (Exception e) {
			System.out.println("Start failed: "+e);
			System.exit(1);
		}
	}

	private static void start(String[] args) throws Exception {
		Example ex = new Example();
		final Frame frame = new Frame("Example");
		// The URL is resolved against the current folder, so images are loaded from ./graphics/.
		CellImages.init(frame, new URL(new java.io.File(".").toURI().toURL(), "graphics/"), null, true, null);
		ItemManager.init(ex);
		final Engine engine = new Engine(ex);
		boolean fake = args[0].equals("-fake");
		engine.connect(args[0], 7531, fake);
		// The name defaults to "Root" and the password to an empty string when they are not given.
		engine.login(ex, ex, args.length > 1 ? args[1] : "Root", args.length > 2 ? args[2] : "",
			7532, ItemManager.inst(), null, ItemManager.inst());
		frame.add(engine.getDisplayComponent(), BorderLayout.CENTER);
		frame.add(engine.getOverviewComponent(), BorderLayout.EAST);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Logout runs before the frame is disposed and the program exits.
				engine.logout();
				frame.dispose();
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
		// Called last, after the frame is shown.
		engine.finishInit();
	}

	public void processMsgToPlayer(int type, String senderName, String msg, int rgb, String channel) {
		System.out.println("Message "+type+" ["+(channel == null ? "" : channel+" | ")+senderName+"]: "+msg);
	}

	public void processMsgToPlayer(int type, String senderName, String msg, int mapx, int mapy,
			int runIdSender, int rgb, String channel) {
	}

	public Object getUpdater() {
		return this;
	}

	public void severeMessage(String s) {
		System.out.println("Severe message: "+s);
	}

	public void connectionDropped() {
		System.out.println("Connection dropped");
		// A lost connection ends the program with status 0.
		System.exit(0);
	}

	public void setTargetValues(int runId, int[] val) {
		System.out.println("Target "+runId+": "+java.util.Arrays.toString(val));
	}

	public void setValues(int[] val) {
		System.out.println("Values: "+java.util.Arrays.toString(val));
	}

	public void beingAdded(int runId, String name) {
		System.out.println("Being "+runId+" comes: "+name);
	}

	public void beingRemoved(int runId) {
		System.out.println("Being "+runId+" goes");
	}

	public void setEquipment(int nr, ClientItemImpl item) {
		System.out.println("Equipment "+nr+": "+item);
		equipment.put(nr, item);
	}

	public ClientItemImpl getEquipment(int nr) {
		// Gives null for a slot never set.
		return equipment.get(nr);
	}
}
