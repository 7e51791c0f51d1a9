/*
 * Copies the listed settings files from the project's server/ folder into dir/server, creating
 * their subfolders. It then writes a w by h start map as maps/start0 and returns the server
 * folder. Every cell gets the single tile 1, but column 5 stays empty except on row h-1.
 */
package dalvario.world;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A server folder for tests: the sample settings, players and items of server/, and a start map
 * whose column x=5 is a wall but for its last row.
 */
public class Sample {
    public static File server(File dir, int w, int h) throws Exception {
        File srv = new File(dir, "server");
        String[] files = {"files.ini", "maps.txt", "npcs.txt", "char.ini", "channels.ini",
                          "players/root.ini", "data/items.txt"};
        for (String f : files) {
            File to = new File(srv, f);
            to.getParentFile().mkdirs();
            Files.copy(Paths.get("server", f), to.toPath());
        }
        new File(srv, "maps").mkdirs();
        SingleMap map = new SingleMap(w, h, "start", "");
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For h=10, cells 5,0 to 5,8 stay without tiles, and 5,9 is the only way across.
                if (x != 5 || y == h-1) {
                    map.setTiles(x, y, new int[] {1});
                }
            }
        }
        map.save(new File(srv, "maps/start0").getPath(), null);
        return srv;
    }
}
