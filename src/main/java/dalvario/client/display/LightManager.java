package dalvario.client.display;

/**
 * Registry of light sources; the map updater is passed to cells as one.
 */
interface LightManager {
	public void addLightSource(LightSource light);
	public void removeLightSource(LightSource light);
}
