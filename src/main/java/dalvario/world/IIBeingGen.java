package dalvario.world;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The item info of a being generator: which monster it makes, and (count) how many.
 * The monster list has one monster a line, "name,image,level"; '#' lines are comments.
 */
public class IIBeingGen extends ItemInfo {
    private static Vector names = new Vector();
    private static Hashtable defs = new Hashtable();

    public String monster = names.size() > 0 ? (String)names.firstElement() : "";

    public static void parseMonsterDefs(URL url) throws IOException, WorldError {
        names = new Vector();
        defs = new Hashtable();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        String s;
        int line = 0;
        while ((s = in.readLine()) != null) {
            line++;
            s = s.trim();
            if (s.length() == 0 || s.startsWith("#")) {
                continue;
            }
            StringTokenizer st = new StringTokenizer(s, ",");
            String[] def = new String[st.countTokens()];
            for (int t=0; t<def.length; t++) {
                def[t] = st.nextToken().trim();
            }
            if (def.length != 3 || defs.containsKey(def[0])) {
                throw new WorldIOError(url+" line "+line+": bad monster '"+s+"'");
            }
            names.addElement(def[0]);
            defs.put(def[0], def);
        }
        in.close();
    }

    /**
     * The fields of a monster's line (name, image, level), or null if it is unknown.
     */
    public static String[] getMonsterDef(String name) {
        return (String[])defs.get(name);
    }

    public String[][] describeOptions() {
        String[] row = new String[names.size()+1];
        row[0] = "monster";
        for (int t=0; t<names.size(); t++) {
            row[t+1] = (String)names.elementAt(t);
        }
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
