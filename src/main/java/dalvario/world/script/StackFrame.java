/*
 * Holds the state of one call while the interpreter runs it: a statement array with a position in
 * it, a table of variables, the receiver object, a flag and two method references. The constructor
 * only stores its arguments.
 */
package dalvario.world.script;

import java.util.Hashtable;

/**	one call frame of the interpreter. 				**/
class StackFrame {

	protected SStatement[] code;
	protected int		   line;
	protected Hashtable	   vars;
	protected boolean	   asValue;
	protected SMethod	   calledMethod;
	protected SMethod	   curMethod;
	protected Object	   self;

	protected	StackFrame(SStatement[] code,
						   int			line,
						   Hashtable	vars,
						   boolean		asValue,
						   SMethod		calledMethod,
						   Object		self,
						   SMethod		curMethod)	{

		this.code		  = code;
		this.line		  = line;
		this.vars		  = vars;
		this.calledMethod = calledMethod;
		this.asValue	  = asValue;
		this.self		  = self;
		this.curMethod	  = curMethod;
	}
}
