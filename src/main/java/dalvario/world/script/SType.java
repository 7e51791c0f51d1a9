package dalvario.world.script;

import java.util.Vector;

/**	script type, also used as a factory when instantiating variables and
	constants for this type							**/
public abstract class SType {

	/**
	 * Shared singletons, created once at class load and returned by getType and getTypeFor.
	 */
	public static final SType bool	= new STypeBool();
	public static final SType string	= new STypeString();
	public static final SType integer	= new STypeInt();
	public static final SType voidt	= new STypeVoid();
	public static final SType chart	= new STypeChar();
	public static final SType object	= new STypeObject();

	/** instantiate an empty instance of this type					**/
	protected abstract Value createDefault()
			throws ScriptException;

	/**	Get the internal script type object for a given java type.
	**/
	static SType getTypeFor(Class	c)
			throws ScriptException {
		// The wrapper class and its primitive TYPE map to the same script type.
		if ( c.equals(Boolean.class) ||
			 c.equals(Boolean.TYPE) )
			return bool;
		if ( c.equals(String.class) )
			return string;
		if ( c.equals(Integer.class) ||
			 c.equals(Integer.TYPE) )
			return integer;
		if ( c.equals(Void.class) ||
			 c.equals(Void.TYPE) )
			return voidt;
		if ( c.equals(Character.class) ||
			 c.equals(Character.TYPE) )
			return chart;
		// Vector and Object both map to the object type; any other class, Long included, raises a
		// ScriptException.
		if ( c.equals(Vector.class) ||
			 c.equals(Object.class) )
			return object;
		throw new ScriptException("No script type found for class "+c);
	}

	/** wrap a native java object as a script value **/
	static Value getFromNative(Object	o)
			throws ScriptException	{
		if ( o instanceof Boolean )
			return new SBool(((Boolean) o).booleanValue());
		if ( o instanceof String )
			return new SString((String) o);
		if ( o instanceof Integer )
			return new SInt(((Integer) o).intValue());
		// Long is narrowed to int, keeping the low 32 bits, e.g. 4294967297L becomes 1.
		if ( o instanceof Long )
			return new SInt((int) ((Long) o).longValue());
		if ( o instanceof Character )
			return new SChar(((Character) o).charValue());
		// Vector is the only object wrapped as SObject here; other unlisted types are rejected.
		if ( o instanceof Vector )
			return new SObject(o);
		throw new ScriptException("No script type found for type "+o.getClass());
	}

	/** the native java type representing this script type **/
	protected abstract String nativeTypeName();
}
