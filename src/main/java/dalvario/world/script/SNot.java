/*
 * Logical negation node: its linear code is the operand's code followed by this node, so execute
 * finds the operand's result on top of the interpreter stack and replaces it with the inverse.
 */
package dalvario.world.script;

import java.util.Vector;

public class SNot 
		extends BaseStatement 
		implements SExpression	{
	
	private SExpression expr;
	
	public Vector	getLinearCode()	{
		Vector	rc = new Vector();
		// The operand's code goes first so its value is already on the stack when this node runs;
		// the other order would pop whatever lay below.
		rc.addAll(expr.getLinearCode());
		rc.addElement(this);
		fixLineInfo(rc);
		return rc;
	}
	
	public Vector	getLinear()	{
		throw new ScriptRuntimeException("This is not to be called...");
	}
	
	public void	execute(SInterpreter interpreter, Object self)
			throws ScriptException	{
			
		Value	v = interpreter.popValue();
		// Values are not coerced, so an SInt operand fails here.
		if ( !(v instanceof SBool) )
			throw new ScriptException("Need bool under 'not', found "+v);
		interpreter.pushValue(new SBool(!((SBool) v).value));
	}
	
	public SType	getType(SInterpreter interpreter)	{
		return SType.bool;
	}
	
	public String	toString()	{
		return "!("+expr+")";
	}
	
	public SNot(SExpression expr)	{
		this.expr = expr;
	}
}
