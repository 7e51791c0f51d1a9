/*
 * Script type char, whose default is the character with code zero and whose native type is
 * Character.
 */
package dalvario.world.script;

class STypeChar
		extends SType	{

	public	String	nativeTypeName()	{
		return "java.lang.Character";
	}

	public	Value	createDefault()	{
		return new SChar((char) 0);
	}

	public String toString()	{
		return "char";
	}
}
