package pr.packageFileReader;

/**
 * Thrown when there is an error in reading, writing, or
 * in some other way doing IO on the package file
 */
public class PackageFileIOException extends PackageFileException {

	/**
	 * Constructs a <code>PackageFileIOException</code> with no detail message.
	 */
	public PackageFileIOException() {
		// Callers here replace the IOException with this one and do not attach it as the cause.
		super();
	}

	/**
	 * Constructs a <code>PackageFileIOException</code> with the specified
	 * detail message.
	 * @param s The exception's detail message.
	 */
	public PackageFileIOException(String s) {
		super(s);
	}

}
