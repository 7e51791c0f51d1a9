/*
 * ready both checks and rearms: a call at or after the due time returns true and sets the next one
 * from now.
 */
package dalvario.world;

/**
 * Becomes ready once per interval. The first activation comes after the given delay.
 */
class DiscreteTimer {
    private long interval;
    private long next;

    boolean ready() {
        long now = System.currentTimeMillis();
        if (now < next) {
            return false;
        }
        // Rearming from now drops lateness: interval 1000, due at 5000 and polled at 5300, is next
        // due at 6300.
        next = now+interval;
        return true;
    }

    void setInterval(long interval) {
        this.interval = interval;
    }

    DiscreteTimer(long interval, long delay) {
        this.interval = interval;
        next = System.currentTimeMillis()+delay;
    }
}
