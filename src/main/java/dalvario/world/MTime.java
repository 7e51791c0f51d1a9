/*
 * Turns a real timestamp into a printable in-game date by shifting it to the game's start, scaling
 * it by SPEED and formatting the result in UTC.
 */
package dalvario.world;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The game's own clock: in-game time runs <code>SPEED</code> times as fast as real time. Year 1
 * of the game began at the start of 1999.
 */
public class MTime {
    public static final int SPEED = 60;
    private static final long EPOCH = 915148800000L;

    public static String now() {
        return toString(System.currentTimeMillis());
    }

    /**
     * The in-game time at the real time <code>millis</code>.
     */
    public static String toString(long millis) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(utc);
        // A shifted time of 0 is the Java epoch in 1970, so subtracting 1969 from the year makes
        // it Year 1; one real day after the start is sixty game days, which is 2 March of Year 1.
        c.setTimeInMillis((millis-EPOCH)*SPEED);
        SimpleDateFormat f = new SimpleDateFormat("d MMMM, HH:mm");
        f.setTimeZone(utc);
        return "Year "+(c.get(Calendar.YEAR)-1969)+", "+f.format(c.getTime());
    }
}
