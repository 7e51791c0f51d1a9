/*
 * Gives the world access back to the server that hosts it: the world itself, each player's client
 * channel, shutdown, broadcast chat, death notices and the actor manager.
 */
package dalvario.world;

/**
 * What the world asks of the server that runs it.
 */
public interface ServerI {
    World getWorld();
    /** The channel to the client of a player who is in the game. */
    PlayerServerI getPlayerCallback(Player player);
    void shutDown(String plrName, boolean restart);
    ActorManager getActorManager();
    void broadcastMsg(String sender, String msg);
    /** A being has been killed by the being named winnerName. */
    void noticeDeath(String winnerName);
}
