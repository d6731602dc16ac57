package pr.associations;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import pr.filenameFilters.FileContainsFilter;
import pr.filenameFilters.FileExtensionFilter;
import pr.filenameFilters.FileStartFilter;

/**
 *	AssociationFileFilter
 *
 *	This class implements a file filter that can be queried to 
 * find out what the filter is.  The selection types are made 
 * up as well.
 *
 */
public class AssociationFileFilter implements Serializable {

	/* serialization constants */
	static final long serialVersionUID = -7350667708665437375L;
	static final int serialMinorVersion = 1;

	/* filter types */
	public static final int NO_FILTER = 0;
	/**
	 * These values double as indices into the dialog's Choice and card list, so they must stay 0
	 * to 3 in this order.
	 */
	public static final int EXTENSION_FILTER = 1;
	public static final int START_FILTER = 2;
	public static final int CONTAINS_FILTER = 3;
	
	/* the filter */
	private FilenameFilter filter;
	private String filterString;
	private int type;

	/**
	 *	Constructor 
	 *	@param filterType the type of filter to create
	 *	@param filterText the text of the filter
	 *
	 *	@see NO_FILTER
	 *	@see EXTENSION_FILTER
	 *	@see START_FILTER
	 *	@see CONTAINS_FILTER
	 */
	public AssociationFileFilter(int filterType, String filterText) {
		// filterString must be set first, because makeFilenameFilter reads the field, not its
		// argument.
		filterString = filterText;
		filter =  makeFilenameFilter(filterType);
		type = filterType;
	}

	/**
	 *	This method customizes the object writing operation so that the serialization
	 * ID can be written
	 *	@param stream the stream to write to
	 *	@exception IOException...if an error occurs while writing
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeInt(serialMinorVersion);
		// The filter object itself is serialized, so every FilenameFilter class used here must be
		// Serializable. filterString must be non-null for writeUTF.
		stream.writeObject(filter);
		stream.writeUTF(filterString);
		stream.writeInt(type);

	}
		
	/**
	 *	This method customizes object reading operation so that serialization
	 *	ID can be read and checked 
	 *	@param stream the stream to read from 
	 *	@exception IOException...if an IO error occurs while reading 
	 *	@exception ClassNotFoundException...if class not found
	 */
	
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException  { 
		int minorVersion = stream.readInt();
		
		switch(minorVersion) {
			case serialMinorVersion: 
				filter = (FilenameFilter)stream.readObject();
				filterString = stream.readUTF();
				// The filter is read back as stored, not rebuilt from filterString and type.
				type = stream.readInt();
				break;
						
				default: throw new IOException("Invalid serialization minor version");
	
		}
	}
	
	/**
	 *	This method creates the filter for the given filter type and filter string
	 */
	 private FilenameFilter makeFilenameFilter(int type) {
		 FilenameFilter tmp;
		 switch(type) {
			 	// NO_FILTER ignores filterString.
			 	case NO_FILTER: tmp = new FileExtensionFilter("");
				break;
		 
				case EXTENSION_FILTER: tmp = new FileExtensionFilter(filterString);
				break;
				
				case START_FILTER: tmp = new FileStartFilter(filterString);
				break;
				
				case CONTAINS_FILTER: tmp = new FileContainsFilter(filterString);
				break;
				
				// Any type other than the four constants leaves the filter null.
				default: tmp = null;
				break;
			}
			return tmp;
		}

	/**
	 *	This method tests to see if fileName is accepted by
	 * the filter
	 *	@param directory the directory to check in (passed to FilenameFilter.accept(..,..)
	 *	@param fileName the file name to test
	 *	@return true if the filter accept's, false if it does not
	 */
		public boolean accept(File directory, String fileName) {
			return filter.accept(directory, fileName);
		}
		
	/**
	 *	This method returns the filter string used
	 */
	public String getFilterString() {
		return filterString;
	}
	/**
	 *	This method returns the filter type used to filter the file
	 */
	public int getFilterType() {
		return type;
	}
}
