package pr.packageFileReader;

/**
 * Thrown when there is a problem deleting a file
 */
public class PackageFileDeleteException extends PackageFileException {

	/**
	 * Creates a new <code>PackageFileDeleteException</code> object.
	 */
	public PackageFileDeleteException() {
		// Package-level delete error. PackagedFileDeleteException is a separate subclass that
		// PackagedFile uses itself.
		super();
	}

	/**
	 * Creates a new <code>PackageFileDeleteException</code> object with
	 * the given <code>String</code> as the message.
	 * @param s The exception's detail message
	 */
	public PackageFileDeleteException(String s) {
		super(s);
	}

}
