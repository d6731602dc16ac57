import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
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
import java.io.FilenameFilter;
import java.util.Vector;

import pr.filenameFilters.FileContainsFilter;
import pr.filenameFilters.FileExtensionFilter;
import pr.filenameFilters.FileStartFilter;
import pr.packageFileReader.PackageFile;
import pr.utils.GUIUtils;

/**
 * Dialog that picks package entries by a name filter and a target directory. Results are positions
 * in pFile.getNames(), plus one directory per position.
 */
public class ExtractManyDialog extends Dialog {
	private Button okButton, cancelButton, generateButton;
	private Choice fileTypeChoice;
	private Panel buttonPanel,
		filePanel,
		fileTypePanel,
		toPanel,
		mainPanel,
		dirPanel,
		listPanel,
		typePanel;
	private Label listLabel,
		fileTypeLabel,
		dirLabel;
	private TextField fileTypeText, dirText;
	private List fileList;
	private Frame theFrame;
	private PackageFile pFile;
	/**
	 * False unless Cancel or window closing ended the dialog.
	 */
	private boolean cancelled;

	// indexes of the files to extract
	private Vector theIndexes;

	// directories of the files to be extracted
	private String[] theDirectories;

	// list of filename types
	private static final String[] typeOptions = { 
		"all", 
		"with extension", 
		"containing",
		"starting with"
	};

	/**
	 * The window listener makes closing the window act as Cancel.
	 */
	public ExtractManyDialog(Frame parent, String title, PackageFile pFile) {
		super(parent, title);
		this.addWindowListener(new ManyWindowAdapter(this));
		theFrame = parent;
		this.pFile = pFile;
		cancelled = false;
		theIndexes = new Vector();

		fileTypePanel = new Panel(new BorderLayout());
		fileTypeLabel = new Label("File Names:");
		fileTypeText = new TextField(13);
		fileTypeChoice = new Choice();

		for (int i = 0; i < typeOptions.length; i++)
			fileTypeChoice.add(typeOptions[i]);

		// make sure we sort out the fileTypeText field's editable/enabled status
		fileTypeChoice.addItemListener(new TypeItemAdapter());
	
		fileTypePanel.add(fileTypeLabel, BorderLayout.NORTH);
		fileTypePanel.add(fileTypeChoice, BorderLayout.CENTER);
		fileTypePanel.add(fileTypeText, BorderLayout.SOUTH);

		typePanel = new Panel(new BorderLayout());
		generateButton = new Button("Generate List");
		generateButton.addActionListener(new GenerateButtonAdapter());

		Panel p = new Panel();
		p.add(generateButton);
		typePanel.add(fileTypePanel, BorderLayout.CENTER);
		typePanel.add(p, BorderLayout.SOUTH);

		listPanel = new Panel(new BorderLayout());
		listLabel = new Label("Files:");
		fileList = new List(10);
		listPanel.add(listLabel, BorderLayout.NORTH);
		listPanel.add(fileList, BorderLayout.CENTER);

		filePanel = new Panel(new BorderLayout());
		filePanel.add(typePanel, BorderLayout.NORTH);
		filePanel.add(listPanel, BorderLayout.CENTER);

		dirPanel = new Panel(new BorderLayout());
		dirLabel = new Label("to Directory:");
		dirText = new TextField(30);
		dirPanel.add(dirLabel, BorderLayout.NORTH);
		dirPanel.add(dirText, BorderLayout.CENTER);

		toPanel = new Panel(new BorderLayout());
		toPanel.add(dirPanel, BorderLayout.NORTH);

		mainPanel = new Panel(new BorderLayout());
		mainPanel.add(filePanel, BorderLayout.WEST);
		mainPanel.add(toPanel, BorderLayout.EAST);

		buttonPanel = new Panel();
		okButton = new Button("Extract");
		cancelButton = new Button("Cancel");
		okButton.addActionListener(new OKButtonAdapter());
		cancelButton.addActionListener(new CancelButtonAdapter());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		setLayout(new BorderLayout());
		add(buttonPanel, BorderLayout.SOUTH);
		add(mainPanel, BorderLayout.CENTER);

		setResizable(false);
		pack();
		// Centre after pack so the final size is known.
		GUIUtils.centerWindow(this);

		// select first type option in choice menu
		fileTypeChoice.select(0);

		// ensure the filetypetext control's status is correct
		typeItemSelected();
	}
	
	/**
	 * Clicked the cancel button.
	 * Set all flags appropriately and close the dialog.
	 */
	private void cancelButtonClicked() {
		cancelled = true;
		// Emptied so getExtractIndexes returns an empty array after a cancel.
		theIndexes.removeAllElements();
		close();
	}
	
	/**
	 * Performs all tasks necessary for proper termination of the
	 * dialog.
	 */
	private void close() {
		if (isModal())
			getParent().setEnabled(true);
		dispose();
	}

	/**
	 * The Generate List button was clicked.  Generate the list of
	 * files to be extracted and prepare for OK button.
	 */
	private void generateButtonClicked() {
		// Case values below follow the order of typeOptions. Reordering that array changes which
		// filter each entry selects.
		int r = fileTypeChoice.getSelectedIndex();
		String[] files;
		FilenameFilter filter;

		// reset file list and turn off visibility
		fileList.setVisible(false);
		fileList.select(0);
		fileList.clear();
		// Cleared together with the list, so list row i and theIndexes element i always name the
		// same entry.
		theIndexes.removeAllElements();

		switch (r) {
			// all files
			case 0:
				filter = new FileExtensionFilter("");
				break;
			case 1:
				filter = new FileExtensionFilter(fileTypeText.getText());
				break;
			case 2:
				filter = new FileContainsFilter(fileTypeText.getText());
				break;
			case 3:
				filter = new FileStartFilter(fileTypeText.getText());
				break;
			default:
				filter = new FileExtensionFilter("");
				break;
		}

		// get file names
		files = pFile.getNames();

		// add matching files into the list
		for (int i = 0; i < files.length; i++) {
			if (filter.accept(new File("."), files[i])) {
				// Stores the position in getNames(), so the indexes are valid only for that name
				// order.
				theIndexes.addElement(new Integer(i));
				// The list is hidden while it is refilled and shown again at the end.
				fileList.add(files[i]);
			}

		}

		// make file list visible again
		fileList.setVisible(true);
	}

	/**
	 * Returns the extract directory array.
	 */
	public String[] getExtractDirectories() {
		// Null until Extract succeeds. After that there is one entry per index, all holding the
		// same directory.
		return theDirectories;
	}
	
	/**
	 * Returns the indexes of all files to be extracted.
	 */
	public int[] getExtractIndexes() {
		// Empty if the list was never generated, matched nothing, or the dialog was cancelled.
		int[] r = new int[theIndexes.size()];

		for (int i = 0; i < theIndexes.size(); i++)
			r[i] = ((Integer)(theIndexes.elementAt(i))).intValue();

		return r;	
	}

	/**
	 * Shows a simple message box with an OK button.
	 */
	private void msgBox(String theMessage) {
		GUIUtils.msgBox(theFrame, theMessage, getTitle());
	}

	/**
	 * The OK button was clicked.  Do all necessary stuff and close
	 * the window.
	 */
	private void okButtonClicked() {
		String s = dirText.getText();

		// On failure the dialog stays open so the user can correct the path.
		if (!new File(s).isDirectory()) {
			msgBox("The specified directory does not exist!");
		}
		else {
			// make dir array the correct size
			theDirectories = new String[theIndexes.size()];

			// fill dir array
			for (int i = 0; i < theDirectories.length; i++)
				theDirectories[i] = s;

			cancelled = false;
			close();
		}
	}

	/**
	 * A new type was selected.  Enable the filename text field unless
	 * "all" is selected.
	 */
	private void typeItemSelected() {
		// Position 0 is "all", which takes no text.
		if (fileTypeChoice.getSelectedIndex() == 0) {
			fileTypeText.setEnabled(false);
			fileTypeText.setEditable(false);
		}
		else {
			fileTypeText.setEnabled(true);
			fileTypeText.setEditable(true);
		}
	}

	/**
	 * Shows whether or not the user clicked the cancel button.
	 */
	public boolean wasCancelled() {
		return cancelled;
	}

	/**
	 * Listener for the Okay button.
	 */
	private class OKButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			okButtonClicked();
		}
	}

	/**
	 * Listener for the Cancel button.
	 */
	private class CancelButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancelButtonClicked();
		}
	}

	/**
	 * Listener for the Generate button.
	 */
	private class GenerateButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			generateButtonClicked();
		}
	}

	/**
	 * Listener for when the filename type choice menu selection changes.
	 */
	private class TypeItemAdapter implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Only selection events update the text field; deselection events are ignored.
			if (e.getStateChange() == ItemEvent.SELECTED)
				typeItemSelected();
		}
	}
	
	/**
	 * The listener for closing the window.
	 */
	private static class ManyWindowAdapter extends WindowAdapter {
		private final ExtractManyDialog dialog;
		ManyWindowAdapter(ExtractManyDialog d) {
			dialog = d;
		}
		public void windowClosing(WindowEvent e) {
			dialog.cancelButtonClicked();
		}
	}
}
