package pr.image.ogf;

import java.io.DataInputStream;
import java.io.IOException;

import pr.utils.PRUtils;

/**
 * Reading helpers for OGF data, which is little-endian.
 */
public class OGFUtils {

    /**
     * Reads bytes up to a 0 byte and returns those before it.
     */
    public static String readZString(DataInputStream in) throws IOException {
        StringBuffer s = new StringBuffer();
        byte b;
        while ((b = in.readByte()) != 0) {
            s.append((char) unsignByte(b));
        }
        return s.toString();
    }

    /**
     * Swaps the two bytes of a value read big-endian, giving it unsigned: bytes 2C 01 give 300.
     */
    public static int convShort(short s) {
        return ((s & 0xFF) << 8) | ((s >> 8) & 0xFF);
    }

    public static int unsignByte(byte b) {
        return PRUtils.unsignByte(b);
    }
}
