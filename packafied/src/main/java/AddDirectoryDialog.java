import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import pr.dialogs.CloseableDialog;
import pr.utils.GUIUtils;

/**
 * Dialog for adding an entire directory of files to the package.
 */

class AddDirectoryDialog extends CloseableDialog {

    /**
     * Owner frame for this dialog's message boxes.
     */
    private Frame pFrame;

    /**
     *  Flag signalling cancellation.
     */

    private boolean cancelled;

    /**
     *  Generated normal package names...
     */

    private String[] theFiles;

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
     *  Panel for the directory browse thingy.
     *
     */

    private Panel dirPanel;

    /**
     *  Labels for text box and button
     */

    private Label dirLabel;

    /**
     *  Text box for the path to browse.
     */

    private TextField dirText;

    /**
     *  Panel for all the buttons and text entry boxes and whatnot.
     */

    private Panel mainPanel;

    /**
     *  Multi check box for the sub directory stuff...
     */

    private Checkbox subdirectoryCheckbox;

    /**
     *  Constructor.
     *
     *  @param parent The parent frame of the dialog.
     *  @param title Window title.
     */

    public AddDirectoryDialog(Frame parent, String title) {

        // Construct the modeless dialog with the specified title...

        super(parent, title);

        pFrame = parent;

        // Init the cancelled flag...

        cancelled = false;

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

        // Construct the panel for the directory...

        dirPanel = new Panel(new BorderLayout());

        // Create the dir label and text box...

        dirLabel = new Label("Directory:");
        dirText = new TextField(30);

        // Pack everything...

        dirPanel.add(dirLabel, "North");
        dirPanel.add(dirText, "Center");

        // Create the main panel...

        mainPanel = new Panel(new BorderLayout());

        // Create the subdir checkbox...

        subdirectoryCheckbox = new Checkbox("Include subdirectories", false);

        // Put everything in so we can sleep...

        mainPanel.add(dirPanel, "Center");
        mainPanel.add(subdirectoryCheckbox, "South");

        // Create the main panel and put everything in it...

        setLayout(new BorderLayout());

        // Dk already...

        add(buttonPanel, "South");
        add(mainPanel, "Center");

        // Pack & resize...

        pack();

        // Centre the window...

        GUIUtils.centerWindow(this);

    }

    /**
     *  Implementation of the Cancel button.
     */

    private void cancelButtonClicked() {

        // Set the flag...

        cancelled = true;

        // Set the array to null 'cos we don't need it...

        theFiles = null;

        // Destroy the window...

        close();
    }

    /**
     *  Closes the dialog (participates in the closing process).
     */

    private void close() {

        // Make it less messy and actually dispose of the real window.

        notifyCloseListeners(this);
        dispose();
    }

    /**
     *  Returns generated files.
     *
     *  @return The files in the target directory.
     */

    public String[] getFiles() {

        // Return this monkey...

        return theFiles;
    }

    /**
     *  Displays a message box :)
     *
     *  @param msg Message to display.
     *  @param title Message box title.
     */

    private void msgBox(String msg, String title) {

        // Like, this is just a wrapper to GUIUtils.msgBox, you know...

        GUIUtils.msgBox(pFrame, msg, title);
    }

    /**
     *  Implementation of the OK button.
     */

    private void okButtonClicked() {

        // Check that the entered path really is a directory...

        String tfile = dirText.getText();

        // The typed text is used as the path exactly as entered; a relative path resolves against
        // the working directory.
        File f = new File(tfile);

        // Only an existing directory is accepted; otherwise the dialog stays open with cancelled
        // still false and theFiles unset.
        if (f.isDirectory()) {

            // Woo its a directory...

        } else {

            // Nope, not a directory...

            msgBox("The directory " + tfile + " does not exist!", getTitle());

            // Returning here leaves the dialog open for another try.
            return;
        }

        // Go through the directory and grab the files I guess...

        theFiles = workOutFiles(tfile);

        // Way hey, let's exit...

        cancelled = false;

        // theFiles is set before close, so the caller's getFiles() sees the listing once show()
        // returns.
        close();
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
     *  Works out the files in the input dir.
     *
     *  @param feed The directory to work-use.
     *  @return A list of (standard) package-named full paths to the files.
     */

    private String[] workOutFiles(String feed) {
        
        // Phase 1: have subdirectories been requested

        boolean recurse = subdirectoryCheckbox.getState();

        // Some vis...

        Vector packageNameList;

        // Start by making the lises...

        packageNameList = new Vector();

        // Now work out the filenames (if any)...

        File selectedDirectory = new File(feed);

        // File.list() returns null when the path cannot be listed, and entry order is not defined.
        String[] fileNameList = selectedDirectory.list();

        // An unreadable directory yields no listing...

        if (fileNameList == null) {

            // An empty array lets the loop below fall through and the method return an empty
            // result rather than null.
            fileNameList = new String[0];
        }

        // Add the name list to the vi...

        for (int i=0; i<fileNameList.length; i++) {

            // For every file in the file name list, make an automatic package name...

            String fullPath = feed + File.separator + fileNameList[i];

            // The full path is built from the path as passed in, so returned names keep the same
            // prefix the user typed.
            File workFile = new File(fullPath);

            // Entries that are neither a regular file nor a directory are silently skipped.
            if (workFile.isFile()) {

                // Its a file -- jam it on the end of the name list...
                packageNameList.addElement(fullPath);
            }
            else if (workFile.isDirectory()) {

                // It's a directory -- add its files (belated continue) if subdirectorires requested.

                if (recurse == true) {

                    // Depth-first: each subdirectory's files are inserted at the point where that
                    // subdirectory appears in its parent's listing.
                    String intArray[] = workOutFiles(fullPath);

                    for (int j = 0; j < intArray.length; j++) {

                        // Add the names into the packageNameList...

                        packageNameList.addElement(intArray[j]);
                    }
                }
            }

        }

        // Make an array so that way we can return it...

        String[] actualOutput = new String[packageNameList.size()];

        // Gahh... the ravenous lunch! Shove the names in the output...

        packageNameList.copyInto(actualOutput);

        // Never null; an empty or unreadable directory gives a zero-length array.
        return (actualOutput);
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
     *  Let's pretend that there is a class called the windows adapter
     *  and that it's quite addle brained.
     */

    private static class AddWindowAdapter extends WindowAdapter {
		private final AddDirectoryDialog dialog;

	    AddWindowAdapter(AddDirectoryDialog dialog) {
	    	super();
		    this.dialog = dialog;
        }

        /**
         * Closing from the window frame counts as Cancel, so getFiles() then returns null.
         */
        public void windowClosing(WindowEvent e) {

            // Click click...

            dialog.cancelButtonClicked();
        }
    }

}
