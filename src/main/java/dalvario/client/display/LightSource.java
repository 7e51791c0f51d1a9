package dalvario.client.display;

/**
 * A map position that can emit light, and whether it currently does.
 */
interface LightSource {
	public       int getX();
	public       int getY();
	public	boolean lightIsActive();
}
