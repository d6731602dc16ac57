package pr.packageFileReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import pr.configList.ConfigFileIOException;
import pr.configList.ConfigFileNotFoundException;

/**
 * 
 * Implementation of an HFDDescribedFile that is table-based
 * (that means there is a directory part which contains info about the
 * packaged files).
 */
public abstract class HFDTableFile extends HFDDescribedFile {

	/**
	 * Creates a new HFDTableFile
	 * @param fileName The name of the PackageFile
	 * @param hfdFile The name of the HFD file
	 * @throws ConfigFileIOException Thrown if the HFD file cannot be opened
	 * @throws ConfigFileNotFoundException Thrown if the HFD file cannot be found
	 */
	public HFDTableFile(String fileName, String hfdFile) throws ConfigFileIOException, ConfigFileNotFoundException {
		super(fileName, hfdFile);
	}

	/**
	 * Reads in the list of packaged files
	 * @throws PackageFileIOException Thrown if an IO Exception occurs
	 * @throws PackageFileEOFException Thrown if EOF is encountered (file not expected length, probably)
	 * @throws PackageFileAccessException Thrown if read access not granted
	 */
	private void readList() throws PackageFileIOException, PackageFileEOFException, PackageFileAccessException {
		// Every position read from the HFD description is 1-based, so each seek subtracts 1.
		// Integers in the package are byte-swapped relative to readInt, so each one goes through
		// convInt.
		setLastFileOp("HFDTableFile.readList", "");
		Vector tempData = new Vector();
		int hfdNumberOfEntries = hfd.getIntValue("[number of entries]", 1);
		int hfdNumEntriesMode = hfd.getIntValue("[numentries mode]", 0);
		int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
		int hfdStartOfTable = hfd.getIntValue("[start of table]", -1);
		int hfdAbsStartOfTable = hfd.getIntValue("[abs start of table]", -1);
		int hfdStartMode = hfd.getIntValue("[start mode]", 0);
		int hfdFirstDataOffset = hfd.getIntValue("[first data offset]", -1);
		int hfdStart = hfd.getIntValue("[start]", 0);
		int hfdLength = hfd.getIntValue("[length]", 0);
		int hfdName = hfd.getIntValue("[name]", 0);
		int hfdNameLength = hfd.getIntValue("[name length]", 0);
		checkAccess(false);
		try {
			openedFile.seek(hfdNumberOfEntries - 1);
			int numEntries = 0;
			try { numEntries = PackageFile.convInt(openedFile.readInt()); }
			catch (EOFException e) {
				throw new PackageFileEOFException("HFDTableFile.readList() - EOF reading number of entries");
			}
			// In mode 1 the stored count is the table size in bytes, so it is divided by the entry
			// length, which must then be nonzero. Example: 320 bytes of 32-byte entries gives 10
			// entries.
			if(hfdNumEntriesMode == 1) numEntries = numEntries / hfdEntryLength;
			long fileLength = openedFile.length();
			// Rejects a count whose table alone would be larger than the file. The long cast keeps
			// the product from overflowing int. The check is skipped when the entry length is
			// zero.
			if(hfdEntryLength > 0 && (long) numEntries * hfdEntryLength > fileLength) {
				throw new PackageFileEOFException("HFDTableFile.readList() - number of entries exceeds file length");
			}
			// The table start is either read as a pointer stored at "[start of table]" or taken
			// directly from "[abs start of table]".
			if(hfdStartOfTable > -1) {
				openedFile.seek(hfdStartOfTable - 1);
				tableOffset = PackageFile.convInt(openedFile.readInt());
			} else {
				tableOffset = hfdAbsStartOfTable - 1;
			}
			int offsetCounter = 0;
			// Without a stored first data offset, data begins right after the table. Example: a
			// table at 16 with 10 entries of 32 bytes gives 336.
			if(hfdFirstDataOffset == -1) {
				offsetCounter = hfdEntryLength * numEntries + tableOffset;
			} else {
				openedFile.seek(hfdFirstDataOffset - 1);
				offsetCounter = PackageFile.convInt(openedFile.readInt());
			}
			int curOffset = tableOffset;
			// One buffer is reused for every name, and its length sets how many bytes each name
			// takes in an entry.
			byte[] nameBuffer = new byte[hfdNameLength];
			for (int i = 0; i < numEntries; i++) {
				String tName;
				try {
					openedFile.seek(curOffset + (hfdName - 1));
					int actualRead = openedFile.read(nameBuffer);
					// At end of file, read returns a short count or -1 instead of throwing, so a
					// short name is reported here.
					if(actualRead != hfdNameLength) {
						throw new PackageFileEOFException ("HFDTableFile.readList() - (B)EOF reading name entry name " + (i + 1));
					}
					// The name is decoded with the platform default charset, then cut at the first
					// NUL.
					tName = new String(nameBuffer);
					tName = PackageFile.stripNull(tName);
				} catch (EOFException e) {
					throw new PackageFileEOFException("HFDTableFile.readList() - EOF reading entry name " + (i + 1));
				}
				openedFile.seek(curOffset + (hfdLength - 1));
				int tSize;
				try { tSize = PackageFile.convInt(openedFile.readInt()); }
				catch (EOFException e) {
					throw new PackageFileEOFException("HFDTableFile.readList() - EOF reading entry length " + (i + 1));
				}
				int tOffset;
				// Start mode 1 stores no offsets: entries lie back to back from offsetCounter,
				// each starting where the previous one ended. Mode 2 stores offsets relative to
				// the end of the table. Any other mode stores absolute offsets.
				if(hfdStartMode == 1) {
					tOffset = offsetCounter;
					offsetCounter += tSize;
				} else {
					openedFile.seek(curOffset + (hfdStart - 1));
					try { tOffset = PackageFile.convInt(openedFile.readInt()); }
					catch (EOFException e) {
						throw new PackageFileEOFException("HFDTableFile.readList() - EOF reading entry start " + (i + 1));
					}
					if(hfdStartMode == 2) tOffset += hfdEntryLength * numEntries + tableOffset;
				}
				// Every entry must lie wholly inside the file. The long sum avoids int overflow
				// for large offsets and sizes.
				if(tSize < 0 || tOffset < 0 || (long) tOffset + tSize > fileLength) {
					throw new PackageFileEOFException("HFDTableFile.readList() - entry " + (i + 1) + " lies outside of file");
				}
				curOffset += hfdEntryLength;
				PackagedFile tempFile = makeNewPackagedFile(tName, tOffset, tSize, pFile, openedFile);
				tempData.addElement(tempFile);
			}
			// The list is replaced only after every entry has parsed, so a failure part way leaves
			// the previous list in place.
			list = tempData;
		} catch (IOException e) {
			throw new PackageFileIOException("HFDTableFile.readList() - IO Exception");
		}
	}

	/**
	 * Reloads the file list (same as readList)
	 * @throws PackageFileIOException Thrown if an IO Exception occurs
	 * @throws PackageFileEOFException Thrown if unexpected EOF is encountered (file not expected length, probably)
	 * @throws PackageFileAccessException Thrown if read access not granted
	 */
	public void refreshList() throws PackageFileIOException, PackageFileEOFException, PackageFileAccessException {
		readList();
	}
	
	/**
	 * Writes the total number of entries in the file to the given PackageFile
	 * @param rFile The PackageFile to write to
	 * @param numEntries The number of entries in the file
	 * @throws IOException Thrown if an IO Exception occurs
	 */
    protected void writeNumEntries(int numEntries, RandomAccessFile rFile) throws IOException {
        // This is the inverse of the count decoding in readList. Mode 1 stores the table size in
        // bytes, e.g. 10 entries of 32 bytes are written as 320.
        int hfdNumEntriesMode = hfd.getIntValue("[numentries mode]", 0);
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int hfdNumberOfEntries = hfd.getIntValue("[number of entries]", 1);
        int numberOfEntriesNum;
        if(hfdNumEntriesMode == 1) numberOfEntriesNum = numEntries * hfdEntryLength;
        else numberOfEntriesNum = numEntries;
        rFile.seek(hfdNumberOfEntries - 1);
        rFile.writeInt(PackageFile.convInt(numberOfEntriesNum));
    }

    /**
     * Returns the entry name position in the file for the specified index
     * @param index The index to get the name position for
     * @return The name position in the file for the given index
     */
    private int getNamePosition(int index) {
        // Relies on the tableOffset set by the last readList. Example: with the table at 16,
        // 32-byte entries and the name at position 5, index 2 gives 16 + 64 + 4 = 84.
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int hfdName = hfd.getIntValue("[name]", 0);
        int entryOffset = tableOffset + hfdEntryLength * index;
        return entryOffset + (hfdName - 1);
    }

    /**
     * Renames the packaged file with the given index to newFileName
     * @param index The index of the file to rename
     * @param newFileName The name to change the file to
     * @throws PackageFileIOException Thrown if an IO Exception occurs
     * @throws PackageFileAccessException Thrown if write access not granted
     * @throws PackageFileBadIndexException Thrown if the given index does not
     * represent a file in the package
     */
    public void renameFile(int index, String newFileName) throws PackageFileIOException, PackageFileAccessException, PackageFileBadIndexException {
        setLastFileOp("HFDTableFile.renameFile", "Renamed index " + index + " to " + newFileName); // Set the last file operation
        if(writeable) {
            if(index < list.size()) {
                int hfdNameLength = hfd.getIntValue("[name length]", 0);
                // Names longer than the fixed name field are shortened to fit before being
                // written.
                newFileName = shortFileName(newFileName, hfdNameLength);
                PackagedFile theFile = (PackagedFile) list.elementAt(index); // Get our PackagedFile object for renaming
                byte[] nameBytes = properFileName(newFileName, hfdNameLength);
                theFile.setFileName(newFileName);
                // Write our name to the appropriate place in the PackageFile
                int pos = getNamePosition(index);
                try {
                    openedFile.seek(pos);
                    openedFile.write(nameBytes);
                } catch (IOException e) {
                    throw new PackageFileIOException("HFDTableFile.renameFile() - IO Exception");
                }
                list.setElementAt(theFile, index);
            } else {
                throw new PackageFileBadIndexException("HFDTableFile.renameFile() - index out of bounds");
            }
        } else {
            throw new PackageFileAccessException("HFDTableFile.renameFile() - file not writeable");
        }
    }

	/**
	 * Determines if all the data in the file is before the given position
	 * @param position The position to check against
	 * @return True if all the data is before the given position
	 */
	protected boolean dataIsBefore(int position) {
	    // Returns true for an empty list. An entry that ends exactly at position still counts as
	    // before it.
	    for (int i = 0; i <getNumEntries(); i++) {
	        PackagedFile tFile = (PackagedFile) list.elementAt(i);
	        if(tFile.getOffset() + tFile.getSize() > position) return false;
	    }
	    return true;
	}
	
	/**
	 * Checks to see if a number is in an array of integers
	 * @param number The integer to check for
	 * @param array The array to search through
	 * @return True if the given number is in the array
	 */
	protected static boolean isInArray(int number, int[] array) {
	    // Linear scan; an empty array always gives false.
	    for (int i = 0; i < array.length; i++) {
	        if(array[i] == number) return true;
	    }
	    return false;
	}

}
