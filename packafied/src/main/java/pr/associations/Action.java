/*
 * Abstract base for an action run on a file. It holds a description, an edit mode (one of the
 * EDIT_ constants) and a list of ActionFinishedListener objects, and each subclass supplies
 * execute for a given file name. Serialization is written by hand: a minor version number goes
 * first, then the description and edit mode, and reading accepts only version 1.
 */
package pr.associations;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public abstract class Action implements Cloneable, Serializable
	{
	static final long serialVersionUID = -8078426573128490266L;
	static final int serialMinorVersion = 1;

 	/**
 	 * Edit modes kept in editableState; ActionDialog lists them in the order Prompt, Never,
 	 * Always.
 	 */
 	public static final int EDIT_NEVER = 0, EDIT_PROMPT = 1, EDIT_ALWAYS = 2;

	private String description;
	private int editableState;


	public Action(String theDescription, int editState)
		{
 		description = theDescription;
		editableState = editState;
		}


	/**
	 * Transient, so it is never written out; readObject builds a fresh empty list after
	 * deserializing.
	 */
	protected transient Vector listeners = new Vector();


	private void writeObject(ObjectOutputStream stream) throws IOException
		{
		stream.writeInt(serialMinorVersion);
		stream.writeUTF(description);
		stream.writeInt(editableState);
		}

	private void readObject(ObjectInputStream stream) throws IOException,
		ClassNotFoundException
		{
  		int minorVersion = stream.readInt();
  		switch(minorVersion)
 			{
			case 1:
				description = stream.readUTF();
 				editableState = stream.readInt();
 				listeners = new Vector();
				break;
			default:
				throw new IOException("Invalid serialization minor version");
			}
		}


	public abstract void execute(String fileName) throws Exception;

 	public String getDescription()
 		{
  		return(description);
		}

	public void setDescription(String newDescrip)
		{
		description = newDescrip;
		}

 	public int getEditableState()
 		{
  		return(editableState);
		}

	public void setEditableState(int theState)
		{
		editableState = theState;
		}

	public String toString()
		{
		return(getDescription());
		}

 	/**
 	 * Object.clone copies fields by reference, so the clone shares this listeners Vector with the
 	 * original.
 	 */
 	public Object clone() throws CloneNotSupportedException
		{
		return(super.clone());
		}

 	public void addActionFinishedListener(ActionFinishedListener l)
 		{
  		listeners.addElement(l);
		}

	public void removeActionFinishedListener(ActionFinishedListener l)
		{
		listeners.removeElement(l);
		}

	public void removeAllActionFinishedListeners()
		{
		listeners.removeAllElements();
		}
	}
