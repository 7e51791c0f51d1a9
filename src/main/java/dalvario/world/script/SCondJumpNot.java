/*
 * Keeps SCondJump's steps but sets jumpIf false, so it jumps when the popped condition is false.
 */
package dalvario.world.script;

/**	jump when the expression is false	**/
class SCondJumpNot
		extends SCondJump	{

	SCondJumpNot(SExpression expr, int offset)	{
		super(expr, offset);
		jumpIf = false;
	}
}
