/*
 * Runs a method's flat step array. run makes one frame, advances its line before each step, and
 * lets steps push to and pop from the shared value stack or jump by changing the line. Globals
 * survive between runs, while locals are dropped with the frame when run ends.
 */
package dalvario.world.script;

import java.util.Hashtable;
import java.util.Stack;

/**	runs linear code on a value stack. Global variables last as long as the interpreter,
	local ones as long as the frame of the running method.					**/
class SInterpreter {

	private Stack		values	= new Stack();
	private Hashtable	globals	= new Hashtable();
	private StackFrame	frame;

	/** run the code of the method step by step, sleeping where it says so **/
	void	run(SMethod method, Object self)
			throws ScriptException	{

		frame = new StackFrame(method.code, 0, new Hashtable(), false, null, self, method);
		try	{
			while ( frame.line < frame.code.length )	{
				// The line moves on before the step runs, so a jump offset counts from the next
				// step and an offset of 0 changes nothing.
				SStatement	step = frame.code[frame.line++];
				// SSleep steps are not executed; the interpreter blocks this thread for their
				// interval.
				if ( step instanceof SSleep )
					Thread.sleep(((SSleep) step).getInterval(this));
				else
					step.execute(this, self);
			}
		}	catch (InterruptedException	e)	{
			throw new ScriptException("Interrupted while sleeping");
		}	finally	{
			// Once the frame is cleared, varsOf sees only globals, whether the run ended normally
			// or with an exception.
			frame = null;
		}
	}

	void	jump(int offset)	{
		frame.line += offset;
	}

	void	pushValue(Value v)	{
		values.push(v);
	}

	Value	popValue()	{
		return (Value) values.pop();
	}

	/** without a value the variable gets the default of its type **/
	void	createVar(String name, SType type, Value value, boolean global)
			throws ScriptException	{

		Hashtable	vars = global ? globals : frame.vars;
		if ( vars.containsKey(name) )
			throw new ScriptException("Variable "+name+" already defined");
		// The name is checked only in the chosen table, so a local may share a global's name and
		// then hides it.
		vars.put(name, (value != null) ? value : type.createDefault());
	}

	/** a local variable hides a global one of the same name **/
	private Hashtable	varsOf(String name)
			throws ScriptException	{

		if ( (frame != null) && frame.vars.containsKey(name) )
			return frame.vars;
		if ( globals.containsKey(name) )
			return globals;
		throw new ScriptException("Unknown variable "+name);
	}

	Value	getValue(String name)
			throws ScriptException	{
		return (Value) varsOf(name).get(name);
	}

	void	setValue(String name, Value value)
			throws ScriptException	{
		// setValue and destroyVar only act on a name that already exists; an unknown name throws
		// ScriptException.
		varsOf(name).put(name, value);
	}

	void	destroyVar(String name)
			throws ScriptException	{
		varsOf(name).remove(name);
	}
}
