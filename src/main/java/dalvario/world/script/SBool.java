/*
 * A boolean script value that is also an expression; its linear code is one Push of this same
 * object, while copy makes a new SBool.
 */
package dalvario.world.script;

import java.util.Vector;

public class SBool
		implements SExpression , Value	{

	/**
	 * SCondJump reads this field directly to decide whether to jump.
	 */
	protected boolean value;

	public Vector	getLinearCode()	{
		Vector rc = new Vector();
		rc.addElement(new Push(this));
		return rc;
	}

	public Object	getNative()	{
		return Boolean.valueOf(value);
	}

	public Value	copy()	{
		return new SBool(value);
	}

	public SType	getType()	{
		return SType.bool;
	}

	public String	toString()	{
		return String.valueOf(value);
	}

	public SBool(boolean value)	{
		this.value = value;
	}
}
