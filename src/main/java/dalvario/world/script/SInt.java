/*
 * An int script value and expression: getLinearCode is one Push of this same object, getNative
 * boxes the int, and copy returns a separate SInt.
 */
package dalvario.world.script;

import java.util.Vector;

public class SInt
		implements SExpression , Value	{

	/**
	 * SIncr reads this field directly.
	 */
	protected int value;

	public Vector	getLinearCode()	{
		Vector rc = new Vector();
		rc.addElement(new Push(this));
		return rc;
	}

	public Object	getNative()	{
		return Integer.valueOf(value);
	}

	public Value	copy()	{
		return new SInt(value);
	}

	public SType	getType()	{
		return SType.integer;
	}

	public String	toString()	{
		return String.valueOf(value);
	}

	public SInt(int value)	{
		this.value = value;
	}
}
