package pr.packageFileReader;

import java.io.IOException;
import java.io.RandomAccessFile;

import pr.configList.ConfigFileException;
import pr.configList.ConfigFileIOException;
import pr.configList.ConfigFileNotFoundException;
import pr.configList.ConfigList;

/**
 * This class implements many of the EditablePackageFile methods which read
 * HFD formatted descriptions which define the package file's format.  This
 * is a base class for the HFDSOTFile and HFDASOTFile classes.
 */

public abstract class HFDDescribedFile
    extends EditablePackageFile
{
    protected ConfigList    hfd;
    
    protected int           tableOffset;

    /**
     * Buffer size in bytes, of the kind copyData() takes: 40000.
     */
    protected final int bufferSize = 40000;
    
    public HFDDescribedFile(String fileName, String hfdFile)
        throws ConfigFileIOException, ConfigFileNotFoundException
    {
        super(fileName);

        hfd = new ConfigList();

        // Read errors reach the caller, so no object exists without its description.
        hfd.readFile(hfdFile);
        
        return;
    }

    // **************************************************************************
    // Definitly implemented functions
    //

    public int getMaxNameLength()
    {
        // Taken from "[name length]"; 0 when that key is missing.
        return(hfd.getIntValue("[name length]", 0));
    }

    public static PackageFileProperties getProperties(String hfdFileName)
    {
        return(null);
    }
    
    public static String getDescription(String hfdFileName)
    {
        // Read in the HFD file
        
        ConfigList tList;

        tList = new ConfigList();
        try
        {
            // A description that cannot be read gives null.
            tList.readFile(hfdFileName);
        }
        catch(ConfigFileException e)
        {
            return(null);
        }
        
        String descrip;

        descrip = tList.getValue("[description]");
        
        return(descrip);
    }

    public static String getExtension(String hfdFileName)
    {
        // Read in the HFD file
        
        ConfigList tList;

        tList = new ConfigList();
        try
        {
            // A description that cannot be read gives null.
            tList.readFile(hfdFileName);
        }
        catch(ConfigFileException e)
        {
            return(null);
        }
        
        String ext;

        ext = tList.getValue("[extension]");
        
        return(ext);
    }
    
    // **************************************************************************
    // Internal methods for massaging data
    //

    /**
     * Checks to see if we have the correct type of access to the package file.
     * @param readOnly if <code>true</code> then we only need read access.
     * @exception PackageFileAccessException
     */
    
    protected void checkAccess(boolean readOnly)
        throws PackageFileAccessException
    {
        // Read access is checked first, so a file with neither access gets the read message.
        if (!readable)
        {
            throw new PackageFileAccessException("Do not have read access!");
        }
    
        if (!writeable && !readOnly)
        {
            throw new PackageFileAccessException("Do not have read/write access!");
        }
        
        return;
    }
    
    /**
     * Determines the first real data offset of the package file.  This method
     * looks at the location of all files in the package file and returns the
     * lowest of their offsets.  This routine should be called after all
     * package file files have been parsed.
     * @return the real offset of the first data in the package file, or 0
     *         if the package file has no entries
     */
    
    protected int getFirstDataOffset()
    {
        int             curLowest, i;
        PackagedFile    curFile;
        int             numEntries;
        
        // The first entry's offset seeds the search; starting from 0 would always leave 0 as the
        // lowest.
        curLowest = 0;
        
        numEntries = getNumEntries();
        
        if (numEntries > 0)
        {
            curFile = (PackagedFile)list.elementAt(0);
            curLowest = curFile.getOffset();
        }
        
        for (i=1; i<numEntries; i++)
        {
            curFile = (PackagedFile)list.elementAt(i);
            if (curFile.getOffset() < curLowest)
                curLowest = curFile.getOffset();
        }
        
        return(curLowest);
    }

    /**
     * Shortens the name of a file name to a desired length.
     * 
     * @param newFileName the name of the file to be shortened
     * @param numChars the number of chars to take from the short file name.
     * @return the shortened file name
     */
    
    protected String shortFileName(String newFileName, int numChars)
    {
        // Names shorter than numChars come back unchanged. "document.txt" cut to 8 gives
        // "document".
        if (newFileName.length() < numChars)
            return(newFileName);

        return(newFileName.substring(0, numChars));
    }
    
    /**
     * Returns a byte array of exactly nameLength bytes which contains a file
     * name, padded with nulls or truncated to fit.
     * 
     * @param newFileName String to be used as the filename.
     * @param nameLength length of the entry for file names.
     */
    
    protected byte[] properFileName(String newFileName,
                                    int nameLength)
    {
        byte[]      nameBytes;

        nameBytes = new byte[nameLength];

        // getBytes() uses the platform default charset. Padding and cutting count bytes, not
        // characters.
        nameBytes = newFileName.getBytes();
        nameBytes = convNullString(nameBytes, nameLength);
        
        return(nameBytes);
    }
    
    /**
     * The result always has exactly stringLength bytes. "AB" to 4 gives A, B, 0, 0, and "ABCDEF"
     * to 4 gives "ABCD" with no trailing zero.
     */
    private byte[] convNullString(byte[] inChars, int stringLength)
    {
        byte[]  tChars;
        int     i;

        // Check to make sure that there is enough space in the array
        //
        
        tChars = new byte[stringLength];

        if (inChars.length < stringLength)
        {
            for (i=0; i<inChars.length; i++)
                tChars[i] = inChars[i];
            for (i=inChars.length; i<stringLength; i++)
                tChars[i] = 0;
            
            return(tChars);
        }
        
        for (i=0; i<stringLength; i++)
            tChars[i] = inChars[i];
        
        return(tChars);
    }
    
    // **************************************************************************
    // Implementations of general methods
    //
    
    public void openFile()
        throws PackageFileNotFoundException, InvalidPackageFileFormatException,
               PackageFileIOException
    {
        // clean up any previous error messages
        setLastFileOp("HFDDescribedFile.openFile", "");
        
        if (!pFile.exists())
        {
            throw new PackageFileNotFoundException("HFDDescribedFile.openFile() - File not found");
        }
        
        // Verify the header of the file
        //
        String      verification;

        verification = hfd.getValue("[check]", "");
        
        int         numBytes;
        byte[]      byteHeader;
        RandomAccessFile hfdFileData;
        
        // The header buffer takes its size from the character count of the "[check]" value.
        byteHeader = new byte[verification.length()];

        try
        {
            hfdFileData = new RandomAccessFile(pFile, "r");

            // A single read: a file shorter than the header returns fewer bytes and is rejected
            // below.
            // The read-only probe is closed, also after a failed read, before the file is opened
            // again for writing.
            try { numBytes = hfdFileData.read(byteHeader); }
            finally { hfdFileData.close(); }
            
            // Something is wrong if we couldn't read enough characters
            //
            if (numBytes != verification.length())
            {
                throw new InvalidPackageFileFormatException("HFDDescribedFile.openFile() - couldn't read header bytes");
            }
            
            String  headerTest;

            headerTest = new String(byteHeader);

            if (!headerTest.equals(verification))
            {
                throw new InvalidPackageFileFormatException("HFDDescribedFile.openFile() - Verification failed - " +
                                                            "Should be \"" + verification + "\" not \"" +
                                                            headerTest + "\"");
            }

            // OK - The file is the correct type - open the file
            // use RandomAccessFile so we can do random access to read
            openedFile = new RandomAccessFile(pFile, "rw");
            
            // Both flags are set only after the header matches, so checkAccess() passes for writes
            // from then on.
            readable = true;
            writeable = true;
        
            return;
        }
        catch(IOException e)
        {
            throw new PackageFileIOException("HFDDescribedFile.openFile() - IO Exception");
        }
    }

    // ************************************************************************
    // Static factory methods
    //
    
    public static HFDDescribedFile newHFD(String fileName, String hfdFileName)
        throws ConfigFileIOException, ConfigFileNotFoundException
    {
        ConfigList  newHFDData;

        newHFDData = new ConfigList();
        // The HFD file is read here to choose the class, then read again by that class's
        // constructor.
        newHFDData.readFile(hfdFileName);
        
        // get either a SOT or an ASOT
        //
        int SOT, ASOT;

        SOT = newHFDData.getIntValue("[start of table]", -1);
        ASOT = newHFDData.getIntValue("[abs start of table]", -1);
        
        // "[start of table]" wins when both keys are present. Each key gives -1 when missing, and
        // with both missing the result is null.
        if (SOT > -1)
            return(new HFDSOTFile(fileName, hfdFileName));
        if (ASOT > -1)
            return(new HFDASOTFile(fileName, hfdFileName));

        return(null);
    }
}
