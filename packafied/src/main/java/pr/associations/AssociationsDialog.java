/*
 * Lets the user reorder, add, remove and edit the entries of an association list, working on a
 * clone so the caller's list stays unchanged while the dialog is open. The AWT list of
 * descriptions and the cloned list are kept index-aligned, because each button handler changes
 * both at the same index. Add and Edit both go through editAssociation, which opens a modal
 * AssociationDialog on the selected row; the beforeAdded field tells it whether a cancelled edit
 * should delete a freshly added placeholder. OK keeps the edited clone, while Cancel or closing
 * the window puts back the original list, and callers read the outcome through getAssocList and
 * wasCancelled.
 */
package pr.associations;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import pr.utils.GUIUtils;

public class AssociationsDialog extends Dialog 
{	
	/**
	 * The working copy that every handler edits; cancelButtonClicked replaces it with oldList, so
	 * getAssocList then returns the list the caller passed in.
	 */
	private AssocList    theList;
	private boolean      cancelled;
	private java.awt.Frame      pFrame;
	private java.awt.Panel      descripPanel;
	private java.awt.Panel      modifyPanel;
	private java.awt.Panel      buttonPanel;
	private java.awt.List       descripList;
	private java.awt.Button     moveUpButton;
	private java.awt.Button     moveDownButton;
	private java.awt.Button     addButton;
	private java.awt.Button     removeButton;
	private java.awt.Button     editButton;
	private java.awt.Button     okButton;
	private java.awt.Button     cancelButton;
	private int          editIndex;
	/**
	 * Handed on unchanged to each AssociationDialog opened from here.
	 */
	private File[]		 viewerDirs;
	
	public AssociationsDialog( Frame parent, String title, AssocList list, File[] dirs )
	{
		super( parent, title );
		pFrame = parent;
		viewerDirs = dirs;
		cancelled = false;
		this.addWindowListener( new AssociationsWindowAdapter( this ) );
		
		try
		{
			// Cloning lets all edits be thrown away on Cancel without touching the caller's list.
			theList = (AssocList) list.clone();
		}
		catch( CloneNotSupportedException e )
		{
			System.err.println( e );
		}
		
		// Kept so cancelButtonClicked can hand back the list as it was before the dialog opened.
		oldList = list;
 		
		descripPanel   = new Panel( new GridLayout() );
		modifyPanel    = new Panel( new GridLayout( 0, 1, 0, 5 ) );
		buttonPanel    = new Panel();
		descripList    = new List();
		descripList.addActionListener( new DescripListAdapter() );
		descripPanel.add( descripList );
		
		moveUpButton = new Button( "Up" );
		moveUpButton.addActionListener( new MoveUpButtonAdapter() );
		moveDownButton = new Button( "Down" );
		moveDownButton.addActionListener( new MoveDownButtonAdapter() );
		addButton = new Button( "Add" );
		addButton.addActionListener( new AddButtonAdapter() );
		removeButton = new Button( "Remove" );
		removeButton.addActionListener( new RemoveButtonAdapter() );
		editButton = new Button( "Edit" );
		editButton.addActionListener( new EditButtonAdapter() );
		
		modifyPanel.add( moveUpButton );
		modifyPanel.add( moveDownButton );
		modifyPanel.add( addButton );
		modifyPanel.add( removeButton );
		modifyPanel.add( editButton );
		
		okButton = new Button( "OK" );
		okButton.addActionListener( new OKButtonAdapter() );
		cancelButton = new Button( "Cancel" );
		cancelButton.addActionListener( new CancelButtonAdapter() );
		
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		
		this.setLayout( new BorderLayout( 5, 0 ) );
		this.add( "East", modifyPanel );
		this.add( "Center", descripPanel );
		this.add( "South", buttonPanel );
		this.setResizable( false );
		this.setSize( 200, 200 );

		// Each row of descripList matches the entry at the same position in theList, and every
		// handler relies on this alignment.
		for( int i = 0; i < theList.getNumAssociations(); i++ )
			descripList.addItem( theList.getAssociation( i ).getDescription() );
		
		// Starting with row 0 selected lets Edit, Remove and the move buttons act at once.
		if( descripList.getItemCount() != 0 )
			descripList.select( 0 );
		
		GUIUtils.centerWindow( this );
	}
	
	private AssocList oldList;
	/**
	 * Holds the selection from before an Add, or -2 when an existing row is edited;
	 * editAssociation uses it to decide whether a cancel removes the new entry.
	 */
	private int beforeAdded;
	private void addButtonClicked()
	{
		AssociationFileFilter f = new AssociationFileFilter( 0, "" );
		Association tmp= new Association( f, "New Association" );
		theList.addAssociation( tmp );
		// Read before the new row is selected, so a cancelled add can restore it. Example: with
		// row 2 selected in a four-row list, the new row lands at 4, and cancelling removes row 4
		// and selects row 2 again.
		beforeAdded = descripList.getSelectedIndex();
		// This placeholder label is replaced with the real description once the edit is accepted.
		descripList.addItem( "New" );
		descripList.select( theList.getNumAssociations() - 1 );
		editAssociation();
	}
	
	private void editButtonClicked()
	{
		// -2 marks an edit of an existing entry, which a cancel must not delete.
		beforeAdded = -2;
		editAssociation();
	}
	
	private void listDoubleClicked()
	{
		editButtonClicked();
	}
	
	public AssocList getAssocList()
	{
		return theList;
	}
	
	public boolean wasCancelled()
	{
		return cancelled;
	}
	
	/**
	 * Works on whichever row is selected; with no selection the index is -1 and nothing happens.
	 */
	private void editAssociation()
	{
		int index;
		index = descripList.getSelectedIndex();
		
		if( index >= 0 )
		{
			Association tmp = theList.getAssociation( index );
			editIndex       = index;
			AssociationDialog d= new AssociationDialog( pFrame, "Edit Association", tmp, viewerDirs );
			d.setModal( true );
			// The dialog is modal, so show blocks until it closes and its result can be read
			// straight after.
			d.show();
			tmp = d.getAssociation();
			
			if( d.wasCancelled() )
			{
				// Only an entry just created by addButtonClicked is removed on cancel; a cancelled
				// edit of an existing entry leaves it as it was.
				if( beforeAdded != -2 )
				{
					descripList.remove( index );
					theList.removeAssociation( index );
					index = beforeAdded;
				}
			}
			else
			{
				// The model and its visible row are updated at the same index to keep them
				// aligned.
				theList.replaceAssociation( tmp, index );
				descripList.replaceItem( tmp.getDescription(), index );
			}
			descripList.select( index );
		}
	}
	
	private void okButtonClicked()
	{
		this.close();
	}
	
	private void cancelButtonClicked()
	{
		// Drops the clone together with all edits made in this dialog.
		theList    = oldList;
		cancelled  = true;
		this.close();
	}
	
	private void removeButtonClicked()
	{
		int index;
		index = descripList.getSelectedIndex();
		
		if( index >= 0 )
		{
			theList.removeAssociation( index );
			descripList.remove( index );
			
			// Keeps the selection at the same position, or moves it to the row above when the last
			// row was removed. Example: removing row 3 of four selects the new row 2.
			if( index < descripList.getItemCount() )
				descripList.select( index );
			else
				if( index - 1 < descripList.getItemCount() )
					descripList.select( index - 1 );
		}
	}
	
	private void moveUpButtonClicked()
	{
		int index = descripList.getSelectedIndex(); 
		String first, second;
		
		// Both row 0 and no selection (-1) fail this test, so nothing moves.
		if( index - 1 >= 0 )
		{
			// After the swap, both visible rows are rewritten from the model and the selection
			// follows the moved entry.
			theList.swapAssociations( index, index - 1 );
			first  = theList.getAssociation( index - 1 ).getDescription();
			second = theList.getAssociation( index ).getDescription();
			descripList.replaceItem( first, index - 1 );
			descripList.replaceItem( second, index );
			descripList.select( index - 1 );
		}
	}
	
	private void moveDownButtonClicked()
	{
		int index = descripList.getSelectedIndex(); 
		String first, second;
		
		// With no selection the index is -1, and nothing moves.
		if( index >= 0 && index + 1 < descripList.getItemCount() )
		{
			theList.swapAssociations( index, index + 1 );
			first = theList.getAssociation( index + 1 ).getDescription();
			second = theList.getAssociation( index ).getDescription();
			descripList.replaceItem( first, index + 1 );
			descripList.replaceItem( second, index );
			descripList.select( index + 1 );
		}
	}
	
	private void close()
	{	
	 	// For a modal dialog the parent is enabled again before this window is disposed.
	 	if( this.isModal() )
			getParent().setEnabled( true );
			
		this.dispose();
	}
	
	/**
	 * Treats closing the window the same as Cancel, so the original list is put back.
	 */
	static class AssociationsWindowAdapter extends java.awt.event.WindowAdapter
	{	
		private AssociationsDialog dialog;
		
		public void windowClosing( java.awt.event.WindowEvent ev )
		{
			dialog.cancelButtonClicked();
		}
		
		AssociationsWindowAdapter( AssociationsDialog dialog )
		{
			this.dialog = dialog;
			this.dialog = dialog;
		}
	}
	
	class OKButtonAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			okButtonClicked();
		}
	}
	
	class CancelButtonAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			cancelButtonClicked();
		}
	}
	
	class AddButtonAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			addButtonClicked();
		}
	}	
	
	class RemoveButtonAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			removeButtonClicked();
		}
	}

	class EditButtonAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			editButtonClicked();
		}
	}
	
	class MoveUpButtonAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			moveUpButtonClicked();
		}
	}	
	
	class MoveDownButtonAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			moveDownButtonClicked();
		}
	}	
	
	/**
	 * An AWT List fires an action event when a row is double-clicked, which here opens the edit
	 * dialog.
	 */
	class DescripListAdapter implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			listDoubleClicked();
		}
	}
}
