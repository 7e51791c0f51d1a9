package dalvario.world.script;

import java.util.Vector;

import dalvario.misc.Rand;

public class SSleep 
		extends BaseStatement {
	
	private SExpression	msConst;
	private SExpression	msRand;
	
	/**
	 * The constant part is pushed before the random part, which is why getInterval pops the random
	 * bound first.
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
		
		Value	rand	= interpreter.popValue();
		Value	cons	= interpreter.popValue();

		// The result is the constant plus Rand.nextInt of the random bound; both stack values must
		// be SInt or the casts throw.
		return  ((SInt)	cons).value +
				Rand.nextInt(((SInt) rand).value);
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
