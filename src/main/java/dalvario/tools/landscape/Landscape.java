/*
 * Converts ASCII maps from a text file into SingleMap files. main reads all non-empty lines,
 * getPart repeatedly cuts one map's rows out of that shared list, and saveMap turns each character
 * into tile ids and saves the result. With type 1 the whole file is one map. With any other type,
 * every block between a "MAP" line and an "END MAP" line becomes its own map. Only type 2 gets two
 * extra passes: one grows each filled area one cell to the left and up, and the next rings it with
 * tile 1552.
 */
package dalvario.tools.landscape;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.world.SingleMap;
import dalvario.world.WorldIOError;

public class Landscape {
    public static void main(String[] args) {
        try {
            // Exactly three arguments are expected: input file, output name prefix and type; any
            // other count prints the usage and returns without reading anything.
            if (args.length != 3) {
                Dbg.infoln("Usage: java dalvario.tools.landscape.Landscape inputfile outputfile type\n"+
                           "   type: 1 -> landscape.scm, 2 -> angband");
                return;
            }

            // A non-numeric type throws NumberFormatException, which the catch below prints.
            int type = Integer.parseInt(args[2]);

            Vector strings = new Vector();
            DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(args[0])));
            String s = null;
            while ((s = dis.readLine()) != null) {
                // Empty lines are dropped here, so rows and block markers are matched only among
                // non-empty lines.
                if (s.length() > 0) {
                    strings.addElement(s);
                }
            }
            dis.close();

            int cnt = 0;
            // getPart removes what it returns from strings, so each call yields the next map and
            // the loop stops at the first null.
            while (true) {
                Vector part = getPart(strings, type);
                if (part == null) {
                    break;
                }
                // Output names are the prefix plus a counter starting at 0, for example "out0",
                // "out1"; the counter is incremented after use.
                saveMap(part, args[1]+(cnt++), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Vector getPart(Vector strings, int type) {
        if (type == 1) {
            if (strings.size() == 0) {
                return null;
            }
            // For type 1 the whole remaining list is one map; emptying strings makes the next call
            // return null, so exactly one map is produced.
            Vector rc = (Vector)strings.clone();
            strings.setSize(0);
            return rc;
        }

        // Lines before a line exactly equal to "MAP" are discarded; without one, the list empties
        // and null ends the loop.
        while (strings.size() > 0 && !((String)strings.firstElement()).equals("MAP")) {
            strings.removeElementAt(0);
        }

        if (strings.size() == 0) {
            return null;
        }

        // Drops the "MAP" marker so it is not taken as a map row.
        strings.removeElementAt(0);

        Vector rc = new Vector();
        // Rows are consumed up to the "END MAP" line.
        while (! ((String)strings.firstElement()).equals("END MAP")) {
            String s = (String)strings.firstElement();
            if (s.length() > 0) {
                rc.addElement(s);
            }
            strings.removeElementAt(0);
        }
        // Removes "END MAP" so the next call starts scanning after this block.
        strings.removeElementAt(0);
        return rc;
    }

    static void saveMap(Vector strings, String name, int type) throws IOException, WorldIOError {
        // The first row fixes the width, so strings must be non-empty and every row must be at
        // least this long; characters past the width are ignored.
        int width = ((String)strings.firstElement()).length();
        int height = strings.size();

        SingleMap map = new SingleMap(width, height, name, "");

        for (int y=0; y<height; y++) {
            String line = (String)strings.elementAt(y);

            for (int x=0; x<width; x++) {
                char c = line.charAt(x);

                // 0 means "no tile", so only non-zero ids reach addTile below.
                int ground = 0;
                int overlay = 0;

                if (type==1) {
                    // map symbol to tile id
                    switch (c) {
                    case '~': ground=65546; break;
                    case 'M': ground=65553; break;
                    case 'T': ground=65551; break;
                    case 'i': ground=65537; break;
                    // 'j' adds two tiles, in order: the 'i' ground, then the id '.' uses as
                    // ground, on top of it.
                    case 'j': ground=65537; overlay=65555; break;
                    case '.': ground=65555; break;
                    case '<': ground=65549; break;
                    case '^': ground=65548; break;
                    case 'v': ground=65552; break;
                    case 'Q': ground=65556; break;
                    case ',': ground=65557; break;
                    case 'n': ground=65558; break;
                    case 'h': ground=65559; break;
                    case '_': ground=65560; break;
                    case ';': ground=65561; break;
                    case '`': ground=65562; break;
                    case '\'': ground=65563; break;
                    case '#': ground=65564; break;
                    case '*': ground=65565; break;
                    case '@': ground=65547; break;
                    case '>': ground=65554; break;
                    case 'w': ground=65550; break;

                    // An unknown symbol leaves ground at 0, so that cell stays empty.
                    default:
                        Dbg.errln("unknown symbol '"+c+"' ignored");
                        break;
                    }
                } else {
                    // For every type other than 1, '#' leaves the cell empty and any other
                    // character, '.' included, gets 65793.
                    switch (c) {
                    case '#': break;
                    case '.': ground=65793; break;
                    default: ground=65793; break;
                    }
                }
                if (ground != 0) {
                    map.addTile(x,y,ground);
                }
                if (overlay != 0) {
                    map.addTile(x,y,overlay);
                }
            }
        }

        // The scan runs top-left to bottom-right and only fills cells already visited, so the
        // spread does not cascade. A single filled cell at (3,3) also fills (2,3), (3,2) and
        // (2,2), giving a 2x2 block. The same tile array is passed on.
        if (type==2) {
            // spread filled tiles to their left and upper neighbours
            for (int y=0; y<map.getHeight(); y++) {
                for (int x=0; x<map.getWidth(); x++) {
                    int[] tiles = map.getTiles(x,y);
                    if (tiles == null) {
                        continue;
                    }

                    // Any exception from a neighbour access is swallowed, so that neighbour is
                    // skipped and the scan goes on.
                    try {
                        if (map.getTiles(x-1,y) == null) {
                            map.setTiles(x-1,y,tiles);
                        }
                    } catch (Exception e) {}

                    try {
                        if (map.getTiles(x,y-1) == null) {
                            map.setTiles(x,y-1,tiles);
                        }
                    } catch (Exception e) {}

                    try {
                        if (map.getTiles(x-1,y-1) == null) {
                            map.setTiles(x-1,y-1,tiles);
                        }
                    } catch (Exception e) {}
                }
            }

            // surround filled tiles with border tiles
            for (int y=0; y<map.getHeight(); y++) {
                for (int x=0; x<map.getWidth(); x++) {
                    // A border tile placed earlier in this same pass does not count as filled.
                    int[] tiles = map.getTiles(x,y);
                    // Only the first tile of a cell is compared with 1552. Every empty cell among
                    // the eight neighbours of a filled cell gets tile 1552; the cell itself is
                    // skipped because it is not empty.
                    if (tiles!=null && tiles[0]!=1552) {
                        for (int dy=-1; dy<=1; dy++) {
                            for (int dx=-1; dx<=1; dx++) {
                                try {
                                    if (map.getTiles(x+dx,y+dy) == null) {
                                        map.addTile(x+dx,y+dy,1552);
                                    }
                                } catch (Exception e) {}
                            }
                        }
                    }
                }
            }
        }

        // The map is saved under the same name it was constructed with.
        map.save(name, null);
    }
}
