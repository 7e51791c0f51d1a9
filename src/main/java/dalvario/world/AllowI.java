package dalvario.world;

/** Allowed Movement.
*/
interface AllowI {
    /** Checks a movement of a being before it is carried out.
	@return true if the being may move to x, y
    */
    boolean canMoveTo(Being being, int x, int y);
}
