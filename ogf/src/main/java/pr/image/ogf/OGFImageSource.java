/*
 * Loads an OGF image from a file name, stream or URL, decodes every mipmap level into an int array
 * of 16-bit pixel values, and turns any level into an AWT Image on demand. The file and URL paths
 * wrap their source in a buffer and feed the stream reader, which checks the fixed header bytes,
 * reads a name through OGFUtils.readZString, the level count and the base size, then decodes each
 * level from run-length records. Level n is width >> n by height >> n pixels, and getImage pairs
 * those pixels with a 16-bit direct color model.
 */
package pr.image.ogf;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

public class OGFImageSource {

    // =========================================================================
    //                            C O N S T A N T S
    // =========================================================================
    private static final byte[] OGF_HEADER = {0, 0, 122};
    /**
     * Buffer size for the BufferedInputStream wrapped around file and URL input.
     */
    private static final int BUFFER_SIZE = 2048;

    // =========================================================================
    //                              F I E L D S
    // =========================================================================
    private String theInternalName;
    private byte numMips;
    private int width;
    private int height;
    /**
     * Holds one int[] per level in level order, filled by readFile; getImage casts each element
     * back to int[].
     */
    private Vector mipMapData;

    // =========================================================================
    //                       C O N S T R U C T O R S
    // =========================================================================
    public OGFImageSource(String fileName) throws IOException,
            FileNotFoundException, OGFFormatException {
            readFile(fileName);
    }

    /**
     * Reads from the stream as given and leaves it open, unlike the file and URL forms, which
     * close what they open.
     */
    public OGFImageSource(InputStream stream) throws IOException, OGFFormatException {
        readFile(stream);
    }

    public OGFImageSource(URL url) throws IOException, OGFFormatException {
        readFile(url);
    }

    // =========================================================================
    //                   I N S T A N C E   M E T H O D S
    // =========================================================================
    protected void readFile(URL url) throws IOException, OGFFormatException {
      InputStream urlStream = url.openStream();
      FilterInputStream inputStream = new BufferedInputStream(
                                                urlStream, BUFFER_SIZE);
      // Closed also when the data is bad, releasing the connection.
      try { readFile(inputStream); }
      finally { inputStream.close(); }
    }

    protected void readFile(String fileName) throws
                               FileNotFoundException, IOException, OGFFormatException {
        FileInputStream fileInputStream = new FileInputStream(fileName);
        FilterInputStream inputStream = new BufferedInputStream(
                                                    fileInputStream, BUFFER_SIZE);
        // Closed also when the file is bad.
        try { readFile(inputStream); }
        finally { inputStream.close(); }
    }

    protected void readFile(InputStream inputStream) throws
                               FileNotFoundException, IOException, OGFFormatException {
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        byte[] head = new byte[OGF_HEADER.length];
        // readFully throws EOFException if the stream ends before the header is complete.
        dataInputStream.readFully(head);
        checkOGFHeader(head);
        theInternalName = OGFUtils.readZString(dataInputStream);
        numMips = dataInputStream.readByte();
        // Fields are read in strict file order, so these skips keep width and height aligned with
        // their place in the data.
        dataInputStream.skipBytes(9);
        width = OGFUtils.convShort(dataInputStream.readShort());
        height = OGFUtils.convShort(dataInputStream.readShort());
        dataInputStream.skipBytes(2);

        mipMapData = new Vector(numMips);
        for (int i = 0; i < numMips; i++) {
            // Computed as a long so the product cannot overflow before the range check; a 64 by 32
            // image with three levels gives arrays of 2048, 512 and 128 pixels.
            long size = (long) (width >> i) * (height >> i);
            if (size < 0 || size > Integer.MAX_VALUE) {
                throw new OGFFormatException("Bad image size");
            }
            int[] data = new int[(int) size];
            readRLEData(dataInputStream, data);
            mipMapData.addElement(data);
        }
    }

    /**
     * The level must lie in 0 to getNumMipMapLevels()-1, or Vector.elementAt throws
     * ArrayIndexOutOfBoundsException. The scan width equals the level width because each row is
     * stored back to back with no padding.
     */
    public Image getImage(int level) throws ArrayIndexOutOfBoundsException {
        int[] pixels = (int[]) mipMapData.elementAt(level);
        int w = getMipMapWidth(level);
        int h = getMipMapHeight(level);
        ColorModel cm = getOGFColorModel();
        MemoryImageSource mis = new MemoryImageSource(w, h, cm, pixels, 0, w);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.createImage(mis);
    }

    public int getNumMipMapLevels() {
        return numMips;
    }

    public int getMipMapWidth(int n) {
        return width >> n;
    }

    public int getMipMapHeight(int n) {
        return height >> n;
    }

    // =========================================================================
    //                   S T A T I C   M E T H O D S
    // =========================================================================
    public static ColorModel getOGFColorModel() {
        // Masks give 5 bits each of red, green and blue, with bit 0x8000 as a one-bit alpha, so
        // 0xFC00 is opaque full red while 0x7C00 is the same red fully transparent.
        return new DirectColorModel(16, 0x7C00, 0x03E0, 0x001F, 0x8000);
    }

    /**
     * Each record is a count byte followed by a two-byte pixel value, low byte first, and the
     * value is written count times. A count of 0 is taken as one pixel. For the bytes 3, 0x1F,
     * 0x80 the next three pixels become 0x801F. A run longer than the pixels left throws
     * IOException instead of writing past the array.
     */
    private static void readRLEData(DataInputStream dataInputStream, int[] mipLevel) throws IOException {
        int i = 0;
        while (i < mipLevel.length) {
            int size = OGFUtils.unsignByte(dataInputStream.readByte()); //RLE.SIZE
            if (size == 0) { //NO RLE
               size = 1;
            }
            if (size > mipLevel.length - i) {
                throw new IOException("Bad RLE data");
            }
            int lobyte = OGFUtils.unsignByte(dataInputStream.readByte());
            int hibyte = OGFUtils.unsignByte(dataInputStream.readByte());
            int data = lobyte + hibyte * 256;
            for (int j = 0; j < size; j++) {
                mipLevel[j + i] = data;
            }
            i += size;
        }
    }

    // =========================================================================
    //                   P R O T E C T E D   M E T H O D S
    // =========================================================================
    protected void checkOGFHeader(byte[] header) throws OGFFormatException {
        // Only the first OGF_HEADER.length bytes are compared, so header must hold at least that
        // many.
        for (int i = 0; i < OGF_HEADER.length; i++) {
            if (header[i] != OGF_HEADER[i]) {
                throw new OGFFormatException("Bad header");
            }
        }
    }

}
