package pr.packageFileReader;

/**
 * Thrown when the file index used is not an index that is contained in the
 * current PackageFile
 */
public class PackageFileBadIndexException extends PackageFileException {

	/**
	 * Creates a new <code>PackageFileBadIndexException</code> object
	 */
	public PackageFileBadIndexException() {
		// renameFile raises this when the index is not below the current number of entries.
		super();
	}

	/**
	 * Creates a new <code>PackageFileBadIndexException</code> object
	 * with the given <code>String</code> as the message
	 * @param s The exception's detail message
	 */
	public PackageFileBadIndexException(String s) {
		super(s);
	}

}
