package pr.packageFileReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Represents the basets of a PackageFile<br>
 * This class provides basic functionality
 * for interracting with a PackageFile
 */
public abstract class PackageFile {

	/**
	 * setLastFileOp trims only when the history already exceeds this, so it can hold up to
	 * MAX_HISTORY + 1 entries, 7 here.
	 */
	private final int MAX_HISTORY = 6; // The maximum size of the history
	private String fileName; // The name of the file
	private Hashtable settings;
	protected File pFile; // The File object representing the PackageFile
	protected boolean writeable; // True if yhe current file is writeable
	protected boolean readable; // True if the file is readable
	/**
	 * Shared by the packaged files in list, so they read their data through this same handle; see
	 * setAllDataFiles.
	 */
	protected RandomAccessFile openedFile;
	private Vector lastFileOps; // A history of the file operations performed on this file
	protected Vector list; // The file information for this package file

	/**
	 * Creates a new PackageFile
	 * @param fName The filename of the package file
	 */
	public PackageFile(String fName) {
		fileName = fName;
		readable = false;
		writeable = false;
		pFile = new File(fileName);
		list = new Vector();
		lastFileOps = new Vector();
                // settings must exist before setDefaultSettings runs, since that method writes
                // into it.
                settings = new Hashtable();
                setDefaultSettings();
	}
        
        /**
         * Sets the default settings
         */
        private void setDefaultSettings() {
            // By default only extraction is marked supported. Subclasses change these through
            // setSetting.
            setSetting("support.Extract", new Boolean(true));
            setSetting("support.Add", new Boolean(false));
            setSetting("support.Delete", new Boolean(false));
            setSetting("support.Rename", new Boolean(false));
            setSetting("support.Replace", new Boolean(false));
            setSetting("support.Rewrite", new Boolean(false));
        }
        
        protected void setSetting(Object key, Object value) {
            settings.put(key, value);
        }
        
        public Object getSetting(Object key) {
            return settings.get(key);
        }
        
        public Object getSetting(Object key, Object defaultVal) {
            Object val = getSetting(key);
            if(val == null) return defaultVal;
            return val;
        }
        
        /**
         * A missing key and a value that is not a Boolean both yield defaultVal.
         */
        public boolean getBooleanSetting(Object key, boolean defaultVal) {
            Object theObj = getSetting(key, new Boolean(defaultVal));
            if(theObj instanceof Boolean) return ((Boolean)theObj).booleanValue();
            return defaultVal;
        }
        
        public Object[] getSettingKeys() {
            return enumerationToArray(settings.keys(), settings.size());
        }
        
        public Object[] getSettingValues() {
            return enumerationToArray(settings.elements(), settings.size());
        }
        
        /**
         * size must equal the number of elements left in the enumeration: more would overflow the
         * array and fewer would leave trailing nulls. The loop has an empty body, and the filling
         * happens in its update step.
         */
        private static Object[] enumerationToArray(Enumeration en, int size) {
            Object[] theArray = new Object[size];
            int i = 0;
            for (Enumeration e = en; e.hasMoreElements(); theArray[i++] = e.nextElement());
            return theArray;
        }
        
	/**
	 * Opens the PackageFile for access
	 */
	public abstract void openFile() throws PackageFileException;
	
	/**
	 * Updates the file list by probing the current open file
	 * @throws PackageFileException Thrown if unable to retrieve files
	 */
	public abstract void refreshList() throws PackageFileException;

	/**
	 * Closes the PackageFile if it is open
	 */
	public void closeFile() throws PackageFileIOException {
		// The access flags are cleared only after close succeeds; on failure they keep their
		// values.
		try { openedFile.close(); setLastFileOp("PackageFile.closeFile", "Closed file"); }
		catch (IOException e) {
			throw new PackageFileIOException("PackageFile.closeFile() - IO Exception");
		}
		writeable = false;
		readable = false;
	}

	/**
	 * Extracts the packaged file with the given index
	 * @param index The index of the file to extract
	 * @param newName The destination file to save to
	 * @throws PackageFileAccessException Thrown if read access is not granted
	 */
	public void extractFile(int index, String newName) throws PackageFileAccessException, PackageFileException {
		setLastFileOp("PackageFile.extractFile", "Extracted index " + index);
		// Only read access is checked here; the index is passed straight to the list.
		if(readable) {
			PackagedFile theFile = (PackagedFile) list.elementAt(index);
			theFile.extract(newName);
		} else {
			throw new PackageFileAccessException("PackagedFile.extractFile - do not have read access");
		}
	}

	/**
	 * Gets the filename of the packaged file with the given index
	 * @param index The index of the file to get the filename of
	 * @return The filename of the packaged file
	 */
	public String getName(int index) {
		PackagedFile theFile = (PackagedFile) list.elementAt(index);
		return theFile.getFileName();
	}
	
	/**
	 * Gets the size in bytes of the packaged file with the given index
	 * @param index The index to get the size for
	 * @return The size in bytes of the packaged file
	 */
	public int getSize(int index) {
		PackagedFile theFile = (PackagedFile) list.elementAt(index);
		return theFile.getSize();
	}
	
	/**
	 * Gets the offset of the packaged file in the package file with the given index
	 * @param index The index of the file to get offset information for
	 * @return The offset of the packaged file in the package file
	 */
	public int getOffset(int index) {
		PackagedFile theFile = (PackagedFile) list.elementAt(index);
		return theFile.getOffset();
	}
	
	/**
	 * Prints the list of contained files to stdout
	 */
	public void printFileInfo() {
		for (int i = 0; i < list.size(); i++) {
			PackagedFile tPack = (PackagedFile) list.elementAt(i);
			System.out.println(tPack.getFileInfo());
		}
	}
	
	/**
	 * Gets the number of packaged files in this package file
	 * @return The number of files in the package file
	 */
	public int getNumEntries() {
		return list.size();
	}
	
	/**
	 * Gets the filename of the PackageFile
	 * @return The filename of the PackageFile
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Sets the PackageFile RandomAccessFile (for the packaged files contained
	 * within) to be newFile<br>
	 * This updates all the packaged files' RandomAccessFiles
	 * to be equal to newFile
	 * @param newFile The new <code>RandomAccessFile</code> to use
	 */
	protected void setAllDataFiles(RandomAccessFile newFile) {
		// Keeps every packaged file pointing at the current handle, e.g. after the package file is
		// reopened.
		for (int i = 0; i < list.size(); i++) {
			PackagedFile tempFile = (PackagedFile) list.elementAt(i);
			tempFile.setDataFile(newFile);
		}
	}
	
	/**
	 * Gets a String[] containing the names of the
	 * packaged files contained in the package file
	 * @return A String[] containing the packaged file names
	 */
	public String[] getNames() {
		int numEntries = getNumEntries();
		String[] entryNames = new String[numEntries];
		for (int i = 0; i <numEntries; i++) {
			PackagedFile theFile = (PackagedFile) list.elementAt(i);
			entryNames[i] = theFile.getFileName();
		}
		return entryNames;
	}
	
	/**
	 * Gets an int[] containing the offsets of the
	 * packaged files contained in the package file
	 * @return An int[] containing the packaged file offsets
	 */
	public int[] getOffsets() {
		int numEntries = getNumEntries();
		int[] entryOffsets = new int[numEntries];
		for (int i = 0; i <numEntries; i++) {
			PackagedFile theFile = (PackagedFile) list.elementAt(i);
			entryOffsets[i] = theFile.getOffset();
		}
		return entryOffsets;
	}
	
	/**
	 * Gets an int[] containing the sizes of the
	 * packaged files contained in the package file
	 * @return An int[] containing the packaged file sizes
	 */
	public int[] getSizes() {
		int numEntries = getNumEntries();
		int[] entrySizes = new int[numEntries];
		for (int i = 0; i <numEntries; i++) {
			PackagedFile theFile = (PackagedFile) list.elementAt(i);
			entrySizes[i] = theFile.getSize();
		}
		return entrySizes;
	}
	
	/**
	 * Gets the raw data of the packaged file with the given index
	 * @param index The index of the packaged file to get data for
	 * @return A byte[] containing the raw data for the packaged file
	 * @throws PackagedFileException Thrown if there is an error saving to memory
	 */
	public byte[] saveToMemory(int index) throws PackagedFileException {
		setLastFileOp("PackageFile.saveToMemory", "Saved index " + index);
		PackagedFile tFile = (PackagedFile) list.elementAt(index);
		// The buffer is sized from the recorded entry size, so a zero-size entry yields an empty
		// array.
		byte[] tData = new byte[tFile.getSize()];
		tFile.saveToMemory(tData);
		return tData;
	}
	
	/**
	 * Creates a new packaged file, and returns it
	 * @param newFileName The new file name
	 * @param newFileOffset The new file offset (in the package file)
	 * @param newFileSize The new file size
	 * @param parentFile The parent package file
	 * @param rFile The package file as a <code>RandomAccessFile</code>
	 * @return A new packaged file built off the given parameters
	 */
	protected PackagedFile makeNewPackagedFile(String newFileName, int newFileOffset, int newFileSize, File parentFile, RandomAccessFile rFile) {
		return PackagedFile.makeNewPackagedFile(newFileName, newFileOffset, newFileSize, parentFile, rFile);
	}
	
	/**
	 * Sets the "last file operation" for history purposes
	 * @param method The name of the method invoked
	 * @param descrip The description for the file operation
	 */
	protected void setLastFileOp(String method, String descrip) {
		// The oldest entry is removed first and new entries always go at the end, so the last
		// element is the newest.
		if(lastFileOps.size() > MAX_HISTORY) lastFileOps.removeElementAt(0);
		lastFileOps.addElement(method + ": " + descrip); // Add our string to the end of the list
	}
	
	/**
	 * Gets the last file operation performed on this file
	 * @return The last file operation performed on the file
	 */
	public String getLastFileOp() {
		// Throws if no operation has been recorded yet.
		return (String) lastFileOps.elementAt(lastFileOps.size() - 1);
	}
	
	/**
	 * Gets the last file operations performed on this file, formatted by line
	 * @return The last file operations performed on the file
	 */
	public String getLastFileOpsString() {
		String opString = "";
		for (int i = 0; i <lastFileOps.size(); i++) {
			opString += lastFileOps.elementAt(i) + "\n";
		}
		return opString;
	}
	
	/**
	 * Gets the last file operations performed on this file in array format
	 * @return A String[] containing the last file operations
	 */
	public String[] getLastFileOps() {
		String[] tString = new String[lastFileOps.size()];
		lastFileOps.copyInto(tString);
		return tString;
	}
	
	/**
	 * Removes \0 from the given ZSTRING so it is formatted properly
	 * @param zString The zString to make proper
	 * @return The zString with no null characters
	 */
	protected static String stripNull(String zString) {
		// Cuts at the first NUL only. A string starting with NUL becomes empty, and one without
		// NUL is returned unchanged.
		int nullPosition = zString.indexOf('\0');
		if(nullPosition >= 0) {
			return zString.substring(0, nullPosition);
		} else {
			return zString;
		}
	}
	
	/**
	 * Converts a bigendian integer to a littleendian one, or vice-versa
	 * @param i The integer to convert
	 * @return The integer with its byte order reversed
	 */
	protected static int convInt(int i) {
		// Reverses the four bytes, e.g. 0x12345678 becomes 0x78563412, and applying it twice
		// restores the value. Masking with 255 discards the sign bits that >> copies in.
		int a = i & 255;
		int b = i >> 8  & 255;
		int c = i >> 16 & 255;
		int d = i >> 24 & 255;
		return (a << 24) + (b << 16) + (c << 8) + d;
	}

}
