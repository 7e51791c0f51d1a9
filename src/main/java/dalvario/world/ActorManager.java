package dalvario.world;

/**
Every Actor having the possibility to add other Actors to the Actor queue.
 */
public interface ActorManager {
    void addActor(Actor actor);
    /**
     * activationTime is absolute, like the value act() returns, e.g. currentTimeMillis plus a
     * delay.
     */
    void addActor(Actor actor, long activationTime);
    /**
     Add an Actor to Actor queue, with the same parameter types as <code>init()</code>.
    */
    void addActor(Actor actor, Map map, int refX, int refY, int lifetime);

    /**
     Remove an entry from the Actor queue.
     */
    void removeActor(Actor actor);
    /**
     Check if an Actor is in the Actor queue.
     */
    boolean hasActor(Actor actor);
}
