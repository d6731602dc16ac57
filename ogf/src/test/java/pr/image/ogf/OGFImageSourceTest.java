/*
 * Builds tiny OGF images in memory and checks that OGFImageSource reads them the same way from a
 * file, a stream and a URL, down to pixel colours. A changed header byte, a run that overruns a
 * level and missing level data each fail with the expected exception.
 */
package pr.image.ogf;

import static org.junit.Assert.*;

import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class OGFImageSourceTest {

    /** An OGF file of 4 x 2 pixels and two mip levels, the levels' data as given. */
    static byte[] ogf(int[] levels) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header bytes as given; aBadHeaderIsNotOGF changes the one at index 2.
        int[] head = {0, 0, 122, 't', 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 2, 0, 0, 0};
        for (int i = 0; i < head.length; i++)
            out.write(head[i]);
        // Level data follows the header, each int written as its low byte.
        for (int i = 0; i < levels.length; i++)
            out.write(levels[i]);
        return out.toByteArray();
    }

    /** Level 0: 8 red pixels in one run; level 1: a blue pixel (count 0) and a clear one. */
    static final int[] LEVELS = {8, 0x00, 0xFC, 0, 0x1F, 0x80, 1, 0x1F, 0x00};

    static int pixel(OGFImageSource s, int level, int x) throws Exception {
        int[] argb = new int[1];
        // Grabs the one pixel at (x, 0) of the level's image as default ARGB.
        PixelGrabber g = new PixelGrabber(s.getImage(level), x, 0, 1, 1, argb, 0, 1);
        assertTrue(g.grabPixels());
        return argb[0];
    }

    @Test
    public void readsTheMipLevelsFromAFileAStreamAndAURL() throws Exception {
        File f = File.createTempFile("image", ".ogf");
        Files.write(f.toPath(), ogf(LEVELS));
        OGFImageSource[] sources = {new OGFImageSource(f.getPath()),
                new OGFImageSource(new ByteArrayInputStream(ogf(LEVELS))), new OGFImageSource(f.toURI().toURL())};
        for (int i = 0; i < sources.length; i++) {
            OGFImageSource s = sources[i];
            assertEquals(2, s.getNumMipMapLevels());
            assertEquals(4, s.getMipMapWidth(0));
            assertEquals(2, s.getMipMapHeight(0));
            assertEquals(2, s.getMipMapWidth(1));
            // Level 1 halves both sides of 4 x 2, giving 2 x 1.
            assertEquals(1, s.getMipMapHeight(1));
            // Level 0 is 4 x 2 = 8 pixels, all covered by the run of 8, so pixel 3 is opaque red.
            assertEquals(0xFFFF0000, pixel(s, 0, 3));
            assertEquals(0xFF0000FF, pixel(s, 1, 0));
            // The top byte is alpha, so 0 means the second pixel of level 1 is fully clear.
            assertEquals(0, pixel(s, 1, 1) >>> 24);
        }
    }

    @Test(expected = OGFFormatException.class)
    public void aBadHeaderIsNotOGF() throws Exception {
        byte[] data = ogf(LEVELS);
        data[2] = 121;
        new OGFImageSource(new ByteArrayInputStream(data));
    }

    @Test
    public void aRunPastTheEndOfALevelIsBadRLEData() throws Exception {
        try {
            // A run of 9 for a level of only 8 pixels.
            new OGFImageSource(new ByteArrayInputStream(ogf(new int[] {9, 0, 0})));
            fail();
        } catch (IOException e) {
            assertEquals("Bad RLE data", e.getMessage());
        }
    }

    @Test(expected = EOFException.class)
    public void missingLevelDataEndsTheStream() throws Exception {
        // Level 0 is complete, but level 1's data is missing, so reading it hits the end of the
        // stream.
        new OGFImageSource(new ByteArrayInputStream(ogf(new int[] {8, 0x00, 0xFC})));
    }
}
