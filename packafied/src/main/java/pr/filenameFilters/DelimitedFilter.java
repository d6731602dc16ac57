package pr.filenameFilters;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
* Abstract class used as a base for determinining if a filename will be
* filtered.
* Filenames can be filtered based on the occurrence of any one of a list of
* strings.  All string comparisons between the filenames and used in the 
* parameters given to the class will be insensitive to their case.
* 
* @see pr.filenameFilters.FileContainsFilter
* @see pr.filenameFilters.FileStartFilter
* @see pr.filenameFilters.FileExtensionFilter
*/

public abstract class DelimitedFilter
    implements FilenameFilter, Serializable
{
    static final long serialVersionUID = 2655633947147396086L;

    static final int serialMinorVersion = 1;

    private String[]        theParameters;
    
    /**
     * Constructs a filter with a list of parameters.  Individual parameters
     * are separated by a delimiter.
     * 
     * @param parameters the parameters defining the filter.
     * @param delimiter individual parameters are separated by this string.
     */
    
    public DelimitedFilter(String parameters, String delimiter)
    {
        StringTokenizer     parms;
        int                 i;
        
        // StringTokenizer treats each character of the delimiter as a separator and drops empty
        // tokens. So "a,,b" gives two parameters, and an empty or delimiter-only string gives
        // none.
        parms = new StringTokenizer(parameters, delimiter);

        // Tokens are counted before any is consumed, so the array length matches the token count
        // exactly.
        theParameters = new String[parms.countTokens()];
        
        for (i=0; i<theParameters.length; i++)
            theParameters[i] = parms.nextToken();
        
        return;
    }

    /**
     * Stream layout is a minor version int and then the parameter array. readObject must read them
     * in the same order.
     */
    private void writeObject(ObjectOutputStream stream)
        throws IOException
    {
        // the minor version number

        stream.writeInt(serialMinorVersion);

        stream.writeObject(theParameters);
        
        return;
    }
    
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        int minorVersion;

        // read minor version
        //
        minorVersion = stream.readInt();

        // Only minor version 1 is accepted; any other value fails with IOException. If
        // serialMinorVersion is raised, older streams need their own case.
        switch(minorVersion)
        {
          case serialMinorVersion:

            theParameters = (String[])stream.readObject();
            break;
            
          default:
            throw(new IOException("Invalid serialization minor version"));
        }
            
        return;
    }
    
    /**
     * Retrieves the parameters this filter was created with.
     * @return an array of Strings each of which is one of the parameters 
     *         which defines this filter.
     */
    
    protected String[] getParameters()
    {
        // This is the stored array itself, so a caller that changes its elements changes the
        // filter.
        return(theParameters);
    }
    
    /**
     * Tests if a specified file should be included in a file list
     * typically by occurrence of any one of the filter parameters.
     * The precise details of how this test is made are outlined by subclasses
     * of this class.
     *
     * @param dir the directory in which the file was found.
     * @param name the name of the file.
     * @return <code>true</code> if and only if the name should be included 
     *         in the file list - <code>false</code> otherwise.
     */
    
    public abstract boolean accept(File dir, String name);
}
