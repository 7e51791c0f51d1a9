/*
 * Post-increment expression used only through expansion: its linear code is an SVarExpr that
 * pushes the variable's value, followed by an SIncr for the same name.
 */
package dalvario.world.script;

import java.util.Vector;

public class SPlusPlus 
		implements SExpression {

	private String var;

	public Vector getLinearCode() {
		Vector rc = new Vector();
		rc.addElement(new SVarExpr(var));
		rc.addElement(new SIncr(var));
		return rc;
	}

	public Vector getLinear() {
		throw new ScriptRuntimeException("This is not to be called...");
	}

	public void	execute(SInterpreter interpreter, Object	self)
			throws ScriptException {
		// This node is never placed in linear code itself, because getLinearCode emits the two
		// statements instead.
		throw new ScriptRuntimeException("This is not to be called...");
	}

	public String	toString()	{
		return var+"++";
	}

	public SPlusPlus(String	var) {
		this.var = var;
	}
}
