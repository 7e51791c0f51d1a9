/*
 * Script type void: it reports java.lang.Void as its native name, but it has no values, so
 * createDefault throws a ScriptException.
 */
package dalvario.world.script;

class STypeVoid 
		extends SType {
			
	public String nativeTypeName()	{
		return "java.lang.Void";
	}
	
	public	Value createDefault()
			throws ScriptException	{

		throw new ScriptException("Type void cannot be instantiated");
	}
	
	public String toString()	{
		return "void";
	}
}
