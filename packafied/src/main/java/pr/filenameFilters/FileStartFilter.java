package pr.filenameFilters;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
* Class used as for determinining if a filename will be
* filtered.
* Filenames can be filtered based on the occurrence of any one of a list of
* delimited strings at the start of a filename.  All string comparisons between
* the filenames and used in the parameters given to the class will be 
* insensitive to their case.
* 
* If any one of the list of strings contained in the parameters occurs at the
* start filename, then that file is accepted by the filter.
* 
* @see pr.filenameFilters.FileExtensionFilter
* @see pr.filenameFilters.FileContainsFilter
*/

public class FileStartFilter
    extends DelimitedFilter
    implements Serializable
{
    static final long serialVersionUID = -103811912942599684L;

    static final int serialMinorVersion = 1;
    
    /**
     * Constructs a new <code>FileStartFilter</code> to look for a sequence
     * of delimited strings at the start of a filename.
     * 
     * @param theString the strings which will identify filenames that will
     *        be included.  Each string is seperated by the delimiter.
     * @param delimiter the string delimiter.
     */
    
    public FileStartFilter(String theString, String delimiter)
    {
        super(theString, delimiter);
        
        return;
    }

    /**
     * Constructs a new <code>FileStartFilter</code> which uses an
     * argument as a comma delimited list of strings to check for in
     * file names.
     * 
     * @see #FileStartFilter(String, String)
     */

    public FileStartFilter(String theString)
    {
        // The comma is the only separator for this constructor.
        this(theString, ",");
        return;
    }

    /**
     * Only this class's version number is written. The parameters come from DelimitedFilter's own
     * writeObject.
     */
    private void writeObject(ObjectOutputStream stream)
        throws IOException
    {
        // the minor version number

        stream.writeInt(serialMinorVersion);
        
        return;
    }
    
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        int minorVersion;

        // read minor version
        //
        minorVersion = stream.readInt();

        // Any version other than 1 fails deserialization with IOException.
        switch(minorVersion)
        {
          case serialMinorVersion:


            break;
            
          default:
            throw(new IOException("Invalid serialization minor version"));
        }
            
        return;
    }
    
    /**
     * Tests if a specified file should be included in a file list
     * typically by occurrence of any one of the filter parameters
     * at the start of the filename.
     *
     * @param dir the directory in which the file was found.
     * @param name the name of the file.
     * @return <code>true</code> if at least one of the strings found in the
     *         filter's parameters does occur at the start of the filename -
     *         <code>false</code> otherwise.
     */
    
    public boolean accept(File dir, String name)
    {
        String[]        theStrings;
        String          startString;
        int             i;

        theStrings = getParameters();
        
        // A filter with no parameters accepts no filename at all.
        for (i=0; i<theStrings.length; i++)
        {
            startString = theStrings[i];

            // Both sides are lower-cased, so the parameter "readme" matches "README.txt". The
            // directory plays no part in the test.
            if (name.toLowerCase().startsWith(startString.toLowerCase()))
                return(true);
        }
        
        return(false);
    }
}
