/*
 * Receives messages for the player, gives out the updater lock and hears of trouble. ServerConn
 * calls both processMsgToPlayer forms for every chat message, uses type 3 for ping answers and
 * sends type 4 to severeMessage instead.
 */
package dalvario.client.comm;

/**
 * Receives the messages to the player. Type 0 is private, 1 chat, 3 from the server, 5 of a
 * channel.
 */
public interface GUIReceiver {

    /** A message said at a place of the map. */
    public void processMsgToPlayer (int type, String senderName, String msg,
        int mapx, int mapy, int runIdSender, int rgb, String channel);
    /** A line for the message log; channel is null outside channels. */
    public void processMsgToPlayer (int type, String senderName, String msg, int rgb, String channel);
    /** The lock that is held while the data from the server is handed on. */
    public Object getUpdater ();
    public void severeMessage (String s);
    public void connectionDropped ();
}
