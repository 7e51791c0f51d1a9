/*
 * Prints MTime's current time, then converts the first day of each of eleven consecutive months
 * into MTime strings.
 */
package dalvario.tools.mtime;

import java.util.Date;

import dalvario.world.MTime;

public class Main {
    public static void main(String[] args) {
        System.out.println("now: "+MTime.now());

        for (int month=0; month<11; month++) {
            Date d = new Date(99,month,1);
            System.out.println(d+"   ->  "+MTime.toString(d.getTime()));
        }
    }
}
