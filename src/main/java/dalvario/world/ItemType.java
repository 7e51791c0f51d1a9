/*
 * Loads the catalogue of item kinds from a comma-separated list at a URL into one static table
 * keyed by id, which getType and elements then serve to the rest of the world. init replaces the
 * whole table, so it has to run before any item is read or created. readList splits the lines and
 * puts each row's place in front of its fields so that errors can name it. Each type also picks
 * the ItemInfo class its items start with, and can render itself as one HTML table row.
 */
package dalvario.world;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dalvario.misc.IntHashtable;

/**
 * The kinds of items, read from the item list: one type a line,
 * "id,image,type,name,defence,singleWeight,hindrance,skill,rollX,rollY,rollZ,hitRate,useHp";
 * blank and '#' lines are skipped.
 */
public class ItemType {
    public static final int WEAPON = 0;
    public static final int ARMOUR = 1;
    public static final int FOOD = 2;
    public static final int CONTAINER = 3;
    public static final int BEINGGEN = 4;

    /**
     * Column names in list order; init maps values by position here, and toHtml uses the entries
     * from index 4 on as attribute labels, so the order must match the list and both methods.
     */
    private static final String[] FIELDS = {"id", "image", "type", "name", "defence",
        "singleWeight", "hindrance", "skill", "rollX", "rollY", "rollZ", "hitRate", "useHp"};

    /**
     * Shared by every lookup; init swaps in an empty table before filling it, so a load that fails
     * partway leaves only the types read before the error.
     */
    private static IntHashtable types = new IntHashtable();

    public int id;
    /** The id of the cell image that shows it. */
    public int image;
    /** What kind of item it is: WEAPON, ARMOUR, FOOD, CONTAINER or BEINGGEN. */
    public int type;
    public String name;
    public int defence;
    public int singleWeight;
    public int hindrance;
    public int skill;
    public int rollX;
    public int rollY;
    public int rollZ;
    public int hitRate;
    /** Hit points gained when the item is used (eaten); 0 if its use does nothing. */
    public int useHp;

    public static void init(URL url) throws IOException, WorldError {
        types = new IntHashtable();
        for (Enumeration e = readList(url, ",").elements(); e.hasMoreElements(); ) {
            String[] f = (String[])e.nextElement();
            ItemType type = new ItemType();
            // f[0] is the place tag, so a valid row has FIELDS.length+1 entries; with 13 columns,
            // f.length must be 14.
            if (f.length-1 != FIELDS.length) {
                throw new WorldIOError(f[0]+": "+FIELDS.length+" fields expected");
            }
            int[] v = new int[FIELDS.length];
            for (int t=0; t<FIELDS.length; t++) {
                // Index 3 is the name, the only text column; its slot in v stays 0 and is never
                // read.
                if (t == 3) {
                    type.name = f[t+1];
                    continue;
                }
                try {
                    v[t] = Integer.parseInt(f[t+1]);
                } catch (NumberFormatException ex) {
                    throw new WorldIOError(f[0]+": "+FIELDS[t]+" '"+f[t+1]+"' is no number");
                }
            }
            type.id = v[0];
            type.image = v[1];
            type.type = v[2];
            type.defence = v[4];
            type.singleWeight = v[5];
            type.hindrance = v[6];
            type.skill = v[7];
            type.rollX = v[8];
            type.rollY = v[9];
            type.rollZ = v[10];
            type.hitRate = v[11];
            type.useHp = v[12];
            // A repeated id stops the load rather than replacing the earlier type.
            if (types.containsKey(type.id)) {
                throw new WorldIOError(f[0]+": id "+type.id+" used twice");
            }
            types.put(type.id, type);
        }
    }

    /**
     * The fields of each line of a list, split at the characters of sep and trimmed, after the
     * place of the line ("url line n"); blank and '#' lines are skipped.
     */
    static Vector readList(URL url, String sep) throws IOException {
        Vector rows = new Vector();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        String s;
        // line counts every physical line, skipped ones too, so the tag matches the file's own
        // line numbers.
        for (int line = 1; (s = in.readLine()) != null; line++) {
            s = s.trim();
            if (s.length() == 0 || s.startsWith("#")) {
                continue;
            }
            // StringTokenizer treats a run of separators as one break and yields no empty tokens,
            // so "a,,b" gives two fields; a row with an empty column therefore fails init's field
            // count.
            StringTokenizer st = new StringTokenizer(s, sep);
            String[] f = new String[st.countTokens()+1];
            f[0] = url+" line "+line;
            for (int t=1; t<f.length; t++) {
                f[t] = st.nextToken().trim();
            }
            rows.addElement(f);
        }
        in.close();
        return rows;
    }

    /**
     * The type with this id, or null if there is none.
     */
    public static ItemType getType(int id) {
        // Ids that were not loaded give null, which ItemFactoryImpl.readItem turns into a
        // WorldIOError.
        return (ItemType)types.get(id);
    }

    public static Enumeration elements() {
        return types.elements();
    }

    /**
     * A new info for an item of this type, with the default values.
     */
    public ItemInfo getDefaultInfo() {
        // BEINGGEN types get an IIBeingGen, every other type the plain ItemInfo that holds only a
        // count.
        return type == BEINGGEN ? new IIBeingGen() : new ItemInfo();
    }

    /**
     * One table row (type, id/image, name, attributes), anchored as "type"+id. With all set,
     * attributes that are 0 are listed too.
     */
    public String toHtml(boolean all) {
        // Same order as FIELDS from index 4 on, so FIELDS[t+4] labels v[t]; with defence 3, every
        // other value 0 and all false, attr is "defence=3 ".
        int[] v = {defence, singleWeight, hindrance, skill, rollX, rollY, rollZ, hitRate, useHp};
        String attr = "";
        for (int t=0; t<v.length; t++) {
            if (all || v[t] != 0) {
                attr += FIELDS[t+4]+"="+v[t]+" ";
            }
        }
        // The anchor name "type"+id gives each row a fixed target that links can point at.
        return "<tr><td>"+type+"</td><td><a name=\"type"+id+"\">"+id+"</a>/"+image+"</td><td>"+
            name+"</td><td>"+attr+"</td></tr>";
    }

    public String toString() {
        return "ItemType { id="+id+", name="+name+", type="+type+" }";
    }
}
