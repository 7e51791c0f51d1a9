package dalvario.world;

import dalvario.world.channels.ChannelManager;

/**
 Sends info messages in a certain interval about the current time.
 */
class ClockActor implements Actor {
    private ServerI server;
    private Being being;

    /**
     * The lifetime is ignored. The NPC exists only to post on the Info
     * channel.
     */
    public void init(ServerI server, Map map, int refX, int refY, int lifetime) {
        this.server = server;

        being = new NPC("The Clock", "");

        ChannelManager.inst().subscribe(being, "Info", false);
    }

    public long act() throws WorldError {
        ChannelManager.inst().post(being, "Info", "It is now "+MTime.now(), true);

        // Runs again 1,440,000 ms, i.e. 24 minutes, after now. The return value is absolute, not a
        // delay.
        return System.currentTimeMillis()+1440000L;
    }
}
