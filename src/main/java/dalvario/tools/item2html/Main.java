/*
 * Reads item types from a fixed relative file and sorts them by numeric type, then by name. Prints
 * one HTML page to standard output. The first table is an index with one row per type listing each
 * name as a link. The second table holds each item's toHtml row, with a rule row inserted at each
 * change of type.
 */
package dalvario.tools.item2html;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.world.ItemType;

public class Main {

    public static void main(String[] args) {
        try {
            ItemType.init(new URL("file:../../server/data/items-gr.txt"));
            Vector types = new Vector();
            for (Enumeration e = ItemType.elements(); e.hasMoreElements(); ) {
                ItemType type = (ItemType) e.nextElement();
                types.addElement(type);
            }
            Dbg.dbgln("Sorting...");
            Collections.sort(types, new Comparator() {
                public int compare(Object o1, Object o2) {
                    ItemType a = (ItemType) o1;
                    ItemType b = (ItemType) o2;
                    // Subtraction orders lower type numbers first; items of equal type fall
                    // through to name order.
                    if (a.type != b.type)
                        return a.type - b.type;
                    return a.name.compareTo(b.name);
                }
            });
            Dbg.dbgln("Output...");
            System.out.print("<html><body><table border=0><tr><td>");
            System.out.print("<table border=0>");
            // The Names cell and its row are left open. The first group's "</td></tr>" below
            // closes them, and the final print closes the last group.
            System.out.print("<tr bgcolor=\"#ffff80\"><td><b>Type</b></td><td><b>Names</b>");
            // Starting at -1 makes the first item always open a new row, even when its type is 0.
            int curType = -1;
            for (Enumeration e = types.elements(); e.hasMoreElements(); ) {
                ItemType type = (ItemType) e.nextElement();
                if (type.type != curType) {
                    curType = type.type;
                    System.out.print("</td></tr><tr valign=top><td>" + curType + "</td><td>");
                }
                // Each link points to the fragment "type" followed by the item's id.
                System.out.print("<a href=\"#type" + type.id + "\">");
                System.out.print(type.name);
                System.out.print("</a>&nbsp;");
            }
            System.out.print("</td></tr></table>"); // Type/Names
            System.out.print("<p>");
            Dbg.dbgln("Sorting...");
            // Uses the same comparator as the first sort, so the order is unchanged.
            Collections.sort(types, new Comparator() {
                public int compare(Object o1, Object o2) {
                    ItemType a = (ItemType) o1;
                    ItemType b = (ItemType) o2;
                    if (a.type != b.type)
                        return a.type - b.type;
                    return a.name.compareTo(b.name);
                }
            });
            Dbg.dbgln("Output...");
            System.out.print("<table border=2>");
            System.out.print("<tr bgcolor=\"#ffff80\"><td><b>Type</b></td><td><b>Id/Image-Id</b></td><td><b>Name</b></td><td><b>Attributes</b></td></tr>");
            // Starting at 0 means no separator precedes leading type-0 items, while any other
            // first type gets a rule row above it.
            curType = 0;
            for (Enumeration e = types.elements(); e.hasMoreElements(); ) {
                ItemType type = (ItemType) e.nextElement();
                if (type.type != curType) {
                    curType = type.type;
                    System.out.print("<tr bgcolor=\"#8080ff\"><td colspan=4><hr></td></tr>");
                }
                // Passes true when the program runs with no arguments and false when any argument
                // is given.
                System.out.print(type.toHtml(args.length==0));
            }
            System.out.print("</table></td></tr></table>");
            System.out.print("</body></html>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
