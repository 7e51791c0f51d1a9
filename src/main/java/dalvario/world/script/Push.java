/*
 * A step that pushes its fixed value; SInt and SBool produce it as their whole linear code.
 */
package dalvario.world.script;

import java.util.Vector;

/**	step that pushes a constant value on the stack	**/
class Push
		extends BaseStatement	{

	private Value	value;

	/**
	 * Push is already a step, so there is nothing to linearize.
	 */
	public Vector	getLinear()	{
		throw new ScriptRuntimeException("This is not to be called...");
	}

	public void	execute(SInterpreter interpreter, Object self)	{
		// The stored object itself goes on the stack, not a copy.
		interpreter.pushValue(value);
	}

	Push(Value value)	{
		this.value = value;
	}
}
