/*
 * Wraps any Java object as a script value; used as an expression, it compiles to a single Push of
 * itself.
 */
package dalvario.world.script;

import java.util.Vector;

/** a native java object **/
public class SObject
		implements Value, SExpression	{

	protected Object value;

	public Vector getLinearCode() {
		Vector rc = new Vector();
		rc.addElement(new Push(this));
		return rc;
	}

	public Object	getNative()	{
		return value;
	}

	/**
	 * Only the wrapper is new: the copy refers to the same Java object.
	 */
	public Value	copy()	{
		return new SObject(value);
	}

	public SType	getType()	{
		return SType.object;
	}

	public String toString() {
		return value.toString();
	}

	/**
	 * Equality is identity of the wrapped object, not its equals method.
	 */
	public boolean equals(Object o) {
		return (o != null)	&&
			   (o instanceof SObject)	&&
			   (((SObject) o).value == value);
	}

	public SObject(Object o) {
		value = o;
	}
}
