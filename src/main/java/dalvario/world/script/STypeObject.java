package dalvario.world.script;

/**	a type that describes a native java object.		**/
class STypeObject
		extends SType	{
	public String nativeTypeName() {
		return "java.lang.Object";
	}

	/**
	 * Each default is a fresh Object, so under SObject identity equality no two defaults are
	 * equal.
	 */
	public Value createDefault() {
		return new SObject(new Object());
	}

	public String toString() {
		return "object";
	}
}
