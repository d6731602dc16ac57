import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import pr.filenameFilters.FileExtensionFilter;
import pr.utils.GUIUtils;

/**
 * Lists templates described by ".ptd" files in templateDir. Each ".ptd" file's first line names a
 * template file in that directory and its second line is the description shown to the user.
 */
public class NewDialog extends Dialog {
	private Frame pFrame;
	
	private boolean cancelled;
	private String templateDir;
	private String selectedTemplateFile;

	// contains absolute path names of valid
	// templates
	private Vector templateFiles;

	// GUI components
	private Panel buttonPanel, typePanel;
	private Button okButton, cancelButton;
	private List typeList;
	private Label typeLabel;

	public NewDialog(Frame pFrame, String title, String templateDir) {
		super(pFrame, title);
		this.pFrame = pFrame;
		
		cancelled = false;
		this.templateDir = templateDir;
		this.addWindowListener(new NewWindowAdapter(this));

		buttonPanel = new Panel();
		okButton = new Button("OK");
		cancelButton = new Button("Cancel");
	
		okButton.addActionListener(new OKButtonAdapter());
		cancelButton.addActionListener(new CancelButtonAdapter());

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		typePanel = new Panel(new BorderLayout());
		typeLabel = new Label("New File Type:");
		typeList = new List(10);
		// A double click or Enter on a list item (the list's action event) acts like OK.
		typeList.addActionListener(new OKButtonAdapter());
		typePanel.add(typeLabel, BorderLayout.NORTH);
		typePanel.add(typeList, BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		add(typePanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		// process all valid template files
		fillInGUI();
	
		pack();
		// Doubles the packed width, keeping the packed height.
		setSize(new Dimension(getSize().width * 2, getSize().height));
		GUIUtils.centerWindow(this);
	}

	/**
	 * Clicked the cancel button.
	 * Set all flags appropriately and close the dialog.
	 */
	private void cancelButtonClicked() {
		cancelled = true;
		// Cleared so getSelectedTemplateFile returns null after a cancel.
		selectedTemplateFile = null;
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
	 * Find out what templates we have available and fill in the
	 * list.
	 */
	private void fillInGUI() {
		String[] ptdFiles;
		String currentFile, contents;
		File f;
		FileReader fr;
		BufferedReader br;
	
		// list all files in directory ending in ".ptd"
		f = new File(templateDir);
		// File.list returns null when the path is not a readable directory.
		ptdFiles = f.list(new FileExtensionFilter("ptd"));

		// missing or unreadable template directory: no templates
		if (ptdFiles == null)
			ptdFiles = new String[0];

		templateFiles = new Vector();
		Vector fileDescriptions = new Vector();
	
		// check each file for validity and extract its description
		for (int i = 0; i < ptdFiles.length; i++) {
			currentFile = templateDir + File.separator + ptdFiles[i];

			// create a reader for the file
			f = new File(currentFile);

			try {
				fr = new FileReader(f);
				br = new BufferedReader(fr);

				// first line is filename, second is description
				currentFile = br.readLine();
				// Either line is null if the file is too short; such files are skipped.
				contents = br.readLine();
				br.close();

				// check that template exists and that a description exists
				if (currentFile != null && 
					contents != null &&
					new File(templateDir + File.separator + currentFile).isFile()) {
					// add to filename and description array
					templateFiles.
						addElement(templateDir + File.separator + currentFile);
					// Added only with its template path, so templateFiles and the list rows stay
					// parallel and row i maps to templateFiles element i.
					fileDescriptions.addElement(contents);
				}
			}
			catch (IOException e) {
			}
		}

		// add descriptions into the list control
		for (int i = 0; i < fileDescriptions.size(); i++) {
			contents = (String)fileDescriptions.elementAt(i);
			typeList.add(contents);
		}

		// select the first item
		if (typeList.getItemCount() > 0)
			typeList.select(0);
	}

	/**
	 * Returns the selected template filename or null if the user
	 * pressed the Cancel button.
	 */
	public String getSelectedTemplateFile() {
		// Null after Cancel, or after OK with nothing selected.
		return selectedTemplateFile;
	}

	/**
	 * The Okay button was clicked or the user double clicked on an item
	 * in the list.
	 */
	private void okButtonClicked() {
		int r = typeList.getSelectedIndex();

		// getSelectedIndex is -1 when nothing is selected.
		if (r >= 0)
			selectedTemplateFile = (String)templateFiles.elementAt(r);
		else
			selectedTemplateFile = null;
		// Not marked cancelled even with no selection, so callers must also check for null.
		cancelled = false;
		close();
	}

	/**
	 * Shows whether or not the user cancelled out of this dialog.
	 */
	public boolean wasCancelled() {
		return cancelled;
	}
	
	/**
	 * Okay button listener.
	 */
	private class OKButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			okButtonClicked();
		}
	}

	/**
	 * Cancel button listener.
	 */
	private class CancelButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancelButtonClicked();
		}
	}

	/**
	 * Windows listener.
	 */
	private static class NewWindowAdapter extends WindowAdapter {
		private final NewDialog dialog;
		NewWindowAdapter(NewDialog d) {
			dialog = d;
		}
		public void windowClosing(WindowEvent e) {
			dialog.cancelButtonClicked();
		}
	}
}
