/*
 * Runs the item2html tool in a child JVM from server/maps and checks the HTML page it prints.
 * Links to each item type come first, then the anchored sections named type1 to type5. The table
 * rows list the attributes, and with an argument given, attributes that are 0 are left out.
 */
package dalvario.tools.item2html;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import dalvario.tools.RunTool;

class MainTest {
    @Test
    void printsItemTypesGroupedByType() throws Exception {
        String html = RunTool.run(new File("server/maps"), "dalvario.tools.item2html.Main")[0];
        assertTrue(html.startsWith("<html>") && html.endsWith("</body></html>"));
        String[] order = {"#type1\">Short sword", "#type2\">Leather armour", "#type3\">Bread",
            "#type4\">Bag", "#type5\">Rat hole", "name=\"type1\"", "name=\"type5\""};
        // Each marker must appear after the one before it: the links for types 1 to 5 in id order,
        // then the section named type1 before the one named type5.
        for (int t=1; t<order.length; t++) {
            assertTrue(html.indexOf(order[t-1]) < html.indexOf(order[t]), order[t]);
        }
        assertTrue(html.contains("<td>0</td><td><a name=\"type1\">1</a>/131073</td><td>Short sword</td><td>defence=0 "));
        // with an argument, attributes that are 0 are left out
        html = RunTool.run(new File("server/maps"), "dalvario.tools.item2html.Main", "short")[0];
        assertTrue(html.contains("Short sword</td><td>singleWeight=20 hindrance=1 skill=1 "));
        assertFalse(html.contains("defence=0"));
    }
}
