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
* delimited strings.  All string comparisons between the filenames and used in
* the parameters given to the class will be insensitive to their case.
* 
* If any one of the list of strings contained in the parameters occurs in a
* filename, then that file is accepted by the filter.
* 
* @see pr.filenameFilters.FileExtensionFilter
* @see pr.filenameFilters.FileStartFilter
*/

public class FileContainsFilter
    extends DelimitedFilter
    implements Serializable
{
    static final long       serialVersionUID = -8904777273206913441L;
    
    static final int        serialMinorVersion = 1;
    
    /**
     * Constructs a new <code>FileContainsFilter</code> with a list of 
     * strings to include in filename.  Individual strings are separated by
     * a delimiter.
     * 
     * @param contains the strings which will identify the filenames that will
     *        be included.
     * @param delimiter The string delimiter
     */
    
    public FileContainsFilter(String contains, String delimiter)
    {
        super(contains, delimiter);
        
        return;
    }

    /**
     * Constructs a new <code>FileContainsFilter</code> which uses an
     * argument as a comma delimited list of strings to check for in
     * filenames.
     * 
     * @see #FileContainsFilter(String, String)
     */
    public FileContainsFilter(String contains)
    {
        // The comma is the only separator for this constructor.
        this(contains, ",");
        
        return;
    }

    /**
     * Only this class's version number is written. The parameters come from DelimitedFilter's own
     * writeObject, which serialization runs first for the superclass.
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
     * typically by occurrence of any one of the filter parameters in
     * the filename.
     *
     * @param dir the directory in which the file was found.
     * @param name the name of the file.
     * @return <code>true</code> if at least one of the strings found in the
     *         filter's parameters does occur in the filename - 
     *         <code>false</code> otherwise.
     */
    
    public boolean accept(File dir, String name)
    {
        String[]        theStrings;
        String          containsString;
        int             i;

        theStrings = getParameters();
        
        // A filter with no parameters accepts no filename at all. FileExtensionFilter behaves the
        // other way round.
        for (i=0; i<theStrings.length; i++)
        {
            containsString = theStrings[i];

            // Both sides are lower-cased, so "Report.TXT" matches the parameter "port.t". The
            // directory plays no part in the test.
            if (name.toLowerCase().indexOf(containsString.toLowerCase()) != -1)
                return(true);
        }
        
        return(false);
    }
}
