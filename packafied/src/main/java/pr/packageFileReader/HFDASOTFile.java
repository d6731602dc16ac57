package pr.packageFileReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import pr.configList.ConfigFileIOException;
import pr.configList.ConfigFileNotFoundException;

public class HFDASOTFile extends HFDTableFile {

	public HFDASOTFile(String fileName, String hfdFile) throws ConfigFileIOException, ConfigFileNotFoundException {
		super(fileName, hfdFile);
	}
	
	// a method to do all the slow mode checking at once
		private boolean needsSlowMode(int index) {
			
			// first, get some global HFD information
			int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
			int numEntries = getNumEntries();
			
			// now start checking to see if we need slow mode
			PackagedFile delFile = (PackagedFile) list.elementAt(index);
			int delOffset = delFile.getOffset();
			int delEndOffset = delOffset + delFile.getSize();
			boolean slowMode = false;

			for (int i = 0; i < numEntries; i++) {
				// loop through the files that are around this file, see if anything crosses it
				PackagedFile curFile = (PackagedFile) list.elementAt(i);
				int curOffset = curFile.getOffset();
				int curEndOffset = curOffset + curFile.getSize();
				
				// This flags an entry that partly overlaps the target range: it either ends
				// strictly inside it or straddles its end. The comparisons are strict, so the
				// target itself and any entry with exactly the same end are never flagged.
				// Zero-size entries are skipped by this test but not by the table test below.
				if (curFile.getSize() > 0 && ((curEndOffset > delOffset && curEndOffset < delEndOffset)
						|| (curEndOffset > delEndOffset && curOffset < delEndOffset))) {
					slowMode = true;
				}
				
				// check for overlap with file table
				if (curOffset < tableOffset + (numEntries * hfdEntryLength)) {
					// This test never looks at the entry being deleted or replaced. Any entry
					// whose data starts before the end of the table (tableOffset plus numEntries
					// times the entry length) forces slow mode for every index. For example, with
					// tableOffset 8, 4 entries and length 16, any offset below 72 does this.
					slowMode = true;
				} 
			}
			
			return slowMode;
		}

	// a method to delete files from an ASOT file.  There is fast mode and slow mode
	// which this method must decipher and handle accordingly.
	public void deleteFiles(int[] indexes) throws PackageFileIOException, PackageFileAccessException, PackageFileBadIndexException, 
			PackageFileDeleteException, PackageFileRenameException, PackageFileNotFoundException, 
			InvalidPackageFileFormatException {
		
		// check for bad indexes
		for (int i = 0; i < indexes.length; i++) {
			int index = indexes[i];
			// All indexes are checked before access or any writing, so a bad index leaves the
			// package untouched.
			if (index >= getNumEntries() || index < 0) {
				throw new PackageFileBadIndexException("HFDASOTFile.deleteFiles() - index " + index + " out of bounds");
			}
		}
		
		// bail out if not enough access
		checkAccess(true);
		
		// we check slow mode for each file we delete - if it's required for
		// one, it's required for everything
		boolean slowMode = false;				
		
		// we must check for slow mode and check to see also if there is more
		// than one file here
		for (int i = 0; i < indexes.length; i++) {
			int index = indexes[i];
			// Every index is tested with no early exit. A single index that needs slow mode
			// switches the whole batch to slow mode.
			if (needsSlowMode(index)) {
				slowMode = true;
			}
		}
		
		// now, do the deleting
		if (!slowMode && indexes.length == 1) {
			// We need fast mode
			System.out.println("Fast Mode!");
			// Fast mode only handles exactly one index with no overlap. An empty array or several
			// indexes, duplicates included, always take the slow full rewrite. An empty array
			// rewrites the file with the same entries.
			deleteFileFast(indexes[0]);
		} else {
			// We need slow mode
			System.out.println("Slow Mode!");
			deleteFilesSlow(indexes);
		}
	}

	

	// a method to delete files out of an ASOT file (slow mode).  This involves copying
	// the file to a temporary location, writing only the needed files into the
	// temp file, deleting the original ASOT signature file, and
	// renaming the temp file to be the ASOT signature file. 
	private void deleteFilesSlow(int[] indexes) throws PackageFileIOException, 
			PackageFileDeleteException, PackageFileRenameException, 
			InvalidPackageFileFormatException, PackageFileNotFoundException {
		
		// save in the oplog what we're doing
		setLastFileOp("HFDASOTFile.deleteFilesSlow",
				"Deleted " + indexes.length + " files");
		
		// first, pull out some important information from the HFD
		int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
		// Positions read from the HFD are 1-based, which is why every seek subtracts 1. A first
		// data offset of -1 means there is no such field and it is not written.
		int hfdStart = hfd.getIntValue("[start]", 0);
		int hfdStartMode = hfd.getIntValue("[start mode]", 0);
		int hfdFirstDataOffset = hfd.getIntValue("[first data offset]", -1);
		
		// next, actually do the deleting
		// create a temp file to hold the repaired signature file that will be our new one
		String tempFileName = getTempFileName();
		File tempFile = new File(tempFileName);
		RandomAccessFile tf = null;
		try {
			tf = new RandomAccessFile(tempFile, "rw");

			int numEntries = getNumEntries();
			
			// first, copy out the first part of the file up to the start of the table
			copyData(openedFile, tf, 0, tableOffset, 0, bufferSize);

			// oldCurPos walks the old table and curPos walks the compacted one. Afterwards curPos
			// is where the packed data starts. For example, with tableOffset 8, 5 entries, 2
			// deleted and length 16, data starts at 56.
			int oldCurPos = tableOffset;
			int curPos = tableOffset;		
			
			// now, copy out the file table, excluding the entries for files we deleted			 
			for (int i = 0; i < numEntries; i++) {
				// check to see we don't have an entry for this file we've deleted
				if (!isInArray(i, indexes)) {
					// it isn't, we've got to copy it over
					copyData(openedFile, tf, oldCurPos, hfdEntryLength, curPos, hfdEntryLength);
					curPos += hfdEntryLength;
				}
				oldCurPos += hfdEntryLength;
			}
			
			//// now handle the logic involved in deleting the files /////
					
			// put temporary markers where we deleted items in the array
			PackagedFile delMarker = new PackagedFile(null, 0, 0, null, null);
			// All slots are marked before any removal so that the indexes still refer to the
			// original positions. Removing by index one at a time would shift later indexes.
			// Duplicate indexes only mark the same slot twice.
			for (int i = 0; i < indexes.length; i++) {
				int index = indexes[i];
				list.setElementAt(delMarker, index);
			}
			
			// get rid of all instances of the markers (and the files being cut)
			boolean removed = true;
			while (removed) {
				// Each call removes only the first match, so the loop runs until nothing is left
				// to remove.
				removed = list.removeElement(delMarker);
			}
			
			// the number of entries in the file
			numEntries = getNumEntries();
			
			// first the length of the new table ... we need this
			int newTableLength = numEntries * hfdEntryLength;
			
			////// now, copy each of the files /////////
			
			//// copy the file *data* over the deleted items
			for (int i = 0; i < numEntries; i++) {
				// get the file information for this data file
				PackagedFile theFile = (PackagedFile) list.elementAt(i);
				// the offset for the file (used several times over)
				int fileOffset = theFile.getOffset();
				// and the size of the file
				int fileSize = theFile.getSize();
				// copy the data from the original file to the new file
				copyData(openedFile, tf, fileOffset, fileSize, curPos, bufferSize);
				
				// fix the offsets in the actual files
				theFile.setOffset(curPos); 
				// increment the current position by the size of the file written
				curPos += fileSize;
			}
			
			//// copy the entry table over
			// check to see if we don't need a table write (for array index mode)
			if (hfdStartMode != 1) {
				// loop thru the list of active files, writing the table as we move
				for (int i = 0; i < numEntries; i++) {
					// get the file information for this data file					
					PackagedFile theFile = (PackagedFile) list.elementAt(i);		
					// this will be the integer that occupies this position in the header
					int fileOffset;
					// now we must decide what exactly to put in that space
					if (hfdStartMode == 2) {
						// table offset mode
						fileOffset = theFile.getOffset() - (tableOffset + newTableLength); 
					} else {
						// it's absolute offset mode - just take it as is
						fileOffset = theFile.getOffset();
					}
					// finally, write it
					tf.seek(tableOffset + (i * hfdEntryLength) + (hfdStart - 1));
					// hfdStart is the 1-based position of the start field inside one entry. In
					// table offset mode the stored value is relative to the end of the new table.
					// For example, a table at 8 of length 48 stores a file at 56 as 0.
					tf.writeInt(convInt(fileOffset));
				}
			}
				
			// write the new number of entries in the file
			writeNumEntries(numEntries, tf);
		
			// put the first data offset in there (even if nothing changes, it doesn't hurt)
			if (hfdFirstDataOffset >= 0) {
				// first get it
				int firstDataOffset = getFirstDataOffset();
				// then write it
				tf.seek(hfdFirstDataOffset - 1);
				// This must come after the list offsets are updated, so that the new first data
				// offset is written.
				tf.writeInt(convInt(firstDataOffset));
			}
			
			// close the temp file
			tf.close();
			
			// invalidate access until the file is reopened
			readable = false;
			// Access stays off from here until openFile succeeds.
			writeable = false;
			
			// close the original file
			openedFile.close();

		} catch (IOException e) {
			discardTempFile(tf, tempFile);
			throw new PackageFileIOException("HFDASOTFile.deleteFilesSlow() - IO Exception");
		}
		
		// delete the original ASOT signature
		boolean deleted = pFile.delete();
		// The original is deleted before the rename, so if the rename fails the new contents exist
		// only under the temp name. In that case openFile is never reached and the readable and
		// writeable flags stay false.
		if (!deleted) {
			throw new PackageFileDeleteException("HFDASOTFile.deleteFilesSlow() - Couldn't delete original file");			
		}

		// rename our temp file
		boolean renamed = renameTempFile(tempFile);
		if (!renamed) {
			throw new PackageFileRenameException("HFDASOTFile.deleteFilesSlow() - Couldn't rename temp file");
		}
		
		// openedFile was closed above, so it must be reopened before the data file readers are
		// rebuilt against it.
		openFile();
		
		// rebuild all the file readers
		setAllDataFiles(openedFile);
	}

	/**
	 * fileNames are source paths and addNames are the names stored in the table. addNames must not
	 * be longer than fileNames, because fileSizes and files are indexed by addNames' positions.
	 */
	public void addFiles(String[] fileNames, String[] addNames) 
		throws PackageFileAccessException, PackageFileNotFoundException, 
			PackageFileIOException, InvalidPackageFileFormatException, 
			PackageFileDeleteException, PackageFileRenameException {
		
		int hfdAbsStartOfTable = hfd.getIntValue("[abs start of table]", -1);
		int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
		int hfdStartMode = hfd.getIntValue("[start mode]", 0);
		int hfdFirstDataOffset = hfd.getIntValue("[first data offset]", -1);
		
		// we need this to set correct offsets for files in the table
		int hfdStart = hfd.getIntValue("[start]", 0);

		// we need this stuff for writing file names and file lengths
		int hfdNameLength = hfd.getIntValue("[name length]", 0);
		int hfdName = hfd.getIntValue("[name]", 0);
		int hfdLength = hfd.getIntValue("[length]", 0);
		
		
		// bail if we don't have access to write
		checkAccess(true);
	
		// now check out all the filenames we're putting in
		File[] files = new File[fileNames.length];
		// Every source is checked before the temp file is created, so a missing file leaves the
		// package untouched.
		for (int i = 0; i < fileNames.length; i++) {
			files[i] = new File(fileNames[i]);
			// exit if there is no such file
			if (!files[i].isFile()) {
				throw new PackageFileNotFoundException(
						"HFDASOTile.addFiles() - couldn't find file " + 
						fileNames[i] + " to add");
			}
		}
		
		// save to the oplog what we're doing
		setLastFileOp("HFDASOTFile.addFiles", "added " + fileNames.length + " files");				
		
		// now, create the new file
		String tFileName = getTempFileName();
		File tFile = new File(tFileName);
		RandomAccessFile tf = null;
		try {
			tf = new RandomAccessFile(tFile, "rw");
			
			// initial number of entries in the entry table
			int numEntries = getNumEntries();
			
			// The index of the one after where the entry table should end
			int oldTableEnd = (hfdAbsStartOfTable - 1) + (numEntries * hfdEntryLength); 
			
			// copy everything up to the end of the old entry table
			// (the entries in the current file will also be copied, but we run over
			// them and update all their locations)
			copyData(openedFile, tf, 0, oldTableEnd, 0, bufferSize);
			
			// fill the new entries in with zeroes so we don't get overlapping entries
			// create the int[]s of sizes at the same time we wipe out the table
			int[] fileSizes = new int[files.length];
			for (int i = 0; i < fileSizes.length; i++) {
				// Sizes are held as int to match the 4-byte size field written below.
				fileSizes[i] = (int) files[i].length();
			}
			// Zeroed entries are inserted at the old table end, which pushes everything after them
			// down by files.length times the entry length.
			tf.seek(oldTableEnd);
			byte[] wiper = new byte[hfdEntryLength * files.length];
			fillByteArray(wiper, (byte) 0);
			tf.write(wiper);
			
			// now add our new files to the ASOT sig file
			int curOffset = (int) openedFile.length();
			for (int i = 0; i < addNames.length; i++) {
				PackagedFile newPF = makeNewPackagedFile(shortFileName(addNames[i], hfdNameLength),
						curOffset, fileSizes[i], pFile, tf);
				// Appended entries take list positions oldNumEntries onward, which later loops
				// rely on.
				list.addElement(newPF);
				curOffset += fileSizes[i];
			}
		
			// update this so that later code doesn't grab the wrong ones
			int oldNumEntries = numEntries;
			
			// and the new number of entries as well also reset
			numEntries += addNames.length;
			
			// now, we update all the offsets we just moved
			for (int i = 0; i < numEntries; i++) {
				// Every offset, including the ones just appended, moves by the table growth,
				// because the zeroed entries are inserted ahead of all data. This assumes all
				// existing data lies after the old table.
				PackagedFile tPack = (PackagedFile) list.elementAt(i);
				int tOffset = tPack.getOffset();
				tPack.setOffset(tOffset + (hfdEntryLength * addNames.length));
			}
			
			// now we can just loop through our added files, and write down the 
			// info in the proper entry in the file table
			int newTableEnd = oldTableEnd + (addNames.length * hfdEntryLength);
			for (int i = 0; i < addNames.length; i++) {
				// write the file name into the file table entry
				tf.seek((oldTableEnd + (i * hfdEntryLength)) + (hfdName - 1));
				byte[] nameBytes = properFileName(shortFileName(addNames[i], hfdNameLength), hfdNameLength);
				tf.write(nameBytes);
				// write the file size
				tf.seek((oldTableEnd + (i * hfdEntryLength)) + (hfdLength - 1));
				tf.writeInt(convInt(fileSizes[i]));

				// if we're using one of the offset modes, we must write 
				// that information down as well
				if (hfdStartMode != 1) {
					// This gets the current offset in the PackagedFile object,
					// which has already been fixed above
					PackagedFile tmp = (PackagedFile) list.elementAt(oldNumEntries + i);
					int tmpOffset = tmp.getOffset();				
					// move back to the start of this entry
					tf.seek((oldTableEnd + (i * hfdEntryLength)) + (hfdStart - 1));						
					// Transliterate
					if (hfdStartMode == 0) {
						tf.writeInt(convInt(tmpOffset));
					} else {
						tf.writeInt(convInt(tmpOffset - newTableEnd));
					}
				}
				
			}
			
			// in absolute offset mode, rewrite the shifted offsets of all entries
			if (hfdStartMode < 1) {
				for (int i = 0; i < numEntries; i++) {
					PackagedFile tPack = (PackagedFile) list.elementAt(i);
					int tOffset = tPack.getOffset();
					tf.seek(hfdAbsStartOfTable - 1 + (i * hfdEntryLength) + (hfdStart - 1));
					tf.writeInt(convInt(tOffset));
				}
			}

			// put the first data offset in there (even if nothing changes, it doesn't hurt)
			if (hfdFirstDataOffset >= 0) {
				// first get it
				int firstDataOffset = getFirstDataOffset();
				// then write it
				tf.seek(hfdFirstDataOffset - 1);
				tf.writeInt(convInt(firstDataOffset));
			}

			// write the new number of entries in the file
			writeNumEntries(numEntries, tf);
			
			
			// Everything after the old table is moved as one block to start at newTableEnd,
			// keeping old offsets plus the table growth.
			int oldDataSize = (int) (openedFile.length() - oldTableEnd);
			// ok, now we need to copy over all the file data and we're done
			// we can just go in order...there's nothing in the way
			copyData(openedFile, tf, oldTableEnd, oldDataSize, newTableEnd, bufferSize);
			
			// now, copy over all the actual file data
			for (int i = 0; i < addNames.length; i++) {
				// the added files come after the old entries in the package file list
				PackagedFile tmp = (PackagedFile) list.elementAt(oldNumEntries + i);
				// now get the current offset from the PackagedFile object
				int thisOffset = tmp.getOffset();
				// and get the size of the file we're copying
				int thisSize = tmp.getSize();
								
				RandomAccessFile thisFile = new RandomAccessFile(files[i], "r");
				
				// thisOffset already includes the table growth, so the new data lands after the
				// moved old data.
				try { copyData(thisFile, tf, 0, thisSize, thisOffset, bufferSize); }
				finally { thisFile.close(); }
			}
			
			///// clean up after ourselves /////
			
			// close the new file			
			tf.close();
			
			// invalidate access until the file is reopened
			readable = false;
			writeable = false;			

			// close the original signature file
			openedFile.close();
			
		} catch (IOException e) {				
			discardTempFile(tf, tFile);
			throw new PackageFileIOException("HFDASOTFile.addFiles() - IO Exception");
		}
									   
		// delete the original signature
		boolean deleted = pFile.delete();
		if (!deleted) {
			throw new PackageFileDeleteException("HFDASOTFile.addFiles() - Couldn't delete original file");
		}
		
		// rename our temp file
		boolean renamed = renameTempFile(tFile);
		if (!renamed) {
			throw new PackageFileRenameException("HFDASOTFile.addFiles() - Couldn't rename temp file");
		}
		
		// reopen the now renamed file
		openFile();
		
		// rebuild all the readers for the new files
		setAllDataFiles(openedFile);
	}
	
	// the replaceFile method ... we'll figure out if we're fast or slow mode in the method and
	// replace things accordingly
	public void replaceFile(int index, String fileName) throws PackageFileIOException,
		PackageFileNotFoundException, PackageFileBadIndexException, 
			PackageFileAccessException, PackageFileDeleteException, 
			PackageFileRenameException, 
			InvalidPackageFileFormatException {
		
		// make sure that index is within bounds ... we have to check
		if (index < 0 || index >= getNumEntries()) {
			throw new PackageFileBadIndexException("HFDASOTFile.replaceFile() - index " + index + " out of bounds");
		}
		
		// make sure we have write access before we start changing things
		if (!(readable && writeable)) {
			throw new PackageFileAccessException("HFDASOTFile.replaceFile() - do not have read and write access");
		}
		
		// make sure that the replacer file exists
		File tempFile = new File(fileName);
		// A directory or a missing path is rejected before anything is written.
		if (tempFile.exists() && tempFile.isFile()) {
					
			// check whether we can use fast mode or have to use slow mode
			boolean slowMode = needsSlowMode(index);
			
			// now do the replacing
			if (!slowMode) {
				// we'll use the wibble version of the method
				replaceFileFast(index, fileName);
			} else {
				// we'll use the wonker version
				replaceFileSlow(index, fileName);
			}
		} else {
			// file could not be found
			throw new PackageFileNotFoundException("HFDASOTFile.replaceFile() - Could not find replacer file " + fileName);
		}

	}

	/**
	 * The table and data stay in place. Only the replaced data changes size, and data starting
	 * after it shifts by the difference. For example, replacing 100 bytes with 150 moves later
	 * files by 50.
	 */
	private void replaceFileFast(int index, String fileName) throws PackageFileIOException, PackageFileDeleteException, 
		PackageFileRenameException, InvalidPackageFileFormatException, PackageFileNotFoundException {
				
		// save to the oplog what we're doing
		setLastFileOp("HFDASOTFile.replaceFileFast", "Replaced index " + index + " with file " + fileName);

		// first, turn up some important information from the HFD
		int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
		int hfdStart = hfd.getIntValue("[start]", 0);
		int hfdStartMode = hfd.getIntValue("[start mode]", 0);
		int hfdLength = hfd.getIntValue("[length]", 0);
		
		// create a temp file to hold the repaired signature file that will be our new one
		String tempFileName = getTempFileName();
		File tempFile = new File(tempFileName);
		// our new file
		File replaceFile = new File(fileName);
		// the name of the old file (we use this to create a new file reader and thus update
		// the sub file list)
		String replaceName = getName(index); 
		// the size of the new file
		int replaceFileSize = (int) replaceFile.length();
		
		RandomAccessFile tf = null;
		try {
			// the temp file we'll be writing the new, fixed signature into
			tf = new RandomAccessFile(tempFile, "rw");
			
			// the number of entries in the file
			int numEntries = getNumEntries();		

			//// copy stuff from the old package file into the new one
			int curPos;
			// first copy the file up to the start of the replaced file's data
			PackagedFile tmpFile = (PackagedFile) list.elementAt(index);
			int replaceFileOffset = tmpFile.getOffset();
			int delSize = tmpFile.getSize();
			// This copy includes the whole table. Its entries are then patched where offsets or
			// the size changed.
			copyData(openedFile, tf, 0, replaceFileOffset, 0, bufferSize);
		
			// now replace the file
			RandomAccessFile rFile = new RandomAccessFile(replaceFile, "r");
			try { copyData(rFile, tf, 0, replaceFileSize, replaceFileOffset, bufferSize); }
			finally { rFile.close(); }
			
			// now copy everything after the old file data
			curPos = replaceFileOffset + replaceFileSize;
			copyData(openedFile, tf, replaceFileOffset + delSize, ((int) openedFile.length()) - 
					(replaceFileOffset + delSize), curPos, bufferSize);
			
			//// update all offsets of the files in the HFD ///
			for (int i = 0; i < numEntries; i++) {
				// The replaced entry is rebuilt with its old name, the same offset and the new
				// size. The test is strict, so another entry starting at the same offset is not
				// shifted.
				if (i == index) {
					// Have to do this, as the temp PackagedFile has the wrong info
					// (deleted file info vs replace file info)
					tmpFile = makeNewPackagedFile(replaceName, replaceFileOffset, replaceFileSize, 
							pFile, openedFile);
					list.setElementAt(tmpFile, i);
				} else {					
					// get the next file
					tmpFile = (PackagedFile) list.elementAt(i);				
					// pull the new offset
					int newOffset = tmpFile.getOffset();
					// update it if need be
					if (newOffset > replaceFileOffset) {
						// this file was after the one we replaced,
						// so we shift it by the change in size
						newOffset += (replaceFileSize - delSize);
					}
					// set in the fixed number
					tmpFile.setOffset(newOffset);
				}
			}
			
			// the length of the new table ... we need this for offset mode
			int newTableLength = hfdEntryLength * numEntries;
			
			//// now for the entry table update...
			for (int i = 0; i < numEntries; i++) {
				if (i == index) {
					// now update the length of the signature file entry
					int tablePos = tableOffset + (i * hfdEntryLength);
					// Only the size is written for the replaced entry, because its start did not
					// move.
					tf.seek(tablePos + (hfdLength - 1));
					tf.writeInt(convInt(replaceFileSize));
				} else {
					// now update the start entry for each table entry
					
					// check for bail out - we only put object entries
					if (hfdStartMode != 1) {
						// get the file information for this data file					
						tmpFile = (PackagedFile) list.elementAt(i);			
					
						// Entries before the replaced data keep the start bytes copied with the
						// table; one that now starts where it did (after an empty replacer) is
						// written too. Table offset mode uses the unchanged table length.
						if (tmpFile.getOffset() >= replaceFileOffset) {
							// this will be the integer that occupies this position in the header
							int newOffset;
							// now we must decide what exactly to put in that space
							if (hfdStartMode == 2) {
								// table offset mode
								newOffset = tmpFile.getOffset() - (tableOffset + newTableLength); 
							} else {
								// it's absolute offset mode - just take it as is
								newOffset = tmpFile.getOffset();
							}
										
							// seek there
							int tablePos = tableOffset + (i * hfdEntryLength);
							tf.seek(tablePos + (hfdStart - 1));
							// write it
							tf.writeInt(convInt(newOffset));
						
						}
					}			
				}
			}
						
			// (don't have to deal with writing first data offset or number of files, we never delete things)
			// close the temp file
			tf.close();
			
			// invalidate access until the file is reopened
			readable = false;
			writeable = false;
			
			// close the original file
			openedFile.close();
			
		} catch (IOException e) {
			discardTempFile(tf, tempFile);
			throw new PackageFileIOException("HFDASOTFile.replaceFileFast() - IO Exception");
		} 
		
		
		
		// delete the original ASOT signature
		boolean deleted = pFile.delete();
		if (!deleted) {
			throw new PackageFileDeleteException("HFDASOTFile.replaceFileFast() - Couldn't delete original file");
		}

		// rename our temp file
		boolean renamed = renameTempFile(tempFile);
		if (!renamed) {
			throw new PackageFileRenameException("HFDASOTFile.replaceFileFast() - Couldn't rename temp file");
		}
		
		// reopen the now renamed file
		openFile();
		
		// rebuild all the file readers
		setAllDataFiles(openedFile);
	}
	
	/**
	 * The table stays in place and all data is repacked in entry order right after it, with the
	 * replacer taking its entry's slot. Gaps and shared ranges are not kept. The count is
	 * unchanged, so it is not rewritten.
	 */
	private void replaceFileSlow(int index, String fileName) throws PackageFileIOException, PackageFileDeleteException, 
		PackageFileRenameException, InvalidPackageFileFormatException, PackageFileNotFoundException {
		
		// save to the oplog what we're doing
		setLastFileOp("HFDASOTFile.replaceFileSlow", "Replaced index " + index + " with file " + fileName);

		// first, turn up some important information from the HFD
		int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
		int hfdStart = hfd.getIntValue("[start]", 0);
		int hfdStartMode = hfd.getIntValue("[start mode]", 0);
		int hfdLength = hfd.getIntValue("[length]", 0);
		
		// create a temp file to hold the repaired signature file that will be our new one
		String tempFileName = getTempFileName();
		File tempFile = new File(tempFileName);

		RandomAccessFile tf = null;
		try {
			// the temp file we'll be writing the new, fixed signature into
			tf = new RandomAccessFile(tempFile, "rw");
			
			// the number of entries in the file
			int numEntries = getNumEntries();		
			
			// the length of the table we're resetting
			int tableLength = numEntries * hfdEntryLength;

			//// copy stuff from the old package file into the new one
			// copy the file up to the end of the table
			copyData(openedFile, tf, 0, tableOffset + tableLength, 0, bufferSize);
			
			// int newTableLength is the length of the table we *will* write
			int newTableLength = numEntries * hfdEntryLength;
			int curPos;
			
			///// move a pointer thru the list of sub files, replace the
			///// appropriate one, and pack all the data right after the table
			
			// first, get the file info for the file we're replacing and constants
			File replaceFile = new File(fileName);
			int replaceFileSize = (int) replaceFile.length();
			String replaceName = getName(index);
			// Packing starts immediately after the table.
			curPos = tableOffset + tableLength;
			for (int i = 0; i < numEntries; i++) {				
				if (i == index) {
					
					int replaceFileOffset = curPos;
					// this is the replacer file
					// first, put it in the PackagedFile list
					PackagedFile theFile = makeNewPackagedFile(replaceName, replaceFileOffset, replaceFileSize, 
							pFile, openedFile);
					list.setElementAt(theFile, i);

					// now the file data
					RandomAccessFile rFile = new RandomAccessFile(replaceFile, "r");
					try { copyData(rFile, tf, 0, replaceFileSize, curPos, bufferSize); }
					finally { rFile.close(); }
					
					curPos += replaceFileSize;
					
				} else {
					// get the file information for this data file					
					PackagedFile theFile = (PackagedFile) list.elementAt(i);		
					
					// the offset of this file
					int fileOffset = theFile.getOffset();
					// and the size of the file
					int fileSize = theFile.getSize();
					// copy the actual data
					copyData(openedFile, tf, fileOffset, fileSize, curPos, bufferSize);
					
					// fix the offsets in the actual files 
					theFile.setOffset(curPos); 

					// move past the data just written
					curPos += fileSize;
				}
			}		
			
			// write the length of the file for the one we replaced
			int replaceSizeOffset = tableOffset + 
				(hfdEntryLength * index) + (hfdLength - 1);
			// Only the replaced entry's size field changes. The others keep the sizes copied with
			// the table.
			tf.seek(replaceSizeOffset);
			tf.writeInt(convInt(replaceFileSize));
			
			
			// write the new table, since it has new offsets for all the data now
			if (hfdStartMode != 1) {				
				
				// we can't just use the work of the previous loop, as that wouldn't handle
				// table or absolute offset modes correctly...
						
				// loop thru the list of active files, writing the table as we move
				for (int i = 0; i < numEntries; i++) {
					// get the file information for this data file					
					PackagedFile theFile = (PackagedFile) list.elementAt(i);		
				
					// this will be the integer that occupies this position in the header
					int fileOffset;
					// now we must decide what exactly to put in that space
					if (hfdStartMode == 2) {
						// table offset mode
						fileOffset = theFile.getOffset() - (tableOffset + newTableLength); 
					} else {
						// it's absolute offset mode - just take it as is
						fileOffset = theFile.getOffset();
					}
								
					// seek there
					tf.seek(tableOffset + (i * hfdEntryLength) + (hfdStart - 1));
					// write it
					tf.writeInt(convInt(fileOffset));
				}
			}
			
			// close the temp file
			tf.close();
			
			// invalidate access until the file is reopened
			readable = false;
			writeable = false;
			
			// close the original file
			openedFile.close();
			
		} catch (IOException e) {
			discardTempFile(tf, tempFile);
			throw new PackageFileIOException("HFDASOTFile.replaceFileSlow() - IO Exception");
		} 
		
		
		
		// delete the original ASOT signature
		boolean deleted = pFile.delete();
		if (!deleted) {
			throw new PackageFileDeleteException("HFDASOTFile.replaceFileSlow() - Couldn't delete original file");
		}

		// rename our temp file
		boolean renamed = renameTempFile(tempFile);
		if (!renamed) {
			throw new PackageFileRenameException("HFDASOTFile.replaceFileSlow() - Couldn't rename temp file");
		}
		
		// reopen the now renamed file
		openFile();
		
		// rebuild all the file readers
		setAllDataFiles(openedFile);
	}
	
	// a delete method for the ASOT signature that uses fast mode (wibble).  This involves creating a new, temp
	// signature file, copying all the data into it with the correct offsets at the appropriate
	// times, writing all the file data that way, deleting the current ASOT signature
	// and putting the temp one in its place
	private void deleteFileFast(int index) throws PackageFileIOException,
			  PackageFileRenameException, PackageFileDeleteException,
			  InvalidPackageFileFormatException, PackageFileNotFoundException,
			  PackageFileAccessException {
		
		// save to the oplog what we're doing
		setLastFileOp("HFDASOTFile.deleteFileFast", "Deleted index " + index);

		// first, turn up some important information from the HFD
		int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
		int hfdStart = hfd.getIntValue("[start]", 0);
		int hfdStartMode = hfd.getIntValue("[start mode]", 0);
		int hfdFirstDataOffset = hfd.getIntValue("[first data offset]", -1);
		int hfdNumEntriesMode = hfd.getIntValue("[numentries mode]", 0);
		int hfdNumberOfEntries = hfd.getIntValue("[number of entries]", 1);
		
		//// next, actually delete the file from the package file as normal /////
		// create a temp file to hold the repaired signature file that will be our new one
		String tempFileName = getTempFileName();
		File tempFile = new File(tempFileName);
		
		RandomAccessFile tf = null;
		try {
			// the temp file we'll be writing the new, fixed signature into
			tf = new RandomAccessFile(tempFile, "rw");
			
			//// copy stuff from the old package file into the new one
		
			// the number of entries in the file
			int numEntries = getNumEntries();		
			
			// the offset of the entry we are deleting in the file
			int delEntryOffset = tableOffset + (index * hfdEntryLength);

			// get the offset and size of the one we are deleting
			PackagedFile tmpFile = (PackagedFile) list.elementAt(index);
			// The three copies below need the deleted data to lie at or after its own table entry
			// (delOffset >= delEntryEnd). Fast mode only runs when no data starts inside the
			// table, which guarantees this.
			int delOffset = tmpFile.getOffset();
			int delSize = tmpFile.getSize();
			
			// first copy the file before the deleted file entry
			copyData(openedFile, tf, 0, delEntryOffset, 0, bufferSize);
			
			// now remove the deleted file from the file table
			
			// the offset of the byte after the entry we're deleting
			int delEntryEnd = delEntryOffset + hfdEntryLength;
			
			// copy everything between the deleted entry and the deleted file's data
			copyData(openedFile, tf, delEntryEnd, delOffset - delEntryEnd, delEntryOffset, bufferSize);
					
			// the position in the new temp version of the package file
			int curPos = delEntryOffset + (delOffset - (delEntryEnd)); 

			// copy everything after the deleted file's data
			int fileLength = (int) openedFile.length();
			// The result is three regions. Bytes before the entry stay put. Bytes between the
			// entry and the data move back by one entry length. Bytes after the data move back by
			// the entry length plus delSize. For example, with length 16, entry at 40, data at 200
			// and size 50, bytes 56..199 land at 40..183 and bytes from 250 land from 184 on.
			copyData(openedFile, tf, delOffset + delSize, 
				fileLength - delOffset - delSize, curPos, bufferSize);
 	
			// remove the deleted file from the list
			list.removeElementAt(index);
			
			// update the offsets of the remaining files
			numEntries --;
			// Entries that start before the deleted data only lose the removed table entry.
			// Entries starting at or after delOffset also lose delSize. This must match the
			// three-region copy above.
			for (int i = 0; i < numEntries; i++) {
				// get the next file
				tmpFile = (PackagedFile) list.elementAt(i);				
				// pull the new offset
				int newOffset = tmpFile.getOffset();
				// update it if need be
				if (newOffset < delOffset) {
					// this file was before the one we deleted,
					// so we knock down the offset - the entry length
					newOffset -= hfdEntryLength;
				} else {
					// this file was after it, so we
					// need to get rid of the data length too
					newOffset -= (delSize + hfdEntryLength);
				}
				// set in the fixed number
				tmpFile.setOffset(newOffset);
			}
			
			
			// In table offset mode, start values are relative to the end of this shortened table.
			int newTableLength = hfdEntryLength * numEntries;
			
			// now, write this new table out to the temp file
			// check for bail out (no table write if array index mode)
			if (hfdStartMode != 1) {
				// loop thru the list of active files, writing the table as we move
				for (int i = 0; i < numEntries; i++) {
					// get the file information for this data file					
					tmpFile = (PackagedFile) list.elementAt(i);		
				
					// this will be the integer that occupies this position in the header
					int newOffset;
					// now we must decide what exactly to put in that space
					if (hfdStartMode == 2) {
						// table offset mode
						newOffset = tmpFile.getOffset() - (tableOffset + newTableLength); 
					} else {
						// it's absolute offset mode - just take it as is
						newOffset = tmpFile.getOffset();
					}
								
					// seek there
					int tablePos = tableOffset + (i * hfdEntryLength);
					tf.seek(tablePos + (hfdStart - 1));
					// write it
					tf.writeInt(convInt(newOffset));
				}
			}			
			
			// In numentries mode 1 the count is stored as the table length in bytes, for example 5
			// entries of 16 stores 80. Otherwise the entry count is stored.
			int numberOfEntriesNum = 0;
			
			// well, we can write the number of entries now
			if (hfdNumEntriesMode == 1) {
				// we're in bytes mode
				numberOfEntriesNum = numEntries * hfdEntryLength;
			} else {
				// we're in array index mode
				numberOfEntriesNum = numEntries; 
			}										
			
			// write this number into the appropriate place in the sig file
			tf.seek(hfdNumberOfEntries - 1);
			// hfdNumberOfEntries is the 1-based position of the count field in the header.
			tf.writeInt(convInt(numberOfEntriesNum));

			// now we can write the first data offset if need be
			if (hfdFirstDataOffset >= 0) {
				// first get it
				int firstDataOffset = getFirstDataOffset();
				// then write it
				tf.seek(hfdFirstDataOffset - 1);
				tf.writeInt(convInt(firstDataOffset));
			}
			
			
			// close the temp file
			tf.close();
			
			// invalidate access until the file is reopened
			readable = false;
			writeable = false;			
			
			// close the original signature file
			openedFile.close();
			
		} catch (IOException e) {				
			discardTempFile(tf, tempFile);
			throw new PackageFileIOException("HFDASOTFile.deleteFileFast() - IO Exception");
		}
									   
		// delete the original signature
		boolean deleted = pFile.delete();
		if (!deleted) {
			throw new PackageFileDeleteException("HFDASOTFile.deleteFileFast() - Couldn't delete original file");
		}
		
		// rename our temp file
		boolean renamed = renameTempFile(tempFile);
		if (!renamed) {
			throw new PackageFileRenameException("HFDASOTFile.deleteFileFast() - Couldn't rename temp file");
		}
		
		// reopen the now renamed file
		openFile();
		
		// rebuild all the readers for the new files
		setAllDataFiles(openedFile);
	}
}
