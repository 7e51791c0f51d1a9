/*
 * Contract for compiled statements: flatten into a linear list, execute against the interpreter
 * and the self object, and record a script and line position.
 */
package dalvario.world.script;

import java.util.Vector;

public interface SStatement {
	Vector getLinear();
	void execute(SInterpreter interpreter,Object self) throws ScriptException;
	void setLineInfo(int script,int line);
	int[] getLineInfo();
}
