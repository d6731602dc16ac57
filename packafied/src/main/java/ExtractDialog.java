import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.StringTokenizer;

import pr.utils.GUIUtils;

/**
 * Dialog that asks for an extract directory, whether to overwrite and whether to keep stored
 * directory paths. It turns the given names into full output paths, returned by getFiles in the
 * same order.
 */
public class ExtractDialog extends Dialog {
	// list of separator characters
	private static final char[] SEPS = { '\\', '/' };

	// controls
	private Panel extractDirPanel,
		directoryPanel,
		mainPanel,
		dirSepPanel,
		buttonPanel;
	private Label extractDirLabel,
		dirSepLabel;
	private Checkbox overwriteCheckbox,
		directoryCheckbox;
	private Choice dirSepChoice;
	private Button okButton,
		cancelButton;
	private TextField extractDirText;
		
	private String[] files; // filenames to extract
	/**
	 * Same length and order as files once OK succeeds. Null before that and after Cancel.
	 */
	private String[] outFiles; // output names of extracted files.
	private boolean cancelled;
	
	private Frame pFrame;
	
	/**
	 * Constructs a new dialog with specified title and files.
	 */
	public ExtractDialog (Frame parent, String title, String[] files) {
		super (parent, title);
		cancelled = false;
		this.files = files;
		pFrame = parent;
	
		// create controls
		extractDirPanel = new Panel (new BorderLayout());
		extractDirLabel = new Label("Extract Directory:");
		extractDirText = new TextField();
		extractDirPanel.add(extractDirLabel, BorderLayout.WEST);
		extractDirPanel.add(extractDirText, BorderLayout.CENTER);
		
		dirSepPanel = new Panel();
		dirSepLabel = new Label("Directory Separator Character:");
		dirSepChoice = new Choice();

		// Choice positions match SEPS positions, and okButtonClicked reads SEPS by the selected
		// index, so keep the two in step.
		for (int i = 0; i < SEPS.length; i++)
			dirSepChoice.add(String.valueOf(SEPS[i]));

		dirSepPanel.add(dirSepLabel);
		dirSepPanel.add(dirSepChoice);

		directoryPanel = new Panel(new BorderLayout());
		directoryCheckbox = new Checkbox("Use directory information");
		directoryCheckbox.addItemListener(new DirectoryItemAdapter());
		directoryPanel.add(directoryCheckbox, BorderLayout.NORTH);
		directoryPanel.add(dirSepPanel, BorderLayout.CENTER);

		mainPanel = new Panel(new BorderLayout());
		overwriteCheckbox = new Checkbox ("Overwrite existing files");
		mainPanel.add (extractDirPanel, BorderLayout.NORTH);
		mainPanel.add (overwriteCheckbox, BorderLayout.CENTER);
		mainPanel.add (directoryPanel, BorderLayout.SOUTH);
		
		buttonPanel = new Panel();
		okButton = new Button("OK");
		cancelButton = new Button("Cancel");
		okButton.addActionListener(new OKButtonAdapter());
		cancelButton.addActionListener(new CancelButtonAdapter());
		addWindowListener(new ExtractWindowAdapter(this));
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		setLayout(new BorderLayout());
		add (mainPanel, BorderLayout.CENTER);
		add (buttonPanel, BorderLayout.SOUTH);

		// set initial state of checkboxes
		dirInfoCheckboxClicked();
		
		// Pack before positioning so the dialog has its final size when it is centred.
		setResizable(false);
		pack();
		GUIUtils.centerWindow(this);
	
	}

	/**
	 * The Cancel button was clicked so it's bye-bye.
	 */
	private void cancelButtonClicked() {
		// Cleared so getFiles returns null after a cancel, even if OK had filled it earlier.
		outFiles = null;
		cancelled = true;
		close();
	}
	
	/**
	 * Performs tidy termination of the dialog.
	 */
	private void close() {
		if (isModal())
			getParent().setEnabled(true);
		dispose();
	}

	/**
	 * Respond to a click of the "use file's directory" checkbox.
	 */
	private void dirInfoCheckboxClicked() {
		// The separator controls only matter when directory information is used, so they follow
		// the checkbox.
		boolean s = directoryCheckbox.getState();
		dirSepPanel.setEnabled(s);
		dirSepLabel.setEnabled(s);
		dirSepChoice.setEnabled(s);
	}

	/**
	 * Return the resultant filenames from the user.
	 */
	public String[] getFiles() {
		// Null until OK succeeds and after Cancel. Otherwise each entry lies under the chosen
		// directory.
		return outFiles;
	}

	/**
	 * Returns "true" if the user has selected to overwrite existing files
	 * when extracting, or "false" if not.
	 */
	public boolean getOverwriteState() {
		return overwriteCheckbox.getState();
	}
	
	/**
	 * Returns a nice file name, as made by PackafiedFrame.makeNiceName.
	 */
	private static String makeNiceName(String filename) {
		return PackafiedFrame.makeNiceName(filename);
	}

	/**
	 * Rebuilds a directory path from its named parts, joined with the
	 * platform separator, so that it always stays below the extract directory.
	 */
	private static String relativeDirPart(String path) {
		// Splits on both slashes and the platform separator, whatever separator the user chose.
		// Empty parts are dropped, so leading or doubled separators vanish. Example: "/a\\.\\b//c"
		// on a '/' platform gives "a/b/c".
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(path, "\\/" + File.separatorChar);
		while (st.hasMoreTokens()) {
			String part = st.nextToken();
			// "." and ".." are dropped, not resolved: "a/../b" gives "a/b". The result therefore
			// never climbs above the extract directory. If every part is dropped the result is "".
			if (part.equals(".") || part.equals(".."))
				continue;
			if (sb.length() > 0)
				sb.append(File.separatorChar);
			sb.append(part);
		}
		return sb.toString();
	}
	
	/**
	 * Shows a message box.
	 */
	private void msgBox(String message, String title) {
		GUIUtils.msgBox(pFrame, message, title);
	}

	/**
	 * OK button clicked.  Populates the array of filenames
	 * with the new output filenames and terminates the dialog.
	 */
	private void okButtonClicked() {
		File f;
		String dir, dirPart, filePart;
		char sep;
		int pos;

		// validate directory
		f = new File(extractDirText.getText());
		// On failure the dialog stays open and outFiles keeps its previous value.
		if (!f.isDirectory()) {
			msgBox("Directory does not exist!", getTitle());
			return;
		}
		dir = f.getPath();

		// get seperator
		pos = dirSepChoice.getSelectedIndex();
		// With no selection the first separator is used.
		if (pos < 0)
			pos = 0;
		sep = SEPS[pos];

		// copy files, altering path information if necessary
		outFiles = new String[files.length];

		// do we include dir info?
		if (directoryCheckbox.getState()) {
			for (int i = 0; i < outFiles.length; i++) {
				// Only the chosen separator splits directory from filename. Example with '\\':
				// "data\\img\\a.png" gives directory "data", "img" and filename "a.png". If the
				// separator is absent, pos is -1 and substring(pos + 1) is the whole name.
				pos = files[i].lastIndexOf(sep);

				// any directory information at all
				if (pos < 0)
					dirPart = "";
				else
					dirPart = relativeDirPart(files[i].substring(0, pos));

				// get filename
				filePart = makeNiceName(files[i].substring(pos + 1));

				// An empty directory part, whether from no separator or from all parts being
				// dropped, avoids a doubled separator.
				if (dirPart.equals(""))
					outFiles[i] = dir + File.separator + filePart;
				else
					outFiles[i] = dir + File.separator + dirPart + File.separator + filePart;
			}
		}

		// no, just generate a nice filename and use that
		else {
			for (int i = 0; i < outFiles.length; i++) {
				// The whole stored name, including any directory part, goes to makeNiceName.
				outFiles[i] = dir + File.separator + makeNiceName(files[i]);
			}
		}

		cancelled = false;
		close();
	}

	/**
	 * Shows whether the user clicked the cancel button.
	 */
	public boolean wasCancelled() {
		return cancelled;
	}

	/**
	 * Adapter for the OK button's response.
	 */
	private class OKButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			okButtonClicked();
		}
	}

	/**
	 * Adapter for the Cancel button's response.
	 */
	private class CancelButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancelButtonClicked();
		}
	}

	/**
	 * Adapter for the item listener for the directory checkbox.
	 */
	private class DirectoryItemAdapter implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			dirInfoCheckboxClicked();
		}
	}

	/**
	 * Adapter for the window listener for this dialog.
	 */
	static private class ExtractWindowAdapter extends WindowAdapter {
		private final ExtractDialog dialog;
		ExtractWindowAdapter(ExtractDialog d) {
			dialog = d;
		}
		/**
		 * Closing the window is treated the same as Cancel.
		 */
		public void windowClosing(WindowEvent e) {
			dialog.cancelButtonClicked();
		}
	}
}
