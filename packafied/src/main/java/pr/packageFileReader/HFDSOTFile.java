package pr.packageFileReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import pr.configList.ConfigFileIOException;
import pr.configList.ConfigFileNotFoundException;

/**
 * A package file with an HFD needing special attention
 */
public class HFDSOTFile extends HFDTableFile {
    /**
     * Constructor
     * File with given hfd - name must be string for file you're making
     * @param hfdFile The hfd file for this package file
     * @param fileName The name of the package file
     * @exception ConfigFileNotFoundException - if an auxiliary config file was not found
     * @exception ConfigFileIOException - if an auxiliary config file was found but couldn't be read
     */
    public HFDSOTFile(String fileName, String hfdFile)
    throws ConfigFileIOException, ConfigFileNotFoundException {
        super(fileName, hfdFile);
    }

    /**
     * Delete files (special kludgy way for cases where the assumptions on table
     * position isn't true)
     * @param indexes The indexes of the files to delete
     */
    private void deleteFilesSlow(int[] indexes)
    throws PackageFileIOException, PackageFileDeleteException,
    PackageFileRenameException, InvalidPackageFileFormatException,
    PackageFileNotFoundException {

        // Recorded before any work, so the operation is logged even when a later step throws.
        setLastFileOp("HFDSOTFile.deleteFilesSlow",
                        "Deleted " + indexes.length + " files");
        // get file info
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        // The [start] position is 1-based within an entry, and [start of table] is 1-based within
        // the file. Both get "- 1" before a seek.
        int hfdStart = hfd.getIntValue("[start]", 0);
        int hfdStartOfTable = hfd.getIntValue("[start of table]", 0);


        // create the temp file to use
        String tempFileName = getTempFileName();
        File tempFile = new File(tempFileName);
        RandomAccessFile tf = null;
        try {
            tf = new RandomAccessFile(tempFile, "rw");

            // write the stuff before the first data chunk
            int firstDataOffset = getFirstDataOffset();
            EditablePackageFile.copyData(openedFile, tf, 0, firstDataOffset,
                                         0, bufferSize);

            // Go through the list, deleting and marking for deletion where
            // appropriate
            int oldNumEntries = getNumEntries();

            // One shared marker fills every slot to delete, so indexes stay valid while marking.
            // Removing by index one at a time would shift the later entries. A duplicate index
            // just marks the same slot twice.
            PackagedFile delMarker = new PackagedFile(null, 0, 0, null, null);

            for (int i = 0; i < indexes.length; i++) {
                int index = indexes[i];
                // mark it for removal from the list
                list.setElementAt(delMarker, index);

            }

            boolean removed = true;

            while (removed) {
                // removeElement drops only the first match per call, so this repeats until no
                // marker is left.
                removed = list.removeElement(delMarker);
            }

            int numEntries = getNumEntries();


            // now write the new data
            int curPos = firstDataOffset;

            for (int i = 0; i < numEntries; i++) {

                PackagedFile curFile = (PackagedFile) list.elementAt(i);
                int curOffset = curFile.getOffset();
                int curLength = curFile.getSize();

                // write the data
                EditablePackageFile.copyData(openedFile, tf, curOffset,
                                             curLength, curPos, bufferSize);

                // update PackagedFile
                curFile.setOffset(curPos);

                curPos += curLength;
            }

            // now write the table
            // oldCurPos keeps track of which part of the original
            // table is being looked at
            int newTableOffset = curPos;
            curPos = newTableOffset;
            int oldCurPos = tableOffset;

            // The old table is walked by old index, so oldNumEntries must be the count taken
            // before the removal. Surviving entries keep their relative order, which matches the
            // list order used for the data above.
            for (int i = 0; i < oldNumEntries; i++) {
                // Does the current one need to be deleted
                if (!isInArray(i, indexes)) {
                    // doesnt' need to be - write it
                    EditablePackageFile.copyData(openedFile, tf, oldCurPos,
                                                 hfdEntryLength, curPos,
                                                 hfdEntryLength);
                    curPos += hfdEntryLength;
                }

                //otherwise, do nothing

                // increment corresponding pointer to next entry in original
                oldCurPos  += hfdEntryLength;
            }

            tableOffset = newTableOffset;


            // now update the pointers
            for (int i = 0; i < numEntries; i++) {

                PackagedFile curFile = (PackagedFile) list.elementAt(i);
                int curOffset = curFile.getOffset();

                // Offsets are patched after the table copy, because writing them earlier would let
                // the copy overwrite them. Entry i of the new table matches list element i.
                // Example: start field at 5 with entries of 16 bytes puts entry 3's offset at
                // tableOffset + 52.
                tf.seek(tableOffset + i * hfdEntryLength + hfdStart - 1);
                tf.writeInt(PackageFile.convInt(curOffset));
            }

            // now write the number of entries
            writeNumEntries(numEntries, tf);

            // now update the start of table pointer
            tf.seek(hfdStartOfTable - 1);
            tf.writeInt(PackageFile.convInt(tableOffset));

            // now close files
            tf.close();

            // The handle is closed and both flags are cleared here. They stay cleared until
            // openFile runs after the rename, so a failed delete or rename leaves this object
            // without an open file.
            this.readable = false;
            this.writeable = false;

            openedFile.close();

        } catch (IOException e) {
            discardTempFile(tf, tempFile);
            throw new PackageFileIOException("HFDSOTFile.deleteFilesSlow() - IO Exception");
        }

        // delete the original file
        boolean deleted = pFile.delete();

        // The original is removed before the rename because File.renameTo onto an existing file
        // can fail on some platforms. If either step fails, the rebuilt file stays under the temp
        // name.
        if (!deleted) {
            throw new PackageFileDeleteException("HFDSOTFile.deleteFilesSlow() - Couldn't delete original file");
        }

        // rename the temporary file
        boolean renamed = renameTempFile(tempFile);

        if (!renamed) {
            throw new PackageFileRenameException("HFDSOTFile.deleteFilesSlow() - Couldn't rename temp file");
        }

        // reopen the file
        openFile();
        setAllDataFiles(openedFile);

    }

    /**
     * Delete files from this file
     * @param indexes The indexes of the files to delete
     * @exception PackageFileIOException - if there was an IO Exception
     * @exception PackageFileRenameException - if the package file couldn't be renamed to it's proper name
     * @exception PackageFileDeleteException - if the package file couldn't be deleted before renaming
     * @exception InvalidPackageFileFormatException - if the file is corrupted
     * @exception PackageFileNotFoundException - if the package file couldn't be found
     * @exception PackageFileAccessException - if there is a read/write error
     * @exception PackageFileBadIndexException - if an index was given which was out of bounds
     */
    public void deleteFiles(int[] indexes)
    throws PackageFileIOException, PackageFileRenameException,
    PackageFileDeleteException, InvalidPackageFileFormatException,
    PackageFileNotFoundException, PackageFileAccessException,
    PackageFileBadIndexException {

        // first, check bounds on indexes, because even though the declaration
        // is an array, the caller could use nonexistent indexes
        for (int i = 0; i < indexes.length; i++) {
            int index = indexes[i];
            // All indexes are checked before any file access, so one bad index fails without
            // touching the file or the list.
            if (index >= getNumEntries() || index < 0)
                throw new PackageFileBadIndexException("HFDSOTFile.deleteFiles() - index " + index + " out of bounds");
        }

        // make sure we can read the file
        this.checkAccess(true);

        boolean slowMode = false;
        // get whether or not fast mode can be used
        for (int i = 0; i < indexes.length; i++) {
            int index = indexes[i];
            // Every index is tested, and one positive result is enough to force the slow path.
            if (needsSlowMode(index)) {
                slowMode = true;
            }
        }

        // The fast path handles exactly one index. Several indexes, or any index needing slow
        // mode, go through the full rewrite. An empty array also takes the slow path and rewrites
        // the file with nothing removed.
        if (!slowMode && indexes.length==1 /** only delete one file FAST**/) {
            deleteFileFast(indexes[0]);
        }
        else {
            deleteFilesSlow(indexes);
        }
    }

    /**
     * Add files to this one
     * @param fileNames The names of the files to add
     * @param addNames The names that the files will have in the package file
     * @exception PackageFileIOException - if there was an IO exception
     * @exception PackageFileDeleteException - if the original package file couldn't be deleted before renaming
     * @exception PackageFileAccessException - if there is either an read or a write error
     * @exception PackageFileRenameException - if the package file couldn't be renamed to its proper name
     * @exception PackageFileNotFoundException - if the package file couldn't be found
     */
    public void addFiles(String[] fileNames, String[] addNames)
    throws PackageFileIOException, PackageFileDeleteException,
    PackageFileAccessException, PackageFileRenameException,
    PackageFileNotFoundException, InvalidPackageFileFormatException {

        int hfdNameLength = hfd.getIntValue("[name length]", 0);

        // make sure we can write, and that these files exist
        this.checkAccess(true);

        // Every source file is checked before anything is written, so a missing one leaves the
        // package as it was.
        for (int i = 0; i < fileNames.length; i++) {
            File tmp = new File(fileNames[i]);
            if (!(tmp.isFile())) {
                throw new PackageFileNotFoundException("HFDSOTFile.addFiles() - Could not find file " + fileNames[i]);
            }
        }

        // make sure the given names conform to the proper length
        // re-work them if they don't
        String[] realNames = new String[addNames.length];

        for (int i = 0; i < realNames.length; i++) {
            // Names are cut to the HFD name length before either add path writes them.
            realNames[i] = shortFileName(addNames[i], hfdNameLength);
        }
        // Is the data before the table yet?
        if (dataIsBefore(this.tableOffset)) {
            // Yes
            addFilesFast(fileNames, realNames);
        }
        else {
            // No
            addFilesSlow(fileNames, realNames);
        }

    }

    /**
     * Add files to this (this is the fast method, where the assumptions on
     * the data being before the table are true)
     * @param fileNames The names of the files to add
     * @param addNames The names that the files will have in the file
     * @exception PackageFileIOException - if there was an IO Exception
     */
    private void addFilesFast(String[] fileNames, String[] addNames)
    throws PackageFileIOException  {

        setLastFileOp("HFDSOTFile.addFilesFast",
                        "Added " + fileNames.length + " files");
        // get needed info from the HFD
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int hfdName = hfd.getIntValue("[name]", 0);
        int hfdLength = hfd.getIntValue("[length]", 0);
        int hfdNameLength = hfd.getIntValue("[name length]", 0);
        int hfdStart = hfd.getIntValue("[start]", 0);
        int hfdStartOfTable = hfd.getIntValue("[start of table]", 0);

        RandomAccessFile tableData = null;
        try {
            // get the old number of entries
            int numEntries = getNumEntries();
            // and the old table length
            int oldTableLength = numEntries*hfdEntryLength;

            // get a temporary file for copying
            String tableFileName = getTempFileName();
            File tableFile = new File(tableFileName);

            // The old table is saved to a temp file first because the added data is written from
            // tableOffset on, over the table's current bytes. This path writes straight into
            // openedFile, with no temp copy of the package and no rename.
            tableData = new RandomAccessFile(tableFile, "rw");

            // first copy the old table into it
            EditablePackageFile.copyData(openedFile, tableData, tableOffset,
                                         oldTableLength, 0, bufferSize);

            // calculate sizes and offsets for the added files
            int[] addFileSizes = new int[fileNames.length];
            int[] addFileOffsets = new int[fileNames.length];

            // The current position while writing data
            int curPos = tableOffset;
            // write the files being added and shift the table
            for (int i = 0; i < fileNames.length; i++) {

                // open the file being added
                File addFile = new File(fileNames[i]);
                RandomAccessFile addFileData = new RandomAccessFile(addFile,
                        "r");

                // The cast keeps sizes as int, so a length above Integer.MAX_VALUE is truncated.
                addFileSizes[i] = (int) addFile.length();
                // Existing data stays where it is, so existing offsets need no update. Example:
                // table at 1000 with 3 entries of 16 bytes, adding files of 200 and 300 bytes: the
                // data goes to 1000 and 1200, the old table to 1500..1548, and the new entries to
                // 1548 and 1564.
                addFileOffsets[i] = curPos;

                // now write these files
                try {
                    EditablePackageFile.copyData(addFileData, openedFile, 0,
                                                 addFileSizes[i], curPos,
                                                 bufferSize);
                } finally {
                    addFileData.close();
                }
                // add size to table offset
                curPos += addFileSizes[i];
            }

            // set new table offset
            tableOffset = curPos;

            // now write the old table, shifted over
            EditablePackageFile.copyData(tableData, openedFile, 0,
                                         oldTableLength, tableOffset, bufferSize);

            // now update the header info
            openedFile.seek(hfdStartOfTable - 1);
            openedFile.writeInt(PackageFile.convInt(tableOffset));

            tableData.close();

            // finally delete the old table file
            tableFile.delete();

            // curPos is at the end of the shifted table
            curPos = tableOffset + oldTableLength;


            // add entries for files being added
            for (int i = 0; i < addNames.length; i++) {

                // first wipe it
                byte[] wiper = new byte[hfdEntryLength];
                // Each entry is zeroed first, so any field not written below reads as zero bytes.
                EditablePackageFile.fillByteArray(wiper, (byte) 0);
                openedFile.seek(curPos);
                openedFile.write(wiper);

                // now write the name
                byte[] nameBytes = properFileName(addNames[i], hfdNameLength);

                // The name, length and start positions are 1-based within the entry and are added
                // to the entry's own start.
                openedFile.seek(curPos + (hfdName - 1));
                openedFile.write(nameBytes);

                // now the length
                openedFile.seek(curPos + (hfdLength - 1));
                openedFile.writeInt(PackageFile.convInt(addFileSizes[i]));

                // now the offset
                openedFile.seek(curPos + (hfdStart - 1));
                openedFile.writeInt(PackageFile.convInt(addFileOffsets[i]));

                // move along
                curPos += hfdEntryLength;
            }

            // write new number of entries
            numEntries += fileNames.length;
            // numEntries already includes the added files when the count is written.
            writeNumEntries(numEntries, openedFile);


            // finally, add these to the list, too

            for (int i = 0; i < fileNames.length; i++) {

                PackagedFile newPackagedFile = makeNewPackagedFile(addNames[i],
                        addFileOffsets[i], addFileSizes[i],
                        pFile, openedFile);

                list.addElement(newPackagedFile);

            }

        } catch (IOException e) {
            // The saved table file is kept: once added data has been written over the table, it
            // holds the only copy of the old table.
            try { if (tableData != null) tableData.close(); } catch (IOException e2) { }
            throw new PackageFileIOException("HFDSOTFile.addFilesFast() - IO Exception");
        }
    }

    /**
     * Add files to this one (this is the slow method, where the assumption
     * ofthe data being before the table isn't true
     * @param fileNames The names of the files to add
     * @param addNames The names that the files will have in the file
     * @exception PackageFileIOException - if there is an IO Exception
     */
    private void addFilesSlow(String[] fileNames, String[] addNames)
    throws PackageFileIOException, PackageFileNotFoundException,
    PackageFileDeleteException, PackageFileRenameException,
    InvalidPackageFileFormatException {

        setLastFileOp("HFDSOTFile.addFilesSlow",
                        "Added " + fileNames.length + " files");
        // get needed info from the HFD
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int hfdName = hfd.getIntValue("[name]", 0);
        int hfdLength = hfd.getIntValue("[length]", 0);
        int hfdNameLength = hfd.getIntValue("[name length]", 0);
        int hfdStart = hfd.getIntValue("[start]", 0);
        int hfdStartOfTable = hfd.getIntValue("[start of table]", 0);

        // create the temp file to use
        String tempFileName = getTempFileName();
        File tempFile = new File(tempFileName);

        RandomAccessFile tFile = null;
        try {
            // The rebuilt file is laid out as the header up to the first data offset, then
            // existing data packed in list order, then added data, then the old table, then the
            // new entries.
            tFile = new RandomAccessFile(tempFile, "rw");

            // first copy the first data chunk
            int firstDataOffset = getFirstDataOffset();
            EditablePackageFile.copyData(openedFile, tFile, 0, firstDataOffset,
                                         0, bufferSize);

            // now write the data chunks (and update offsets)
            int numEntries = getNumEntries();

            int curPos = firstDataOffset;

            for (int i = 0; i < numEntries; i++) {

                // First get the current file and the position info
                PackagedFile curFile = (PackagedFile) list.elementAt(i);
                // The old offset is read before setOffset replaces it, because the copy below
                // reads from the old position.
                int curOffset = curFile.getOffset();
                int curLength = curFile.getSize();

                // update the piece of data in the PackagedFile object
                curFile.setOffset(curPos);

                // write the data
                EditablePackageFile.copyData(openedFile, tFile, curOffset,
                                             curLength, curPos, bufferSize);

                // update current position
                curPos += curLength;
            }

            int[] addFileSizes = new int[fileNames.length];
            int[] addFileOffsets = new int[fileNames.length];

            // now write the files being added
            for (int i = 0; i < fileNames.length; i++) {

                File addFile = new File(fileNames[i]);
                RandomAccessFile addData = new RandomAccessFile(addFile, "r");

                // Add files(only names need to stay, for now)
                int addFileSize = (int) addData.length();
                int addFileOffset = curPos;

                addFileSizes[i] = addFileSize;
                addFileOffsets[i] = addFileOffset;

                // now write
                try {
                    EditablePackageFile.copyData(addData, tFile, 0, addFileSize,
                                                 addFileOffset, bufferSize);
                } finally {
                    addData.close();
                }

                // keep curPos up to date
                curPos += addFileSize;
            }

            // then copy the table into the new file, shifted over

            // get length of table
            int tableSize = numEntries * hfdEntryLength;

            // now copy
            EditablePackageFile.copyData(openedFile, tFile, tableOffset,
                                         tableSize, curPos, bufferSize);

            // update the tableOffset to point to the new location
            tableOffset = curPos;

            // curPos now sits past the old table, which is where the new entries are appended.
            curPos += tableSize;

            // now update the pointers
            for (int i = 0; i < numEntries; i++) {

                PackagedFile curFile = (PackagedFile) list.elementAt(i);
                int curOffset = curFile.getOffset();

                // Only the old entries are patched, and only after the table copy. The new entries
                // get their offsets when they are written below.
                tFile.seek(tableOffset + i*hfdEntryLength + hfdStart - 1);
                tFile.writeInt(PackageFile.convInt(curOffset));
            }

            // now add entries for files being added
            for (int i = 0; i < fileNames.length; i++) {

                // first wipe it
                byte[] wiper = new byte[hfdEntryLength];
                EditablePackageFile.fillByteArray(wiper, (byte) 0);
                tFile.seek(curPos);
                tFile.write(wiper);

                // now write the name
                byte[] nameBytes = properFileName(addNames[i], hfdNameLength);

                tFile.seek(curPos + (hfdName - 1));
                tFile.write(nameBytes);

                // now the length
                tFile.seek(curPos + (hfdLength - 1));
                tFile.writeInt(PackageFile.convInt(addFileSizes[i]));

                // now the offset
                tFile.seek(curPos + (hfdStart - 1));
                tFile.writeInt(PackageFile.convInt(addFileOffsets[i]));

                // move along
                curPos += hfdEntryLength;
            }

            // now update the start of table pointer
            tFile.seek(hfdStartOfTable - 1);
            tFile.writeInt(PackageFile.convInt(tableOffset));

            // now write the number of entries
            numEntries += fileNames.length;
            // The count is raised only here, after the loops that needed the old count.
            writeNumEntries(numEntries, tFile);

            // now close files
            tFile.close();

            // openedFile is closed from this point. The new PackagedFile objects below receive
            // this handle, and setAllDataFiles is called with the reopened one after the rename.
            readable = false;
            writeable = false;
            openedFile.close();

            // finally, add these to the list, too

            for (int i = 0; i < addNames.length; i++) {

                PackagedFile newPackagedFile = makeNewPackagedFile(addNames[i],
                        addFileOffsets[i],
                        addFileSizes[i],
                        pFile,
                        openedFile);

                list.addElement(newPackagedFile);
            }

        } catch (IOException e) {
            discardTempFile(tFile, tempFile);
            throw new PackageFileIOException("HFDSOTFile.addFilesSlow() - IO Exception");
        }



        // delete the original file
        boolean deleted = pFile.delete();

        if (!deleted) {
            throw new PackageFileDeleteException("HFDSOTFile.addFilesSlow() - Couldn't delete original file");
        }

        // rename the temporary file
        boolean renamed = renameTempFile(tempFile);

        if (!renamed) {
            throw new PackageFileRenameException("HFDSOTFile.addFilesSlow() - Couldn't rename temp file");
        }

        // reopen the file
        openFile();
        setAllDataFiles(openedFile);

    }

    /**
     * Check to see if the given index is needs to be deleted "slowly". This
     * method is not to be used for determining whether or not a package file
     * can have files added "fast", only for deletion.
     * @param index the index of the file to be deleted
     * @return True if the file needs to be deleted slowly, false if not
     */
    private boolean needsSlowMode(int index) {

        // Slow mode is needed if data overlaps the deleted chunk or the
        // table in some way, if the data isn't before the table, or if the
        // recorded first data offset in the hfd is different than the computed
        // one.

        // Get the proper info
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int numEntries = getNumEntries();

        // get info on file to be deleted
        PackagedFile delFile = (PackagedFile) list.elementAt(index);

        int delOffset = delFile.getOffset();
        int delEndOffset = delOffset + delFile.getSize();

        // if things get sticky, set this to true
        boolean slowMode = false;


        // other possible variations, same as the standard package files
        for (int i = 0; i < numEntries; i++) {

            PackagedFile curFile = (PackagedFile) list.elementAt(i);
            int curOffset = curFile.getOffset();
            // Example: deleted data [100,150). An entry [120,130) ends inside it, and an entry
            // [140,160) runs past its end, so either one forces slow mode. The deleted entry
            // itself has the same end and triggers neither test. Zero-length entries skip the
            // chunk tests but are still checked against the table.
            int curEndOffset = curOffset + curFile.getSize();

            // sticky
            if (curFile.getSize() > 0) {
                // something ends in the middle of this entry
                if ((curEndOffset  > delOffset) && (curEndOffset < delEndOffset))
                    slowMode = true;

                // something runs past the end of this entry while starting before it ends
                if ((curEndOffset > delEndOffset) && curOffset < delEndOffset)
                    slowMode = true;
            }

            // sticky if it ends in the table
            int tableEndOffset = tableOffset + numEntries*hfdEntryLength;

            // something ends in the middle of the table
            if ((curEndOffset > tableOffset) && (curEndOffset < tableEndOffset))
                slowMode = true;

            // something runs past the end of the table while starting before it ends
            if ((curEndOffset > tableEndOffset) && (curOffset < tableEndOffset))
                slowMode = true;
        }


        // now check if the data is before the table

        if (!dataIsBefore(this.tableOffset)) {
            // table is not before the data, slow mode...
            slowMode = true;
        }

        // now check the first data offset...
        if (super.getFirstDataOffset() != getFirstDataOffset()) {
            // Slow mode is also needed whenever the override moved the first data offset past the
            // header fields.
            slowMode = true;
        }

        return slowMode;

    }

    /**
     * Replace a file in the fast mode (unprotected)
     * @param index The index of the file to be replaced
     * @param fileName The name of the file to replace it with
     */
    private void replaceFileFast(int index, String fileName)
    throws PackageFileIOException,
    PackageFileNotFoundException, PackageFileRenameException,
    PackageFileDeleteException, InvalidPackageFileFormatException {

        setLastFileOp("HFDSOTFile.replaceFileFast",
                        "Replaced index " + index + " with file " + fileName);
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int hfdStart = hfd.getIntValue("[start]", 0);
        int hfdStartOfTable = hfd.getIntValue("[start of table]", 0);
        int hfdLength = hfd.getIntValue("[length]", 0);

        // create the temp file to use
        String tempFileName = getTempFileName();
        File tempFile = new File(tempFileName);


        File replaceFile = new File(fileName);
        // The length is read before any copy. The same int truncation applies above
        // Integer.MAX_VALUE.
        int replaceFileSize = (int) replaceFile.length();
        // The name is taken before the slot is replaced, so the new entry keeps the old name.
        String replaceName = getName(index);

        RandomAccessFile tf = null;
        try {
            tf = new RandomAccessFile(tempFile, "rw");

            PackagedFile delFile = (PackagedFile) list.elementAt(index);

            int delFileOffset = delFile.getOffset();
            int delFileSize = delFile.getSize();
            int delFileEndOffset = delFileOffset + delFileSize;


            int curPos = 0;
            // write data before one being replaced
            EditablePackageFile.copyData(openedFile, tf, 0, delFileOffset, 0,
                                         bufferSize);

            curPos += delFileOffset;

            // then write data being replaced
            RandomAccessFile replacer = new RandomAccessFile(replaceFile, "r");

            try {
                EditablePackageFile.copyData(replacer, tf, 0, replaceFileSize,
                                             curPos, bufferSize);
            } finally {
                replacer.close();
            }

            // save this offset for later
            int replaceFileOffset = curPos;
            curPos += replaceFileSize;

            // then write stuff after this...
            EditablePackageFile.copyData(openedFile, tf, delFileEndOffset,
                                         (int) openedFile.length() - delFileEndOffset,
                                         curPos, bufferSize);


            // update the tableOffset
            tableOffset -= delFileSize;
            // The table moves by the size difference. Example: replacing 50 bytes at 100 with 80
            // bytes moves the table from 1000 to 1030 and an entry at 150 to 180.
            tableOffset += replaceFileSize;

            int numEntries = getNumEntries();

            // now write new lengths and update/add PackagedFile's
            for (int i = 0; i < numEntries; i++) {
                // The new entry reuses delFileOffset, so its start field in the table stays valid
                // and only its length is written.
                if (i == index) {
                    PackagedFile replacePackagedFile = makeNewPackagedFile(
                                                               replaceName,
                            replaceFileOffset,
                            replaceFileSize,
                            pFile,
                            openedFile);

                    list.setElementAt(replacePackagedFile, i);

                    // write the size

                    int replacedLengthOffset = tableOffset + hfdEntryLength *
                                               i + (hfdLength - 1);
                    tf.seek(replacedLengthOffset);
                    tf.writeInt(PackageFile.convInt(replaceFileSize));

                }

                // now make sure the offsets are all updated
                PackagedFile theFile = (PackagedFile) list.elementAt(i);
                int curOffset = theFile.getOffset();
                // The test is strict, so the replaced entry and any entry sharing its start are
                // not shifted. Table positions use the already-moved tableOffset.
                if (curOffset > delFileOffset) {
                    curOffset -= delFileSize;
                    curOffset += replaceFileSize;

                    // update offsets in table
                    theFile.setOffset(curOffset);
                    tf.seek(tableOffset + i*hfdEntryLength + hfdStart - 1);
                    tf.writeInt(PackageFile.convInt(curOffset));
                }

            }

            // now update the start of table pointer
            tf.seek(hfdStartOfTable - 1);
            tf.writeInt(PackageFile.convInt(tableOffset));

            // now close files
            tf.close();

            this.readable = false;
            this.writeable = false;
            openedFile.close();

        } catch (IOException e) {
            discardTempFile(tf, tempFile);
            throw new PackageFileIOException("HFDSOTFile.replaceFileFast() - IO Exception");
        }

        // delete the original file
        boolean deleted = pFile.delete();

        if (!deleted) {
            throw new PackageFileDeleteException("HFDSOTFile.replaceFileFast() - Couldn't delete original file");
        }

        // rename the temporary file
        boolean renamed = renameTempFile(tempFile);

        if (!renamed) {
            throw new PackageFileRenameException("HFDDSOTFile.replaceFileFast() - Couldn't rename temp file");
        }

        // reopen the file
        openFile();
        setAllDataFiles(openedFile);

    }

    /**
     * Replace a file in this file in the slow mode (protected)
     * @param index The index of the file to replace
     * @param fileName The filename to replace it with
     */
    private void replaceFileSlow(int index, String fileName)
    throws PackageFileIOException,
    PackageFileNotFoundException, PackageFileRenameException,
    PackageFileDeleteException, InvalidPackageFileFormatException {

        setLastFileOp("HFDSOTFile.replaceFileSlow",
                        "Replaced index " + index + " with file " + fileName);
        // First get info about where the file to be replaced goes
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int hfdStart = hfd.getIntValue("[start]", 0);
        int hfdStartOfTable = hfd.getIntValue("[start of table]", 0);
        int hfdLength = hfd.getIntValue("[length]", 0);

        // make sure that the file we're going to replace with exists before we
        // go any further
        File newFile = new File(fileName);

        // Checked here as well, since this path opens the replacement by name.
        if (!newFile.exists()) {

            throw new PackageFileNotFoundException("HFDSOTFile.replaceFile() - couldn't find file to replace with");

        }

        String replaceName = getName(index);
        int replaceFileSize = (int) newFile.length();

        // create the temp file to use
        String tempFileName = getTempFileName();
        File tempFile = new File(tempFileName);

        RandomAccessFile tf = null;
        try {
            tf = new RandomAccessFile(tempFile, "rw");

            // first copy the first data chunk
            int firstDataOffset = getFirstDataOffset();
            EditablePackageFile.copyData(openedFile, tf, 0, firstDataOffset,
                                         0, bufferSize);

            // now write the data chunks (and update offsets)
            int numEntries = getNumEntries();

            int curPos = firstDataOffset;

            for (int i = 0; i < numEntries; i++) {

                // The replacement is written at the slot's list position, so all later data is
                // packed after its new size.
                if (i == index) {
                    // This is where it gets tricky...

                    int replaceFileOffset = curPos;

                    RandomAccessFile replaceFile = new RandomAccessFile(
                                                           fileName, "r");

                    try {
                        EditablePackageFile.copyData(replaceFile, tf, 0,
                                                     replaceFileSize, curPos, bufferSize);
                    } finally {
                        replaceFile.close();
                    }

                    // update the PackagedFile
                    PackagedFile replacePackagedFile = makeNewPackagedFile(
                                                               replaceName,
                            replaceFileOffset,
                            replaceFileSize,
                            pFile,
                            openedFile);

                    list.setElementAt(replacePackagedFile, i);

                    curPos += replaceFileSize;

                    replaceFile.close();
                } else {
                    // First get the current file and the position info
                    PackagedFile curFile = (PackagedFile) list.elementAt(i);
                    int curOffset = curFile.getOffset();

                    int curLength = curFile.getSize();

                    // write the data
                    EditablePackageFile.copyData(openedFile, tf, curOffset,
                                                 curLength, curPos, bufferSize);

                    // update the piece of data in the PackagedFile object
                    curFile.setOffset(curPos);

                    // update current position
                    curPos += curLength;
                }
            }

            // now write the table and everything after it, shifted over
            int fileSize = (int) openedFile.length();
            // This copies the table and any bytes after it, placed right after the packed data.
            EditablePackageFile.copyData(openedFile, tf, tableOffset,
                                         fileSize - tableOffset, curPos, bufferSize);


            // finally write the new file size
            int replacedLengthOffset = curPos + hfdEntryLength *
                                       index + (hfdLength - 1);
            // The length is written after the table copy, because the copy would otherwise
            // overwrite it.
            tf.seek(replacedLengthOffset);
            tf.writeInt(PackageFile.convInt(replaceFileSize));


            // update the table offset
            int newTableOffset = curPos;
            tableOffset = newTableOffset;

            // now update the offset pointers
            for (int i = 0; i < numEntries; i++) {

                PackagedFile curFile = (PackagedFile) list.elementAt(i);
                int curOffset = curFile.getOffset();

                // Every offset is rewritten, the replaced entry's included, since all data was
                // repacked.
                tf.seek(tableOffset + i * hfdEntryLength + hfdStart - 1);
                tf.writeInt(PackageFile.convInt(curOffset));
            }

            // now update the pointer to the start of the table
            tf.seek(hfdStartOfTable - 1);
            tf.writeInt(PackageFile.convInt(tableOffset));

            // now close files
            tf.close();

            this.readable = false;
            this.writeable = false;
            openedFile.close();

        } catch (IOException e) {
            discardTempFile(tf, tempFile);
            throw new PackageFileIOException("HFDSOTFile.replaceFileSlow() - IO Exception");
        }


        // delete the original file
        boolean deleted = pFile.delete();

        if (!deleted) {
            throw new PackageFileDeleteException("HFDSOTFile.replaceFileSlow() - Couldn't delete original file");
        }

        // rename the temporary file
        boolean renamed = renameTempFile(tempFile);

        if (!renamed) {
            throw new PackageFileRenameException("HFDSOTFile.replaceFileSlow() - Couldn't rename temp file");
        }

        // reopen the file
        openFile();
        setAllDataFiles(openedFile);

    }

    /**
     * Replace a file in this package file
     * @param index The index of the file to be replaced
     * @param fileName The name of the file to replace it with
     * @exception PackageFileIOException - if there was an IO Exception
     * @exception PackageFileAccessException - if there is either a read or a write error
     * @exception PackageFileBadIndexException - if the index is bad
     * @exception PackageFileDeleteException - if the original package file couldn't be deleted before renaming
     * @exception PackageFileRenameException - if the modified package file couldn't be renamed to the proper name
     * @exception InvalidPackageFileFormatException - if the file is corrupted
     * @exception PackageFileNotFoundException - if the files couldn't be found
     */
    public void replaceFile(int index, String fileName)
    throws PackageFileIOException, PackageFileAccessException,
    PackageFileBadIndexException, PackageFileRenameException,
    PackageFileDeleteException, InvalidPackageFileFormatException,
    PackageFileNotFoundException {

        // make sure the index is valid
        if (index >= 0 && index < getNumEntries()) {

            // it is, read/write access has been set up
            if (readable && writeable) {

                // make sure the file we're replacing it with is around
                File tempFile = new File(fileName);
                // Requires an existing regular file. Access is taken from the flags, which are
                // cleared while no file is open.
                if (tempFile.exists() && tempFile.isFile()) {

                    // Now go on to call the type of replace that needs to happen
                    boolean slowMode = needsSlowMode(index);

                    // The deletion test is reused to choose the replace path.
                    if (slowMode) {
                        replaceFileSlow(index, fileName);
                    } else {
                        replaceFileFast(index, fileName);
                    }

                } else {
                    throw new PackageFileNotFoundException("HFDSOTFile.replaceFile() - Could not find replacer file " + fileName);
                }
            } else {
                throw new PackageFileAccessException("HFDSOTFile.replaceFile() - do not have read and write access");
            }

        } else {
            // it's bad, tell them!
            throw new PackageFileBadIndexException("HFDSOTFile.replaceFile() - index " + index + " out of bounds");
        }


    }

    /**
     * Delete an entry from the package file in fast mode
     * @param index The index of the entry to be deleted
     * @exception PackageFileIOException - if there is an IO Exception
     * @exception PackageFileRenameException - if the tempory file couldn't be renamed to the package file's name
     * @exception PackageFileDeleteException - if the package file couldn't be deleted before renaming
     * @exception InvalidPackageFileFormatException - if the hfd has wrong data in it's fields
     */
    private void deleteFileFast(int index)
    throws PackageFileIOException,
    PackageFileRenameException,
    PackageFileDeleteException,
    InvalidPackageFileFormatException,
    PackageFileNotFoundException {

        setLastFileOp("HFDSOTFile.deleteFileFast",
                        "Deleted index " + index);
        int hfdEntryLength = hfd.getIntValue("[entry length]", 0);
        int hfdStart = hfd.getIntValue("[start]", 0);
        int hfdStartOfTable = hfd.getIntValue("[start of table]", 0);

        // create the temp file to use
        String tempFileName = getTempFileName();
        File tempFile = new File(tempFileName);

        RandomAccessFile tf = null;
        try {
            tf = new RandomAccessFile(tempFile, "rw");

            PackagedFile delFile = (PackagedFile) list.elementAt(index);

            int delFileOffset = delFile.getOffset();
            int delFileSize = delFile.getSize();
            int delFileEndOffset = delFileOffset + delFileSize;

            // where table entries begin and end
            int delEntryOffset = tableOffset + index*hfdEntryLength;
            int delEntryEndOffset = delEntryOffset + hfdEntryLength;

            // size of the file
            int fileSize = (int) openedFile.length();

            // write data before one being deleted
            int curPos = 0;
            // The three copies drop the deleted data and its table entry in one pass. This needs
            // the deleted data to lie before the table, which needsSlowMode checks. Example: data
            // at 100 of size 50, table at 1000, entries of 16 bytes, index 2: the copies are
            // [0,100), [150,1032) and [1048,end), and the table then starts at 950.
            EditablePackageFile.copyData(openedFile, tf, 0, delFileOffset, 0,
                                         bufferSize);

            // The middle copy holds the remaining data plus the table entries before the deleted
            // one. The copy after it resumes at delEntryEndOffset, so the deleted entry is
            // skipped.
            curPos += delFileOffset;

            // file data after the deleted is shifted back into place
            EditablePackageFile.copyData(openedFile, tf, delFileEndOffset,
                                         delEntryOffset - delFileEndOffset,
                                         curPos, bufferSize);
            curPos += delEntryOffset - delFileEndOffset;

            // now the rest of the file shifted back into place
            EditablePackageFile.copyData(openedFile, tf, delEntryEndOffset,
                                         fileSize - delEntryEndOffset, curPos,
                                         bufferSize);

            // make the table offset what it needs to be
            tableOffset -= delFileSize;

            // take the file from the list
            list.removeElementAt(index);


            // Read after the removal. The loop and the count written below both follow the
            // shortened list.
            int numEntries = getNumEntries();
            // now update pointers after this file
            for (int i = 0; i < numEntries; i++) {

                PackagedFile theFile = (PackagedFile) list.elementAt(i);
                int curOffset = theFile.getOffset();
                // Only data stored after the removed chunk moves down, by exactly its size. An
                // entry with the same offset, such as a zero-length one, keeps its offset. Table
                // positions use the new index i because the entry has already been taken out of
                // the list.
                if (curOffset > delFileOffset) {
                    curOffset -= delFileSize;

                    // update offsets in table
                    theFile.setOffset(curOffset);
                    tf.seek(tableOffset + i * hfdEntryLength + hfdStart - 1);
                    tf.writeInt(PackageFile.convInt(curOffset));
                }
            }

            // now write new number of entries
            writeNumEntries(numEntries, tf);


            // now update the start of table pointer
            tf.seek(hfdStartOfTable - 1);
            tf.writeInt(PackageFile.convInt(tableOffset));

            // now close files
            tf.close();

            this.readable = false;
            this.writeable = false;
            openedFile.close();

        } catch (IOException e) {
            discardTempFile(tf, tempFile);
            throw new PackageFileIOException("HFDSOTFile.deleteFileFast() - IO Exception");
        }

        // delete the original file
        boolean deleted = pFile.delete();

        if (!deleted) {
            throw new PackageFileDeleteException("HFDSOTFile.deleteFileFast() - Couldn't delete original file");
        }

        // rename the temporary file
        boolean renamed = renameTempFile(tempFile);

        if (!renamed) {
            throw new PackageFileRenameException("HFDDSOTFile.deleteFileFast() - Couldn't rename temp file");
        }

        // reopen the file
        openFile();
        setAllDataFiles(openedFile);

    }

    // Make sure to compute the first data offset correctly
    protected int getFirstDataOffset() {
        int hfdNumberOfEntries = hfd.getIntValue("[number of entries]", 1);
        int hfdStartOfTable = hfd.getIntValue("[start of table]", 0);

        int firstOne = super.getFirstDataOffset();

        // Field positions in the HFD are 1-based, so "p - 1" is the 0-based first byte of a 4-byte
        // field and "p + 3" is the first byte after it. The computed offset is kept only when it
        // does not start before either header field. Otherwise it is moved past whichever field
        // comes later.
        if (firstOne >= hfdNumberOfEntries - 1 &&
            firstOne >= hfdStartOfTable - 1) {

            return firstOne;

        } else {
            // otherwise return the highest number of the 2, plus 3 to compensate
            // for size of number of files.
            if (hfdNumberOfEntries > hfdStartOfTable) {
                // Example: number of entries at 5 and start of table at 9 returns 12 whenever the
                // computed offset is below 8, which is the first byte after the field at 9.
                return hfdNumberOfEntries + 3;
            } else {
                return hfdStartOfTable + 3;
            }
        }
    }
}
