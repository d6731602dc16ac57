package pr.packageFileReader;

/**
 * Thrown when the format of a PackageFile is discovered to be invalid
 */
public class InvalidPackageFileFormatException extends PackageFileException {

	/**
	 * Creates a new <code>InvalidPackageFileFormatException</code> object
	 */
	public InvalidPackageFileFormatException() {
		// Subclass of PackageFileException, so handlers that catch the base type also catch format
		// errors.
		super();
	}

	/**
	 * Creates a new <code>InvalidPackageFileFormatException</code> object
	 * with the given <code>String</code> as the message
	 * @param s The exception's detail message
	 */
	public InvalidPackageFileFormatException(String s) {
		super(s);
	}

}
