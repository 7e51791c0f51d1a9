/*
 * Keeps short-lived visual effects for the game display and paints them on each call to draw.
 * Attack effects sit in a Heap keyed by their expiry time, five seconds after they are added. Draw
 * paints every stored effect, drops those whose key is below the current time, then paints the
 * single move-target arrow. setMoveTarget only records a target, and cloneValues copies it into
 * the position that is painted, so the arrow changes only after that call. The pixel buffers are
 * static, so every instance reuses them on each paint.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;

import dalvario.misc.Heap;
import dalvario.misc.Tools;

class DisplayEffects {
	/**
	 * Lifetime of an effect in milliseconds; it is added to the current time to form the effect's
	 * heap key.
	 */
	private static final int dura = 5000;

	class Attack implements Effect {
		private boolean toggle = false;
		private int attacker;
		private int target;
		public void paint(Display display, Graphics g) {
			// Flipping on every paint makes the line alternate between red and yellow from one
			// frame to the next.
			toggle = ! toggle;
			ClientBeing att = display.beings.get(attacker);
			// If either being is unknown, nothing is drawn this frame, but the effect stays stored
			// until it expires.
			if (att == null)
				return;
			ClientBeing tar = display.beings.get(target);
			if (tar == null)
				return;
			display.map2pix(att.getX(), att.getY(), attAPix, false);
			// Subtracting the height raises the point on screen by the being's z.
			attAPix[1] -= att.getZ();
			display.map2pix(tar.getX(), tar.getY(), attBPix, false);
			attBPix[1] -= tar.getZ();
			g.setColor(toggle ? Color.red : Color.yellow);
			g.drawLine(attAPix[0], attAPix[1], attBPix[0], attBPix[1]);
			Tools.fillArrowHead(g, attAPix[0], attAPix[1], attBPix[0], attBPix[1], 6, 10, 6);
		}
		/**
		 * Equal when attacker and target match, which lets add ignore a repeat of an attack that
		 * is still shown.
		 */
		public boolean equals(Object o) {
			return (o != null && (o instanceof Attack) && 
				((Attack)o).attacker == attacker &&
				((Attack)o).target == target);
		}
		Attack(int attacker, int target) {
			this.attacker = attacker;
			this.target = target;
		}
	}
	class MoveTarget implements Effect {
		protected int x = -1;
		protected int y = -1;
		protected int curX = -1;
		protected int curY = -1;
		protected int col = 0;
		protected int colDir = 1;
		public void paint(Display display, Graphics g) {
			// curX stays -1 until cloneValues copies a target, so no arrow is drawn before then.
			if (curX < 0)
				return;
			display.map2pix(curX, curY, movPix, true);
			movPix[1] += display.playerZ;
			//draw arrow down
			g.setColor(movArrCol[col]);
			// The colour index bounces between the ends of the table: with six colours it runs
			// 0,1,2,3,4,5,4,3,2,1,0,1 and so on.
			col += colDir;
			if (col < 0) {
				col = 1;
				colDir = 1;
			} else if (col >= movArrCol.length) {
				col = movArrCol.length-2;
				colDir = -1;
			}
			final	int lineHeight = 30;
			g.drawLine(movPix[0], movPix[1], movPix[0], movPix[1]-lineHeight);
			// The head is drawn from the top of the line to its base, so it points down at the
			// target cell.
			Tools.fillArrowHead(g, movPix[0], movPix[1]-lineHeight, movPix[0], movPix[1], 6, 10, 6);
		}
	}
	interface Effect {
		public void paint(Display display, Graphics g);
	}
	private static int[] attAPix = new int[2];
	private static int[] attBPix = new int[2];
	private static int[] movPix = new int[2];
	private static Color[] movArrCol = {
		new Color(80, 80, 255),
		new Color(100, 100, 255),
		new Color(120, 120, 255),
		new Color(180, 180, 255),
		new Color(240, 240, 255),
		new Color(255, 255, 255)
	};

	private Heap effects = new Heap();
	private MoveTarget moveTarget = new MoveTarget();
	protected void draw(Display display, Graphics g) {
		Enumeration e = effects.elements();
		while (e.hasMoreElements()) {
			Effect eff = (Effect)e.nextElement();
			eff.paint(display, g);
		}
		// Expired effects are painted once more in this call and only then removed.
		effects.removeSmallerThan(System.currentTimeMillis());
		moveTarget.paint(display, g);
	}
	protected void addAttack(int attacker, int target) {
		add(new Attack(attacker, target));
	}

	protected void setMoveTarget(int x, int y) {
		moveTarget.x = x;
		moveTarget.y = y;
	}

	protected void cloneValues() {
		moveTarget.curX = moveTarget.x;
		moveTarget.curY = moveTarget.y;
	}

	private void add(Effect effect) {
		Enumeration e = effects.elements();
		while (e.hasMoreElements()) {
			Effect eff = (Effect)e.nextElement();
			// A duplicate is dropped, so a repeated report does not extend the original expiry.
			if (eff.equals(effect)) return;
		}
		effects.insert(System.currentTimeMillis()+dura, effect);
	}

}
