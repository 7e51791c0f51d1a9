/*
 * Holds the name of a character; login returns one with the server's name.
 */
package dalvario.client.comm;

/**
 * The character a client plays.
 */
public class ClientPlayer {

    public String name;

    public ClientPlayer (String name) {
        this.name = name;
    }
}
