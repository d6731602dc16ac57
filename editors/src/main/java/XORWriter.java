/*
 * Encodes characters by XOR-ing each with a fixed value before writing them to a wrapped Writer;
 * XORReader with the same value restores them.
 */
import java.io.IOException;
import java.io.Writer;

public class XORWriter extends Writer {
  private int xorValue;
  private Writer theWriter;
  public XORWriter(Writer w, int x) {
    xorValue = x;
    theWriter = w;
  }
  public void write(char[] data, int off, int len) throws IOException {  
    // The copy is sized like the whole array, so indices off to off+len-1 line up and the caller's
    // array stays unchanged.
    char[] xorData = new char[data.length];
    for (int i = off; i < off + len; i++) {
      xorData[i] = (char)(data[i] ^ xorValue);
    }
    theWriter.write(xorData, off, len);
  }
  public void flush() throws IOException {
    theWriter.flush();
  }
  public void close() throws IOException {
    theWriter.close();
  }
}
