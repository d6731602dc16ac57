package pr.packageFileReader;

/**
 * Thrown when EOF is encountered when working with a PackagedFile
 */
public class PackagedFileEOFException extends PackagedFileException {

	/**
	 * Creates a new <code>PackagedFileEOFException</code> object
	 */
	public PackagedFileEOFException() {
		// Checked and unrelated to java.io.EOFException, so IOException handlers do not catch it.
		super();
	}

	/**
	 * Creates a new <code>PackagedFileEOFException</code> object
	 * with the given <code>String</code> as the message
	 * @param s The exception's detail message
	 */
	public PackagedFileEOFException(String s) {
		super(s);
	}

}
