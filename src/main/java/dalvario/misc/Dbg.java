/*
 * Writes console logs. dbgln, infoln, warnln and errln go through println, which drops messages
 * below level and writes the rest to standard error, adding a prefix for warnings and errors. XXX
 * and progr write to standard error whatever the level; rawln writes to standard output.
 */
package dalvario.misc;

/**
 * Console logging with levels. Messages below <code>level</code> are dropped; progress and raw
 * lines are always printed.
 */
public class Dbg {
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;

    /**
     * The lowest level printed. Set with the system property <code>dbg</code> (0 to 3).
     */
    public static int level = Integer.getInteger("dbg", INFO).intValue();

    private static void println(int lev, String prefix, Object msg) {
        // At level 1, only dbgln messages are dropped.
        if (lev >= level) {
            System.err.println(prefix+msg);
        }
    }

    public static void dbgln(Object msg) {
        println(DEBUG, "", msg);
    }

    public static void infoln(String msg) {
        println(INFO, "", msg);
    }

    public static void warnln(String msg) {
        println(WARN, "Warning: ", msg);
    }

    public static void errln(String msg) {
        println(ERROR, "Error: ", msg);
    }

    /**
     * Marks something that needs attention; always printed.
     */
    public static void XXX(String msg) {
        System.err.println("XXX "+msg);
    }

    /**
     * Prints a line as it is.
     */
    public static void rawln(String msg) {
        System.out.println(msg);
    }

    /**
     * Prints progress without a line end, so "\r" can overwrite it.
     */
    public static void progr(String msg) {
        System.err.print(msg);
        System.err.flush();
    }
}
