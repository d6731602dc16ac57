/*
 * Rotates each char read from the wrapped Reader left by rotatePos bits within its low 8 bits,
 * changing the caller's buffer in place.
 */
import java.io.IOException;
import java.io.Reader;

public class BitRotateReader extends Reader {

  /* DECLARATIONS */
  private Reader theReader;
  private int rotatePos;

  /* CONSTRUCTORS */
  public BitRotateReader(Reader theReader, int rotatePos) {
    this.theReader = theReader;
    this.rotatePos = rotatePos;
  }

  /* METHODS */
  public int read(char[] cbuf, int off, int len) throws IOException {
    int read = theReader.read(cbuf, off, len);
    // With rotatePos 2 the mask is 0x300: 0xC1 shifts to 0x304, the 0x300 bits wrap down as 3, and
    // masking 0x307 leaves 0x07.
    int mask = ((1 << rotatePos) - 1) * 256;

    if (read >= 0) {
      //rotate each byte left, wrapping the overflowing bits back to the bottom
      for (int i = off; i < off + read; i++) {
        cbuf[i] <<= rotatePos;
        cbuf[i] += (cbuf[i] & mask) / 256;
        cbuf[i] &= 255;
      }
    }

    return read;
  }

  public void close() throws IOException {
    theReader.close();
  }

}
