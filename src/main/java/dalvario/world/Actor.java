package dalvario.world;

/**
An Actor is an entity of code that gets executed from time to time. It can access and change the world as it wants.
 */

public interface Actor {
    /**
     * Gives the actor its context before it runs; ClockActor keeps only the server.
     */
    void init(ServerI server, Map map, int refX, int refY, int lifetime);

    /**
     Execute actor.
     @return Next Activation Time.
     */
    long act() throws WorldError;
}
