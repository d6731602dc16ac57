/*
 * Read-only package loader for ZIP archives. openFile opens the archive at pFile into theZipFile,
 * refreshList rebuilds the entry list from it, extractFile copies one listed entry's bytes to a
 * local file, and closeFile releases the archive. refreshList, extractFile and closeFile all use
 * theZipFile, so openFile must succeed first. Every editing call throws through notSupported, and
 * the settings mark only extraction as supported.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pr.packageFileReader.PackageFileProperties;
import pr.packageFileReader.custom.ReflectPackageFile;

public class ZipPFile extends ReflectPackageFile {

	// Variables to handle the static properties so the zip file can be identified
	//
	private static Object theProperties[] = { "Author", "Jane Doe",
		"Version", "1.02",
		"Date", "24 January 1999",
	};

	/**
	 * Built from the alternating name/value array above, so the archive loader can be identified
	 * without an instance.
	 */
	public static PackageFileProperties properties =
	new PackageFileProperties(theProperties);

	protected ZipFile theZipFile;
	/**
	 * Chunk size for the copy loop in extractFile; each read returns at most this many bytes.
	 */
	protected int bufferSize = 60000;
	protected static String ZIP_EXTENSION = "zip";

	private static double LOADER_VERSION = 0.5;
	private static String ZIP_DESCRIP = "A loader to read ZIP files";

	// Contructor - just sets the settings
	//
	public ZipPFile(String fileName) {
		super(fileName);
		// Runs after the base constructor, so these flags replace any defaults it may set.
		setSettings();
	}

	private void setSettings() {
		setSetting("support.Extract", new Boolean(true));
		setSetting("support.Add", new Boolean(false));
		setSetting("support.Delete", new Boolean(false));
		setSetting("support.Rename", new Boolean(false));
		setSetting("support.Replace", new Boolean(false));
		setSetting("support.Rewrite", new Boolean(false));
	}

	// The defaults don't support the editing operations at the moment
	//
	public void replaceFile(int index, String fileName) throws pr.packageFileReader.PackageFileException {
		notSupported();
	}


	public void renameFile(int index, String newFileName) throws pr.packageFileReader.PackageFileException {
		notSupported();
	}

	public void rewriteFiles(int[] mappings) throws pr.packageFileReader.PackageFileException {
		notSupported();
	}

	// This will extract the file to a local one
	//
	public void extractFile(int index, String newName) throws pr.packageFileReader.PackagedFileException {
		// Recorded before any checks, so it is set even when the call then throws.
		setLastFileOp ("ZipPFile.extractFile", "Extracted entry " + index + " to " + newName);
		// Only the upper bound is checked here; for example, with 3 entries, index 3 fails with
		// the out-of-bounds error.
		if (index < getNumEntries()) {
			// Now copy the contents of one file to the other
			//
			pr.packageFileReader.PackagedFileIOException ex;
			File myNewFile = new File(newName);
			// An existing target is removed first; if deletion fails, the method throws before the
			// archive entry is opened.
			if (myNewFile.exists()) {
				boolean deleted = myNewFile.delete();
				if (!deleted) {
					throw new pr.packageFileReader.PackagedFileDeleteException("ZipPFile.extractFile() - error deleting existing file");
				}
			}
			String theName = getName(index);
			// The lookup is by name from the current list, so the list must match the open
			// archive, as after refreshList.
			ZipEntry theEntry = theZipFile.getEntry(theName);
			if (theEntry != null) {
				try {
					InputStream is = theZipFile.getInputStream(theEntry);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(newName);
						int numBytes;
						byte storage[] = new byte[bufferSize];
						// Each pass writes only the numBytes actually read, so a final short read
						// of 100 bytes writes 100 bytes, not bufferSize.
						do {
							numBytes = is.read(storage);
							if (numBytes != -1) {
								fos.write(storage, 0, numBytes);
							}						
						} while (numBytes != -1);
					} finally {
						// Both streams are closed on a failed read or write too.
						if (fos != null) fos.close();
						is.close();
					}
					// Success returns here, so throw(ex) below is reached only after one of the
					// catch blocks has set ex.
					return;
				} catch (java.util.zip.ZipException e) {
					ex = new pr.packageFileReader.PackagedFileIOException("ZipPFile.extractFile() - Zip Exception");
				} catch (IOException e) {
					ex = new pr.packageFileReader.PackagedFileIOException("ZipPFile.extractFile() - IO Exception");
				}
			} else {
				throw new pr.packageFileReader.PackagedFileException("ZipPFile.extractFile() - Error finding " + getName(index));
			}
			throw (ex);
		} else {
			throw new pr.packageFileReader.PackagedFileException("ZipPFile.extractFile() - Index out of bounds");
		}
	}

	public void refreshList() {
		setLastFileOp ("ZipPFile.readList", "");
		int curFileSize, curFileOffset;
		Vector tempData = new Vector();
		for(Enumeration e = theZipFile.entries(); e.hasMoreElements();) {
			ZipEntry theEntry = (ZipEntry)e.nextElement();
			String curFileName = theEntry.getName();
			// ZipEntry.getSize returns -1 when the size is unknown, and that value is passed on as
			// is.
			curFileSize = (int)theEntry.getSize();
			// The offset is always zero, because extraction finds entries by name, not by
			// position.
			curFileOffset = 0;
			pr.packageFileReader.PackagedFile tempFile = makeNewPackagedFile(curFileName, curFileOffset, curFileSize, pFile, openedFile);
			tempData.addElement(tempFile);
		}
		// The list is swapped in only once the loop ends, in the archive's enumeration order;
		// extractFile indices refer to this order.
		list = tempData;
	}

	public void openFile() throws pr.packageFileReader.PackageFileIOException, pr.packageFileReader.PackageFileNotFoundException, pr.packageFileReader.InvalidPackageFileFormatException {
		setLastFileOp ("ZipPFile.openFile", "");
		// A missing file is reported as not found; a ZipException means a bad format, and any
		// other IOException is an I/O error.
		if (!pFile.exists()) {
			throw new pr.packageFileReader.PackageFileNotFoundException("ZipPFile.openFile() - File not found");
		}
		try {
			theZipFile = new ZipFile(pFile);
		}
		catch (java.util.zip.ZipException e) {
			throw new pr.packageFileReader.InvalidPackageFileFormatException("ZipPFile.openFile() - Zip Error");
		} catch (IOException e) {
			throw new pr.packageFileReader.PackageFileIOException("ZipPFile.openFile() - IO Exception");
		}
	}

	public int getMaxNameLength() {
		return 255;
	}

	// Our handlers don't support the editing operations at the moment
	//
	public void deleteFiles(int[] index) throws pr.packageFileReader.PackageFileException {
		notSupported();
	}

	public void addFiles(String[] fileName, String[] addName) throws pr.packageFileReader.PackageFileException {
		notSupported();
	}

	/**
	 * Shared by all five editing methods, so they fail with the same exception and message.
	 */
	private void notSupported() throws pr.packageFileReader.PackageFileException {
		throw new pr.packageFileReader.PackageFileException("ZipPFile does not support editing operations");
	}

	public void closeFile() throws pr.packageFileReader.PackageFileIOException {
		try {
			theZipFile.close();
		} catch (IOException e) {
			throw new pr.packageFileReader.PackageFileIOException("ZipPFile.closeFile() - IO Exception");
		}
	}

	public static String getExtension() {
		return ZIP_EXTENSION;
	}

	public static String getDescription() {
		return ZIP_DESCRIP;
	}

	public static double getLoaderVersion() {
		return LOADER_VERSION;
	}
}
