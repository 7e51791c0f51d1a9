/*
 * Expression that pushes the object passed to execute as self, wrapped in a new SObject, so
 * scripts can refer to it.
 */
package dalvario.world.script;

import java.util.Vector;

public class SSelf 
		extends BaseStatement 
		implements SExpression {

	public Vector getLinearCode() {
		Vector	rc = new Vector();
		rc.add(this);
		fixLineInfo(rc);
		return rc;
	}

	public Vector	getLinear()	{
		// Expressions are flattened through getLinearCode, so this path is not used.
		throw new ScriptRuntimeException("Should not be called");
	}

	public void	execute(SInterpreter	interpreter,
						Object			self)	{
		interpreter.pushValue(new SObject(self));
	}

	public String	toString()	{
		return "push self on stack";
	}
}
