/*
 * Unchecked error thrown when a node method is called that must not be, such as getLinear on an
 * expression node.
 */
package dalvario.world.script;

@SuppressWarnings("serial")
public class ScriptRuntimeException
		extends RuntimeException {

	ScriptRuntimeException(String	msg) {
		super(msg);
	}
}
