/*
 * AWT dialog that edits a copy of an Action and, on OK, builds a new ProgramAction or
 * ClassViewerAction from the form fields. A Choice picks the action type, and a CardLayout swaps
 * between the program panel and the viewer-class panel. The Save Changes choice maps to the EDIT_
 * constants. The Pick button searches viewerDirs, their subdirectories and any jar files for .pvd
 * descriptors, loads each named class and lists those that report a viewer description. Callers
 * read wasCancelled and getAction once the dialog has closed.
 */
package pr.associations;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pr.classLoaders.ClassFileLoader;
import pr.dialogs.ListDialog;
import pr.filenameFilters.FileExtensionFilter;
import pr.utils.GUIUtils;
import pr.utils.PRUtils;

public class ActionDialog extends Dialog
	{
	/**
	 * Parallel to editTypes: item i of viewOnlyChoice stands for editTypes[i], so Prompt at index
	 * 0 is EDIT_PROMPT even though that constant's value is 1.
	 */
	private static final String[] editTypeStrings = { "Prompt", "Never", "Always" };
	private static final int[] editTypes = { Action.EDIT_PROMPT, Action.EDIT_NEVER, Action.EDIT_ALWAYS };

  	/**
  	 * theAction starts as a clone of the caller's action and ends as the result; oldAction is the
  	 * caller's own object, returned on cancel.
  	 */
  	private Action theAction, oldAction;

 	/**
 	 * Index order here must match typePanels, the card names "0" and "1", and the switch in
 	 * okButtonClicked.
 	 */
 	private String[] actionTypes = {"External Program", "Viewer Class"};

	/**
	 * Roots the Pick button searches for viewer descriptors.
	 */
	private File[] viewerDirs;

	private Panel descripPanel;
 	private Label descripLabel;
	private TextField descripTextField;

  	private Panel buttonPanel;
	private Button okButton, cancelButton;

   	private Panel mainPanel, typePanel, typePanels[], viewOnlyPanel,
		programPanel, viewerPanel;
	private Panel programFilePanel, programArgsPanel, classPanel, classFilePanel,
		classArgsPanel, classButtonPanel, programButtonPanel;
	private Label programFileLabel, programArgsLabel;
   	private TextField programFileTextField, programArgsTextField;
 	private Button programFileButton;
	private Label classFileLabel, classArgsLabel;
	private TextField classFileText, classArgsText;
	private Button classBrowseButton, classPickButton;
	private Choice viewOnlyChoice;
	private Label viewOnlyLabel;

	private Panel typeChoicePanel;
  	private Choice typeChoice;
 	private Label typeChoiceLabel;
	private Panel topPanel;

 	private CardLayout typePanelLayout;

	private Frame pFrame;
	/**
	 * Holds the start time in milliseconds during a scan, then the elapsed milliseconds that get
	 * printed.
	 */
	private static double measure;

 	private boolean cancelled;

   	public ActionDialog(Frame parent, String title, Action action, File[] dirs)
 		{
		super(parent, title);
 		pFrame = parent;
		cancelled = false;
 		viewerDirs = dirs;

		addWindowListener(new ActionDialogAdapter(this));

  		descripPanel = new Panel();
		descripLabel = new Label("Description");
		descripTextField = new TextField(26);
		descripPanel.add(descripLabel);
		descripPanel.add(descripTextField);

		buttonPanel = new Panel();
		okButton = new Button("OK");
		okButton.addActionListener(new OKButtonAdapter());
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(new CancelButtonAdapter());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		mainPanel = new Panel(new BorderLayout());

		typeChoicePanel = new Panel(new FlowLayout(FlowLayout.LEFT));
	  	typeChoice = new Choice();
		typeChoice.addItemListener(new TypeChoiceItemAdapter());

	  	// The counter is advanced inside the add call, not in the loop header.
	  	for (int i = 0; i < actionTypes.length;)
 			typeChoice.add(actionTypes[i++]);
 		typeChoiceLabel = new Label("Type");
 		typeChoicePanel.add(typeChoiceLabel);
 		typeChoicePanel.add(typeChoice);

		viewOnlyPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		viewOnlyLabel = new Label("Save Changes");
		viewOnlyChoice = new Choice();
		for (int j = 0; j < editTypeStrings.length; j++)
			viewOnlyChoice.add(editTypeStrings[j]);
		viewOnlyPanel.add(viewOnlyLabel);
		viewOnlyPanel.add(viewOnlyChoice);


  		classPanel = new Panel(new BorderLayout());

  		classFilePanel = new Panel(new BorderLayout());
		classFileLabel = new Label("Class");
		classFileText = new TextField(30);

  		Panel classFileTextPanel = new Panel();
 		classFileTextPanel.add(classFileText);

  		classButtonPanel = new Panel();
 		classBrowseButton = new Button("Browse...");
 		classBrowseButton.addActionListener(new ClassBrowseButtonAdapter());
 		classPickButton = new Button("Pick...");
 		classPickButton.addActionListener(new ClassPickButtonAdapter());
 		classButtonPanel.add(classBrowseButton);
 		classButtonPanel.add(classPickButton);

 		classFilePanel.add(classFileLabel, BorderLayout.NORTH);
 		classFilePanel.add(classFileTextPanel, BorderLayout.CENTER);
 		classFilePanel.add(classButtonPanel, BorderLayout.EAST);

  		classArgsPanel = new Panel(new BorderLayout());
 		classArgsLabel = new Label("Arguments");
 		classArgsText = new TextField(30);
 		classArgsPanel.add(classArgsLabel, BorderLayout.NORTH);
 		classArgsPanel.add(classArgsText, BorderLayout.CENTER);

  		classPanel.add(classFilePanel, BorderLayout.CENTER);
  		classPanel.add(classArgsPanel, BorderLayout.SOUTH);

 		programPanel = new Panel(new GridLayout(0, 1));

		programFilePanel = new Panel(new BorderLayout());
		programFileLabel = new Label("Program File");
		programButtonPanel = new Panel(new BorderLayout(5, 0));
		programFileTextField = new TextField(30);
 		programFileButton = new Button("Browse...");
 		programFileButton.addActionListener(new ProgramFileButtonAdapter());
 		programButtonPanel.add(programFileTextField, BorderLayout.CENTER);
 		programButtonPanel.add(programFileButton, BorderLayout.EAST);

		programFilePanel.add(programFileLabel, BorderLayout.CENTER);
		programFilePanel.add(programButtonPanel, BorderLayout.SOUTH);

  		programArgsPanel = new Panel(new BorderLayout());
		programArgsLabel = new Label("Arguments");
		programArgsTextField = new TextField(20);
		programArgsPanel.add(programArgsLabel, BorderLayout.CENTER);
 		programArgsPanel.add(programArgsTextField, BorderLayout.SOUTH);

   		programPanel.add(programFilePanel);
 		programPanel.add(programArgsPanel);


		// Each card is registered under its array index as a string, so typeChoiceSelected can
		// show a card straight from the Choice index.
		typePanels = new Panel[2];

		typePanels[0] = programPanel;
  		typePanels[1] = classPanel;

  		typePanelLayout = new CardLayout();
   		typePanel = new Panel(typePanelLayout);
  		programPanel = new Panel(new GridLayout(0, 1));

  		for (int k = 0; k < typePanels.length; k++)
 			typePanel.add(typePanels[k], String.valueOf(k));
  		typePanelLayout.first(typePanel);

   		mainPanel.add(viewOnlyPanel, BorderLayout.SOUTH);
  		mainPanel.add(typePanel, BorderLayout.CENTER);

  		topPanel = new Panel(new BorderLayout());
 		topPanel.add(descripPanel, BorderLayout.NORTH);
 		topPanel.add(typeChoicePanel, BorderLayout.CENTER);

  		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
  		add(buttonPanel, BorderLayout.SOUTH);
 		add(mainPanel, BorderLayout.CENTER);

 		// Packing here sizes the dialog from the field column widths, and the size is then fixed.
 		pack();
 		setResizable(false);

 		// Working on a clone keeps the form from altering the caller's action; a failed clone is
 		// only printed.
 		try
 			{
  			theAction = (Action)action.clone();
			}
		catch (CloneNotSupportedException e)
			{
 			System.err.println(e);
			}

 		oldAction = action;

 		// fillGUI reads theAction, so it has to run after the clone above.
 		fillGUI();
 		GUIUtils.centerWindow(this);
		}


	/**
	 * Copies theAction into the form. An edit state that matches none of editTypes leaves the
	 * Choice on its current item, which after construction is the first one, Prompt. For example
	 * EDIT_ALWAYS (2) matches editTypes[2] and selects Always.
	 */
	private void fillGUI()
		{
		String descrip = theAction.getDescription();
 		descripTextField.setText(descrip);

 		int editableState = theAction.getEditableState();
 		for (int i = 0; i < editTypes.length; i++)
  			if (editableState == editTypes[i])
 				viewOnlyChoice.select(i);

		// Only these two subclasses fill a type panel; any other Action leaves the type Choice on
		// its first item.
		if (theAction instanceof ProgramAction)
			{
  			typeChoice.select(0);
			ProgramAction pa = (ProgramAction)theAction;
  			programFileTextField.setText(pa.getProgram());
   			programArgsTextField.setText(pa.getArgs());
			}
		else if (theAction instanceof ClassViewerAction)
			{
			typeChoice.select(1);
			ClassViewerAction ca = (ClassViewerAction)theAction;
			classFileText.setText(ca.getClassFile());
			classArgsText.setText(ca.getArgs());
			}

		// Choice.select does not fire an ItemEvent, so the card is switched by hand here.
		typeChoiceSelected();
		}

	/**
	 * Builds a new action of the selected type from the fields instead of keeping the clone, so
	 * the result gets an empty listener list from Action's field initializer and none of the
	 * original's listeners. Example: type index 1 with class file x and arguments y gives new
	 * ClassViewerAction(descrip, editState, x, y).
	 */
	private void okButtonClicked()
		{
  		String descrip = descripTextField.getText();
		theAction.setDescription(descrip);

		int editState = editTypes[viewOnlyChoice.getSelectedIndex()];
		theAction.setEditableState(editState);

		Action newAction = null;
		switch(typeChoice.getSelectedIndex())
			{
			case 0: {
		 		String program = programFileTextField.getText();
		 		String args = programArgsTextField.getText();
				newAction = new ProgramAction(descrip, editState, program, args);
				break;
					}
			case 1: {
				String classFile = classFileText.getText();
		 		String args = classArgsText.getText();
		 		newAction = new ClassViewerAction(descrip, editState, classFile, args);
				break;
					}
			}

		theAction = newAction;
		close();
		}

	/**
	 * Shared by the Cancel button and the window close box; the caller gets back its own object.
	 */
	private void cancelButtonClicked()
		{
		cancelled = true;
  		theAction = oldAction;
		close();
		}

	public boolean wasCancelled()
		{
		return(cancelled);
		}

	public Action getAction()
 		{
		return(theAction);
  		}

 	/**
 	 * Turns the parent frame back on when the dialog is modal, then releases the dialog.
 	 */
 	private void close()
		{
 		if (isModal())
 			getParent().setEnabled(true);
 		dispose();
		}


  	/**
  	 * Lets the user pick a file for the given field. A path in the field that names an existing
  	 * file presets the chooser's folder and name; a folder or a missing path gets no preset. This
  	 * dialog is disabled while the chooser is up, and a cancelled chooser (getFile null) leaves
  	 * the field unchanged.
  	 */
  	private void selectBrowseFile(TextField theTextField)
 		{
 		FileDialog d = new FileDialog(pFrame, "Browse...");
 		File curFile = new File(theTextField.getText());
   		if (curFile.isFile())
 			{
 			d.setDirectory(curFile.getParent());
 			d.setFile(curFile.getName());
			}
  		setEnabled(false);
  		d.show();
 		setEnabled(true);
  		if (d.getFile() != null)
 			{
 			String newFileName = d.getDirectory() + d.getFile();
 			theTextField.setText(newFileName);
			}
		}


   	private void classBrowseButtonClicked()
 		{
 		selectBrowseFile(classFileText);
		}


	/**
	 * getDeclaredMethod sees only methods declared in theClass itself, so inherited methods report
	 * false.
	 */
	private static boolean hasMethod(Class theClass, String methodName, Class[] arguments)
		{
 		boolean exists = true;
		try {
    		theClass.getDeclaredMethod(methodName, arguments);
			}
		catch (NoSuchMethodException e)
			{ exists = false; }
		return(exists);
 		}



	/**
	 * Fills fileList and descripList in step, so entry i of one belongs to entry i of the other.
	 * getClassList first gathers, per directory or jar, the names read from .pvd files; then each
	 * name is loaded through a ClassFileLoader rooted at that location. A class is listed when it
	 * declares a no-argument getFileViewer and its no-argument getFileViewerDescrip returns a
	 * String. A load or reflection error skips only that class; an IOException skips the rest of
	 * that location.
	 */
	private void getViewerClasses(Vector fileList, Vector descripList)
 		{
 		Vector classList = new Vector(), dirList = new Vector();
  		for (int i = 0; i < viewerDirs.length; i++)
 			{
			getClassList(viewerDirs[i], classList, dirList);
			System.out.println("Getting class list for " + viewerDirs[i]);
			}

  		measure = System.currentTimeMillis();
 		for (int i = 0; i < dirList.size(); i++)
 			{
 			// classList and dirList were appended together, so entry i of each describes the same
 			// location.
 			String[] curClasses = (String[])classList.elementAt(i);
 			String curDir = (String)dirList.elementAt(i);

 			try {
 			ClassFileLoader loader = new ClassFileLoader(curDir);
 			for (int e = 0; e < curClasses.length; e++)
 				{
 				String theClassFile = curClasses[e];
  				String theClass = PRUtils.stripExtension(theClassFile);
 				Class[] arguments = new Class[0];
  				boolean classError = false;



 				try {
 				Class theViewer = loader.loadClass(theClass, true);


  				if (!classError)
 					if (hasMethod(theViewer, "getFileViewer", arguments))
 						{
 						try {
  						Method getDescripMethod = theViewer.getDeclaredMethod("getFileViewerDescrip", arguments);

 						// A null target works only for a static method; arguments is the empty
 						// array.
 						Object objDescrip =  getDescripMethod.invoke(null, (Object[])arguments);
 						if (objDescrip instanceof String)
 							{
 							String descrip = (String)objDescrip;
  							// For a jar, curDir is the jar's own path, so the entry is that path
  							// followed by the class file name.
  							fileList.addElement(curDir + File.separator + theClassFile);
 							descripList.addElement(descrip);
							}
						} catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException ignored) {}
						}
				} catch (ClassNotFoundException | NoClassDefFoundError | ClassFormatError ignored) {}

 				}

 			} catch (IOException ignored) {}

 			}


		measure = System.currentTimeMillis() - measure;
		System.out.println((measure / 1000.0) + " seconds");

		}


	/**
	 * Appends one entry for directory, its path plus the class names from its valid .pvd files
	 * (possibly none), then walks its contents: subdirectories recurse and each .jar file adds an
	 * entry of its own. Example: folder A with .pvd files, subfolder B and file v.jar yields A
	 * first, then B and v.jar in File.list order, with B's descendants right after B.
	 */
	private static void getClassList(File directory, Vector classList, Vector dirList)
		{
		String[] pvdList = directory.list(new FileExtensionFilter("pvd"));
 		Vector tempClassList = new Vector();
		for (int i = 0; i < pvdList.length; i++)
			{
			File curFile = new File(directory, pvdList[i]);
   			try {
			FileReader fr = new FileReader(curFile);
			BufferedReader br = new BufferedReader(fr);

   			try {
			// A .pvd file holds the viewer class name on its first line and its version on the second
			String className = br.readLine();
			String version = br.readLine();
 			// Only a version line of "0.5" is accepted, and other .pvd files, shorter ones too, are
 			// ignored.
 			if (version != null && checkPvdVersion(version))
 				tempClassList.addElement(className.trim());
			} catch (IOException e) {}
  			finally { try { br.close(); } catch (IOException e) {} }
 			} catch (FileNotFoundException e) {}
			}

		String fileList[] = new String[tempClassList.size()];
 		tempClassList.copyInto(fileList);

  		// Added even when fileList is empty, which keeps dirList and classList the same length.
  		dirList.addElement(directory.getPath());
 		classList.addElement(fileList);

 		String[] directoryList = directory.list();
 		for (int i = 0; i < directoryList.length; i++)
 			{
 			File tmp = new File(directory.getPath() + File.separator + directoryList[i]);
 			if (tmp.isDirectory())
 				getClassList(tmp, classList, dirList);
 			else if (PRUtils.getExtension(tmp.getName()).toLowerCase().equals("jar"))
 				{
 				String[] classes = getJarClassList(tmp);
  				dirList.addElement(tmp.getPath());
 				classList.addElement(classes);
				}
			}
		}


  	/**
  	 * Trimmed, case-insensitive match, so " 0.5 " passes and "0.50" does not.
  	 */
  	private static boolean checkPvdVersion(String version)
 		{
 		if (version.toLowerCase().trim().equals("0.5"))
 			return(true);
 		else
 			return(false);
		}

	/**
	 * Reads each .pvd entry in entry order, using the same two-line layout and version check as
	 * loose .pvd files. An IOException stops the scan, and the names gathered so far are still
	 * returned.
	 */
	private static String[] getJarClassList(File theJarFile)
 		{
  		Vector classList = new Vector();

		ZipFile jarFile = null;
 		try {
 		jarFile = new ZipFile(theJarFile);
 		Enumeration e = jarFile.entries();

  		while (e.hasMoreElements())
 			{
  			ZipEntry entry = (ZipEntry)e.nextElement();
 			if (PRUtils.getExtension(entry.getName()).toLowerCase().equals("pvd"))
 				{
  				InputStream s = jarFile.getInputStream(entry);
 				InputStreamReader isr = new InputStreamReader (s);
 				BufferedReader br = new BufferedReader (isr);
 				String className = br.readLine();
  				String version = br.readLine();
 				if (version != null && checkPvdVersion(version))
 					classList.addElement(className.trim());
  				br.close();
 				}
			}
 		} catch (IOException e) { System.out.println("IO Error!"); }
		// Closing the jar closes the entry streams too.
		finally { try { if (jarFile != null) jarFile.close(); } catch (IOException e) {} }

 		String[] classes = new String[classList.size()];
 		classList.copyInto(classes);

 		return(classes);
		}



   	/**
   	 * The ListDialog shows only descriptions; the chosen index is looked up in the parallel
   	 * fileList to fill the class field. A cancelled dialog or no selection leaves the field as it
   	 * was.
   	 */
   	private void classPickButtonClicked()
 		{
 		Vector fileList  = new Vector(), descripList = new Vector();

 		getViewerClasses(fileList, descripList);

 		String[] descripArray = new String[descripList.size()];
 		descripList.copyInto(descripArray);

		String msg = "Select a FileViewer class:";
		ListDialog d = new ListDialog(pFrame, getTitle(), msg, descripArray);

		d.setModal(true);
		d.show();

  		if (!d.wasCancelled() && d.getSelectedIndex() >= 0)
  			{
 			String theClassFile = (String)fileList.elementAt(d.getSelectedIndex());
  			classFileText.setText(theClassFile);
   			}
		}

	private void programBrowseButtonClicked()
 		{
 		selectBrowseFile(programFileTextField);
 		}

 	/**
 	 * A negative index means nothing is selected, and the card stays as it is.
 	 */
 	private void typeChoiceSelected()
 		{
 		int index = typeChoice.getSelectedIndex();
		if (index >= 0)
			typePanelLayout.show(typePanel, String.valueOf(index));
 		}

	private void msgBox(String text, String title)
		{
 		GUIUtils.msgBox(pFrame, text, title);
		}



//----- Program Panel Listeners -----
  	class ProgramFileButtonAdapter implements ActionListener
 		{
  		public void actionPerformed(ActionEvent ev) { programBrowseButtonClicked(); }
		}

//----- Class Panel Listeners ------
  	class ClassBrowseButtonAdapter implements ActionListener
 		{
  		public void actionPerformed(ActionEvent ev) { classBrowseButtonClicked(); }
		}

  	class ClassPickButtonAdapter implements ActionListener
 		{
  		public void actionPerformed(ActionEvent ev) { classPickButtonClicked(); }
		}

  	/**
  	 * Static and holding an explicit reference, unlike the inner adapters; closing the window
  	 * counts as Cancel.
  	 */
  	static class ActionDialogAdapter extends WindowAdapter
 		{
  		private ActionDialog dialog;

   		public void windowClosing(WindowEvent ev) { dialog.cancelButtonClicked(); }

 		ActionDialogAdapter(ActionDialog dialog)
 			{
 			this.dialog = dialog;
 			}
		}

//----- OK Button Listeners -----
  	class OKButtonAdapter implements ActionListener
 		{
  		public void actionPerformed(ActionEvent ev) { okButtonClicked(); }
		}

//----- Cancel Button Listeners -----
  	class CancelButtonAdapter implements ActionListener
 		{
  		public void actionPerformed(ActionEvent ev) { cancelButtonClicked(); }
		}


//----- Type Choice Listeners -----
  	class TypeChoiceItemAdapter implements ItemListener
 		{
  		/**
  		 * Only SELECTED events switch the card; DESELECTED events are ignored.
  		 */
  		public void itemStateChanged(ItemEvent ev)
			{
   			if (ev.getStateChange() == ItemEvent.SELECTED)
 				typeChoiceSelected();
			}
		}

	}
