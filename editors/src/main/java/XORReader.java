/*
 * Decodes characters from a wrapped Reader by XOR-ing each with a fixed code. XOR with the same
 * code reverses XORWriter's encoding.
 */
import java.io.IOException;
import java.io.Reader;

public class XORReader extends Reader {
  private int xorCode;
  private Reader theReader;
  public XORReader(Reader r, int x) {
    xorCode = x;
    theReader = r;
  }
  public int read(char[] buff, int off, int len) throws IOException {
    int count = theReader.read(buff, off, len);
    // End of stream (-1) is returned as is; only the count characters actually read are
    // transformed.
    if (count < 0) return count;
    for (int i = off; i < off + count; i++) {
      buff[i] ^= xorCode;
    }
    return count;
  }
  public void close() throws IOException {
    theReader.close();
  }
}
