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
* delimited strings at the end of a filename.  All string comparisons between
* the filenames and used in the parameters given to the class will be 
* insensitive to their case.
* 
*/

public class FileExtensionFilter
    extends DelimitedFilter
    implements Serializable
{
    static final long serialVersionUID = 1849759744115775433L;

    static final int serialMinorVersion = 1;
    
    /**
     * Constructs a new <code>FileExtensionFilter</code> with the
     * given extension and delimiter.
     * 
     * @param filterExtension a list of extension strings which will identify
     *        the filenames to be filtered.  Individual extension strings
     *        are separated by the delimiter strings
     * @param delimiter individual extension strings are separated by this
     *        string.
     */
    
    public FileExtensionFilter(String filterExtension, String delimiter)
    {
        super(filterExtension, delimiter);
        
        return;
    }

    /**
     * Constructs a new <code>FileExtensionFilter</code> which uses an
     * argument as a comma delimited list of extension strings to check for in
     * filenames.
     * 
     * @see #FileExtensionFilter(String, String)
     */

    public FileExtensionFilter(String filterExtension)
    {
        // The comma is the only separator for this constructor.
        this(filterExtension, ",");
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
     * based on whether its file extension is in the filter's list.  A
     * file extension is a sequence of characters that follow the
     * last period (.) in a filename.  This comparison is case insensitive.
     * An empty extension in the list accepts any filename with a period,
     * and a filter without parameters accepts every filename.
     *
     * @param dir the directory in which the file was found.
     * @param name the name of the file.
     * @return <code>true</code> only if the file has an extension and the
     *         extension is in the filter's parameters list - 
     *         <code>false</code> otherwise.
     */
    
    public boolean accept(File dir, String name)
    {
        String[]        theExtensions;
        String          extension;
        int             i;
        String ext;
        boolean matches;
        
        matches = false; // assume failure
        
        theExtensions = getParameters();

        // An empty list accepts every filename.
        if (theExtensions.length == 0)
            return(true); // no parameters means no limitation
        
        for (i=0; i<theExtensions.length; i++)
        {
            extension = theExtensions[i];
            
            int ei;
            
            // ei is the index just past the last period. When there is no period, lastIndexOf
            // gives -1 and ei becomes 0. So "a.tar.gz" gives ei 6 and ext "gz", while "README"
            // gives ei 0.
            ei = name.lastIndexOf(".") + 1;
            
            // Names with no period never match a non-empty list. A name ending in "." has an empty
            // ext.
            if (ei - 1 > -1)
            {
                ext = name.substring(ei, name.length());
                if (extension.equals(""))
                    matches = true;
                else
                    matches = ext.equalsIgnoreCase(extension);
            }
            
            if (matches == true)
                return(true);
        }
        
        return(false);
    }
}
