package pr.packageFileReader;

/**
 * Thrown when EOF is encountered when reading the package file,
 * could mean that the package file is not reading data as it
 * should, or it could mean that the package file was not read from
 * all the way to the end.
 */
public class PackageFileEOFException extends PackageFileException {

	public PackageFileEOFException () {
		// Checked and unrelated to java.io.EOFException, so catch blocks for IOException let it
		// pass through.
		super();
	}

	public PackageFileEOFException (String s) {
		super(s);
	}
}
