package dalvario.world.script;

import java.util.Vector;

import dalvario.misc.Rand;

public class SSleep 
		extends BaseStatement {
	
	private SExpression	msConst;
	private SExpression	msRand;
	
	/**
	 * The constant part is pushed before the random part, which is why getInterval pops the random
	 * bound first. A part that is null is not pushed and counts as 0.
	 */
	public Vector	getLinear()	{
		Vector rc = new Vector();
		if ( msConst != null )
			rc.addAll(msConst.getLinearCode());
		if ( msRand != null )
			rc.addAll(msRand.getLinearCode());
		rc.addElement(this);
		fixLineInfo(rc);
		return rc;
	}
	
	public void	execute(SInterpreter	interpreter, Object	self)
			throws ScriptException {

		// Direct execution always fails; the interval is read through getInterval.
		throw new ScriptException("SSleep cannot be executed");
	}
	
	/** called to get the sleep interval for this sleep operation **/
	protected int getInterval(SInterpreter	interpreter)
			throws ScriptException {
		
		Value	rand	= ( msRand != null ) ? interpreter.popValue() : null;
		Value	cons	= ( msConst != null ) ? interpreter.popValue() : null;

		// The result is the constant plus Rand.nextInt of the random bound; both stack values must
		// be SInt or the casts throw.
		return  (( cons != null ) ? ((SInt)	cons).value : 0) +
				(( rand != null ) ? Rand.nextInt(((SInt) rand).value) : 0);
	}
	
	public String	toString()	{
		return "sleep("+msConst+","+msRand+")";
	}

	public SSleep(SExpression	msConst,
				  SExpression	msRand) {
		this.msConst = msConst;
		this.msRand = msRand;
	}
}
