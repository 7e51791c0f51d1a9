/*
 * Tests loading of the client graphics that descr.txt describes: reading them through a jar URL
 * into a zip, the error messages for bad descr lines, and recolouring a masked image.
 */
package dalvario.client.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvario.world.MaskData;

class CellImagesTest {
    @TempDir
    Path dir;

    static File[] shipped() {
        // The path is relative, so the tests use the graphics in client/graphics under the working
        // directory.
        return new File("client/graphics").listFiles(File::isFile);
    }

    /** The shipped graphics in dir with extra lines at the end of descr.txt. */
    URL graphics(String extra) throws Exception {
        // Every call copies the shipped files again, which restores descr.txt before extra is
        // appended, so calls within one test do not add up their lines.
        for (File f : shipped())
            Files.copy(f.toPath(), dir.resolve(f.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(dir.resolve("descr.txt"), Files.readString(dir.resolve("descr.txt")) + extra);
        return dir.toUri().toURL();
    }

    @Test
    void loadTestParsesTheZip() throws Exception {
        // The graphics go into the zip under dalvario/graphics/ and are opened with a jar: URL
        // ending in !/dalvario/graphics/, the form that addresses a folder inside a jar.
        Path zip = dir.resolve("client2.zip");
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
            for (File f : shipped()) {
                z.putNextEntry(new ZipEntry("dalvario/graphics/" + f.getName()));
                Files.copy(f.toPath(), z);
            }
        }
        CellImages.init(new JPanel(), new URL("jar:" + zip.toUri() + "!/dalvario/graphics/"), null, true, null);
        assertEquals(13, CellImages.inst().getAllImgs().size());
        assertEquals("human", CellImages.inst().getImg(0x200).name);
        assertTrue(CellImages.inst().getImg(0x200) instanceof MaskedCellImage);
        // The descr ids are hex: the line with id 10013 in descrErrors clashes with this image,
        // 0x10013.
        assertEquals("tile - 40a040", CellImages.inst().getImg(0x10013).descr);
    }

    @Test
    void descrErrors() throws Exception {
        URL u = graphics("tile 4 rock tiles.png 0 0 64 32\n");
        IOException e = assertThrows(IOException.class, () -> CellImages.init(new JPanel(), u, null, true, null));
        assertEquals("descr.txt line 17: 13 or 14 fields expected", e.getMessage());
        // u names the same folder on every call, so rewriting descr.txt here changes what the next
        // init reads.
        graphics("tile 4 rock tiles.png 0 0 64 x 32 16 0 - 808080\n");
        e = assertThrows(IOException.class, () -> CellImages.init(new JPanel(), u, null, true, null));
        assertTrue(e.getMessage().startsWith("descr.txt line 17: "), e.getMessage());
        graphics("tile 10013 rock tiles.png 0 0 64 32 32 16 0 - 808080\n");
        e = assertThrows(IOException.class, () -> CellImages.init(new JPanel(), u, null, true, null));
        assertEquals("descr.txt line 17: id 10013 used twice", e.getMessage());
        graphics("tile 4 rock nosuch.png 0 0 64 32 32 16 0 - 808080\n");
        // A missing picture file passes when the fourth init argument is true and makes init throw
        // RuntimeException when it is false.
        CellImages.init(new JPanel(), u, null, true, null);
        assertThrows(RuntimeException.class, () -> CellImages.init(new JPanel(), u, null, false, null));
    }

    @Test
    void maskedImageIsRecoloured() throws Exception {
        CellImages.init(new JPanel(), graphics(""), null, true, null);
        MaskedCellImage being = (MaskedCellImage) CellImages.inst().getImg(0x200);
        CellImage blue = being.getImg(new MaskData(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0, 0, 1, 0, 0, 0, (byte) 240}))));
        // The recoloured image keeps a link to its masked source.
        assertSame(being, blue.maskedImg);
        assertEquals(1, being.getMaskSize());
        // Grabs the 32 by 64 pixels as int ARGB: index 0 is fully transparent, and 32*32+16 is row
        // 32, column 16, expected to be opaque 0x8080c0.
        PixelGrabber pg = new PixelGrabber(blue.createImg(), 0, 0, 32, 64, true);
        pg.grabPixels();
        int[] px = (int[]) pg.getPixels();
        assertEquals(0, px[0]);
        assertEquals(0xff8080c0, px[32 * 32 + 16]);
    }
}
