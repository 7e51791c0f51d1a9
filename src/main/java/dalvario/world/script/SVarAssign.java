/*
 * Assignment statement: the optional expression's code runs first, then execute pops its result
 * and stores a copy under the variable name.
 */
package dalvario.world.script;

import java.util.Vector;

public class SVarAssign 
		extends BaseStatement {

	private String varName;
	private SExpression expr;

	public Vector	getLinear() {
		Vector rc = new Vector();
		// With no expression, nothing is pushed here, so the value must already be on the stack
		// from earlier code.
		if ( expr != null )
			rc.addAll(expr.getLinearCode());
		rc.add(this);
		fixLineInfo(rc);
		return rc;
	}

	public void	execute(SInterpreter interpreter, Object self)
			throws ScriptException	{

		// Storing a copy gives the variable its own Value wrapper, separate from the one taken off
		// the stack.
		interpreter.setValue(varName,interpreter.popValue().copy());
	}

	public String toString() {
		return "assign top of stack to variable '"+varName+"', expr "+expr;
	}

	public SVarAssign(String	varName,
					  SExpression expr)	{
		this.varName = varName;
		this.expr = expr;
	}
}
