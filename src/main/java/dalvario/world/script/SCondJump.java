/*
 * A conditional jump: its linear code is the expression's steps followed by this step, which pops
 * the result and moves the interpreter's line when the result equals jumpIf.
 */
package dalvario.world.script;

import java.util.Vector;

/**	jump when the expression is true. The offset counts from the step after the jump.	**/
class SCondJump
		extends BaseStatement	{

	private SExpression	expr;
	private int			offset;
	protected boolean	jumpIf = true;

	public Vector	getLinear()	{
		Vector	rc = new Vector();
		// The expression's steps come first, so its value is on the stack when execute pops it.
		rc.addAll(expr.getLinearCode());
		rc.addElement(this);
		fixLineInfo(rc);
		return rc;
	}

	public void	execute(SInterpreter interpreter, Object self)
			throws ScriptException	{

		Value	v = interpreter.popValue();
		if ( !(v instanceof SBool) )
			throw new ScriptException("Need bool as condition, found "+v);
		// The run loop has already moved past this step, so an offset of 2 skips the two steps
		// after it; a value that is not SBool is popped and then rejected.
		if ( ((SBool) v).value == jumpIf )
			interpreter.jump(offset);
	}

	SCondJump(SExpression expr, int offset)	{
		this.expr = expr;
		this.offset = offset;
	}
}
