/*
 * The monster names come from a static list that parseMonsterDefs fills, and each new info starts
 * with the first name, so the list must be loaded before infos are made. describeOptions adds a
 * choice of the names after the inherited first row, setOptions reads it back from the same
 * position, and save and load keep the monster after the inherited fields.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The item info of a being generator: which monster it makes, and (count) how many.
 * The monster list has one monster a line, "name,image,level"; '#' lines are comments.
 */
public class IIBeingGen extends ItemInfo {
    private static Vector names = new Vector();

    public String monster = names.size() > 0 ? (String)names.firstElement() : "";

    public static void parseMonsterDefs(URL url) throws IOException, WorldError {
        names = new Vector();
        for (Enumeration e = ItemType.readList(url, ",").elements(); e.hasMoreElements(); ) {
            String[] f = (String[])e.nextElement();
            // Field 0 only goes into the error message; the rest must be exactly three fields,
            // name, image and level, with no name twice.
            String[] def = new String[f.length-1];
            System.arraycopy(f, 1, def, 0, def.length);
            if (def.length != 3 || names.contains(def[0])) {
                throw new WorldIOError(f[0]+": bad monster "+String.join(",", def));
            }
            names.addElement(def[0]);
        }
    }

    public String[][] describeOptions() {
        String[] row = new String[names.size()+1];
        row[0] = "monster";
        for (int t=0; t<names.size(); t++) {
            row[t+1] = (String)names.elementAt(t);
        }
        // A single known monster makes a row of two, which BrushOptions shows as a text field
        // rather than a choice.
        return new String[][] {super.describeOptions()[0], row};
    }

    public void setOptions(Object[] o) {
        super.setOptions(o);
        monster = o[1].toString();
    }

    void save(DataOutputStream dos) throws IOException {
        super.save(dos);
        dos.writeUTF(monster);
    }

    void load(DataInputStream dis) throws IOException {
        super.load(dis);
        monster = dis.readUTF();
    }

    public String toString() {
        return "IIBeingGen { count="+count+", monster="+monster+" }";
    }
}
