/*
 * Script type int, whose default value is 0 and whose native type name is Integer.
 */
package dalvario.world.script;

class STypeInt 
		extends SType {
			
	public	String	nativeTypeName()	{
		return "java.lang.Integer";
	}
	
	public Value createDefault()	{
		return new SInt(0);
	}
	
	public String toString()	{
		return "int";
	}
}
