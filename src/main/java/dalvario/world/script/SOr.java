/*
 * Logical or node: the code of both operands is emitted before this node, so at run time both
 * values are on the stack and execute combines them into one SBool.
 */
package dalvario.world.script;

import java.util.Vector;

public class SOr 
		extends BaseStatement 
		implements SExpression	{
			
	private SExpression	a;
	private SExpression	b;
	
	public Vector	getLinearCode()	{
		Vector	rc = new Vector();
		// Both sides are always evaluated, with no short circuit, because b's code runs before
		// this node.
		rc.addAll(a.getLinearCode());
		rc.addAll(b.getLinearCode());
		rc.addElement(this);
		fixLineInfo(rc);
		return rc;
	}
	
	public Vector	getLinear()	{
		throw new ScriptRuntimeException("This is not to be called...");
	}
	
	public void	execute(SInterpreter	interpreter, Object	self)
			throws ScriptException	{
			
		// b was pushed last, so it is popped first; swapping the two pops would swap the operands
		// in the error messages.
		Value	vb = interpreter.popValue();
		Value	va = interpreter.popValue();
		if ( !(va instanceof SBool) )
			throw new ScriptException("Need bool as first parameter under '||', found "+va);
		if ( !(vb instanceof SBool) )
			throw new ScriptException("Need bool as second parameter under '||', found "+vb);
		interpreter.pushValue(new SBool((((SBool) va).value) ||
										(((SBool) vb).value)));
	}
	
	public SType	getType(SInterpreter	interpreter)	{
		return SType.bool;
	}
	
	public String toString()	{
		return "(" + a +" || " + b + ")";
	}
	
	public SOr(SExpression	a,
			   SExpression	b)	{
		this.a = a;
		this.b = b;
	}
}
