/*
 * Addition node: both operands are evaluated onto the stack, then execute joins them as text or
 * adds them as ints. getType predicts the result type from the operand expressions without running
 * them.
 */
package dalvario.world.script;

import java.util.Vector;

/**	addition or string catenation (depending on parameter types...) */
public class SPlus 
		extends BaseStatement
		implements SExpression {
	
	private SExpression a;
	private SExpression b;
	
	public Vector	getLinearCode()	{
		Vector	rc = new Vector();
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

		Value	vb	= interpreter.popValue();
		Value	va	= interpreter.popValue();
		// One string operand is enough: 3 and "a" give "3a", built from each Value's toString, and
		// the int check below is never reached.
		if ( (va instanceof SString)	||
			 (vb instanceof SString)	)	{

			interpreter.pushValue(new SString(va.toString() +
												vb.toString()
			));

		}	else if ( !(va instanceof SInt) )	{

			throw new ScriptException("Need int as first parameter under '+', found "+va);

		}	else if ( !(vb instanceof SInt) )	{

			throw new ScriptException("Need int as second parameter under '+', found "+vb);

		}	else	{

			interpreter.pushValue(new SInt(((SInt) va).value+((SInt) vb).value));
		}
	}
	
	/** string when an operand is a string constant or a string '+', as execute concatenates then **/
	public SType	getType(SInterpreter	interpreter)	{
		// Only constants and nested SPlus nodes are examined; any other expression kind, such as a
		// variable reference, leads to integer.
		for ( SExpression e : new SExpression[] { a, b } )
			if ( ((e instanceof Value) && (((Value) e).getType() == SType.string))	||
				 ((e instanceof SPlus) && (((SPlus) e).getType(interpreter) == SType.string)) )
				return SType.string;
		return SType.integer;
	}

	public String toString()	{
		return "(" + a +" + " + b + ")";
	}
	
	public SPlus(SExpression	a,
				 SExpression	b)	{
		this.a = a;
		this.b = b;
	}
}
