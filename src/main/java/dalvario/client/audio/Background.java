package dalvario.client.audio;

import dalvario.misc.Rand;

/**
 * Starts a thread and plays ambient sounds every
 * five to 25 seconds while active.
 * Can be switched on and off at will.
 */
class Background implements Runnable {
    
    private static final int eventRange = 20000;
    private static final int eventMin = 5000;
    
    private Thread thread;
    private boolean stopNow = false;
    private boolean active = false;
    private long nextEvent = 0;
    
    /**
     * Terminates the thread. The instance can no longer be used.
     */
    public synchronized void stop() {
        stopNow = true;
        notifyAll();
    }

    /**
     * Enables / disables playing the ambient sound.
     */
    public synchronized void setActive (boolean active) {
        this.active = active;
        notifyAll();
    }

    public void run() {
        nextEvent = System.currentTimeMillis();
        synchronized (this) { while (true) {
            try {
                if (!active) {
                    while (!active && !stopNow) {
                        wait();
                    }
                } else {
                    while (active
                    && !stopNow
                    && System.currentTimeMillis() < nextEvent) {
                        wait (Math.max (1, nextEvent - System.currentTimeMillis()));
                    }
                }
                if (stopNow) {
                    return;
                }
                if (!active) {
                    continue;
                }
                long now = System.currentTimeMillis();
                if (now >= nextEvent) {
                    Audio.inst().play (AudioIds.BACKGROUND);
                    nextEvent = now
                        + Rand.nextInt (eventRange)
                        + eventMin;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }}
    }
    
    protected Background() {
        thread = new Thread (this);
        thread.start();
    }
}
