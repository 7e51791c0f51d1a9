/*
 * Takes sound ids to play and switches the background sounds on or off.
 */
package dalvario.client.comm;

/**
 * Plays the sounds of actions.
 */
public interface AudioI {

    public void play (int id);

    public void setBackgroundActive (boolean b);
}
