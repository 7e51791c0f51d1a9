/*
 * Keeps one process-wide set of chat channels, reached through inst(), with two lists per channel:
 * every subscriber, who may post, and the receivers among them, who get the posts. list creates a
 * channel's list on first use, so any name is a valid channel. subscribe and unsubscribe change
 * both tables, and post checks the subscriber list before it delivers to the receivers. All three
 * are synchronized on the single instance.
 */
package dalvario.world.channels;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.world.Being;

/**
 * Named chat channels. A post reaches every subscriber of the channel that receives.
 */
public class ChannelManager {
    private static ChannelManager inst = new ChannelManager();

    /** channel name -> Vector of receiving subscribers */
    private Hashtable receivers = new Hashtable();
    /** channel name -> Vector of all subscribers */
    private Hashtable subscribers = new Hashtable();

    public static ChannelManager inst() {
        return inst;
    }

    /**
     * An unknown channel gets an empty list stored for it, so even post's membership check leaves
     * an entry behind.
     */
    private Vector list(Hashtable table, String channel) {
        Vector v = (Vector)table.get(channel);
        if (v == null) {
            v = new Vector();
            table.put(channel, v);
        }
        return v;
    }

    /**
     * @param receive false for a being that only posts, like the clock.
     */
    public synchronized void subscribe(Being being, String channel, boolean receive) {
        // Duplicates are not checked: a being subscribed twice gets each post twice, and
        // removeElement in unsubscribe takes out only one entry per list.
        list(subscribers, channel).addElement(being);
        if (receive) {
            list(receivers, channel).addElement(being);
        }
    }

    public synchronized void unsubscribe(Being being) {
        for (Enumeration e = subscribers.elements(); e.hasMoreElements(); ) {
            ((Vector)e.nextElement()).removeElement(being);
        }
        for (Enumeration e = receivers.elements(); e.hasMoreElements(); ) {
            ((Vector)e.nextElement()).removeElement(being);
        }
    }

    /**
     * @param force lets a sender post without being subscribed.
     */
    public synchronized void post(Being sender, String channel, String msg, boolean force) {
        // Without force, a sender that is not subscribed gets a notice and nothing is delivered; a
        // sender that also receives gets its own message back.
        if (!force && !list(subscribers, channel).contains(sender)) {
            sender.noticeServerSaying("You are not subscribed to the channel "+channel+".");
            return;
        }
        for (Enumeration e = list(receivers, channel).elements(); e.hasMoreElements(); ) {
            ((Being)e.nextElement()).noticeChannelMessage(sender, channel, msg);
        }
    }
}
