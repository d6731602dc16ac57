package pr.associations;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Vector;

/**
 *	AssocList
 *
 *	This class is an object whose main purpose is to combine
 * a list of file associations together in one single object. It can read
 *	and write itself to disk as a serialized object. 
 *
 */

public class AssocList implements Cloneable,  Serializable {

	/* serialization constants */
	static final long serialVersionUID = 1497357441706329580L;
	/**
	 * Written ahead of the fields by writeObject. readObject rejects any stream whose leading int
	 * differs, so change this only together with a matching case in readObject.
	 */
	static final int serialMinorVersion = 1;

	/* vector of associations */
	private Vector associations;

	/**
	 *	Public Constructor
	 */
	public AssocList() {
		associations = new Vector();
	}


	/**
	 * This method creates an AssocList from disk
	 *	@param fileName the name of the file storing the serialized assoc. list
	 *	@return the new list 
	 *	@exception FileNotFoundException...if fileName is not a valid file for reading
	 * @exception StreamCorruptedException...if the stream is invalid or does not hold
	 *	an AssocList
	 *	@exception ClassNotFoundException...if can't find class for some reason 
	 *
	 */
	public static AssocList createFromFile(String fileName) throws 
			FileNotFoundException, IOException, StreamCorruptedException, ClassNotFoundException {
			
		FileInputStream fileInput = new FileInputStream(fileName);
		ObjectInputStream objectInput = null;
		AssocList newList = null;
		
		try {
			objectInput = new ObjectInputStream(fileInput);
			// A stream holding some other serialized type is reported as StreamCorruptedException
			// rather than ClassCastException. The finally block closes both streams on every path,
			// including a bad header or a failed read.
			newList = (AssocList)objectInput.readObject();
		}
		catch(ClassCastException e) {
			throw new java.io.StreamCorruptedException("Not an AssocList object read");
		}
		finally{
			if (objectInput != null)
				objectInput.close();
			fileInput.close();
		}
		
		return newList;
	}
	
	/**
	 *	This method writes this list object to fileName
	 *	@param fileName the String giving the file name
	 */
	public void writeFile(String fileName) throws IOException {
		FileOutputStream fileOutput = new FileOutputStream(fileName);
		try {
			ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
			objectOutput.writeObject(this);
			objectOutput.flush();
			objectOutput.close();
		}
		finally {
			fileOutput.close();
		}
		
	}
	
	/**
	 *	This method customizes the object writing operation so that the serialization
	 * ID can be written
	 *	@param stream the stream to write to
	 *	@exception IOException...if an error occurs while writing
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The version int must come before the vector, because readObject reads them in this
		// order.
		stream.writeInt(serialMinorVersion);
		stream.writeObject(associations);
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
		
		// Any value other than serialMinorVersion falls to the default and fails the whole read
		// with IOException.
		switch(minorVersion) {
			case serialMinorVersion: 
				associations = (Vector)stream.readObject();
				break;
				
			default: throw new java.io.IOException("Invalid serialization minor version");
	
		}
	}
	
	/**
	 *	This method returns the number of associations in the list
	 *	@return the number of associations in the list
	 */
	 public int getNumAssociations() {
		 return associations.size();
	 }
	
	/**
	 *	This method returns a Action[] of actions associated with the given file
	 * if there are no Action, an empty Action[] is returned
	 *	@param fileName the name of the file to use
	 *	@return if there is an association a list of Action else an empty list 
	 */	
	public Action[] getActionList(String fileName) {
		Association tmp = null;
		Vector supportedActions = new Vector();
		
		for(int i=0; i < associations.size(); i++) {
			// Every accepting association contributes its actions in list order, so the result can
			// mix actions from several associations. No match, or an empty list, gives a
			// zero-length array.
			tmp = getAssociation(i);
			if(tmp.accept(fileName)) {
				Action[] tmpActions = tmp.getAllActions();
				for(int j=0; j < tmpActions.length; j++) 
					supportedActions.addElement(tmpActions[j]);  	
			}
		}
		
		Action[] theActions = new Action[supportedActions.size()];
		supportedActions.copyInto(theActions);
		return theActions;
	}

	/**
	 *	This method returns the association object associated with the file described
	 * by fileName if there is no such association then null is returned
	 *	@param fileName the name of the file to use
	 */
	public Association getAssociation(String fileName) {
		boolean found = false;
		int i=0;
		Association tmp=null;

		// Stops at the first association whose filter accepts fileName, so list position decides
		// which one wins. An empty list or no match returns null.
		while((!found) && (i < associations.size())) {
			tmp = getAssociation(i);
			found = tmp.accept(fileName);
			i++;
		}
		
		if(found) return tmp;
		else return null;
	}
	/**
	 *	This method returns an association object from the list
	 *	@param index the index of the association to return
	 */
	public Association getAssociation(int index) {
		Association tmp = (Association)associations.elementAt(index);
		return tmp;
	}
	/**
	 *	This method adds an association to the list
	 *	@param newAssociation the new association to add
	 */
	public void addAssociation(Association newAssociation) {
		associations.addElement(newAssociation);
	}
	/**
	 *	This method removes an association from the list
	 *	@param index the index of the association to remove
	 */
	public void removeAssociation(int index) {
		associations.removeElementAt(index);
	}
	/**
	 *	This method replaces the old association with a new association
	 *	@param newAssociation the new association to associate with the file
	 *	@param index the index of the association to replace 
	 */
	public void replaceAssociation(Association newAssociation, int index) {
		associations.setElementAt(newAssociation, index);
	}

	/**
	 *	This method puts the association at position index1 at position
	 *	index2. And vice-versa
	 * @param index1 the index to move to index 2
	 *	@param index2 the index to move to index 1
	 */
	public void swapAssociations(int index1, int index2) {
		// Both elements are fetched before either slot is overwritten, so equal indices leave the
		// list unchanged.
		Association tmp1 = (Association)associations.elementAt(index1);
		Association tmp2 = (Association)associations.elementAt(index2);
		replaceAssociation(tmp2, index1);
		replaceAssociation(tmp1, index2);
	}
	
		public String toString() {
			// One line per association, each ending in a newline. An empty list gives an empty
			// string.
			String theString = "";
			for(int i=0; i < associations.size(); i++)
				theString = theString + getAssociation(i) + "\n";
	
			return theString;
		}
		
		/**
			*	This method implements the cloneable interface 
			*	@return the cloned assocList
			*/
		public Object clone() throws CloneNotSupportedException{
			AssocList tmp = (AssocList)super.clone();
			// The clone gets its own vector filled with clones of each Association, so editing or
			// reordering the copy never touches this list.
			tmp.associations = new Vector();
			Association association;
			
			for(int i=0; i < associations.size(); i++ ) {
				association = (Association)associations.elementAt(i);
				tmp.associations.addElement( association.clone());
			}
			
			return tmp;
		}
			
	

}
