/*
 * Variable reference: it compiles to itself alone and pushes the interpreter's current value for
 * the name.
 */
package dalvario.world.script;

import java.util.Vector;

/** resolve the value of the variable of the given name	**/
public class SVarExpr 
		extends BaseStatement 
		implements SExpression {
	
	private String varName;
	
	public Vector getLinearCode() {
		Vector rc = new Vector();
		rc.addElement(this);
		fixLineInfo(rc);
		return rc;
	}

	public Vector getLinear() {
		throw new ScriptRuntimeException("Should not be called...");
	}

	public void	execute(SInterpreter	interpreter, Object	self)
			throws ScriptException {
		// Each read pushes exactly one value, which nodes such as SPlus or SNot then pop as an
		// operand.
		interpreter.pushValue(interpreter.getValue(varName));
	}
	
	public String	toString()	{
		return varName;
	}
	
	public SVarExpr(String	varName)	{
		this.varName = varName;
	}
}
