import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.InvalidPackageFileFormatException;
import pr.packageFileReader.PackageFile;
import pr.packageFileReader.PackageFileAccessException;
import pr.packageFileReader.PackageFileBadIndexException;
import pr.packageFileReader.PackageFileDeleteException;
import pr.packageFileReader.PackageFileEOFException;
import pr.packageFileReader.PackageFileIOException;
import pr.packageFileReader.PackageFileNotFoundException;
import pr.packageFileReader.PackageFileProperties;
import pr.packageFileReader.PackageFileRenameException;
import pr.packageFileReader.PackagedFile;
import pr.packageFileReader.custom.ReflectPackageFile;

/**
 * A HOG file is the 3-byte "DHF" header followed by entries, each a 13-byte zero-padded name, a
 * 4-byte length passed through convInt, then the data. A PackagedFile offset points at the data,
 * so an entry's header starts NAME_LENGTH + 4 = 17 bytes earlier. Offsets and sizes are held as
 * int, so file and entry lengths must stay below 2^31 bytes.
 */
public class HogFile extends ReflectPackageFile {
    
    //the signature of a real HOG file
    private final String HOG_HEADER = "DHF";
    
    //the HOG extension identifies HOG files
    private static final String HOG_EXTENSION = "HOG";
    
    //the loader version
    private static final double LOADER_VERSION = 0.5;
    
    //HOG files have a 13 byte name field (12 for the file name,
    //1 for the terminating null).  the following constant represents that value
    private final int NAME_LENGTH = 13;
    
    //the description of this class
    private static final String HOG_DESCRIPTION = "loads Descent 1 and 2 HOG Files";
    
    //the buffer size to use for file operations
    private final int BUFFER_SIZE = 40000;
    
    //tag containing class information
    private static Object [] theProperties = { "Author", "Jordan Sample", 
                                          "Version", "2.3",
                                          "Date", "14 January 1999" };


    //Get all the properties of this current object
    public static final PackageFileProperties properties = new PackageFileProperties(theProperties);

    /**
     **
     **    Purpose - Construct the HogFile object via specifying a name.  This
     **              does not load it, only sets the name
     **
     **    Caveats - 
     **    Requirements - fileName specify the name of the file
     **
     **/
    public HogFile(String fileName) {
	super(fileName);
    }

    /**
     **
     **    Purpose - replace the file A given by the index with another file given
     **              through filename.  The newly replaced file should be A, but based on the
     **              contents of the fileName name specification
     **
     **    Returns -
     **    Caveats - 
     **    Requirements - index is the index of the file to replace,
     **                   fileName is the name of the file to replace with
     **                   hogFile must be readable and writeable
     **
     **/
    public void replaceFile(int index, String fileName)
	throws PackageFileIOException,
	PackageFileDeleteException,
	PackageFileRenameException,
	PackageFileAccessException,
	PackageFileBadIndexException,
	PackageFileNotFoundException,
        InvalidPackageFileFormatException {

	
	// Rewrites the whole HOG into a temp file with the new data in place of the old, then deletes
	// the original and renames the temp file over it. The list is patched in memory instead of
	// being re-read from disk.
	setLastFileOp("HogFile.replaceFile", 
				   "Replaced index " + index + " with file " + fileName);
	
	//if the index is greater than the number of files,
	//we can't do anything
	if (index < getNumEntries()) {
	    
	    //we can't do anything if we don't have permissions to
	    //create the temp file that we need
	    if (readable && writeable) {
		String tempFileName = getTempFileName();
		File tempFile = new File(tempFileName);
		File replaceFile    = new File(fileName);
		
		//size of the replacement file
		int replaceFileSize = (int)replaceFile.length();
	    
		//save the name of the packaged file
		String replaceName = getName(index);
		
		if (replaceFile.exists() && replaceFile.isFile()) {
		    
		    // The prefix copied below ends at the old data start, so it still carries the old
		    // length field. That field is patched afterwards at replaceFileOffset - 4, once the
		    // rest of the file has been copied.
		    RandomAccessFile tFile = null;
		    try {
			
			//create a new temp file
			tFile = new RandomAccessFile(tempFile, "rw");
			
			//contains the file we are replacing
			PackagedFile delFile = (PackagedFile) list.elementAt(index);
			
			//find the starting point of the data
			int dFileDataStart = delFile.getOffset();
			
			//copy from the beginning of this file to the beginning of
			//the file to be deleted's data from openedFile into tFile
			EditablePackageFile.copyData(openedFile, tFile, 0, dFileDataStart, 0, BUFFER_SIZE);

			//open up the file to replace it with
			RandomAccessFile rFile = new RandomAccessFile(replaceFile, "r");

			//copy the contents of the new file to the temp file
			//and close the replace file
			try { EditablePackageFile.copyData(rFile, tFile, 0, replaceFileSize, dFileDataStart, BUFFER_SIZE); }
			finally { rFile.close(); }

			//save the insertion point for the new data
			int replaceFileOffset = dFileDataStart;

			//save the current insertion position
			int curPos = dFileDataStart + replaceFileSize;
			
			//find the ending point of the data.  No need to include the
			//file length, because i want to skip the info for this particular
			//file
			int dFileDataEnd = delFile.getOffset() + delFile.getSize();
			
			//at this point we want to copy all the data from the current
			//write filed to the temporary file
			EditablePackageFile.copyData(openedFile, tFile, dFileDataEnd, 
				       (int)openedFile.length() - dFileDataEnd, curPos, BUFFER_SIZE);
			
			//need to skip back to the beginning of the file length in our
			//midst
			tFile.seek( replaceFileOffset - 4 );
			
			//need to update the file length for this entry too!
			tFile.writeInt( PackageFile.convInt(replaceFileSize ));
			
			//close the temporary file
			tFile.close();
			
			//Now we would like to update the rest of the files to patch the
			//size that we've removed
			
			//obtain the current size
			int deletedDataSize = dFileDataEnd - dFileDataStart;
			
			//update from index + 1 onward (because index references the
			//file that was just replaced
			
			for (int i = index + 1; i < getNumEntries(); i++) {
			    
			    // Later entries move by replaceFileSize - deletedDataSize. For example, replacing
			    // 100 bytes with 150 moves an entry at offset 500 to 550. Only the data is
			    // swapped, so the 17-byte header size does not enter into it.
			    PackagedFile curFile = (PackagedFile) list.elementAt(i);
			    
			    //grab the current offset
			    int   curOffset = curFile.getOffset();
			    //modify the current offset by that number
			    curOffset -= deletedDataSize;
			    //add in the replace offset
			    curOffset += replaceFileSize;
			    
			    
			    //adjust the offset
			    curFile.setOffset(curOffset);
			}							 

			//now we've successfully patched and replaced this new file, and
			//patched its old location, so we can create the new replace packaged file
			PackagedFile replacePackagedFile = 
						     makeNewPackagedFile(replaceName, replaceFileOffset, replaceFileSize, pFile,
							      openedFile);

			//add the newly inserted file.  Only after the file is updated
			//in the loader proper, will we let everything potentially
			//think it exists
			list.setElementAt(replacePackagedFile, index);
			
			//we definately are going to mess up the list, so we want
			//to reset everything
			readable = false;
			// Both flags stay false from here until openFile succeeds, so a failed delete or
			// rename leaves this object neither readable nor writeable.
			writeable = false;
			
			// The handle is closed before pFile.delete(), so the delete is not blocked on
			// platforms that refuse to delete open files.
			openedFile.close();

		    } catch (IOException e) {
			discardTempFile(tFile, tempFile);
			throw new PackageFileIOException("HogFile.replaceFile() - IO Exception");
		    }
		    
		    
		    // Between a successful delete and the rename, the HOG exists only under the temp name.
		    // If the rename fails, the rewritten contents stay in the temp file.
		    boolean deleted = pFile.delete();
		    if (!deleted) {
			throw new PackageFileDeleteException("HogFile.replaceFile() - Couldn't delete " +
							    "original file");
		    }
		    
		    boolean renamed = renameTempFile(tempFile);
		    if (!renamed) {
			throw new PackageFileRenameException("HogFile.replaceFile() - Couldn't rename " +
							    "temp file");
		    }
		    
		    //ok so everything was ok, now we call the functions that give 
		    //the hogfile a status on readable and writeable and build it up
		    openFile();
		    // The patched entries were built against the old, now closed handle. setAllDataFiles
		    // is given the reopened one.
		    setAllDataFiles(openedFile);

		} else {
		    throw new PackageFileNotFoundException("HogFile.replaceFile() - Could not find " +
						    "file to replace with");
		}
		
	    } else {
		throw new PackageFileAccessException("HogFile.replaceFile() - do not have read " +
				    "and write access");
	    }
	} else {
	    throw new PackageFileBadIndexException("HogFile.replaceFile - index out of bounds");
	}
    }

    /**
     * An empty array also takes the slow path, which rewrites the file with nothing removed.
     */
    public void deleteFiles(int[] indexes)
	throws PackageFileAccessException, 
	PackageFileBadIndexException,
	PackageFileIOException,
	PackageFileNotFoundException,
	InvalidPackageFileFormatException,
	PackageFileRenameException,
	PackageFileDeleteException {

	//if only one to delete, use the single file delete
	if (indexes.length == 1) {
	    deleteFile(indexes[0]);
	}

	//otherwise rewrite the whole file without the deleted entries
	else {
	    deleteFilesSlow(indexes);
	
	}
    }

    /**
     * Rebuilds the file from the header and the surviving entries, giving each survivor a new
     * offset. Indexes may repeat; a repeated index just marks the same slot twice.
     */
    private void deleteFilesSlow(int[] indexes)
	throws PackageFileAccessException, 
	PackageFileBadIndexException,
	PackageFileIOException,
	PackageFileNotFoundException,
	InvalidPackageFileFormatException,
	PackageFileRenameException,
	PackageFileDeleteException {

	setLastFileOp("HogFile.deleteFilesSlow", 
				   "deleted " + indexes.length + " files");

	//we can't be doing anything if we have bad indexes
	//pre check for error
	for (int i = 0 ; i < indexes.length; i++) {
	    int index = indexes[i];
	    // Every index is checked before anything is touched, so one bad index leaves both the file
	    // and the list unchanged.
	    if (index < 0 || index >= getNumEntries()) {
		throw new PackageFileAccessException("HogFile.deleteFilesSlow() - " +
				    "Index " + index + " out of bounds");
	    }
	}

	//we can't do anything if we don't have permissions to
	//create the temp file that we need
	if (readable && writeable) {
	    
	    String tempFileName = getTempFileName();
	    File tempFile = new File(tempFileName);

	    RandomAccessFile tFile = null;
	    try {
		
		//create a new temp file
		tFile = new RandomAccessFile(tempFile, "rw");

		//new marker
		PackagedFile delMarker = new PackagedFile(null, 0, 0, null, null);

		//mark all the files for deletion in the list
		for (int i = 0; i < indexes.length; i++) {
		    int index = indexes[i];

		    // Overwriting slots with one shared marker, instead of removing them one by one, keeps
		    // the remaining indexes pointing at the right slots while marking.
		    list.setElementAt(delMarker, index);
		}
		
		//now that every deletion point is marked,
		//we kill them
		boolean removed = true;
		while (removed) {
		    // removeElement drops only the first match per call, so this loops until none is left.
		    removed = list.removeElement(delMarker);
		}

		//now we take all the files and pack them into the new file.
		//every remaining entry gets a new offset in the temp file
		
		//copy the header
		copyData(openedFile, tFile,0,3,0,3);

		//set our startpoint
		int curPos = 3;

		for (int i = 0; i < getNumEntries(); i++) {
		    
		    //needed to read from the old offset and
		    //then write at our current position

		    PackagedFile tpFile = (PackagedFile)list.elementAt(i);

		    //calculate the true start point and size of
		    //including the length field and the name field
		    int tpOffset = tpFile.getOffset() - NAME_LENGTH - 4;
		    // Each entry is copied whole, header included. For example, the first entry, with data
		    // at 20 and size 10, is read from 3 for 27 bytes, and the next one is written at 30.
		    int tpSize   = tpFile.getSize()   + NAME_LENGTH + 4;

		    //now we advance past both the length and name fields
		    tpFile.setOffset(curPos + NAME_LENGTH + 4);
		    
		    //copy the data from the old list to the new one
		    EditablePackageFile.copyData(openedFile, tFile, tpOffset, tpSize, curPos, BUFFER_SIZE);
		    
		    //advance our current position on the file
		    curPos += tpSize;
		}
		
		// Same ordering as in replaceFile: the handle is closed and access flags cleared before
		// the original is deleted and the temp file renamed.
		tFile.close();
		readable = false;
		writeable = false;
		openedFile.close();

	    } catch (IOException e) {
		discardTempFile(tFile, tempFile);
		throw new PackageFileIOException("HogFile.deleteFilesSlow() - IO Exception");
	    }
	    
	    //destroy the old file
	    boolean deleted = pFile.delete();
	    if (!deleted) {
		throw new PackageFileDeleteException("HogFile.deleteFilesSlow() - Couldn't " 
						   + "delete original file");
	    }
	    
	    //rename the temp to be the name of the old file
	    boolean renamed = renameTempFile(tempFile);
	    if (!renamed) {
		throw new PackageFileRenameException("HogFile.deleteFilesSlow() - Couldn't rename " +
							"temp file");
	    }

	    openFile();
	    setAllDataFiles(openedFile);	    
	} else {
		throw new PackageFileAccessException("HogFile.deleteFilesSlow() - do not have read " +
						   "and write access");
	}
    }

    /**
     **
     **    Purpose - deletes the file specified by the given index # in the hog file
     **              to accomplish this will be tricky.  Essentially, we will have to create a temporary
     **              file in which all the data will be copied to, unfortunately this can be slow.  i
     **              completely re-write the entire file to accomplish this action.
     **
     **    Caveats - Utterly slow.
     **    Requirements - index is the location of the data to delete
     **
     **/
    private void deleteFile(int index)
	throws PackageFileAccessException, 
	PackageFileBadIndexException,
	PackageFileIOException,
	PackageFileNotFoundException,
	InvalidPackageFileFormatException,
	PackageFileRenameException,
	PackageFileDeleteException {
	
	// Copies everything before the entry's header and everything after its data into a temp file,
	// then swaps it in. Only the upper bound of index is checked here.
	setLastFileOp("HogFile.deleteFile", 
				   "deleted index " + index);
	
	//if the index is greater than the last file,
	//we can't do anything

	if (index < getNumEntries()) {

	    //we can't do anything if we don't have permissions to
	    //create the temp file that we need
	    if (readable && writeable) {
		String tempFileName = getTempFileName();
		File tempFile = new File(tempFileName);
	
		RandomAccessFile tFile = null;
		try {
		
		    //create a new temp file
		    tFile = new RandomAccessFile(tempFile, "rw");
		    
		    //contains the file we are deleting
		    PackagedFile delFile = (PackagedFile) list.elementAt(index);
		    
		    //find the starting point of the data and also the
		    //file start
		    int dFileDataStart = delFile.getOffset() - NAME_LENGTH - 4;
		    
		    //copy from the beginning of this file to the beginning of
		    //the file to be deleted's data from openedFile into tFile
		    EditablePackageFile.copyData(openedFile, tFile, 0, dFileDataStart, 0, BUFFER_SIZE);

		    //find the ending point of the data.  No need to include the
		    //file length, because i want to skip the info for this particular
		    //file
		    int dFileDataEnd = delFile.getOffset() + delFile.getSize();
		    
		    //at this point we want to copy all the data from the current
		    //write filed to the temporary file
		    EditablePackageFile.copyData(openedFile, tFile, dFileDataEnd, 
				   (int)openedFile.length() - dFileDataEnd, dFileDataStart, BUFFER_SIZE);
		    
		    // The entry is removed before the offset loop, so later entries have already moved
		    // down one slot and the loop starts at index itself.
		    tFile.close();

		    //After we've updated the tFile, we also have to
		    //get rid of the extraneous elemnt in the list.
		    
		    list.removeElementAt(index);

		    //Now we would like to update the rest of the files to patch the
		    //size that we've removed
		    
		    //obtain the current size
		    int deletedDataSize = dFileDataEnd - dFileDataStart;
		    //update from index onward
		    for (int i = index; i < list.size(); i++) {
			
			PackagedFile curFile = (PackagedFile) list.elementAt(i);
		    
			int   curOffset = curFile.getOffset();
			// deletedDataSize covers header and data. Deleting a 100-byte entry moves every later
			// offset down by 117.
			curOffset -= deletedDataSize;
			
			curFile.setOffset(curOffset);
		    }

		    //we definately are going to mess up the list, so we want
		    //to reset everything
		    readable = false;
		    writeable = false;

		    openedFile.close();
		    
		} catch (IOException e) {
		    discardTempFile(tFile, tempFile);
		    throw new PackageFileIOException("HogFile.deleteFile() - IO Exception");
		}
	    
	
		boolean deleted = pFile.delete();
		if (!deleted) {
		    throw new PackageFileDeleteException("HogFile.deleteFile() - Couldn't " +
						       "delete original file");
		}
	
		boolean renamed = renameTempFile(tempFile);
		if (!renamed) {
		    throw new PackageFileRenameException("HogFile.deleteFile() - Couldn't rename " +
						"temp file");
		}
		
		openFile();
		setAllDataFiles(openedFile);

	    } else {
		throw new PackageFileAccessException("HogFile.deleteFile() - do not have read " +
						   "and write access");
	    }
	} else {
	    throw new PackageFileBadIndexException("HogFile.deleteFile - index out of bounds");
	}
    }

    /**
     **
     **    Purpose - adds files specified in the list fileNames to the HOG given
     **              the private hogFile
     **
     **    Returns - wrote files specified in filenames[] array to the HOG
     **    Caveats - 
     **    Requirements - fileNames is a list of names, addNames is the list of names to reference
     **                   them in the hog
     **
     **/
    public void addFiles(String[] fileNames, String[] addNames) 
	throws PackageFileAccessException,
	PackageFileNotFoundException,
	PackageFileIOException {

	
	// Every source is checked before anything is written, so a missing file appends nothing.
	// addNames must be at least as long as fileNames. If an addFile call fails part way through,
	// the files already appended stay in the HOG.
	setLastFileOp("HogFile.addFiles", 
				   "Added " + fileNames.length + " files");

	//preverify each error condition
	for (int i = 0; i < fileNames.length; i++) {
	    
	    File tmp = new File(fileNames[i]);
	    
	    //every source file must exist
	    if (!tmp.isFile()) { 
		
		throw new PackageFileNotFoundException("HogFile.addFiles() - Could not " + 
						"find file "+ fileNames[i]);
	    }
	}

	//check for proper access
	if (writeable) {

	    //now we have permission to
	    //copy to the destination
	    for (int i = 0; i < fileNames.length; i++) {
		addFile(fileNames[i], addNames[i]);
	    }
	} else {
	    
	    throw new PackageFileAccessException("HogFile.addFiles() - do not have " +
						 "write access");
	}
	
    }

    /**
     **
     **    Purpose - write the fileName given to this destination
     **
     **    Caveats - internal to other calls
     **    Requirements - fileName is the name of the file to add
     **
     **/
    protected void addFile(String fileName, String newName) 
	throws PackageFileIOException {
	
	// Appends in place at the end of openedFile, with no temp file. The name stored in the list is
	// the shortened one that is written to disk.
	File addFile = new File(fileName);

	//get only the partial name of the file
	String addFileName = shortFileName(newName);
	
	//extract a proper byte array for writing to a HOG
	//HOG wants names to be 13 bytes long always
	byte[] nameBytes = properHogBytes(addFileName);
	
	RandomAccessFile addRFile = null;
	try {
	    
	    int newFileSize = (int) addFile.length();
	    // The offset is taken before anything is written. For example, with a 1000-byte HOG the
	    // name goes to 1000–1012, the length to 1013–1016, and the data starts at 1017.
	    int newFileOffset = (int) openedFile.length() + NAME_LENGTH + 4;
	    
	    addRFile = new RandomAccessFile(addFile, "r");
	    
	    //seek to the end of the file
	    openedFile.seek( openedFile.length() );
	    
	    //add a new file name
	    openedFile.write(nameBytes);

	    //add a new file length
	    openedFile.writeInt( PackageFile.convInt(newFileSize) );

	    copyData(addRFile, openedFile, 0, newFileSize, newFileOffset, BUFFER_SIZE);
	    
	    PackagedFile newPFile = makeNewPackagedFile(addFileName, newFileOffset, newFileSize, pFile, openedFile);
	    
	    //add the element to the list
	    list.addElement(newPFile);
	    
	    addRFile.close();
	    
	} catch (IOException e) {
	    try { if (addRFile != null) addRFile.close(); } catch (IOException e2) { }
	    throw new PackageFileIOException("HogFile.addFile() - IO Exception");
	}
    }

    /**
     **
     **    Purpose - changes the name referenced at the given index to that to be 
     **              named fileName
     **
     **    Returns - changed the name at the index given.
     **    Caveats - 
     **    Requirements - index is the index that will be modified, fileName is the new name that
     **                   will be set. hogFile is the file which will be modified
     **
     **/
    public void renameFile(int index, String newFileName) 
	throws PackageFileIOException,
	PackageFileBadIndexException,
	PackageFileAccessException {
	
	setLastFileOp("HogFile.renameFile", 
				   "Renamed index " + index + " to " + newFileName);
	
	if (writeable) {
	    
	    if (index < getNumEntries()) {
		    
		newFileName = shortFileName(newFileName);
		
		PackagedFile theFile = (PackagedFile) list.elementAt(index);
		
		int rFileOffset = theFile.getOffset();
		
		//extract a proper byte array for writing to a HOG
		//HOG wants names to be 13 bytes long always
		byte[] nameBytes = properHogBytes(newFileName);

		theFile.setFileName(newFileName);
			
		try {
		    
		    // Only the 13-byte name field is overwritten. Length and data stay where they are, so
		    // no offsets change.
		    openedFile.seek(rFileOffset - NAME_LENGTH - 4);
		    openedFile.write(nameBytes);
		    
		    
		} catch (IOException e) {
		    throw new PackageFileIOException("HogFile.renameFile() - IO Exception");
		}
		
		//also have to change the filename in the file loader
		list.setElementAt(theFile, index);
	    } else {
		
		throw new PackageFileBadIndexException("HogFile.renameFile() - index out of bounds");
	    }
	} else {
	    throw new PackageFileAccessException("HogFile.renameFile() - do not have write access");
	}
    }
    
    /**
     **
     **    Purpose - given a new file name, this will convert it to bytes in HOG format.  
     **              the name is cut to at most 12 bytes and the rest of the
     **              array will have 0x00 filled in the cracks.
     **              byte array returned is 13 bytes long
     **
     **    Returns - byte[] of the name in a HOG
     **    Caveats - 
     **    Requirements - newFileName, the name to be parsed
     **
     **/
    private static byte[] properHogBytes(String newFileName) {
	// getBytes uses the platform default charset. A shortened name is at most 12 characters, but
	// non-ASCII characters can exceed 12 bytes, and conv13 then cuts them.
	byte[] nameBytes = newFileName.getBytes();
	nameBytes = conv13(nameBytes);

	return nameBytes;
    }

    /**
     **
     **    Purpose - converts inChars to proper length and return it
     **              in fact it returns the proper length HOG chars.
     **              if the inChars is less than 12 characters, it
     **              will pad extra 0's to a total of 13.
     **              otherwise it keeps the first 12 characters
     **              and chops off the extra.  just brutal.
     **
     **    Returns - byte[] of inChars forced to a length of 13 bytes
     **    Caveats - 
     **    Requirements - inChars, an initial string of characters
     **
     **/
    private static byte[] conv13(byte[] inChars) {
	byte[] tChars;

	// The result is always 13 bytes, and byte 12 is always 0. For example, "abc" gives 'a','b','c'
	// followed by ten zeros. An input of exactly 12 bytes takes the else branch with the same
	// result.
	tChars = new byte[13];

	//if true, the array doesn't have enough characters
	//anyway so just pad with 0's
	if (inChars.length < 12) {
	    //pad to 13
	    
	    for (int i = 0; i < inChars.length; i++) {
		tChars[i] = inChars[i];
	    }
	    
	    for (int i = inChars.length; i < 13; i++) {
		tChars[i] = 0;
	    }
	    
	    return tChars;
	} 
	//at this point, the input length is at least
	//what is needed.  chop off the extra
	else {
	    for (int i = 0; i < 12; i++) {
		tChars[i] = inChars[i];
	    }
	    //manual chop of 13 for null
	    tChars[12] = 0;
	    
	    return tChars;
	}
    }


    /**
     **
     **    Purpose - return filName with at most 8 characters in the
     **              base of the name and 3 chars past the dot extension (if
     **              present).  If any extension is longer than that, it
     **              is chopped off.  If any name is longer 8 character,
     **              it will also be chopped.
     **
     **    Returns - most proper shortened gives newFileName
     **    Caveats - 
     **    Requirements - newFileName specifies any length file name
     **
     **/
    private static String shortFileName(String newFileName) {
        	
	// Cuts to 8 body characters plus up to 3 after the last dot. For example, "verylongname.text"
	// becomes "verylong.tex" and "a.bc" stays "a.bc". The longest result is 12 characters, which
	// fits the name field.
	String body = "";
	String ext = "";

	int dotPos = newFileName.lastIndexOf(".");

	//no extension
	if (dotPos < 0) {

	    ext = "";
	    
	    //short string
	    if ( newFileName.length() < 8) {
		body = newFileName;
	    }
	    //long string
	    else {
		body = newFileName.substring(0, 8);
	    }

	} else {
	    //we have a dot to extract.  does the string have
	    //a reasonable amount of characters proceeding?
	    
	    //let's grab the body of the name
	    if (dotPos < 8) {
		body = newFileName.substring(0, dotPos);
	    } else {
		body = newFileName.substring(0, 8);
	    }
	    
	    //we've taken the body all the way out to the period
	    //so if it is too long, we will bring out a moderate 
	    //amount of the extension
	    if (newFileName.length() - dotPos > 3) {
		// This branch runs when at least three characters follow the dot, as in "a.bcd" (5 - 1 = 4
		// > 3).
		ext = newFileName.substring(dotPos+1, dotPos + 4);
	    } else {

		//we have a very small extension
		ext = newFileName.substring(dotPos+1);
	    }
	    
	}
	
	// A dot is always added, so a name without an extension such as "README" comes back as
	// "README.".
	return (body + "." + ext);
    }

     /**
     **
     **    Purpose - open up a file for reading and writing.  Verify the file
     **              is indeed a file that we understand
     **
     **    Caveats - 
     **    Requirements - pFile refers to the file that we open and read
     **
     **/
    public void openFile() 
	throws InvalidPackageFileFormatException,
	PackageFileNotFoundException,
	PackageFileIOException {

	// Does not read the entry list. Callers either run refreshList or, after an edit, rebind the
	// list they patched in memory.
	setLastFileOp("HogFile.openFile", "");

	//ok so there is no reason to go throug this, if the file
	//doesn't exist
	if (!pFile.exists()) {
	    throw new PackageFileNotFoundException("HogFile.openFile() - File not found");
	}

	//verify that we were given a hog file to open by checking to set verification string
	String verification = HOG_HEADER;
	
	//create verification array
	byte[] byteHeader = new byte[verification.length()];

	try {
	
	    //open up a temporary read file
	    RandomAccessFile hogFileData = new RandomAccessFile(pFile, "r");
	    
	    int numBytes = hogFileData.read(byteHeader);
	    
	    //close up temporary file
	    hogFileData.close();

	    // A file shorter than the 3-byte header is rejected here before the string compare.
	    if (numBytes != verification.length()) {
		throw new InvalidPackageFileFormatException("HogFile.openFile() - " +
						"couldn't read header bytes");
	    }
	    
	    String headerTest = new String(byteHeader);
	    if (!headerTest.equals(verification)) {
		throw new InvalidPackageFileFormatException("HogFile.openFile() - Verification "+
						"failed - Should be \"" + 
						verification + 
						"\" not \"" + 
						headerTest + "\""
						);
	    }
	    
	    //can read and write this file, since we know it is a HogFile
	    openedFile = new RandomAccessFile(pFile, "rw");
	    // The read-write handle is opened only after the header matches, so the flags are never
	    // set for a non-HOG file.
	    readable = true;
	    writeable = true;
	    
	} catch (IOException e) {
	    throw new PackageFileIOException("HogFile.openFile() - IO Exception");
	}
    }


    /**
     **
     **    Purpose - set our loaded list to a fresh list (aka refresh it)
     **
     **    Caveats - 
     **    Requirements - 
     **
     **/
    public void refreshList() 
	throws PackageFileEOFException,
	PackageFileIOException,
	PackageFileAccessException {

	// Requires openFile to have succeeded first, since readList throws when readable is false.
	readList();
    }

    /**
     **
     **    Purpose - parses a HOG File, obtaining a complete list of the entries
     **              in the file
     **
     **    Caveats - 
     **    Requirements - pFile gives the name of the file specification
     **                   hogFile is the file which to parse
     **
     **/
    private void readList()
	throws PackageFileEOFException,
	PackageFileIOException,
	PackageFileAccessException {

	// Walks entries from just past the header until a clean end of file. The list is replaced only
	// if the whole walk succeeds, so a failed read keeps the previous list.
	setLastFileOp("HogFile.readList", "");
	
	if (readable) {
	
	    try {

		//these booleans specify conditions on the reading of the file
		boolean lastFile = false;
	    
		//file pointer to understand when we have hit end of file
		int curPos = 0;
	    
		//current file name
		String curFileName = "";
	    
		//array needed to store the file name
		byte[] byteFileName = new byte[NAME_LENGTH];
	    
		//we want to temporarily load the files into a new list
		//incase we come upon an error when reading the file and
		//the list is only partially build.  This way we can load up
		//the list.
		Vector tempData = new Vector();
	    
		// The skip is relative to the current file pointer, so the pointer is put back to 0 first:
		// an earlier refresh or edit leaves it elsewhere.
		try {
	    
		    //we need to manually advance to the beginning of the files
		    //the headerString is hardcoded to 3
		    openedFile.seek(0);
		    openedFile.skipBytes(3);

		    //Thus we must advance our current position past the id
		    curPos = 3;
		
		} catch (EOFException e) {
		    throw new PackageFileEOFException("HogFile.readList() - EOF skipping header");
		}
	    
		while( !lastFile ) {

		    //--------------------------
		    //File name read
		    //--------------------------
		
		    //get the name of the file for current file - remember that file names are
		    //a fixed character length
		    int numBytes = openedFile.read( byteFileName );
		
		    //if we didn't read as many bytes as we should have
		    //a special condition is to get back a -1 that indicates
		    //the end of the file, and the lastFile flag should be
		    //set
		    if ( numBytes != NAME_LENGTH) {
			//make sure this wasn't the last file in the list
			if (numBytes == -1)  {
			    // End of file is accepted only at an entry boundary. A name field cut short throws
			    // instead.
			    lastFile = true;
			} else {
			    throw new PackageFileEOFException("HogFile.readList() - EOF reading file names");
			}
		    }
		
		    //if we didn't read EOF
		    else {
			//convert the name bytes and drop the padding
			curFileName = new String(byteFileName);
			curFileName = stripNull(curFileName);
		    }
		
		
		    //------------------------------
		    //File size Read
		    //------------------------------
		    if (lastFile == false) {
		    
			//read in the bytes of the file size
			int curFileSize;
			int curFileOffset;

			try {
			    // For example, the first entry at curPos 3 with size 100 gets offset 20, and the
			    // next entry starts at 120.
			    curFileSize = convInt(openedFile.readInt());
			
			    //set the offset point for the current file
			    curFileOffset  = curPos + NAME_LENGTH + 4;

			    //set the new current read position for the file
			    //NAME_LENGTH bytes for the name, 4 bytes for the
			    //length of file, curFileSize for the length of the file itself
			    curPos = curPos + NAME_LENGTH + 4 + curFileSize;
			} catch (EOFException e) {

			    throw new PackageFileEOFException("HogFile.readList() - EOF reading file size");

			}
		    
		    
			try {
			    //advance past this data for it isn't needed
			    long numFileBytes = openedFile.skipBytes( curFileSize );
			    // skipBytes stops at the end of the file rather than throwing.
			    if (numFileBytes != curFileSize) throw new EOFException();
			} catch (EOFException e) {

			    throw new PackageFileEOFException("HogFile.readList() - EOF skipping file data");

			}
		    
			//we now have the three needed to build a packaged file.  lets build one
			PackagedFile tempFile = makeNewPackagedFile(curFileName, curFileOffset, curFileSize,
							 pFile, openedFile);
		    
			//add it to our temporary list
			tempData.addElement(tempFile);
		    }
		}
	    
		//okay, so if we are here, we haven't hit an error
		//so for our list, we can now set it
		list = tempData;

	    } catch (IOException e) {
		throw new PackageFileIOException("HogFile.readList() - IO Error reading HOG");
	    }

	} else {
	    throw new PackageFileAccessException("HogFile.readList() - file not readable");
	}
    }

    //get proper name length
    public int getMaxNameLength() { 
	// The 13 bytes include the terminating zero, so at most 12 name bytes are stored.
	return NAME_LENGTH; 
    } 
    
    //get the file extension handled by this class
    public static String getExtension() { 
	return HOG_EXTENSION; 
    }
    
    //get the nice description of this object
    public static String getDescription() { 
	return HOG_DESCRIPTION; 
    } 
    
    //get the loader version
    public static double getLoaderVersion() { 
	return LOADER_VERSION; 
    } 
}
