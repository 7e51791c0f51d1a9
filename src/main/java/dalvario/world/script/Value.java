package dalvario.world.script;

/** interface for elements on the script interpreter stack **/
interface Value	{

	SType getType() 		;
	Object getNative()      ;
	/**
	 * copy is used when assigning to a variable; copies made by SObject still share the wrapped
	 * object.
	 */
	Value copy()            ;
}
