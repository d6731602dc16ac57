package pr.packageFileReader;

/**
 * Base class for a packaged file's exceptions
 */
public class PackagedFileException extends PackageFileException {

	/**
	 * Constructs a <code>PackagedFileException</code> with no detail message.
	 */
	public PackagedFileException() {
		// Base of the PackagedFile exceptions. It extends PackageFileException, so package-level
		// handlers also catch these.
		super();
	}

	/**
	 * Constructs a <code>PackagedFileException</code> with the specified
	 * detail message.
	 * @param s The exception's detail message.
	 */
	public PackagedFileException(String s) {
		super(s);
	}

}
