package pr.packageFileReader;

/**
 * Thrown when there is a problem renaming a file
 */
public class PackageFileRenameException extends PackageFileException {

	/**
	 * Creates a new <code>PackageFileRenameException</code> object
	 */
	public PackageFileRenameException() {
		// Package-level rename error. It extends PackageFileException directly, not
		// PackagedFileException.
		super();
	}

	/**
	 * Creates a new <code>PackageFileRenameException</code> object
	 * with the specified message
	 * @param s The exception's detail message
	 */
	public PackageFileRenameException(String s) {
		super(s);
	}

}
