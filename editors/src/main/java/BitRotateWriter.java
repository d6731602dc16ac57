/*
 * Rotates each written char left by rotateBy bits within its low 8 bits before passing it to the
 * wrapped Writer.
 */
import java.io.IOException;
import java.io.Writer;

public class BitRotateWriter extends Writer {

  /* DECLARATIONS */
  private Writer theWriter;
  private int rotateBy;

  /* CONSTRUCTORS */
  public BitRotateWriter(Writer theWriter, int rotateBy) {
    this.theWriter = theWriter;
    this.rotateBy = rotateBy;
  }

  /* METHODS */
  public void write(char[] cbuf, int off, int len) throws IOException {
    // Rotating into a separate array leaves the caller's buffer unchanged, while off and len still
    // index the copy.
    char[] bufCopy = new char[cbuf.length];
    // With rotateBy 6 the mask is 0x3F00: 0x07 shifts to 0x1C0, its 0x100 bit wraps down as 1, and
    // 0x1C1 masks to 0xC1.
    int mask = ((1 << rotateBy) - 1) * 256;

    //rotate each byte left, wrapping the overflowing bits back to the bottom
    for (int i = off; i < off + len; i++) {
      bufCopy[i] = (char)(cbuf[i] << rotateBy);
      bufCopy[i] += (bufCopy[i] & mask) / 256;
      bufCopy[i] &= 255;
    }

    theWriter.write(bufCopy, off, len);
  }

  public void flush() throws IOException {
    theWriter.flush();
  }

  public void close() throws IOException {
    theWriter.close();
  }
}
