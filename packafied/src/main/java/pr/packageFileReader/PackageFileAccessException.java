package pr.packageFileReader;

/**
 * Thrown when the program is trying to read from or write to a file that
 * is not set up for
 */
public class PackageFileAccessException extends PackageFileException {

	/**
	 * Creates a new <code>PackageFileAccessException</code> object
	 */
	public PackageFileAccessException() {
		// Raised by read and write paths when the matching readable or writeable flag is false.
		super();
	}

	/**
	 * Creates a new <code>PackageFileAccessException</code> object with
	 * the given <code>String</code> as the message
	 * @param s The exception's detail message
	 */
	public PackageFileAccessException(String s) {
		super(s);
	}

}
