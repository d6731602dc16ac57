/*
 * Lists the loaded file types and, for the chosen type, the plugin files found in that reader's
 * directory. Choosing a type in the Choice refills the directory field and file list. Properties,
 * or a double click on a file, opens a modal dialog with that plugin's extension, description and
 * properties. Open asks for a file to read, builds an EditablePackageFile with the selected reader
 * and the chosen plugin path, hands it to the frame and closes. The Choice's selected index
 * indexes readers, so typeList and readers must be parallel.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.PackageFileProperties;
import pr.utils.GUIUtils;

/**
 * Shows all the plugins loaded in, and allows the user to load files in.
 */
public class PackafiedPluginDialog extends Dialog {
    /**
     * Owner frame; it also parents the file and message boxes and receives opened files.
     */
    private PackafiedFrame pFrame;
    /**
     * Start directory for each file box, overwritten with the directory the box returns, so the
     * next box opens where the user last was.
     */
    private String curDirectory;

    private Label typeLabel;
    private Choice typeChoice;
    private Panel typePanel;
    private Panel dirPanel;
    private Label dirLabel;
    private TextField dirText;
    private Panel typeDirPanel;
    private Panel opPanel;
    private Button openButton;
    private Button propertiesButton;
    private Panel buttonPanel;
    private Button okButton;
    private Panel filesPanel;
    private List filesList;
    private Label filesLabel;
    private Panel bigPanel;

    /**
     * readers[i] must be the reader for typeList[i], because the selected index of typeChoice
     * indexes readers directly.
     */
    private PackafiedReaderType[] readers;
    private String[] typeList;

    /**
     *  A dialog that lists the loaded file types and the plugin files
     *  available for each of them.
     *
     * @param f The frame of this dialog.
     * @param title The title of the frame.
     * @param readers The different loaded in filetypes
     * @param typeList Names of the file types, in the order of readers
     * @param curDirectory The directory to start looking in
     */
	public PackafiedPluginDialog(PackafiedFrame f, String title,
                     PackafiedReaderType[] readers,
			    		 String[] typeList,
						 String curDirectory) {
		super(f, title);
        pFrame = f;
        this.readers = readers;
		this.typeList = typeList;
        this.curDirectory = curDirectory;
        addWindowListener(new PluginWindowAdapter(this));
        typeLabel = new Label("Type");
		typeChoice = new Choice();
		for (int i = 0; i < this.typeList.length; i++)
        	typeChoice.add(this.typeList[i]);
        typeChoice.addItemListener(new TypeChoiceItemAdapter());
		typePanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(typeLabel);
		typePanel.add(typeChoice);
		dirPanel = new Panel(new BorderLayout(20, 10));
		dirText = new TextField();
		dirText.setEditable(false);
		dirLabel = new Label("Directory:");
		dirPanel.add(dirLabel, BorderLayout.WEST);
		dirPanel.add(dirText, BorderLayout.CENTER);
		GridBagLayout gbagLayout = new GridBagLayout();
		GridBagConstraints gblc = new GridBagConstraints();
		// REMAINDER puts each button on its own row, and HORIZONTAL stretches both to the same
		// width.
		gblc.gridwidth = GridBagConstraints.REMAINDER;
		gblc.insets = new Insets(2,3,2,3);
		gblc.fill = GridBagConstraints.HORIZONTAL;
		openButton = new Button("Open");
		openButton.addActionListener(new OpenButtonAdapter());
		propertiesButton = new Button("Properties");
        propertiesButton.addActionListener(new PropertiesButtonAdapter());
        gbagLayout.setConstraints(openButton, gblc);
		gbagLayout.setConstraints(propertiesButton, gblc);
		opPanel = new Panel(gbagLayout);
		opPanel.add(openButton);
		opPanel.add(propertiesButton);
		buttonPanel = new Panel();
		okButton = new Button("OK");
		okButton.addActionListener(new OKButtonAdapter());
		buttonPanel.add(okButton);
        filesPanel = new Panel(new BorderLayout());
        filesLabel = new Label("Files:");
		filesList = new List();
        // An action event on the list (a double click) shows properties, like the Properties
        // button.
        filesList.addActionListener(new PropertiesButtonAdapter());
        filesPanel.add(filesLabel, BorderLayout.NORTH);
		filesPanel.add(filesList, BorderLayout.CENTER);
		bigPanel = new Panel(new BorderLayout());
		bigPanel.add(filesPanel, BorderLayout.CENTER);
		bigPanel.add(dirPanel, BorderLayout.NORTH);
		setLayout(new BorderLayout());
		add(typePanel, BorderLayout.NORTH);
		add(buttonPanel, BorderLayout.SOUTH);
		add(opPanel, BorderLayout.EAST);
		add(bigPanel, BorderLayout.CENTER);
		// Fixed size instead of pack, so long file names do not widen the dialog.
		setSize(350, 200);
        GUIUtils.centerWindow(this);
        // Selecting from code fires no item event, so typeSelected is called directly to fill the
        // list. select(0) requires typeList to hold at least one entry.
        typeChoice.select(0);
        typeSelected();
	}

    /**
     * Opens a LOAD box when isOpen is true and a SAVE box otherwise. fileName, if not null, is
     * preset as the name field. The result is the returned directory and file name joined with no
     * separator added, or null when the box returns no file.
     */
    private String fileBox(String fileName, String prompt, boolean isOpen) {
        int type = FileDialog.SAVE;
        if (isOpen)
            type = FileDialog.LOAD;
        FileDialog fd = new FileDialog(pFrame, prompt, type);
        fd.setDirectory(curDirectory);
        if (fileName != null)
            fd.setFile(fileName);
        // The FileDialog is modal, so this call blocks until the user picks a file or cancels.
        fd.show();
        curDirectory = fd.getDirectory();
        if (fd.getFile() != null)
            return (fd.getDirectory() + fd.getFile());
        return null;
    }

    private void msgBox(String message, String title) {
        GUIUtils.msgBox(pFrame, message, title);
    }

    private void okButtonPressed() {
        if (isModal())
            getParent().setEnabled(true);
        dispose();
    }

    private void openButtonPressed() {
        int type = typeChoice.getSelectedIndex();
        if ((filesList.getSelectedIndex() >= 0) && (type >= 0)) {
            // The dialog is disabled while the file box is up and enabled again after it, whatever
            // the user chose.
            setEnabled(false);
            // Path of the chosen plugin file: with directory "plug" and item "a.rd", it is "plug"
            // + separator + "a.rd".
            String openName = readers[type].getDirectory() + File.separator +
                    filesList.getSelectedItem();
            String extension = readers[type].getExtension(openName);
            // The reader's extension becomes a wildcard preset for the file box, so "txt" gives
            // "*.txt". A null extension gives "", which still presets an empty name.
            if (extension == null)
                extension = "";
            else
                extension = "*." + extension;
            String selectedFile = fileBox(extension, "Open...", true);
            setEnabled(true);
            if (selectedFile != null) {
                try {
                    // The reader receives the path the user chose and the plugin file's path.
                    EditablePackageFile theEditablePackageFile =
                            readers[type].newEditablePackageFile(selectedFile, openName);
                    pFrame.openFile(selectedFile, theEditablePackageFile);
                    // The dialog closes only after the frame has taken the file. On failure it
                    // stays open so another file can be tried.
                    okButtonPressed();
                } catch(Throwable exc) {
                    msgBox("Error while reading file " + selectedFile +
                            "!  " + exc, "Error");
                }
            }
        }

    }

    /**
     * Runs only with a file and a type selected. The extension, description and properties come
     * from the reader's reflective lookups, and each may be null.
     */
    private void propertiesButtonPressed() {
        int type = typeChoice.getSelectedIndex();
        if ((filesList.getSelectedIndex() >= 0) && (type >= 0)) {
            String openName = readers[type].getDirectory() + File.separator +
                    filesList.getSelectedItem();
            String extension = readers[type].getExtension(openName);
            String descrip = readers[type].getDescription(openName);
            PackageFileProperties props = readers[type].getProperties(openName);
            PackafiedPluginPropertiesDialog theDialog = 
                    new PackafiedPluginPropertiesDialog(pFrame, "Properties",
                                  openName, extension, descrip, props);
            // Modal, so show blocks until the properties dialog is closed.
            theDialog.setModal(true);
            theDialog.show();
        }

    }

    private void typeSelected() {
        int type = typeChoice.getSelectedIndex();
        if (type >= 0) {
            // A relative reader directory is shown resolved against the working directory.
            File dir = new File(readers[type].getDirectory());
            dirText.setText(dir.getAbsolutePath());
            // The list is cleared first so files from the previous type do not remain. A type
            // whose directory is missing leaves it empty.
            filesList.clear();
            String[] list = readers[type].getFileList();
            // getFileList() gives null when the directory doesn't exist
            if (list != null)
                for (int i = 0; i < list.length; i++)
                    filesList.add(list[i]);
        }

    }

    class FilesListItemAdapter implements ItemListener {
        public void itemStateChanged(ItemEvent ev) {
            if (ev.getStateChange() == ItemEvent.SELECTED)
                propertiesButtonPressed();
        }
    }

    class PropertiesButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            propertiesButtonPressed();
        }
    }

    class OpenButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            openButtonPressed();
        }
    }

    class OKButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            okButtonPressed();
        }
    }

    class TypeChoiceItemAdapter implements ItemListener {
        public void itemStateChanged(ItemEvent ev) {
            if (ev.getStateChange() == ItemEvent.SELECTED)
                typeSelected();
        }
    }

    static class PluginWindowAdapter extends WindowAdapter {
        private final PackafiedPluginDialog owner;

        PluginWindowAdapter(PackafiedPluginDialog owner) {
            this.owner = owner;
        }

        /**
         * Closing the window acts like pressing OK.
         */
        public void windowClosing(WindowEvent ev) {
            owner.okButtonPressed();
        }
            
    }
}
