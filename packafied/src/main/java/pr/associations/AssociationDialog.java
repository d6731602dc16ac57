package pr.associations;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import pr.utils.GUIUtils;

/**
 *	AssociationDialog
 *
 *	This class is a dialog for editing an Association
 *	object.
 *
 */
public class AssociationDialog extends Dialog {
	
	/* panels */
	private Panel descripPanel;
	private Label descripLabel;
	private TextField descripTextField;
	
	private Panel actionPanel;
		private Panel actionListPanel;
		private Panel actionButtonPanel;
			private List actionList;
			private Label actionLabel;
			private Button addButton;
			private Button removeButton;
			private Button editButton;
			private Button setDefaultButton;
	
	private Panel buttonPanel;
		private Button okButton;
		private Button cancelButton;
	
	private Panel bigPanel;
	
	private Panel mainPanel;
		private Panel typePanel;
		
			private Panel idPanel;
			private Label idLabel;
			private Choice idChoice;
			
			private Panel customPanel;
			private CardLayout customPanelLayout;
				// "All files" 
				private Panel[] customPanels;
				// "by Extension"
				private Label extensionLabel;
				private TextField extensionTextField;
				// "file name starts with:"
				private Label startLabel;
				private TextField startTextField;
				// "file name contains:"
				private Label containsLabel;
				private TextField containsTextField;
					
	// image viewer directory 
	private File[] viewerDirs;
	
	// the association this dialog is dealing with
	private Association theAssociation;
	/**
	 * Kept so Cancel can return the caller's object untouched. All edits go to the clone in
	 * theAssociation.
	 */
	private Association oldAssociation;
	
	// the parent frame we're serving
	private Frame pFrame;
	
	// custom panel descriptions
	private static final String customPanelDescrips[] = {"All files", "by Extension", 
	"file name starts with", "file name contains"};

	// controls the index of the action to edit
	private int editIndex;
	
	// if the dialog was cancelled then this is true
	private boolean cancelled;
	
	// safety net indices
	private int beforeAdded;
	
	/**
	 *	Constructor 
	 *  @param parent the Frame that owns this Dialog
	 *  @param title the Dialog title
	 *	@param association the association this dialog will use
	 * @param dirs the directories to use for locating external viewer programs
	 */
	public AssociationDialog(Frame parent, String title, Association association, File[] dirs) {
		super(parent, title, false);
		cancelled = false;
		pFrame = parent;
		viewerDirs = dirs;

		addWindowListener(new AssociationWindowAdapter(this));
		try {
			// Editing works on a clone, so changes reach the caller only through getAssociation
			// after OK.
			theAssociation = (Association)association.clone();
		}
		catch(CloneNotSupportedException e) {
			System.err.println(e);
		}
		
		oldAssociation = association;
		setLayout(new BorderLayout());
		
		// description panel
		descripPanel = new Panel();
			descripLabel = new Label("Description");
			descripTextField = new TextField(20);
			descripPanel.add(descripLabel);
			descripPanel.add(descripTextField);		
		
		// action panel 
		actionPanel = new Panel(new BorderLayout());
	
			actionListPanel = new Panel(new BorderLayout());
			GridBagLayout actionButtonLayout  = new GridBagLayout();
			actionButtonPanel = new Panel(actionButtonLayout);
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER; 
			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(2, 5, 2, 15);
			
			actionList = new List(5);
			actionList.addActionListener(new ActionListAdapter());
			actionLabel = new Label("Actions:");
			actionListPanel.add("Center", actionList);
			actionListPanel.add("North", actionLabel);
			addButton = new Button("Add");
			addButton.addActionListener(new AddButtonAdapter());
			
			removeButton = new Button("Remove");
			removeButton.addActionListener(new RemoveButtonAdapter());
			editButton = new Button("Edit");
			editButton.addActionListener(new EditButtonAdapter());
			setDefaultButton = new Button("Set Default");
			setDefaultButton.addActionListener(new SetDefaultButtonAdapter());
			// layout
			actionButtonLayout.setConstraints(addButton, c);
			actionButtonLayout.setConstraints(removeButton, c);
			c.gridheight = GridBagConstraints.RELATIVE;
			actionButtonLayout.setConstraints(editButton, c);
			// 0 is the value of GridBagConstraints.REMAINDER, which makes Set Default the last
			// cell of the column.
			c.gridheight = 0;
			actionButtonLayout.setConstraints(setDefaultButton, c);
			// output
			actionButtonPanel.add(addButton);
			actionButtonPanel.add(removeButton);
			actionButtonPanel.add(editButton);
			actionButtonPanel.add(setDefaultButton);
			actionPanel.add("Center", actionListPanel);
			actionPanel.add("East", actionButtonPanel);
			
		// button panel 
		buttonPanel = new Panel();
			okButton = new Button("OK");
			okButton.addActionListener(new OKButtonAdapter());
			cancelButton = new Button("Cancel");
			cancelButton.addActionListener(new CancelButtonAdapter());
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);

	
	
		// type panel
		typePanel = new Panel(new GridLayout(0,1));
		
			idPanel = new Panel(new GridLayout(0,1));
			customPanel = new Panel(new BorderLayout());

			idLabel = new Label("Identification");
			idChoice = new Choice();
			idChoice.addItemListener(new IDListItemAdapter());
			idPanel.add(idLabel);
			idPanel.add(idChoice);

			customPanel = new Panel();
			
			// set up custom panel layout
			customPanelLayout = new CardLayout();
			customPanel.setLayout(customPanelLayout);
				// panel for All files
				customPanels = new Panel[4];
				customPanels[0] = new Panel();
				// panel for by Extension
				customPanels[1] = new Panel(new BorderLayout());
					extensionLabel = new Label("Extension:");
					extensionTextField = new TextField(15);
					customPanels[1].add("Center", extensionLabel);
					customPanels[1].add("South", extensionTextField);
				// panel for file name starts with
				customPanels[2] = new Panel(new BorderLayout());
					startLabel = new Label("Starts with:");
					startTextField = new TextField(15);
					customPanels[2].add("Center", startLabel);
					customPanels[2].add("South", startTextField);
				// panel for filename contains
				customPanels[3] = new Panel(new BorderLayout());
					containsLabel = new Label("Contains:");
					containsTextField = new TextField(15);
					customPanels[3].add("Center", containsLabel);
					customPanels[3].add("South", containsTextField);
					
					
											
			// now add to cardlayout
			for(int i=0; i < customPanels.length; i++) 
				customPanel.add(customPanels[i], customPanelDescrips[i]);
					// end card layout 
			// back to the typePanel
			typePanel.add(idPanel);
			typePanel.add(customPanel);
		
		// add it all together
		mainPanel = new Panel(new BorderLayout());
		mainPanel.add("Center", actionPanel);
		mainPanel.add("East", typePanel);
		
		bigPanel = new Panel(new BorderLayout());
		bigPanel.add("North", descripPanel);	
		bigPanel.add("Center", mainPanel);
		add("Center", bigPanel);
		add("South", buttonPanel);
		// done 
		
			
		// fill in from the association
		descripTextField.setText(theAssociation.getDescription());

		// actionList rows mirror theAssociation's actions index for index. Every handler below
		// updates both together.
		String[] actionNames = theAssociation.getActionNames();
		for(int i=0; i < actionNames.length; i++) {
			actionList.addItem(actionNames[i]);
		}

		
		// Fill in id type
			for(int i=0; i < customPanelDescrips.length; i++)
				idChoice.addItem(customPanelDescrips[i]);
		
		AssociationFileFilter theFilter = theAssociation.getFilter();
		int filterType = theFilter.getFilterType();
		// A programmatic select fires no item event, so the matching card is shown explicitly
		// below. The Choice index equals the filter type, and okButtonClicked relies on this.
		idChoice.select(filterType);
		fillInType();
		showCustomPanel(filterType);
				
		setSize(330, 230);
		setResizable(false);
		GUIUtils.centerWindow(this);
	}

	/**
	 *	This method fills in the file info. parameters given
	 *  from theAssociation.getFilter()
	 */
	private void fillInType() {
		AssociationFileFilter theFilter = theAssociation.getFilter();
		int filterType = theFilter.getFilterType();
				
		// Only the field for the current type is filled. The other fields start empty.
		switch(filterType) {	 // we use "" for none
			case AssociationFileFilter.NO_FILTER: break;
			case AssociationFileFilter.EXTENSION_FILTER:
			extensionTextField.setText(theFilter.getFilterString());
			break;
			
			case AssociationFileFilter.START_FILTER:
			startTextField.setText(theFilter.getFilterString());
			break;
			
			case AssociationFileFilter.CONTAINS_FILTER:
			containsTextField.setText(theFilter.getFilterString());
			break;		
		}

	}
	
		
	/**
	 *	This method shows the custom panel using panelNum
	 */
	private void showCustomPanel(int panelNum) {
		customPanelLayout.show(customPanel, customPanelDescrips[panelNum]);
	}
		
	/**
	 *	This method brings up an action dialog
	 */
	class AddButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			addButtonClicked();	
		}			
	}
	private void addButtonClicked() {
			ProgramAction tmp;
			// Remembers the selection from before the placeholder is added, so a cancelled edit
			// can remove the placeholder and reselect this row. The value is -1 if nothing was
			// selected.
			beforeAdded = actionList.getSelectedIndex();
			tmp = new ProgramAction("New Action", 1, "", "");
			theAssociation.addAction(tmp);
			actionList.addItem("New");
			// Selects the new last row so that editAction picks up the placeholder.
			actionList.select(theAssociation.getNumActions()-1);
			// edit it 
			editAction();
	}

	/**
	 *	Remove button click event handler
	 */
	class RemoveButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			removeButtonClicked();
		}
	}
	/**
	 *	Performs the appropriate action on remove button click
	 */
	private void removeButtonClicked() {
			int index = actionList.getSelectedIndex();
			if(index >= 0) {
				// Removed from the model and from the list at the same index, which keeps the two
				// aligned.
				theAssociation.removeAction(index);
				actionList.remove(index);

				// Selects the row that slid into the removed slot, or the previous one if the last
				// row was removed.
				if(index < theAssociation.getNumActions()) {
					actionList.select(index);
				}
				else
					if(index > 0) {
						actionList.select(index - 1);
					}
			}
	}
	/**
	 *	This method brings up an edit dialog
	 */
	class EditButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			editButtonClicked();
		}
	}
	
	/**
	 *	This method is invoked when the edit button is clicked 
	 */
	private void editButtonClicked() {
		// -2 marks an edit of an existing action. It cannot collide with a selection index, which
		// is always -1 or greater.
		beforeAdded = -2;
		editAction();
	}
	/**
	 *	This method allows for editing of an action
	 */
	private void editAction() {
	int index = actionList.getSelectedIndex();

		if(index >=  0) {
				Action tmp = theAssociation.getAction(index);
				editIndex = index;
				
				ActionDialog d = new ActionDialog(pFrame,
					"Edit Action",	tmp, viewerDirs);
				d.setModal(true);
				// The dialog is modal, so show blocks until it closes and the result can be read
				// right after.
				d.show();
				
				tmp = d.getAction();
				
				if(d.wasCancelled()) {
					// if beforeAdded != -2 delete this...it was canceled
					if(beforeAdded != -2) {
						actionList.remove(index);
						theAssociation.removeAction(index);
						index = beforeAdded;
					}
				}
				else {
					// The model entry and the list row are both replaced so their indices stay
					// aligned.
					theAssociation.replaceAction(tmp, index);
					actionList.replaceItem(tmp.getDescription(), index);
				}
		
				actionList.select(index);
			}
		}

	/**
	 *	This method moves the selected action to the top of the actionlist
	 *	and makes that it's order in the association
	 */
	class SetDefaultButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			setDefaultButtonClicked();
		}
	}
	/**
	 *	This method is invoked when the setDefault button is clicked
	 */
	private void setDefaultButtonClicked() {
		int index = actionList.getSelectedIndex();
		// Index 0 is already the default and -1 means nothing is selected, so both are ignored.
		if(index > 0) {
			theAssociation.moveToTop(index);
			// move in the choice list
			String curItem = actionList.getItem(index);
			actionList.remove(index);
			actionList.addItem(curItem,0);
			actionList.select(0);
		}
	}

	/**
	 * This method is called by outside classes to get the 
	 * possibly modified association
	 *	@return the possible modified association
	 */
	public Association getAssociation() {
		return theAssociation;
	}
	/**
	 *	This method is invoked whenever the user double clicks on an item in
	 * the action list
	 */
	class ActionListAdapter implements ActionListener{
		public void actionPerformed(ActionEvent ev) {
			 actionListDoubleClicked();
		}
	}

	private void actionListDoubleClicked() {
		editButtonClicked();
	}


	/**
	 * OKButton click event handler
	 */
	class OKButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			okButtonClicked();
		}
	}
	/**
	 *	This method is invoked when the okButton is clicked
	 */
	private void okButtonClicked() {
		// set the description 
		String descrip = descripTextField.getText();
		theAssociation.setDescription(descrip);
		// set the filter
		int filterType = idChoice.getSelectedIndex();
		String filterString;
		filterString="";
		
		switch(filterType) {
			case AssociationFileFilter.NO_FILTER: break;
		
			case AssociationFileFilter.EXTENSION_FILTER:	
				filterString = extensionTextField.getText(); 
			break;
					
			case AssociationFileFilter.START_FILTER: 	
				filterString = startTextField.getText(); 
			break;
		
			case AssociationFileFilter.CONTAINS_FILTER: 	
				filterString = containsTextField.getText(); 
			break;
		}
			
		// A new filter is built instead of changing the existing one, which the original
		// association shares.
		AssociationFileFilter f = new AssociationFileFilter(filterType, filterString);
		theAssociation.setFilter(f);
		// done, close up
		close();
	}

	/**
	 * CancelButton click event handler
	 */
	class CancelButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			cancelButtonClicked();
		}
	}
	
	/**
	 *	This method is invoked when the cancel button is clicked
	 */
	private void cancelButtonClicked() {
		cancelled = true;
		// Restores the caller's object, so getAssociation returns it unchanged after Cancel.
		theAssociation = oldAssociation;
		close();
	}
	
	
	/**
	 *	WindowAdapter
	 */
	static class AssociationWindowAdapter extends WindowAdapter {
		private AssociationDialog dialog;	

		/*
		 *	Constructor
		 */
		AssociationWindowAdapter(AssociationDialog dialog) {
			this.dialog = dialog;
		}
		/**
		 *	Used to handle window close events generated when the
		 * user clicks the upper right close box
		 */
		public void windowClosing(WindowEvent ev) {
			// Closing the window through its close box is treated exactly like Cancel.
			dialog.cancelButtonClicked();
		}
	}
		
		// the id list been selected 
		class IDListItemAdapter implements ItemListener {
			public void itemStateChanged(ItemEvent ev) {
				idListClicked();
			}
		}
		private void idListClicked() {
			int index = idChoice.getSelectedIndex();
			// Switches to the card for the newly chosen type. The field contents of the other
			// cards are kept.
			showCustomPanel(index);
		}
	
	/** 
	 * This method returns true if the dialog was cancelled
	 * @return true if cancelled 
	 */
	public boolean wasCancelled() {
		return cancelled;
	}
	/**
	 * Method for safe close cleanups
	 */
	private void close() {
  		if(isModal()) getParent().setEnabled(true);
 			dispose();
	}
}
