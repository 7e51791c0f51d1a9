/*
 * Loop that exists only at compile time: getLinear lays out a conditional jump past the body, then
 * the body, then a conditional jump back, so execute is never reached in linear code.
 */
package dalvario.world.script;

import java.util.Vector;

public class SWhile
		extends BaseStatement {
	
	private SExpression expr;
	private SStatement statement;
	
	public void	execute(SInterpreter	interpreter,
						Object			self)
			throws ScriptException	{
		
		throw new ScriptException("SWhile cannot be executed.");
	}
	
	public Vector getLinear() {
		Vector rc = new Vector();
		Vector stmt = statement.getLinear();
		// The forward offset is body size plus one plus the condition's code length, for example 4
		// + 1 + 3 = 8.
		Vector cond = (new SCondJumpNot
					   (expr,
						stmt.size()+
						1+
						expr.getLinearCode().size()
		)).getLinear();
		
		rc.addAll(cond);
		rc.addAll(stmt);
		cond = (new SCondJump
				(expr,-stmt.size()-1-expr.getLinearCode().size())).getLinear();
		rc.addAll(cond);
		fixLineInfo(rc);
		return rc;
	}
	
	public String toString()	{
		return "While (" + expr +") " + statement;
	}
	
	public SWhile(SExpression	expr,
				  SStatement	statement)	{
		this.expr = expr;
		this.statement = statement;
	}
}
