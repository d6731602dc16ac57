/*
 * Reads from the wrapped Reader and, among the chars just read, replaces any that equal an entry
 * of replacers with replaceWithThis.
 */
import java.io.IOException;
import java.io.Reader;

public class ReplaceReader extends Reader {

  /* DECLARATIONS */
  private Reader theReader;
  private char[] replacers;
  private char replaceWithThis;

  /* CONSTRUCTORS */
  public ReplaceReader(Reader theReader, char[] replacers, char replaceWithThis) {
    this.replacers = replacers;
    this.replaceWithThis = replaceWithThis;
    this.theReader = theReader;
  }

  /* METHODS */
  public int read(char[] cbuf, int off, int len) throws IOException {
    int read = theReader.read(cbuf, off, len);

    if (read >= 0) {
      // At end of stream (-1) nothing is touched, and an empty replacers array lets the text pass
      // through unchanged.
      for (int i = off; i < off + read; i++) {
        for (int j = 0; j < replacers.length; j++) {
          if (replacers[j] == cbuf[i]) cbuf[i] = replaceWithThis;
        }
      }
    }

    return read;
  }

  public void close() throws IOException {
    theReader.close();
  }
}
