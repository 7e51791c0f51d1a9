/*
 * Script type string, whose default value is the empty string and whose native type name is
 * String.
 */
package dalvario.world.script;

class STypeString 
		extends SType {
			
	public	String	nativeTypeName()	{
		return "java.lang.String";
	}
	
	public	Value createDefault()	{
		return new SString("");
	}
	
	public String toString()	{
		return "string";
	}
}
