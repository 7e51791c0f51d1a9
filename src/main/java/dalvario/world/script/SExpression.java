/*
 * Script expressions compile into a Vector of interpreter steps that leave one value.
 */
package dalvario.world.script;

import java.util.Vector;

public interface SExpression {
	/**
	 * The steps that leave the value of the expression on top of the stack.
	 */
	Vector getLinearCode();
}
