/*
 * String constant and string value: compiling it pushes itself, copy makes a new wrapper around
 * the same String, and equality compares content.
 */
package dalvario.world.script;

import java.util.Vector;

public class SString 
		implements SExpression , Value {
	
	private String value;

	public Value	copy()	{
		return new SString(value);
	}

	public Object	getNative()	{
		return value;
	}
	
	public Vector	getLinearCode()	{
		Vector rc = new Vector();
		rc.addElement(new Push(this));
		return rc;
	}
	
	public SType	getType()	{
		return SType.string;
	}
	
	public String	toString()	{
		return value;
	}

	/**
	 * Content comparison, unlike SObject, which compares identity.
	 */
	public boolean	equals(Object	o)	{
		return	(o != null)						&&
				(o instanceof SString)	&&
				((SString) o).value.equals(value);
	}
	
	public SString(String	string)	{
		value = string;
	}
}
