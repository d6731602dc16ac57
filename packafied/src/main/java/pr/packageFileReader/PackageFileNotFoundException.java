package pr.packageFileReader;

/**
 * Thrown when the specified package file is not found
 */
public class PackageFileNotFoundException extends PackageFileException {

	/**
	 * Creates a new <code>PackageFileNotFoundException</code> object.
	 */
	public PackageFileNotFoundException() {
		// Thrown for a missing package file. As a PackageFileException subclass, it also reaches
		// base-type handlers.
		super();
	}

	/**
	 * Creates a new <code>PackageFileNotFoundException</code> object with
	 * the given <code>String</code> as the message.
	 * @param s The exception's detail message
	 */
	public PackageFileNotFoundException(String s) {
		super(s);
	}

}
