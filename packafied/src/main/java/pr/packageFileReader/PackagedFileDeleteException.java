package pr.packageFileReader;

/**
 * Thrown when there is an error deleting a file
 */
public class PackagedFileDeleteException extends PackagedFileException {

	/**
	 * Creates a new <code>PackagedFileDeleteException</code> object
	 */
	public PackagedFileDeleteException() {
		// Raised by extract when an existing file at the destination cannot be removed.
		super();
	}

	/**
	 * Creates a new <code>PackagedFileDeleteException</code> object with
	 * the given <code>String</code> as the message
	 * @param s The exception's detail message
	 */
	public PackagedFileDeleteException(String s) {
		super(s);
	}

}
