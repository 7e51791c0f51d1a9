/*
 * Flattens its statements once at construction, joining each statement's getLinear in order into
 * one step array for SInterpreter.run.
 */
package dalvario.world.script;

import java.util.Vector;

/**	a unit of script code: the linear code of its statements, run in a StackFrame	**/
class SMethod {

	protected SStatement[]	code;

	SMethod(SStatement... statements)	{
		Vector	rc = new Vector();
		for (int i = 0; i < statements.length; i++)
			rc.addAll(statements[i].getLinear());
		code = new SStatement[rc.size()];
		rc.copyInto(code);
	}
}
