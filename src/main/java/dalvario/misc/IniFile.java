/*
 * Reads and writes sectioned settings. The URL constructor parses line by line, tracks the current
 * section and stores each key=value through set. Sections and keys live in LinkedHashMaps, so save
 * writes them in first-insertion order. getString and getInt read values; set creates a section
 * when it is first used.
 */
package dalvario.misc;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Settings in sections: <code>[section]</code> lines, then <code>key=value</code> lines. Lines
 * starting with ';' or '#' are comments.
 */
public class IniFile {
    private LinkedHashMap sections = new LinkedHashMap();

    public IniFile() {
    }

    public IniFile(URL url) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        // Keys that appear before any header go into the section named "".
        String section = "";
        String line;
        while ((line = in.readLine()) != null) {
            // Trimming lets indented comments and headers be recognised.
            line = line.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // "[ main ]" gives section "main".
                section = line.substring(1, line.length()-1).trim();
                continue;
            }
            // The split is at the first '=', so values may contain '=': "a=b=c" gives key "a" and
            // value "b=c".
            int eq = line.indexOf('=');
            if (eq < 0) {
                // A line without '=' stops the whole read with an IOException.
                throw new IOException(url+": not a key=value line: "+line);
            }
            set(section, line.substring(0, eq).trim(), line.substring(eq+1).trim());
        }
        in.close();
    }

    /**
     * The value, or null if the key is not set.
     */
    public String getString(String section, String key) {
        LinkedHashMap s = (LinkedHashMap)sections.get(section);
        return s == null ? null : (String)s.get(key);
    }

    /**
     * The value as a number, or 0 if the key is not set.
     */
    public int getInt(String section, String key) {
        return getInt(section, key, 0);
    }

    public int getInt(String section, String key, int def) {
        String v = getString(section, key);
        // Integer.parseInt throws NumberFormatException when the value is not a number.
        return v == null ? def : Integer.parseInt(v);
    }

    public void set(String section, String key, String value) {
        LinkedHashMap s = (LinkedHashMap)sections.get(section);
        if (s == null) {
            s = new LinkedHashMap();
            sections.put(section, s);
        }
        // A repeated key keeps its first position but takes the last value.
        s.put(key, value);
    }

    public void set(String section, String key, int value) {
        set(section, key, Integer.toString(value));
    }

    public void save(String fileName) throws IOException {
        FileWriter out = new FileWriter(fileName);
        for (Iterator i = sections.keySet().iterator(); i.hasNext(); ) {
            String section = (String)i.next();
            // Comments and blank lines of a file that was read are not written back; every section
            // written has at least one key, since sections are only created by set.
            out.write("["+section+"]\n");
            LinkedHashMap s = (LinkedHashMap)sections.get(section);
            for (Iterator k = s.keySet().iterator(); k.hasNext(); ) {
                String key = (String)k.next();
                out.write(key+"="+s.get(key)+"\n");
            }
        }
        out.close();
    }
}
