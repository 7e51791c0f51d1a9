/*
 * Base for script steps: stores the script number and line as a two-int array, null until set.
 * fixLineInfo copies it onto generated steps that have none, and does nothing while this statement
 * has none itself.
 */
package dalvario.world.script;

import java.util.Vector;

/**	a statement or step that knows the script and line it came from	**/
abstract class BaseStatement
		implements SStatement	{

	private int[]	lineInfo;

	public void	setLineInfo(int script, int line)	{
		lineInfo = new int[] { script, line };
	}

	public int[]	getLineInfo()	{
		return lineInfo;
	}

	/** steps of the code that have no line info get the one of this statement **/
	protected void	fixLineInfo(Vector code)	{
		for (int i = 0; (lineInfo != null) && (i < code.size()); i++)	{
			SStatement	s = (SStatement) code.elementAt(i);
			if ( s.getLineInfo() == null )
				s.setLineInfo(lineInfo[0], lineInfo[1]);
		}
	}
}
