/*
 * Statement that deletes a named variable through the interpreter when executed; its linear form
 * is just itself with line info applied.
 */
package dalvario.world.script;

import java.util.Vector;

class SRemoveVar 
		extends BaseStatement {

	private String	varName;

	public Vector	getLinear()	{
		Vector	rc = new Vector();
		rc.addElement(this);
		fixLineInfo(rc);
		return rc;
	}

	public	void	execute(SInterpreter	interpreter,
							Object			self)
			throws ScriptException {
			
		// Success or failure for an unknown name is left to destroyVar.
		interpreter.destroyVar(varName);
	}
	
	public String	toString()	{
		return "remove variable "+varName;
	}
	
	SRemoveVar(String	varName)	{
		this.varName = varName;
	}
}
