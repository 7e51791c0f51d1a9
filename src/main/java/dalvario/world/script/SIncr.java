/*
 * A step that reads a variable through the interpreter, requires an SInt, and stores a new SInt
 * one larger in whichever table holds the name, local or global.
 */
package dalvario.world.script;

import java.util.Vector;

/**	step that adds one to an int variable	**/
class SIncr
		extends BaseStatement	{

	private String	varName;

	/**
	 * SIncr is already a step, so linearizing it throws, as Push does.
	 */
	public Vector	getLinear()	{
		throw new ScriptRuntimeException("This is not to be called...");
	}

	/**
	 * A new value is stored, so a value pushed before this step keeps the old number.
	 */
	public void	execute(SInterpreter interpreter, Object self)
			throws ScriptException	{

		Value	v = interpreter.getValue(varName);
		if ( !(v instanceof SInt) )
			throw new ScriptException("Need int under '++', found "+v);
		// Java int addition wraps, so Integer.MAX_VALUE becomes Integer.MIN_VALUE.
		interpreter.setValue(varName, new SInt(((SInt) v).value+1));
	}

	SIncr(String varName)	{
		this.varName = varName;
	}
}
