/*
 * Script type bool, whose default variable value is false and whose native type name is Boolean.
 */
package dalvario.world.script;

class STypeBool 
		extends SType {
	
	public	String	nativeTypeName()	{
		return "java.lang.Boolean";
	}
	
	public	Value createDefault()	{
		return new SBool(false);
	}

	public String toString()	{
		return "bool";
	}
}
