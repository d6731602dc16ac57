package pr.packageFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import pr.utils.PRUtils;

/**
 * A PackageFile which is basis of all package files which support file editing.
 * This class expands PackageFile to provide for more advanced package file
 * functions such as adding, deleting and rewriting files in the package.  The
 * class provides abstract stubs for adding, deleting and replacing files which
 * must be filled in by subclasses.  In addition, the rewriteFiles() method is
 * implemented on the assumption that adding, deleting, and extraction file
 * operations are implemented by subclasses using the abstract methods.
 */

public abstract class EditablePackageFile
    extends PackageFile
{
    private String      tempDirectory;
    
    /**
     * Creates an <code>EditablePackageFile</code> to be associated with
     * one physical package file.
     * 
     * @param fName the name of the physical package file.
     */
    
    public EditablePackageFile(String fName)
    {
        super(fName);

        // The default is the current working directory. setTempFileDirectory() can change it.
        tempDirectory = ".";
        
        // Every capability starts enabled; setSetting() can switch one off later.
        setDefaultSettings();

        return;
    }

    // ------------------------------------------------------------------------
    // Initialize class
    
    private void setDefaultSettings()
    {
        // Set things that should be created "out-of-the-box"
        //
        
        // We support file extracting
        //
        setSetting("support.Extract", new Boolean(true));

        // We support file adding
        //
        setSetting("support.Add", new Boolean(true));

        // we support file deletion
        //
        setSetting("support.Delete", new Boolean(true));
        
        // We support file renaming
        //
        setSetting("support.Rename", new Boolean(true));
        
        // We support file replacement
        //
        setSetting("support.Replace", new Boolean(true));
        
        // Rewriting is supported
        //
        setSetting("support.Rewrite", new Boolean(true));
        
        return;
    }

    // **************************************************************************
    // Important public methods
    //

    /**
     * Rewrites the package file so that files are stored in a new order
     * in the file.  Upon calling this method, the files should be in a
     * new order.
     * 
     * @param mappings maps old file indexes to new file indexes.  The mapping
     *        array should be the same size as the total number of files in
     *        the package.  The ith element of the array refers to the old
     *        file index i and stores the new index value for that file.  All
     *        index values must be unique and in the range 0 to 
     *        (number of entries -1)
     */
    
    public void rewriteFiles(int[] mappings)
        throws IllegalArgumentException, PackageFileBadIndexException,
               PackageFileException
    {
        // This method only works if the program can extract, delete and add 
        // files because, it just does that in the correct order.

        if ((!getBooleanSetting("support.Extract", true)) ||
            (!getBooleanSetting("support.Delete", true)) ||
            (!getBooleanSetting("support.Add", true)))
        {
            // Thrown when extract, delete or add is switched off. Settings that are missing count
            // as true.
            throw new PackageFileException("EditablePackageFile.rewriteFiles() - " +
                                           "Rewriting is not supported");
        }
        
        // Make sure that the number of mappings equals the number of files
        //
        int     numEntries;

        numEntries = getNumEntries();
        
        // The mapping needs exactly one target index for each entry in the package.
        if (mappings.length != numEntries)
        {
            throw new IllegalArgumentException("mappings.length != number of entries");
        }

        // Make sure each is a valid index
        //
        int     i;
        
        // Every target index must lie in 0 to numEntries-1. Nothing has been changed yet when this
        // throws.
        for (i=0; i<mappings.length; i++)
        {
            if ((mappings[i] < 0) || (mappings[i] >= numEntries))
            {
                throw new PackageFileBadIndexException("EditablePackageFile.rewriteFiles() - " +
                                                       "Bad index " + mappings[i] +
                                                       " in mappings array");
            }
        }

        String      thisTempDir;
        setLastFileOp("EditablePackageFile.rewriteFiles", "rewrote " +
                      mappings.length + " entries");
        
        // Create a directory where we'll store the temp files
        //
        thisTempDir = getTempFileName();
        File tempFileDir = new File(thisTempDir);
        boolean created = tempFileDir.mkdir();

        if (!created)
        {
            throw new PackageFileIOException("EditablePackageFile.rewriteFiles() - Could not create temp sub-directory");
        }
        
        String[]    fileNames;
        String[]    extractFileNames;
        
        // The names are read before the delete step, which removes every entry.
        fileNames = getNames();
        
        // Step 1: Extract all of the files to a temporary location
        //
        
        String extractFileName;

        extractFileNames = new String[numEntries];

        for (i=0; i<numEntries; i++)
        {
            // Each call lists the directory again, so the names only stay distinct if extractFile
            // has written the previous file.
            extractFileName = getTempFileName(thisTempDir);
            extractFile(i, extractFileName);
            extractFileNames[i] = extractFileName;
        }

        // Step 2: Delete all of the files
        //

        int[]   allFileIndexes;

        // All indexes, 0 to numEntries-1, go in a single deleteFiles() call.
        allFileIndexes = new int[numEntries];
        for (i=0; i<allFileIndexes.length; i++)
            allFileIndexes[i] = i;

        deleteFiles(allFileIndexes);

        // Step 3: Add back all of the files in their correct order
        //
        
        String[]        addFileNames;
        String[]        addExtractFileNames;

        // Set up the arrays of correctly sorted data and file names
        //
        addFileNames = new String[fileNames.length];
        addExtractFileNames = new String[extractFileNames.length];
        // Old entry i goes to slot mappings[i]. With mappings {2,0,1}, the add order becomes old
        // 1, old 2, old 0.
        for (i=0; i<mappings.length; i++)
        {
            addFileNames[mappings[i]] = fileNames[i];
            addExtractFileNames[mappings[i]] = extractFileNames[i];
        }
        
        // Do the adding!
        //
        addFiles(addExtractFileNames, addFileNames);
        
        // Step 4: Delete all temp files
        //

        for (i=0; i<extractFileNames.length; i++)
        {
            File tFile;

            tFile = new File(extractFileNames[i]);
            // A delete that fails leaves the file behind without an error.
            tFile.delete();
        }

        // A directory is removed only when empty, so any file left over keeps it in place.
        tempFileDir.delete();
        
        return;
    }
    
    /**
     * Deletes files from the package file.
     * 
     * @param indexes the indexes of all of the files to be deleted.
     */
    
    public abstract void deleteFiles(int[] indexes)
        throws PackageFileException;

    /**
     * Adds files to the package file.  On a successful call, the added
     * files will be added to the logical end of the package file.
     * 
     * @param extractFileNames the names of the external physical files where
     *        the file data is stored.
     * @param fileNames the names to give to the newly added files.
     */
    
    public abstract void addFiles(String[]  extractFileNames, 
                                  String[]  fileNames)
        throws PackageFileException;
                                  
    /**
     * Renames a file in the package file.
     * 
     * @param index index of file to rename.
     * @param newName New name to give to the file.
     * @exception PackageFileException.
     */
    
    public abstract void renameFile(int index, String newName)
        throws PackageFileException;

    /**
     * Time saver method to replace a file
     * 
     * @param index index of file to replace
     * @param fileName name of new file.
     */
    
    public abstract void replaceFile(int index, String fileName)
        throws PackageFileException;
    
    /**
     * Returns the length of the longest filename this file driver can support.
     * 
     * @return the max length of a filename
     */
    
    public abstract int getMaxNameLength();

    // **************************************************************************
    // Static helper methods
    //

    /**
     * Copies the contents of one file to another file.
     * 
     * @param sourceFile the file from which the data will be copied
     * @param destFile the file onto which the data will be copied
     * @param offset the start of the data in sourceFile
     * @param length the amount of data to be copied
     * @param destOffset the place in the destination file where the data will
     *        be copied.
     * @param bufferSize the size of the memory buffer this routine will use
     *        to make the memory transfer.  If <code>bufferSize &lt;= 0</code>
     *        then a buffer the size of the whole data length will be used.
     * @exception IOException
     */
    
    protected static void copyData(RandomAccessFile sourceFile,
                                   RandomAccessFile destFile,
                                   int offset, int length, int destOffset,
                                   int bufferSize)
        throws IOException
    {
        byte[]  buffer;

        // First set up a buffer
        //
        if (bufferSize <= 0)
            buffer = new byte[length];
        else
            buffer = new byte[bufferSize];
        
        // select start points
        //
        sourceFile.seek(offset);
        destFile.seek(destOffset);

        int     curPos = 0; // how much data has been copied so far
        
        // Copying uses full buffer-sized pieces and then one short last piece. Length 100000 with
        // buffer 40000 gives 40000, 40000 and 20000. A length of 0 copies nothing.
        while (curPos < length)
        {
            // First check if length - curPos < buffer.length
            if ((length - curPos) < buffer.length)
            {
                // The last piece is sized exactly, so no bytes beyond length are written.
                byte[] lastData = new byte[length - curPos];

                sourceFile.readFully(lastData);
                destFile.write(lastData);
                curPos += lastData.length;
            }
            else
            {
                sourceFile.readFully(buffer);
                destFile.write(buffer);
                curPos += buffer.length;
            }
        }
        
        return;
    }

    /**
     * Initializes a byte array with a byte value.
     * @param theArray the array to initialize.
     * @param value the value to set each element of the array.
     */
    
    protected static void fillByteArray(byte[] theArray, byte value)
    {
        int     i;

        for (i=0; i<theArray.length; i++)
            theArray[i] = value;
        
        return;
    }

    /**
     * Retrieves a filename which can be used to store a temporary file.
     * 
     * @return a filename in the temp file directory.
     */
    
    protected String getTempFileName()
    {
        String dir = tempDirectory;
        
        return(getTempFileName(dir));
    }

    protected static String getTempFileName(String directory)
    {
        File    tDirectory = new File(directory);
        
        // Returns null when the path is not an existing directory.
        if (!tDirectory.isDirectory())
            return(null);
        
        // Returns a non-existing file name
        boolean         found;
        String          tName = "";
        int             num;
        String[]        tempFileList;
        
        // Try numbered temp file names until one is not in the directory
        num = 0;
        found = true; // assume failure
        
        // The directory is listed once, before the loop. Files created while the name is being
        // chosen are not seen.
        tempFileList = tDirectory.list();

        while (found)
        {
            // Names are tried as PR0.tmp, PR1.tmp and so on. If PR0.tmp and PR1.tmp exist, the
            // result is PR2.tmp.
            tName = "PR" + num + ".tmp";
            if (find(tempFileList, tName) < 0)
                found = false; // success
            num++;
        }

        System.out.println("Temp File: " + directory + File.separator + tName);
        
        return(directory + File.separator + tName);
    }

    /**
     * Puts a rebuilt temporary file in the place of the package, whose original is already
     * deleted. renameTo fails when the temporary directory is on another file system, so the file
     * is then copied there and removed.
     *
     * @param tempFile the rebuilt temporary file
     * @return false if the temporary file could not be moved; it then still holds the data
     */
    protected boolean renameTempFile(File tempFile)
    {
        if (tempFile.renameTo(pFile))
            return(true);
        try
        {
            PRUtils.copyFile(tempFile.getPath(), pFile.getPath(), 40000);
        } catch (IOException e)
        {
            return(false);
        }
        tempFile.delete();
        return(true);
    }

    /**
     * Called when a rewrite into a temporary file fails: closes and removes that file, and reads
     * the list again from the package, which the failed rewrite left unchanged.
     *
     * @param tempData the temporary file's handle, or null if it was never opened
     * @param tempFile the temporary file
     */
    protected void discardTempFile(RandomAccessFile tempData, File tempFile)
    {
        try { if (tempData != null) tempData.close(); } catch (IOException e) { }
        tempFile.delete();
        try { refreshList(); } catch (PackageFileException e) { }
    }

    /**
     * Sets the directory to contain temporary files this class creates.
     * 
     * @param directory directory containing temporary files.
     */
    
    public void setTempFileDirectory(String directory)
        throws FileNotFoundException
    {
        File    tFile = new File(directory);

        // A path that is not a directory is rejected, and the previous directory stays in use.
        if (!tFile.isDirectory())
        {
            throw new FileNotFoundException("Could not find temporary directory");
        }
        
        tempDirectory = directory;
        
        return;
    }

    /**
     * Compares without regard to case. Returns -1 when the name is absent; the only caller uses
     * just the sign.
     */
    private static int find(String[] stringArray, String findWhat)
    {
        boolean     found = false;
        int         i;
        
        i = 0;
        
        while (!found && i<stringArray.length)
        {
            if (stringArray[i].equalsIgnoreCase(findWhat))
                found = true;
            i++;
        }
        
        if (!found)
            return(-1);
        
        return(i);
    }
}
