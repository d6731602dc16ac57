package pr.packageFileReader;

/**
 * Thrown when there is an error in reading, writing, or
 * in some other way doing IO on a packaged file
 */
public class PackagedFileIOException extends PackagedFileException {

	/**
	 * Creates a new <code>PackagedFileIOException</code> object
	 */
	public PackagedFileIOException() {
		// extract and saveToMemory raise this in place of the IOException, without attaching it as
		// the cause.
		super();
	}

	/**
	 * Creates a new <code>PackagedFileIOException</code> object with
	 * the given <code>String</code> as the message
	 * @param s The exception's detail message
	 */
	public PackagedFileIOException(String s) {
		super(s);
	}

}
