package dalvario.world.script;

/**	thrown by parse/runtime errors in script	**/
@SuppressWarnings("serial")
public class ScriptException
		extends Exception {

	/**
	 * Package-private constructor: only this package creates these checked script errors.
	 */
	ScriptException(String	msg) {
		super(msg);
	}
}
