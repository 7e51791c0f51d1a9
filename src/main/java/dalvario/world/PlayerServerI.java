/*
 * Lists the messages the world sends to the client of one player. Player calls them after each
 * change of state, and ServerI.getPlayerCallback supplies the implementation for a player in the
 * game.
 */
package dalvario.world;

/**
 * What the world tells the client of one player. Each call stands for one message to it.
 */
public interface PlayerServerI {
    /** The player is now on this map. */
    void initMap(Map map);
    /** The cells of a rectangle of the map, with the static ones if the player asked for them. */
    void mapSlice(Map map, int x, int y, int width, int height);
    /**
     * Position of the player itself; otherPosition carries the same data for another being named
     * by run id.
     */
    void selfPosition(int x, int y, int z, int orientation);
    void otherPosition(int runId, int x, int y, int z, int orientation);
    void newBeing(Being being);
    void removeBeing(int runId);
    /**
     * Removals carry only the cell or container and run ids, while additions pass the whole Item.
     */
    void removeItem(int x, int y, int runId);
    void containerAdd(int contId, Item item);
    void containerRemove(int contId, int itemId);
    /** Equipment slot nr has changed. */
    void sendEquipment(int nr);
    /** The player's own values have changed. */
    void sendValues();
    /** The values of the player's target, as the player sees them. */
    void targetValues(Being target);
    void effect(Being being, int frontImgId, int backImgId);
    void noticeAttack(Being attacker, Being target);
    /**
     * Player sends these to every other player on the map, never to the changed player's own
     * client.
     */
    void newMaskData(Being being, MaskData data);
    void newTextColor(Being being, int rgb);
    /**
     * Player.noticeChannelMessage always passes false for privat, together with the channel name.
     */
    void chatMessage(Being sender, String msg, boolean privat, String channel);
    /** A message from the server, shown at x, y. */
    void serverMessage(String msg, int x, int y);
    void moveTarget(int x, int y);
    void lightRangeChanged(int runId, int newRange);
}
