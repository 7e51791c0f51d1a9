/*
 * A char script value of type SType.chart; unlike SInt and SBool it is no expression, so it never
 * compiles to a Push.
 */
package dalvario.world.script;

public class SChar
		implements Value	{

	protected char value;

	public Object	getNative()	{
		return Character.valueOf(value);
	}

	public Value	copy()	{
		return new SChar(value);
	}

	public SType	getType()	{
		return SType.chart;
	}

	public String	toString()	{
		return String.valueOf(value);
	}

	public SChar(char value)	{
		this.value = value;
	}
}
