import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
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
import java.util.Vector;

import pr.dialogs.CloseableDialog;
import pr.utils.GUIUtils;
import pr.utils.PRUtils;

/**
 * Dialog for adding files to an archive.  Allows the user to add in a selection of files by selecting
 * individual files or a directory...
 */

public class AddDialog extends CloseableDialog {

    /**
     * Owner for the child dialogs and message boxes, so they open against the parent frame rather
     * than against this dialog.
     */
    private Frame pFrame;

    /**
     *  Flag signalling cancellation.
     */

    private boolean cancelled;

	/**
	 *	The current/starting directory (depending upon whether the user has browsed!
	 */

	private String curDirectory;

   /**
     *  Maximum file name size allowed.
     *
     */

    private int maxLength;

    /**
     *  Whether to use the max length field for truncation purposes.
     *
     */

    private boolean useMaxLength;

    /**
     *  Total size of the files.  I know that completely untypesafe to store the total in an int
     * but bearing in mind that we're not trying to add more than 2GB here, I think we'll be ok.
     * In terms of the performance price...
     */

    private int totalSize;

    /**
     *  The names/paths of the files, as Strings.
     *
     *  These names are the names of the files from the root of the computer.
     */

    private Vector fileNames;

    /**
     * The names passed back as the names to save files under (like C:\ for the root of
     * the package...
     */

    private Vector addNames;

    /**
     *  The sizes of the files -- same order as the names (I hope).
     */

    private Vector fileSizes;

    /**
     *  String array version of the file names.
     */

    private String[] fileNamesArray;

    /**
     *  Array to hold ``add names''.
     */

    private String[] addNamesArray;

    /**
     *  Panel for Ok and Cancel buttons.
     *
     *  Located on the South.
     */

    private Panel buttonPanel;

    /**
     *  Ok and Cancel buttons.
     *
     *  Currently located on the button panel.
     */

    private Button okButton, cancelButton;

    /**
     *  Panel for the labels concerned with the total size of the package and number of files.
     */

    private Panel totalInfoPanel;

    /**
     *  Labels concerning the number of files...
     */

    private Label fileNumLabel, fileTotalSizeLabel;

    /**
     *  Dynamic label -- these tell us what the other labels do!
     */

    private Label dFileNumLabel, dFileTotalSizeLabel;

    /**
     *  Panel for 'operations' buttons (i.e. Add File, Add Directory, Remove).
     */

    private Panel opPanel;

    /**
     *  'Operations' buttons -- Add File, Add Directory and Remove.
     */

    private Button addFileButton, addDirectoryButton, removeButton;

    /**
     *  Panel for the list that shows what files are being added.
     */

    private Panel listPanel;

    /**
     *  List box for the file list.
     */

    private List fileList;

    /**
     *  Labels used for the File Name and File Size labels (not the label over the list box).
     */

    private Label nameLabel, sizeLabel;

    /**
     *  Text boxes for the data corresponding to the selected list entry.
     */

    private TextField nameText, sizeText;

    /**
     *  Label to tell the user what the list box actually is.
     */

    private Label listDescripLabel;

    /**
     *  Panel for all the buttons and text entry boxes and whatnot.
     */

    private Panel mainPanel;

    /**
     *  Constructor.
     *
     *  @param parent The parent frame of the dialog.
     *  @param title Window title.
     *  @param startPath The path to start browsing from.
     *  @param maxLength Maximum length allowed for a file name.
     */

    public AddDialog(Frame parent, String title, String startPath, int maxLength) {

        // Construct the modeless dialog with the specified title...

        super(parent, title);

        pFrame = parent;

        // Init the cancelled flag...

        cancelled = false;

		// Init the current directory...

		curDirectory = startPath;

        // Init the max length...

        this.maxLength = maxLength;

        // A maxLength of zero or less switches truncation off entirely; addFile then keeps every
        // name as it is.
        if (this.maxLength>0) {

            useMaxLength = true;

        } else {

            useMaxLength = false;
        }

        // Construct the vectors (vi! vi!)

        fileNames = new Vector();
        // fileNames, fileSizes, addNames and the fileList entries are parallel: index i in each
        // describes the same file, and every add or remove must touch all four at the same index.
        fileSizes = new Vector();
        addNames = new Vector();

        // Add the window listener...

        addWindowListener(new AddWindowAdapter(this));

        // Construct the button panel...

        buttonPanel = new Panel();

        // Construct the buttons and add the button listeners...

        okButton = new Button("OK");
        cancelButton = new Button("Cancel");

        okButton.addActionListener(new OKButtonAdapter());
        cancelButton.addActionListener(new CancelButtonAdapter());

        // Add the buttons to the button panel...

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Construct the operation buttons and add the listeners...

        addFileButton = new Button("Add File...");
        addDirectoryButton = new Button("Add Directory...");
        removeButton = new Button("Remove");

        addFileButton.addActionListener(new AddFileButtonAdapter());
        addDirectoryButton.addActionListener(new AddDirectoryButtonAdapter());
        removeButton.addActionListener(new RemoveFileButtonAdapter());

        // Construct the grid bag for the buttons...

        GridBagLayout buttonLayout = new GridBagLayout();
        GridBagConstraints buttonConstraints = new GridBagConstraints();

        // Contraints for the buttons...

        buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonConstraints.insets = new Insets(2, 2, 2, 2);

        // Add constraints to the buttons...

        buttonLayout.setConstraints(addFileButton, buttonConstraints);
        buttonLayout.setConstraints(addDirectoryButton, buttonConstraints);
        buttonLayout.setConstraints(removeButton, buttonConstraints);

        // Construct the panel itself...

        opPanel = new Panel(buttonLayout);

        // Add the buttons to the panel...

        opPanel.add(addFileButton);
        opPanel.add(addDirectoryButton);
        opPanel.add(removeButton);

        // Construct the list panel...

        listPanel = new Panel(new BorderLayout(10, 10));

        // Construct the labels for the name and the size billiard...

        nameLabel = new Label("File Name:");
        sizeLabel = new Label("File Size:");

        // Construct the text entry boxes...

        nameText = new TextField(20);
        sizeText = new TextField(20);

        // Make them not editable...

        nameText.setEditable(false);
        sizeText.setEditable(false);

        // Construct the list box

        fileList = new List(8);

        // Add the file list listener...

        fileList.addItemListener(new FileListItemAdapter());

        // Construct some panels suitable for packing all of the labels and text edit boxes

        Panel toppanel, middlepanel, bottompanel;

        // Construct the separate panels...

        toppanel = new Panel(new BorderLayout());
        middlepanel = new Panel(new BorderLayout());
        bottompanel = new Panel(new BorderLayout());

        // Create the layouts for the text panels...

        toppanel.add(nameLabel, "Center");
        toppanel.add(nameText, "East");

        middlepanel.add(sizeLabel, "Center");
        middlepanel.add(sizeText, "East");

        // Create the main text panel...

        Panel textpanel = new Panel(new BorderLayout());

        textpanel.add(toppanel, "North");
        textpanel.add(middlepanel, "South");

        // Create the list panel layout...

        bottompanel.add(listDescripLabel = new Label("Files to add:"), "Center");
        bottompanel.add(fileList, "South");

        // Pack everything in...

        listPanel.add(bottompanel, "North");
        listPanel.add(textpanel, "Center");

        // Do the total info panel...

        totalInfoPanel = new Panel(new GridLayout(0, 2));

        // Dynamic and variable labels...

        dFileNumLabel = new Label("Number of files:");
        dFileTotalSizeLabel = new Label("Total size:");

        fileNumLabel = new Label();
        fileTotalSizeLabel = new Label();

        // Pack everything together...

        totalInfoPanel.add(dFileNumLabel);
        totalInfoPanel.add(fileNumLabel);
        totalInfoPanel.add(dFileTotalSizeLabel);
        totalInfoPanel.add(fileTotalSizeLabel);

        // Create the second panel...

        Panel mid = new Panel(new BorderLayout(10, 10));

        // Add the second onion panel where umpty-irumpty used to be...

        mid.add(listPanel, "Center");
        mid.add(totalInfoPanel, "South");

        // Pack a third panel...

        Panel t = new Panel(new BorderLayout(10, 10));

        t.add(mid, "Center");
        t.add(opPanel, "East");

        // Create the main panel and put everything in it...

        setLayout(new BorderLayout());

        add(t, "Center");
        add(buttonPanel, "South");

        // Update the file/size totals...

        updateTotals();

        // Pack & resize...

        pack();

        setResizable(false);

        // Centre the window...

        GUIUtils.centerWindow(this);
    }

    /**
     *  Implements the event for adding a directory.
     */

    private void addDirectoryButtonClicked() {

        // The directory picker shares this dialog's owner frame, so its message boxes appear over
        // the same parent.
        AddDirectoryDialog addMe = new AddDirectoryDialog(pFrame, "Add Directory...");

        // Show it as a dialog and force all other windows to remain unused...

        addMe.setModal(true);
        // Modal, so show() blocks until the picker closes and wasCancelled() below already holds
        // the final answer.
        addMe.show();

        // getFiles() is null after a cancel, so it is only read on this branch.
        if (addMe.wasCancelled()==false) {

            // Assuming that everything went ok, get the result...

            String[] theFiles = addMe.getFiles();

            boolean existMessage = false;
            boolean sizeMessage = false;

            // Freeze the dialog...

            fileList.setVisible(false);

            // Add in the files and check if they already exist...

            for (int i=0; i<theFiles.length; i++) {

                // Duplicates are matched on the exact full path string and skipped, so a batch
                // never adds the same file twice.
                if (checkExist(theFiles[i])==false) {

                    // True means the stored name was truncated; the flag just collects one message
                    // for the whole batch.
                    if (addFile(theFiles[i])==true) {

                        sizeMessage = true;
                    }

                    // By the way, addFile does the total size update...

                } else {

                    existMessage = true;
                }

            }

            // Unfreeze the dialog!

            fileList.setVisible(true);

            if (existMessage==true) {

                // One message per batch however many duplicates were met, rather than one box per
                // file.
                msgBox("One or more files were already in the add list!", getTitle());
            }

            if (sizeMessage==true) {

                msgBox("One or more files had file names greater than " + maxLength + " characters and had to be shortened!", getTitle());
            }

        }

        return;
    }

    /**
     *  Adds a file.
     *
     *  @param newFile The file to add.
     *  @return Truncation change flag (true if truncated, false if not).
     */

    private boolean addFile(String newFile) {

        // For some reason, we might need to truncate (I know: that's childish isn't it)...

        boolean truncated = false;

        // First add the full file name to the files list...

        fileNames.addElement(newFile);

        // Make a file entry from it...

        File f = new File(newFile);

        // Slice out the just-the-name bit...

        String addName = f.getName();

        // Only the last path component is measured and truncated; the full path in fileNames is
        // never shortened.
        if (useMaxLength==true && addName.length()>maxLength) {

            // if the length is greater than max length and max length is on,
            // chop out the tail of the last (vi vi) extension and any
            // chars up to the dot from the tip...

            truncated = true;

            // The extension is used without its dot, which is added back when the name is rebuilt.
            String ext = PRUtils.getExtension(addName);

            String baseName = PRUtils.stripExtension(addName);

            // With no extension, or one too long to fit beside a dot, the name is simply cut to
            // its first maxLength characters.
            if (ext.length()==0 || ext.length()>=maxLength) {

                // Grab the first n letters...

                addName = addName.substring(0, maxLength);

            } else {

                // This is tricky: the start of baseName up to width of
                // (max length - length of ext - 1) and the whole of the extension
                // (plus one char for the dot...)

                addName = baseName.substring(0, maxLength - ext.length() - 1) + "." + ext;
            }

        }

        // Stick it in the add Vector...

        addNames.addElement(addName);

        // Add the name to the list box...

        fileList.add(addName);

        // Grab the length of the file into locfloc...

        int locfloc = (int)f.length();

        // Add the size to the file size total (whopee doo)...

        totalSize += locfloc;

        // Physically add the size of the file size to the fileSizes vi...

        fileSizes.addElement(new Integer((int)f.length()));

        // Update the totals so the nice user knows the right informazione...

        updateTotals();

        // The return only reports truncation; the file has been added to all the lists either way.
        return truncated;
    }

    /**
     *  Implementation of the Add File button.
     *
     *  Basically, a file dialog (using AWT for a change) is displayed and when the user
     *  selects a file the file is added to the package.
     */

    private void addFileButtonClicked() {

        // FileDialog is modal, so show() below returns only after the user picks a file or
        // cancels.
        FileDialog addDialog = new FileDialog(pFrame, "Add File...", FileDialog.LOAD);

		// Set the current directory for the add dialog...

		addDialog.setDirectory(curDirectory);

        // Disable the main window...

        setEnabled(false);

        // Show the add dialog and let it suck whatever it can...

        addDialog.show();

        // Enable the main window...

        setEnabled(true);

		// Update the current directory...

		curDirectory = addDialog.getDirectory();

        // Check if anything was selected...

        if (addDialog.getFile()!=null) {

            // Something was grabbed, check if it's a legitimate file...

            File selectedFile = new File(addDialog.getDirectory() + addDialog.getFile());

            // The picked path must name an existing regular file; anything else only produces a
            // message.
            if (selectedFile.isFile()==true) {

                // File good -- check if it already exists...

                String fileName = selectedFile.getPath();

                // Same exact-path duplicate check as the directory route, so a file already listed
                // is never added twice.
                if (checkExist(fileName)==false) {

                    // Not already in list -- add it...

                    if (addFile(fileName)==true) {

                        msgBox("The file " + fileName + " has a name which length is greater than the maximum of " +
                                maxLength + " characters!  The added name will be truncated.", getTitle());
                    }

                    // Select the selected dude...

                    fileList.select(fileList.getItemCount() - 1);
                    // The new entry is always last; List.select does not fire an item event, so
                    // the detail fields are refreshed by hand.
                    listItemSelected();

                } else {

                    // File already exists...
                    msgBox("The file " + fileName + " is already in the add list!", getTitle());
                }

            } else {

                // File not found...

                msgBox("Could not find file " + selectedFile.getName(), getTitle());
            }


        }

    }

    /**
     *  Implementation of the Cancel button.
     */

    private void cancelButtonClicked() {

        // Set the flag...

        cancelled = true;

        // Set the array to null 'cos we don't need it...

        fileNamesArray = null;
        // After a cancel both getters return null rather than a partial list.
        addNamesArray = null;

        // Destroy the window...

        close();
    }

    /**
     *  Checks whether a file has been added.
     *
     *  @param name The file name to check.
     *  @return true if the file exists, false otherwise.
     */

    private boolean checkExist(String name) {

        // Check all the elements in the Vector...

        for (int i=0; i<fileNames.size(); i++) {

            // Comparison is exact and case-sensitive, so two spellings of the same path count as
            // different files.
            if (name.equals(fileNames.elementAt(i))==true) {

                // EURECKA!

                return true;
            }

        }

        // Naaaa found we didn't...

        return false;
    }

    /**
     *  Closes the dialog (participates in the closing process).
     */

    private void close() {

        // A modal close re-enables the parent here, since it may have been disabled while this
        // dialog was up.
        if (isModal()) {

            // Reinstate the parent dialog if this dialog is modal...

            getParent().setEnabled(true);

        }

        // Make it less messy and actually dispose of the real window.

        notifyCloseListeners(this);
        // Close listeners are told before dispose, while the dialog is still intact.
        dispose();
    }

    /**
     *  Returns the added file names (with whatever shortening work has been done to them).
     *
     *  Hint: Call this if wasCancelled() was false.  You get added files to play with...
     *
     *  @return The added files.
     */

    public String[] getAddNames() {

        // Return this monkey...

        return addNamesArray;
    }

    /**
     *  Returns the added file name (the fully qualified path to the file, basically).
     *
     *  Hint: Call this if wasCancelled() was false.  You get added files to play with...
     *
     *  @return The added files.
     */

    public String[] getFileNames() {

        // Return this monkey...

        return fileNamesArray;
    }

    /**
     *  Implements stuff to do when a list item is selected.  To be precise:
     *      display info about a file on the surface loosely covering the dull
     *      Trestles of the rest of the dialog.
     */

    private void listItemSelected() {

        // Grab the index of the selected item...

        int index = fileList.getSelectedIndex();

        // Index is -1 when nothing is selected, for example after the last entry is removed; the
        // fields are then blanked.
        if (index>=0) {

            // Valid selection, pull out the text name and throw it to the window (gently)...

            String fname = (String)fileNames.elementAt(index);

            // The field shows the full source path, not the possibly truncated add name.
            nameText.setText(fname);


            // Make a file entry from it...

            File f = new File(fname);

            // Categorically naive informative code as follows...

            if (f.isFile()) {

                // The size is read live from disk here, so it can differ from the size stored when
                // the file was added.
                sizeText.setText("" + f.length() + " bytes");

            } else {

                // Couldn't find the file -- bloody file deleters...

                sizeText.setText("???");
            }

        } else {

            // The list isn't selectable -- so set the two text boxes to "" and work normal...

            nameText.setText("");
            sizeText.setText("");
        }

    }

    /**
     *  Displays a message box :)
     *
     *  @param msg Message to display.
     *  @param title Message box title.
     */

    private void msgBox(String msg, String title) {

        // Shows a frickin message box...

        GUIUtils.msgBox(pFrame, msg, title);
    }

    /**
     *  Implementation of the OK button.
     */

    private void okButtonClicked() {

        // Do a quick check through the list - every file still exist?
        // I mean, hell, you never know...

        for (int i=0; i<fileNames.size(); i++) {

            // Every listed file must still be a regular file at OK time; one missing file aborts
            // the whole accept.
            File f = new File((String)fileNames.elementAt(i));

            if (f.isFile()) {

                // File still exists -- wot a coincidence...

                continue;

            } else {

                // File doesn't exist -- do a full-scale panic...

                msgBox("Could not find file " + fileNames.elementAt(i) + "!", getTitle());

                // The dialog stays open and the result arrays stay unbuilt, so the user can remove
                // the missing entry and retry.
                return;
            }

        }

        // So far so good -- put our vi's in a nicely sorted wrapper...

        fileNamesArray = new String[fileNames.size()];
        // Both arrays are copied from the parallel vectors in the same order, so getFileNames()[i]
        // pairs with getAddNames()[i].
        fileNames.copyInto(fileNamesArray);

        addNamesArray = new String[addNames.size()];
        addNames.copyInto(addNamesArray);

        // Way hey, let's exit...

        cancelled = false;

        // The flag is cleared before close so a caller woken by the close sees a completed result.
        close();
    }

    /**
     *  Implementation of the Remove button.
     */

    private void removeFileButtonClicked() {

        // First grab the selected list entry...

        int curSelected = fileList.getSelectedIndex();

        if (curSelected>=0) {

            // The list entry was selectable -- remove the following...

            // First remove the name from the list box and the vectors...

            fileList.remove(curSelected);
            // The same index comes out of the list box and each parallel vector to keep them
            // aligned.
            fileNames.removeElementAt(curSelected);
            addNames.removeElementAt(curSelected);

            // Next do any size changes...

            int locfloc = ((Integer)fileSizes.elementAt(curSelected)).intValue();

            fileSizes.removeElementAt(curSelected);
            // Subtracting the stored size, not the current file length, keeps the total equal to
            // the sum of fileSizes.
            totalSize -= locfloc;

            // Update them totals...

            updateTotals();

            // Select a new file...

           	if (curSelected<fileList.getItemCount()) {

                // After removal the following entry has shifted into the old index, so the
                // selection moves down.
                fileList.select(curSelected);

		  	} else if (curSelected>0) {

	            // The last entry was removed, so the selection moves up; an emptied list leaves
	            // nothing selected and the fields are cleared.
	            fileList.select(curSelected - 1);
		  	}

           	// Update the list box info stuff...

			listItemSelected();
        }
    }

    /**
     *  Updates the total labels.
     */

    private void updateTotals() {

        // Shove the total size in -- in terrible nasty (B or Bytes)...

        fileTotalSizeLabel.setText("" + totalSize + " bytes");

        // Shove the number of files in -- no sweat...

        fileNumLabel.setText("" + fileNames.size());
    }

    /**
     *  Was the dialog cancelled?
     *
     *  @return true if yes, false if no.
     */

    public boolean wasCancelled() {

        // Return the damn flag...

        return cancelled;
    }

    /**
     *  Button adapter for OK...
     */

    private class OKButtonAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // Clicky clicky...

            okButtonClicked();
        }

    }

    /**
     *  Button adapter for Cancel button.
     */

    private class CancelButtonAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // Clicky clicky...

            cancelButtonClicked();
        }

    }

    /**
     *  Button adapter for Add File button.
     */

    private class AddFileButtonAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // Clicky clicky...

            addFileButtonClicked();
        }

    }

    /**
     *  Button adapter for Add Directory button.
     */

    private class AddDirectoryButtonAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // Clicky clicky...

            addDirectoryButtonClicked();
        }

    }

    /**
     *  Button adapter for Remove button.
     */

    private class RemoveFileButtonAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // Clicky clicky...

            removeFileButtonClicked();
        }

    }

    /**
     *  List adapter for main file list.
     */

    private class FileListItemAdapter implements ItemListener {

        public void itemStateChanged(ItemEvent e) {

            // Deselection events are ignored; the fields keep showing the last selected file.
            if (e.getStateChange()==ItemEvent.SELECTED) {

                // Get booked for selection..

                listItemSelected();
            }

            return;
        }

    }

    /**
     *  Let's pretend that there is a class called the windows adapter
     *  and that it's quite addle brained.
     */

    private static class AddWindowAdapter extends WindowAdapter {
		private final AddDialog dialog;

	    AddWindowAdapter(AddDialog dialog) {
	    	super();
		    this.dialog = dialog;
        }

        /**
         * Closing from the window frame is treated exactly like pressing Cancel.
         */
        public void windowClosing(WindowEvent e) {

            // Click click...

            dialog.cancelButtonClicked();
        }
    }

}
