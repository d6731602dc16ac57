package pr.associations;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Association
 *
 *	This class is an object whose main purpose is to combine one or more 
 * ProgramAction objects such that different ProgramAction are available for
 * different file types 
 *
 */
public class Association implements Cloneable,  Serializable  {
	
	/* serialization constants */
	
	static final long serialVersionUID = -3411260202650081389L;
	/**
	 * Leads every serialized Association. readObject accepts only this exact value and throws
	 * IOException for any other.
	 */
	static final int serialMinorVersion = 1;
	
	
	/*	vector of actions to associate with a file */
	private Vector actions;
	
	/* filter for identifying the file this association represents */
	private AssociationFileFilter theFilter;
	
	/* descriptive string to put in a selection dialog */
	private String description;
	
	
	/** 
	 *	Constructor
	 *	@param f the filter 
	 *	@param descrip the description 
	 */
	public Association(AssociationFileFilter f, String descrip) {
		actions = new Vector();
		theFilter = f;
		description = descrip;
	}

	/**
	 *	This method customizes the object writing operation so that the serialization
	 * ID can be written
	 *	@param stream the stream to write to
	 *	@exception IOException...if an error occurs while writing
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeInt(serialMinorVersion);
		stream.writeObject(actions);
		stream.writeObject(theFilter);
		// writeUTF needs a non-null description. readObject must read the four values in this same
		// order.
		stream.writeUTF(description);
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
				actions = (Vector)stream.readObject();
				theFilter = (AssociationFileFilter)stream.readObject();
				description = stream.readUTF();
				break;
				
			default: throw new java.io.IOException("Invalid serialization minor version");
	
		}
	}

	/**
	 *	This method tests to see if this association is appropriate for the given a file
	 *	@param fileName a String representing the name of the file to test
	 *	@return true if the test passes false if it does not 
	 */
	 public boolean accept(String fileName) {
		 // The filter always receives the current directory as its directory argument. Only
		 // fileName varies between calls.
		 return theFilter.accept(new File("."), fileName);
	 }
			
	/**
	 *	This method returns the action at position index
	 *	@param index the index of the desired action
	 *  @return the action 
	 */
	 public Action getAction(int index) {
		 Action tmp = (Action)actions.elementAt(index);
		 return(tmp);
	 }
	 
	/**
	 *	This method returns a Action[] of all actions of this association
	 * if there are no Action, an empty Action[] is returned
	 */	
		public Action[] getAllActions() {
			// The array is sized from the current count so copyInto fits exactly. With no actions
			// a zero-length array is returned.
			Action[] actionArray = new Action[getNumActions()];
			actions.copyInto(actionArray);
			return actionArray;
		}

	/**
	 *	This method returns the name of all actions for this association in a String[]
	 * @return the String[] of action names
	 */
	public String[] getActionNames() {
		String[] names = new String[actions.size()];
		
		for(int i=0; i < actions.size(); i++) {
			Action tmpAction = (Action)actions.elementAt(i);
			// Names follow action order, so names[i] describes getAction(i).
			names[i] = tmpAction.getDescription();
		}
		return names;
	}
	 	 	 
	/**
	 *	Prints all actions to standard output
	 */
	public void printActions() {
		for(int i=0; i < actions.size(); i++) 
			System.out.println(getAction(i));
	 }
	/**
	 *	This method gets the description of the association
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 *	Returns a String representation of this association
	 */
	public String toString() {
		return getDescription();
	}

	/**
	 *	This method sets the description of the association
	 * @param newDescription the new description text
	 */
	public void setDescription(String newDescription) {
		description = newDescription;
	}

	/**
	 *	This method adds an action to the list of actions
	 *	@param newAction the new action to add
	 */
	public void addAction(Action newAction) {
		actions.addElement(newAction);
	}

	/**
	 *	This method deletes an action from the list of actions
	 *	@param index the index of the action to delete
	 */
	public void removeAction(int index) {
		actions.removeElementAt(index);
	}

	/**
	 *	This method replaces action at index with newAction
	 *	@param newAction the action to replace the old one with
	 *	@param index the index of the action to replace
	 */	
	public void replaceAction(Action newAction, int index) {
		actions.setElementAt(newAction, index);
	}
	/**
	 *	This method swaps two actions
	 *	@param from the index to swap from
	 *	@param to the index to swap to
	 */
	public void swapActions(int from, int to) {
		// Both actions are read before either slot is written, so equal indices leave the list as
		// it was.
		Action tmp1 = getAction(from);
		Action tmp2 = getAction(to);
		
		replaceAction(tmp1, to);
		replaceAction(tmp2, from);
	}
	/**
	 *	This method moves the action at index to the top of the
	 *	list (position 0)
	 * @param index the index of the action to move to the top of the list
	 */
	public void moveToTop(int index) {
		// Removing first shifts the earlier entries down by one. For example, [A, B, C] with index
		// 2 becomes [C, A, B]. Index 0 leaves the order unchanged.
		Action topAction = getAction(index);
		removeAction(index);
		actions.insertElementAt(topAction, 0);	
	}

	/**
	 *	This method implements the Clonable interface
	 *	@return the cloned object 
	 */
	public Object clone() throws CloneNotSupportedException{
		Association tmp = (Association)super.clone();
		// Actions are deep-copied, but the filter reference is shared with the original. setFilter
		// replaces that reference rather than changing the shared object.
		tmp.actions = new Vector();
		Action action;
		
		for(int i=0; i < actions.size(); i++ ) {
			action = (Action)actions.elementAt(i);
			tmp.actions.addElement( action.clone());
		}
		
		return tmp;
	}

	/**
	 *	This method gets the number of actions associated with this association
	 *	@return the number of actions
	 */
	 public int getNumActions() {
	 	return actions.size();
	}
	/**
	 *	This method returns the filter for this association
	 *	@return the filter
	 */	
	public AssociationFileFilter getFilter() {
		return theFilter;
	}
	
	/**
	 *	This method sets the files filter associated with this association
	 *	@param newFilter the new filter to use
	 */	
	public void setFilter(AssociationFileFilter newFilter) {
		theFilter = newFilter;
	}
	
}
