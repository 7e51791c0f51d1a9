/*
 * Variable declaration, with or without an initializer: the initializer's code is emitted before
 * this node, and execute asks the interpreter to create the variable, local or global, with the
 * popped value or with null.
 */
package dalvario.world.script;

import java.util.Vector;

public class SVarDef 
		extends BaseStatement {

	private SType type;
	private String name;
	private SExpression value;
	/**
	 * Passed through to createVar to pick global or local scope.
	 */
	protected boolean global;
	/**
	 * True only when the constructor with an initializer was used, which keeps each pop matched to
	 * a pushed value.
	 */
	protected boolean doPop;

	public Vector	getLinear()	{
		Vector rc = new Vector();
		if ( value != null )
			rc.addAll(value.getLinearCode());
		rc.addElement(this);
		fixLineInfo(rc);
		return rc;
	}

	public void	execute(SInterpreter interpreter, Object self)
			throws ScriptException	{
		// doPop must agree with whether the value code was emitted; otherwise an unrelated stack
		// value would be consumed or left behind.
		interpreter.createVar(name, type, (doPop ? interpreter.popValue() : null), global);
	}

	public String toString() {
		return "definition of variable " + name + ", type " + type + ", pop=" + doPop + ", value=" + value;
	}

	protected String getVarName() {
		return name;
	}

	public SVarDef(SType type, String name, boolean global) {
		this.type = type;
		this.name = name;
		this.value = null;
		this.global = global;
		this.doPop = false;
	}

	public SVarDef(SType type, String name, SExpression value, boolean global) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.global = global;
		this.doPop = true;
	}
}
