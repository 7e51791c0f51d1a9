/*
 * Gets the name, size and base light of each map the player enters.
 */
package dalvario.client.comm;

/**
 * Told when the player is on a new map.
 */
public interface MapInitI {

    public void initMap (String mapName, int mapWidth, int mapHeight, int baseLightning);
}
