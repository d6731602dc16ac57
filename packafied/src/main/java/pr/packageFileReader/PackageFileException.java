package pr.packageFileReader;

/**
 * Base class for exceptions thrown
 * by the packageFileReader objects
 */
public class PackageFileException extends Exception {

	/**
	 * Constructs a <code>PackageFileException</code> with no detail message.
	 */
	public PackageFileException() {
		// Root of every exception in this package, including the PackagedFile exceptions.
		super();
	}

	/**
	 * Constructs a <code>PackageFileException</code> with the specified
	 * detail message.
	 * @param s the detail message.
	 */
	public PackageFileException(String s) {
		super(s);
	}

}
