/*
 * Main AWT window of a package-file editor: it lists the entries of one opened package file and
 * offers menu commands to extract, add, delete, rename, replace and rewrite them, and to run
 * associated actions on an entry. The constructor builds the menus, and each menu item or list
 * event goes through a small inner listener class that calls one private method of the frame;
 * load() then reads the config file, the associations and the window geometry. Opening goes from
 * openFile(String) through getEditablePackageFile, which picks a reader by file extension, to
 * openFile(String, EditablePackageFile), which fills the list through a ListSorter. The code
 * passes indexes from the sorter straight to currentFile methods as entry indexes, and currentFile
 * is null whenever no package is open. Long operations run between disableWindow and enableWindow,
 * and exiting writes the config and associations files before the process ends.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.Vector;

import pr.associations.Action;
import pr.associations.AssocList;
import pr.associations.AssociationsDialog;
import pr.configList.ConfigFileIOException;
import pr.configList.ConfigFileNotFoundException;
import pr.configList.ConfigList;
import pr.configManager.ConfigDialog;
import pr.configManager.options.BooleanOption;
import pr.configManager.options.DirectoryOption;
import pr.dialogs.CloseListener;
import pr.dialogs.ListDialog;
import pr.dialogs.MessageDialog;
import pr.dialogs.QuestionDialog;
import pr.dialogs.StringLengthChecker;
import pr.dialogs.TextDialog;
import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.PackageFileException;
import pr.packageFileReader.PackageFileIOException;
import pr.sorter.ListSorter;
import pr.sorter.Sortable;
import pr.sorter.SortableInt;
import pr.sorter.SortableString;
import pr.utils.GUIUtils;
import pr.utils.PRUtils;

/**
 * <p>Description: The GUI for Packafied</p>
 */
public class PackafiedFrame extends Frame {
  /**
   * Buffer size passed to PRUtils.copyFile for both the template copy in createNewFile and the
   * Save As copy.
   */
  private static final int bufferSize = 40000;
  private static final String defaultDialogTitle = "Packafied";
  private static final String defaultErrorTitle = "Packafied - Error!";
  /**
   * Relative name, so it resolves against the working directory; load() reads it and
   * writeConfigData deletes and rewrites it on exit.
   */
  private static final String configFileName = "packafied.cfg";
  /**
   * Read as an AssocList in load() and rewritten by writeAssociationsData on exit; a failed read
   * falls back to an empty AssocList.
   */
  private static final String associationsFileName = "associations.dat";
  private static final String configTitle = "Packafied Options";
  /**
   * Each default directory is used only when the config has no value under the matching key, and
   * is relative to the working directory.
   */
  private static final String defaultLoaderDir = "." + File.separator + "loaders";
  private static final String defaultTemplateDir = "." + File.separator + "templates";
  private static final String defaultHFDDir = "." + File.separator + "hfd";
  private static final String defaultFileViewerDir = "." + File.separator + "viewers";
  private static final String appTitle = "Packafied";
  private static final String associationDialogTitle = "Packafied Associations";
  /**
   * Parallel arrays rebuilt by every loadReaders call: slot 0 holds the HFD reader and slot 1 the
   * loader-class reader, and the descriptions label them in the plug-ins dialog.
   */
  private PackafiedReaderType[] readers;
  private String[] readerDescrips;

  private List theList;
  /**
   * Wraps theList and maps between displayed rows and entry indexes; it is built for two sort
   * keys, matching the two keys getKeys makes for each entry.
   */
  private ListSorter theSorter;
  private Label statusText;
  private Panel toolBar, statusBar;
  private MenuBar appMenuBar;
  private Menu fileMenu, viewMenu, toolsMenu, actionMenu, helpMenu;
  private MenuItem fileNewItem, fileOpenItem, fileCloseItem, fileSaveAsItem, fileOptionsItem,
                   fileAssociationsItem, filePluginsItem, fileExitItem;
  private Menu viewSortMenu;
  /**
   * The item, label and listener arrays are indexed alike, so entry i of each belongs to the same
   * sort mode; index 0 is "Original", the default mode.
   */
  private CheckboxMenuItem[] viewSortItems = new CheckboxMenuItem[4];
  private String[] viewSortLabels = {"Original", "Name", "Extension", "Size"};
  private ItemListener[] viewSortListeners = { new SortOriginalAdapter(), new SortNameAdapter(),
                                               new SortExtensionAdapter(), new SortSizeAdapter() };
  private CheckboxMenuItem viewMultiSelect;
  private MenuItem viewSelectAll, toolsExtractItem, toolsAddItem,
                   toolsDeleteItem, toolsRenameItem, toolsReplaceItem,
                   toolsExtractManyItem, toolsRewriteItem, toolsLastFileOpItem,
                   helpAboutItem;
  /**
   * Replaced by the result of the associations dialog; it is never null after load(), because each
   * read failure installs an empty AssocList.
   */
  private AssocList associations;
  /**
   * Replaced as a whole when the options dialog is accepted, since that dialog edits a copy.
   */
  private ConfigList config = new ConfigList();
  /**
   * Null while no package is open; setMenuVisibility disables Close, Save As and every Tools item
   * in that state.
   */
  private EditablePackageFile currentFile;
  /**
   * Last directory used by the file dialogs, shared by Open, Save As, New, Extract and Replace and
   * passed to the Add and plug-ins dialogs.
   */
  private String curDirectory = ".";
  /**
   * Changed only by setTempDirectory, and only to a path that is an existing directory, so a bad
   * config value keeps the previous one.
   */
  private String curTempDirectory = ".";

  public PackafiedFrame() {
    theList = new List();
    theSorter = new ListSorter(theList, 2);
    toolBar = new Panel();
    statusBar = new Panel();
    statusText = new Label();
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    add(theList, "Center");
    add(toolBar, "North");
    add(statusBar, "South");
    statusBar.setLayout(new BorderLayout());
    statusBar.add("Center", statusText);
    addWindowListener(new PackafiedWindowAdapter(this));
    theList.addActionListener(new TheListAdapter());
    theList.addItemListener(new TheListItemAdapter());
    appMenuBar = new MenuBar();
    setMenuBar(appMenuBar);
    fileMenu = new Menu("File");
    viewMenu = new Menu("View");
    toolsMenu = new Menu("Tools");
    actionMenu = new Menu("Action");
    helpMenu = new Menu("Help");
    appMenuBar.add(fileMenu);
    appMenuBar.add(viewMenu);
    appMenuBar.add(toolsMenu);
    appMenuBar.add(actionMenu);
    appMenuBar.add(helpMenu);
    fileNewItem = new MenuItem("New...");
    fileNewItem.addActionListener(new FileNewAdapter());
    fileOpenItem = new MenuItem("Open...");
    fileOpenItem.addActionListener(new FileOpenAdapter());
    fileCloseItem = new MenuItem("Close");
    fileCloseItem.addActionListener(new FileCloseAdapter());
    fileSaveAsItem = new MenuItem("Save As...");
    fileSaveAsItem.addActionListener(new FileSaveAsAdapter());
    fileOptionsItem = new MenuItem("Options...");
    fileOptionsItem.addActionListener(new FileOptionsAdapter());
    fileAssociationsItem = new MenuItem("Associations...");
    fileAssociationsItem.addActionListener(new FileAssociationsAdapter());
    filePluginsItem = new MenuItem("Plug-ins...");
    filePluginsItem.addActionListener(new FilePluginsAdapter());
    fileExitItem = new MenuItem("Exit");
    fileExitItem.addActionListener(new FileExitAdapter());
    fileMenu.add(fileNewItem);
    fileMenu.add(fileOpenItem);
    fileMenu.add(fileCloseItem);
    fileMenu.add(fileSaveAsItem);
    fileMenu.addSeparator();
    fileMenu.add(fileOptionsItem);
    fileMenu.add(fileAssociationsItem);
    fileMenu.add(filePluginsItem);
    fileMenu.addSeparator();
    fileMenu.add(fileExitItem);
    viewSortMenu = new Menu("Sort");
    // Each sort item gets two listeners: SortItemAdapter keeps exactly one item checked, and the
    // listener at the same index runs that sort, but only on a SELECTED event.
    for ( int i = 0; i < viewSortItems.length; i += 1 ) {
      viewSortItems[i] = new CheckboxMenuItem(viewSortLabels[i]);
      viewSortMenu.add(viewSortItems[i]);
      viewSortItems[i].addItemListener(new SortItemAdapter());
      viewSortItems[i].addItemListener(viewSortListeners[i]);
    }
    // Marks Original as the starting mode; in AWT, setState called from code fires no item event,
    // so no sort runs here.
    viewSortItems[0].setState(true);
    viewMultiSelect = new CheckboxMenuItem("Multi-Select", false);
    viewSelectAll = new MenuItem("Select All");
    viewMultiSelect.addItemListener(new MultiSelectAdapter());
    viewSelectAll.addActionListener(new ViewSelectAllAdapter());
    viewMenu.add(viewSortMenu);
    viewMenu.add(viewMultiSelect);
    viewMenu.add(viewSelectAll);
    toolsExtractItem = new MenuItem("Extract...");
    toolsAddItem = new MenuItem("Add...");
    toolsDeleteItem = new MenuItem("Delete");
    toolsRenameItem = new MenuItem("Rename...");
    toolsReplaceItem = new MenuItem("Replace...");
    toolsExtractManyItem = new MenuItem("Extract Many...");
    toolsRewriteItem = new MenuItem("Rewrite...");
    toolsLastFileOpItem = new MenuItem("Last Operation...");
    toolsExtractItem.addActionListener(new ToolsExtractAdapter());
    toolsAddItem.addActionListener(new ToolsAddAdapter());
    toolsDeleteItem.addActionListener(new ToolsDeleteAdapter());
    toolsRenameItem.addActionListener(new ToolsRenameAdapter());
    toolsReplaceItem.addActionListener(new ToolsReplaceAdapter());
    toolsExtractManyItem.addActionListener(new ToolsExtractManyAdapter());
    toolsRewriteItem.addActionListener(new ToolsRewriteAdapter());
    toolsLastFileOpItem.addActionListener(new ToolsLastFileOpAdapter());
    toolsMenu.add(toolsExtractItem);
    toolsMenu.add(toolsExtractManyItem);
    toolsMenu.addSeparator();
    toolsMenu.add(toolsAddItem);
    toolsMenu.add(toolsDeleteItem);
    toolsMenu.add(toolsRenameItem);
    toolsMenu.add(toolsReplaceItem);
    toolsMenu.addSeparator();
    toolsMenu.add(toolsRewriteItem);
    toolsMenu.addSeparator();
    toolsMenu.add(toolsLastFileOpItem);
    helpAboutItem = new MenuItem("About...");
    helpAboutItem.addActionListener(new HelpAboutAdapter());
    helpMenu.add(helpAboutItem);

    // Comes last because load() calls updateActionMenu and setMenuVisibility, which touch the
    // menus built above.
    load();
  }

  /**
   *
   * @param action Action
   */
  private void actionFinished(Action action, String fileName, PackafiedActionWaitingDialog dialog) {
    setEnabled(true);
    action.removeAllActionFinishedListeners();
    toFront();

    // EDIT_PROMPT asks the user, EDIT_ALWAYS puts the file back without asking. Any other value
    // skips the replace.
    int res = dialog.getEditState();
    // Stays 0 unless the user answers Yes to the save prompt; 1 means replace.
    int save = 0;

    if ( res == Action.EDIT_PROMPT ) {
      QuestionDialog qd = new QuestionDialog(this, "Do you wish to save the changes?",
                                             defaultDialogTitle, QuestionDialog.TYPE_YESNO);
      qd.show();
      if ( qd.getResult() == QuestionDialog.ANS_YES ) {
        save = 1;
      }
    }

    if ( res == Action.EDIT_ALWAYS ||
         save != 0 ) {
      System.out.println("Replacing");
      // Reads the selection again rather than storing it; this holds only because the frame was
      // disabled from extraction until now.
      int index = theSorter.getSelectedIndex();
      disableWindow("Replacing...");
      try {
        currentFile.replaceFile(index, fileName);
      } catch ( PackageFileException pfe ) {
        errorBox("Error while replacing file " + fileName + "!",
                 defaultErrorTitle, pfe);
        enableWindow();
        return;
      }
      // Refreshes the one row in place with the entry's new name and sort keys, since a replace
      // can change both the size and the name.
      theSorter.replaceItem(currentFile.getName(index), index, getKeys(index));
      updateActionMenu();
      enableWindow();
    }
    // Delete the temp file
    File file = new File(fileName);
    // Reached whether or not the file was put back, so the temp copy is removed in both cases.
    if ( !file.delete() ) {
      msgBox("Could not delete the temporary file " + fileName, defaultErrorTitle);
    }
  }

  /**
   * "Invokes" a particular action, which usually involves doing stuff to the
   * selected file.
   *
   * @param action Action
   */
  public void actionMenuItemClicked(Action action) {
    System.out.println(action);
    int index = theSorter.getSelectedIndex(); // -1 is no selection...
    if ( index >= 0 ) {
      // Open the temp file...
      String tempDir = config.getValue("Temp Directory", ".");
      String fileNameOnly  = currentFile.getName(index);

      // Get a number we can make a temp file with
      int tempNumber = fileNameOnly.hashCode();
      // Keeps the name short and positive: the remainder lies between -99999 and 99999, and abs
      // makes it 0 to 99999. For example, a hash of -1234567 gives -34567 and then 34567, so
      // "pic.bmp" becomes "34567.bmp".
      tempNumber = Math.abs(tempNumber % 100000);

      String extension = PRUtils.getExtension(fileNameOnly);
      fileNameOnly = tempNumber + "." + extension;
      String tempFileName = tempDir + File.separator + fileNameOnly;

      // Prefix a counter until the name is not taken
      int counter = 0;
      File test = new File(tempFileName);
      while ( test.exists() ) {
        counter += 1;
        String numberedName = counter + fileNameOnly;
        tempFileName = tempDir + File.separator + makeNiceName(numberedName);
        test = new File(tempFileName);
      }

      System.out.println("'" + tempFileName + "'");
      // Extract into it
      try {
        currentFile.extractFile(index, tempFileName);
      } catch ( PackageFileException pfe ) {
        errorBox("Error while extracting file!", defaultErrorTitle, pfe);
        return;
      }

      // Whether the package format allows the edited file to be put back
      boolean canReplace = currentFile.getBooleanSetting("support.Replace", true);
      PackafiedActionWaitingDialog pawd = new PackafiedActionWaitingDialog(this, defaultDialogTitle, action, tempFileName, canReplace);
      // Created as an inner instance of this frame, so actionFinished runs on this window with the
      // same action and temp name.
      pawd.addCloseListener(this.new ActionCloseListener(action, tempFileName));
      try {
        // The frame stays disabled while the waiting dialog is up and is re-enabled only in
        // actionFinished. The selection therefore cannot change, and the index read there is still
        // the entry extracted here. Both happen before the action starts, as a program may end at
        // once.
        setEnabled(false);
        pawd.show();
        action.execute(tempFileName);
      } catch ( Throwable t ) {
        // Any Throwable from starting the action ends here: the dialog is cancelled and closed, the
        // extracted temp file is deleted and the user is told.
        pawd.cancel();
        pawd.dispose();
        setEnabled(true);
        // Delete the temporary file...
        File file = new File(tempFileName);
        file.delete();
        System.err.println("For user: (what went wrong with execution)");
        t.printStackTrace();
        msgBox("An error occurred while running " + action.getDescription(), defaultErrorTitle);
      }
    }
  }

  /**
   * Resets the window to its no-file state: title, currentFile, menus, list, Action menu, cursor
   * and status. It does not close currentFile itself, so callers that hold an open file close it
   * first.
   */
  private void closeEverything() {
    setTitleFile("");
    currentFile = null;
    setMenuVisibility();
    theList.setVisible(false);
    theSorter.removeAll();
    theList.setVisible(true);
    updateActionMenu();
    enableWindow();
  }

  /**
   * Shows a modal error dialog; it is used for the write failures at exit.
   */
  private void configError(String configError) {
    MessageDialog md = new MessageDialog(this, defaultErrorTitle, configError);
    md.setModal(true);
    md.show();
  }

  /**
   * Replaces any file at newFilePath with a copy of the chosen template and opens the result. If
   * the old file cannot be deleted or the copy fails, it reports this and opens nothing.
   */
  private void createNewFile(String newFilePath, String selectedTemplate) {
    File probFile = new File(newFilePath);
    if ( probFile.exists() ) {
      if ( !probFile.delete() ) {
        msgBox("Could not delete existing file " + newFilePath,
               defaultDialogTitle);
        return;
      }
    }
    try {
      PRUtils.copyFile(selectedTemplate, newFilePath, bufferSize);
    } catch ( IOException e ) {
      msgBox("IO Exception copying template file " + selectedTemplate,
             defaultDialogTitle);
      return;
    }
    openFile(newFilePath);
  }

  private void disableWindow() {
    disableWindow("");
  }

  /**
   * The wait cursor is set and the toolkit synced before disabling, so the cursor change is
   * flushed before the long operation blocks the event thread. Pair every call with enableWindow,
   * which undoes each step.
   */
  private void disableWindow(String lab) {
    GUIUtils.setContainerCursor(this, new Cursor(Cursor.WAIT_CURSOR));
    getToolkit().sync();
    setEnabled(false);
    setStatus(lab);
  }

  /**
   *
   * @param caption Message to display
   * @param errorLine Title of the dialog.
   * @param pfe PackageFileException
   */
  private void errorBox(String caption, String errorLine, PackageFileException pfe) {
    // Get the message and stack trace, shove 'em in a dialog and pop it up!
    ExceptionDialog ed = new ExceptionDialog(this, errorLine, caption, pfe);
    ed.show();
  }

  /**
   * Opens the modal associations editor on the current associations, with the configured viewer
   * directory as its only search directory. It then takes whatever list the dialog returns and
   * rebuilds the Action menu for the current selection.
   */
  private void fileAssociations() {
    File[] viewerFiles = new File[1];
    viewerFiles[0] = new File(config.getValue("File Viewer Class Directory", defaultFileViewerDir));
    AssociationsDialog ad = new AssociationsDialog(this, associationDialogTitle, associations, viewerFiles);
    ad.setModal(true);
    ad.show();
    associations = ad.getAssocList();
    updateActionMenu();
  }

  /**
   * Counterpart of disableWindow: it re-enables the frame, restores the default cursor and clears
   * the status text, so any progress text set during the operation is lost.
   */
  private void enableWindow() {
    setEnabled(true);
    GUIUtils.setContainerCursor(this, new Cursor(Cursor.DEFAULT_CURSOR));
    getToolkit().sync();
    setStatus("");
  }

  /**
   * Opens a dialog box and lets you choose a file
   * @param defaultName String Default file
   * @param caption String Dialog caption to display
   * @return String Path & file chosen.
   */
  private String fileBox(String defaultName, String caption, boolean isOpen)
  {
      int fdMode;
      if ( isOpen ) {
          fdMode = FileDialog.LOAD;
      } else {
          fdMode = FileDialog.SAVE;
      }

      FileDialog oDlg = new FileDialog(this, caption, fdMode);
    oDlg.setDirectory(curDirectory);
    if ( defaultName != null ) {
      oDlg.setFile(defaultName);
    }
    oDlg.show();
    // Updated before the cancel check, so the next dialog starts where the user last browsed.
    curDirectory = oDlg.getDirectory();
    if ( oDlg.getFile() == null ) {
      return null;
    }

    String fileName = oDlg.getDirectory() + oDlg.getFile();

    return fileName;
  }

  /**
   * A failed close is only reported; the window is reset to the no-file state either way.
   */
  private void fileClose() {
    if ( currentFile != null ) {
      try {
        currentFile.closeFile();
      } catch ( PackageFileIOException pfioe ) {
        msgBox("Error closing file", defaultErrorTitle);
      }
    }
    closeEverything();
  }

  /**
   * Stores the window geometry in config and writes both data files. The process exits only if the
   * associations file was written; a failed config write is reported but does not stop the exit.
   */
  private void fileExit() {

    // Write window size to config file object
    int width  = getSize().width;
    int height = getSize().height;
    int x      = getLocation().x;
    int y      = getLocation().y;

    config.setIntValue("Main Window X", x);
    config.setIntValue("Main Window Y", y);
    config.setIntValue("Main Window Width", width);
    config.setIntValue("Main Window Height", height);

    // Save configuration data to file
    writeConfigData();
    if ( writeAssociationsData() ) {
      unload();
    }
  }

  /**
   * Has the user pick a template, then a target name, and creates and opens the new package.
   * Nothing happens when either dialog is cancelled or no template was selected.
   */
  private void fileNew() {
    // Allow user to choose template from a list
    NewDialog nd = new NewDialog(this, "New...", config.getValue("Template Directory", defaultTemplateDir));
    nd.setModal(true);
    nd.show();
    if ( !nd.wasCancelled() ) {
      String selectedTemplate = nd.getSelectedTemplateFile();
      if ( selectedTemplate != null ) {
        System.out.println("Selected Template: " + selectedTemplate);
        // Pass a dialog to the user, get a name to new file
        FileDialog fd = new FileDialog(this, "New...", FileDialog.SAVE);
        fd.setDirectory(curDirectory);
        fd.show();
        if ( fd.getFile() != null ) {
          curDirectory = fd.getDirectory();
          String newFilePath = fd.getDirectory() + fd.getFile();
          System.out.println("Creating new file " + newFilePath);
          // Copy template file to position
          disableWindow("Creating New File...");
          createNewFile(newFilePath, selectedTemplate);
          enableWindow();
        }
      }
    }
  }

  private void fileOpen() {
    String fileName = fileBox(null, "Open...", true);
    if ( fileName != null ) {
      openFile(fileName);
    }
  }

  /**
   * Edits a copy of the config, so cancelling leaves the live settings unchanged. The option keys
   * must match the keys read elsewhere ("Temp Directory", "HFD Directory" and so on).
   */
  private void fileOptions() {
    // Get config list
    ConfigList conf = config.copy();
    // Create config editing dialog
    ConfigDialog cd = new ConfigDialog(this, configTitle, conf);
    cd.setModal(true);
    // Add config elements to dialog
    DirectoryOption hfdOption = new DirectoryOption("Enter the path of the directory you store HFD files in",
                                                    "HFD Directory", defaultHFDDir);
    DirectoryOption tempOption = new DirectoryOption("Enter the path of the directory you want to use for temporary files",
                "Temp Directory", ".");
    DirectoryOption loaderOption = new DirectoryOption("Enter the path of the directory you store Package File Loading Class files in",
                "Loader Class Directory", defaultLoaderDir);
        DirectoryOption fileViewerOption = new DirectoryOption("Enter the path of the directory that contains File Viewer class files",
                                                               "File Viewer Class Directory",
                                                               defaultFileViewerDir);
    DirectoryOption templateOption = new DirectoryOption("Enter the path of the directory you store Package File templates in.",
                                            "Template Directory", defaultTemplateDir);
    BooleanOption autoLoadOption = new BooleanOption("Do you want Packafied to automatically choose a loader/HFD when loading files?", "Automatic File Loading", "true");
    cd.addOption(hfdOption);
    cd.addOption(loaderOption);
    cd.addOption(tempOption);
    cd.addOption(fileViewerOption);
    cd.addOption(templateOption);
    cd.addOption(autoLoadOption);
    cd.show();
    if ( !cd.wasCancelled() ) {
      // The temp directory is checked again at once. The reader directories take effect on the
      // next open, because getEditablePackageFile calls loadReaders each time.
      config = cd.getConfigList();
      setTempDirectory();

    }
  }

  private void filePlugins() {
    PackafiedPluginDialog pipd = new PackafiedPluginDialog(this, "Plug-ins", readers, readerDescrips, curDirectory);
    pipd.setModal(true);
    pipd.show();
  }

  /**
   * Closes the package, copies its file to the chosen name and reopens the copy. If the copy
   * fails, saveFileName falls back to the original file, so the original is reopened instead.
   */
  private void fileSaveAs() {
    if ( currentFile != null ) {
      String defName = PRUtils.stripPath(currentFile.getFileName());
      String saveFileName = fileBox(defName, "Save As...", false);
      if ( saveFileName != null ) {
        disableWindow("Copying...");
        try {
          // Closed before copying, so the file on disk is complete when it is copied; if the close
          // fails, the method stops with the file still current.
          currentFile.closeFile();
        } catch ( PackageFileIOException pfio ) {
          errorBox("Could not close the Package file!", defaultErrorTitle, pfio);
          enableWindow();
          return;
        }
        try {
          PRUtils.copyFile(currentFile.getFileName(), saveFileName, bufferSize);
        } catch ( FileNotFoundException fnf ) {
          msgBox("Could not find file to copy!", defaultDialogTitle);
          enableWindow();
          saveFileName = currentFile.getFileName();
        } catch ( IOException e ) {
          msgBox("IO error copying package file!", defaultDialogTitle);
          enableWindow();
          saveFileName = currentFile.getFileName();
        }
        openFile(saveFileName);
      }
    } else {
      msgBox("No file to save!", defaultDialogTitle);
    }
  }

  /**
   * Finds a reader that can open the given file.
   *
   * @param fileName String
   * @return EditablePackageFile, or null if no reader was found or it failed
   */
  private EditablePackageFile getEditablePackageFile(String fileName) {

    String mLoader = null;
    String extension = PRUtils.getExtension(fileName);
    PackafiedReaderType prt = null;

    // Load up file readers
    loadReaders();

    Vector possibleLoaders = new Vector();
    Vector possibleFiles = new Vector();
    for ( int i = 0; i < readers.length; i += 1 ) {
      String[] files = readers[i].getFileList();
      if ( files != null ) {
        String ext = null;
        for ( int j = 0; j < files.length; j += 1 ) {
          ext = readers[i].getExtension(readers[i].getDirectory() + File.separator + files[j]);
          if ( ext != null ) {
            if ( ext.equalsIgnoreCase(extension) ) {
              mLoader = readers[i].getDirectory() + File.separator + files[j];
              prt = readers[i];
              possibleLoaders.addElement(prt);
              possibleFiles.addElement(mLoader);
            }
          }
        }
      }
    }
    // IF config option autoLoad, for i = possible; try loading
    //    IF successful, break
    // ELSE If possible.size > 1; ask the user which one to try
    //      ELSE if possible.size == 1 open it
    //      ELSE null

    EditablePackageFile epf = null;
    if ( config.getBooleanValue("Automatic File Loading", true) ) {
      boolean created = false;
      int count = 0;
      // A failing candidate only advances count; the loop stops at the first candidate that opens
      // and closes cleanly.
      while ( count < possibleLoaders.size() && !created ) {
        // Try, see if it works...;
        mLoader = (String) possibleFiles.elementAt(count);
        prt = (PackafiedReaderType) possibleLoaders.elementAt(count);
        try {
          // Opening and closing at once is only a test that the reader can handle the file; the
          // instance returned is built again below.
          epf = prt.newEditablePackageFile(fileName, mLoader);
          epf.openFile();
          epf.closeFile();
          created = true;
          System.out.println("Passed with " + mLoader);
        } catch ( Throwable t ) {
          System.out.println("Failed with " + mLoader);
          count += 1;
        }
      }
    } else if ( possibleLoaders.size() > 1 ) {
      String[] choices = new String[possibleLoaders.size()];
      for ( int i = 0; i < possibleLoaders.size(); i += 1 ) {
        PackafiedReaderType poss = (PackafiedReaderType) possibleLoaders.elementAt(i);
        String file  = (String) possibleFiles.elementAt(i);
        choices[i] = PRUtils.stripPath(file);
        if ( poss.getDescription(file) != null ) {
          choices[i] = choices[i] + " - " + poss.getDescription(file);
        }
      }
      ListDialog ld = new ListDialog(this, defaultDialogTitle,
                                     "Select reader to open file with:", choices);
      ld.setCancelVisible(false);
      ld.setModal(true);
      // The cancel button is hidden and the dialog shown again until something is chosen, so this
      // branch always ends with a valid index.
      while ( ld.getSelectedIndex() < 0 ) {
        ld.show();
      }
      mLoader = (String) possibleFiles.elementAt(ld.getSelectedIndex());
      prt = (PackafiedReaderType) possibleLoaders.elementAt(ld.getSelectedIndex());
    } else if ( possibleFiles.size() == 1 ) {
      mLoader = (String) possibleFiles.elementAt(0);
      prt = (PackafiedReaderType) possibleLoaders.elementAt(0);
    } else {
      mLoader = null;
      prt = null;
    }

    // Builds a fresh instance with the chosen reader and loader. openFile(String,
    // EditablePackageFile) opens it later, and a null result there means an unknown format.
    if ( mLoader != null ) {
      try {
        epf = prt.newEditablePackageFile(fileName, mLoader);
      } catch ( Throwable t ) {
        msgBox("Error while reading file " + mLoader + "!  " + t, defaultDialogTitle);
        t.printStackTrace();
        epf = null;
      }
    }
    return epf;
  }

  /**
   * Returns an array of the sort keys for an entry of the current file.
   *
   * @param index int
   * @return Sortable[]
   */
  private Sortable[] getKeys(int index) {
    return getKeys(currentFile, index);
  }

  private Sortable[] getKeys(EditablePackageFile epf, int index) {
    // Key 0 is the extension followed by the full name, which groups entries by extension and then
    // by name. If getExtension gives "txt" for "a.txt", the key is "txta.txt". Key 1 is the entry
    // size.
    Sortable[] r = new Sortable[2];
    String ext = PRUtils.getExtension(epf.getName(index));
    if ( ext.length() == 0 ) {
      // An entry with no extension gets "." instead, so "README" sorts as ".README"; in ordinary
      // String order '.' comes before digits and letters.
      ext = ".";
    }
    r[0] = new SortableString(ext + epf.getName(index));
    r[1] = new SortableInt(epf.getSize(index));
    return r;
  }

  private void helpAbout() {
    PackafiedAboutDialog aboutDialog = new PackafiedAboutDialog(this, "About...");
    aboutDialog.show();
  }

  /**
   * Runs the first associated action of the selected entry, if it has any; with no selection or no
   * associations, nothing happens.
   */
  public void listDoubleClicked() {
    int index = theSorter.getSelectedIndex();
    if ( index >= 0 ) {
      String fileName = currentFile.getName(index);
      Action[] acts = associations.getActionList(fileName);
      if ( acts.length > 0 ) {
        actionMenuItemClicked(acts[0]);
      }
    }
  }

  /**
   * Updates the status bar (and, for one entry, the Action menu) from the selection. With entries
   * of 100, 200 and 300 bytes selected, it shows "3 files selected (600 bytes)"; with nothing
   * selected, the status is cleared.
   */
  private void listItemSelected() {

    int[] index = theSorter.getSelectedIndexes();

    if ( index.length == 1 ) {
      updateActionMenu(index[0]);
      if ( index[0] >= 0 ) {
        setStatus(currentFile.getSize(index[0]) + " bytes");
      }
    } else if ( index.length > 1 ) {
      int totalSize = 0;
      for ( int i = 0; i < index.length; i += 1 ) {
        totalSize += currentFile.getSize(index[i]);
      }
      setStatus(index.length + " files selected (" + totalSize + " bytes)");
    } else {
      setStatus("");
    }
  }

  /**
   *
   * @param list String[]
   * @param header String
   * @param title String
   */
  private void listMsgBox(String[] list, String header, String title) {
    PackafiedOpListDialog poid = new PackafiedOpListDialog(this, title, header, list);
    poid.show();
  }

  /**
   * Runs once from the constructor. Failures to read the config or associations are reported, and
   * loading then continues with defaults or an empty association list. The window takes the saved
   * size and position, 400 by 400 at 0,0 by default.
   */
  private void load() {
    setTitle(defaultDialogTitle);

    // Read configuration file
    // This will accept the relative paths relative to the current working
    // directory
    try {
      config.readFile(configFileName);
    } catch ( ConfigFileNotFoundException cfnfe ) {
      msgBox("Could not find configuration file "+configFileName+"!", defaultDialogTitle);
    } catch ( ConfigFileIOException cfioe ) {
      msgBox("Error reading configuration file "+configFileName+"!", defaultDialogTitle);
    }

    // Runs after the config is read, so the configured temp directory is checked rather than the
    // default.
    setTempDirectory();

    // Open association file
    try {
      associations = AssocList.createFromFile(associationsFileName);
    } catch ( FileNotFoundException fnf ) {
      msgBox("Could not find associations data file", defaultErrorTitle);
      associations = new AssocList();
    } catch ( StreamCorruptedException sce ) {
      msgBox("Error reading associations data file - Stream Corrupted", defaultErrorTitle);
      associations = new AssocList();
    } catch ( IOException ioe ) {
      msgBox("Error reading associations data file - IO Exception", defaultErrorTitle);
      associations = new AssocList();
    } catch ( ClassNotFoundException cnfe ) {
      msgBox("The associations data file contains an unknown class", defaultErrorTitle);
      associations = new AssocList();
    }
    // Resize and place window
    setSize(config.getIntValue("Main Window Width", 400), config.getIntValue("Main Window Height", 400));
    setLocation(config.getIntValue("Main Window X", 0), config.getIntValue("Main Window Y", 0));

    // Prepare action menu
    updateActionMenu();
    // Get a list of readers
    loadReaders();
    // Update menu for no file
    setMenuVisibility();
  }

  /**
   * Fills the list with the entries of the given package file.
   */
  private void loadList(EditablePackageFile epf) {
    String[] names = epf.getNames();
    theList.setVisible(false);
    theSorter.removeAll();
    theList.setVisible(false);
    Sortable[][] sortOn = new Sortable[names.length][2];
    for ( int i = 0; i < names.length; i = i+1 ) {
      sortOn[i] = getKeys(epf, i);
    }
    theSorter.setList(names, sortOn);
    theList.setVisible(true);
  }

  /**
   * Rebuilds the two-reader table from the configured directories. HFD files in slot 0 come before
   * loader classes in slot 1, which sets the order in which automatic loading tries them. Each
   * reader is given a class name and a factory method name, so a missing class or method is
   * reported here.
   */
  private void loadReaders() {
    // Get HFD directory
    String HFDDir = config.getValue("HFD Directory", defaultHFDDir);
    String LoaderDir = config.getValue("Loader Class Directory", defaultLoaderDir);
    // Load HFD Files
    readers = new PackafiedReaderType[2];
    readerDescrips = new String[2];
    try {
      readers[0] = new PackafiedReaderType(HFDDir, "hfd,fd", "pr.packageFileReader.HFDDescribedFile", "newHFD");
      readerDescrips[0] = "HFD Files";
      readers[1] = new PackafiedReaderType(LoaderDir, "class",
                                           "pr.packageFileReader.custom.CustomPackageFile", "getEditablePackageFile");
      readerDescrips[1] = "Loaders";
    } catch ( ClassNotFoundException cnfe ) {
      msgBox("Could not find a necessary class when reading readers!",
             defaultErrorTitle);
    } catch ( NoSuchMethodException nsme ) {
      msgBox("Could not find EditablePackageFile creating method!", defaultErrorTitle);
    }
  }

  /**
   * Turns an entry name into a single file-name component: both '\' and '/' become '_', so
   * "dir/sub\a.txt" becomes "dir_sub_a.txt".
   */
  protected static String makeNiceName(String oldName) {
    // Replace path separators with underscores
    String nName = oldName.substring(0);
    String replacement = "_";
    char rep = replacement.charAt(0);
    String[] dirSeparators = {"\\", "/"};
    char[] dirSeparatorChars = new char[dirSeparators.length];
    for ( int i = 0; i < dirSeparators.length; i += 1 ) {
      dirSeparatorChars[i] = dirSeparators[i].charAt(0);
    }
    for ( int i = 0; i < dirSeparatorChars.length; i += 1 ) {
      nName = nName.replace(dirSeparatorChars[i], rep);
    }
    // Names made only of dots get a '~' prefix
    char a = '.';
    int i = 0;
    // Stops at the first character that is not a dot. It ends with a still '.' only if the name is
    // all dots or empty, so ".." becomes "~.." and "" becomes "~", while ".cfg" is unchanged.
    while ( a == '.' && i < nName.length() ) {
      a = nName.charAt(i++);
    }
    if ( a == '.' ) {
      nName = "~" + nName;
    }
    return nName;
  }

  /**
  * Small routine to display Message boxes
  * @param Expln String Message String
  * @param Caption String Caption
  */
  private void msgBox(String Expln, String Caption)
  {
    GUIUtils.msgBox(this, Expln, Caption);
  }

  /**
   * Loads a package file
   * @param fileName File
   */
  public void openFile(String fileName) {
    EditablePackageFile epf = getEditablePackageFile(fileName);
    openFile(fileName, epf);
  }

  /**
   * Opens a file with the appropriate EditablePackageFile using the EPF
   * supplied.
   *
   * @param fileName File name and location.
   * @param epf EditablePackageFile Pointer to appropriate EPF
   */
  public void openFile(String fileName, EditablePackageFile epf) {
    if ( currentFile != null ) {
      // Close file
      try {
        currentFile.closeFile();
      } catch ( PackageFileIOException pfioe ) {
        errorBox("Couldn't close the currently open file!", defaultErrorTitle, pfioe);
        return;
      }
    }

    File file = new File(fileName);
    if ( file.isFile() && file.exists() ) {
      // Initialize the new one
      if ( epf != null ) {
        try {
          disableWindow("Opening...");
          try {
            // Set before openFile so the reader uses the current temp directory from the start.
            epf.setTempFileDirectory(curTempDirectory);
          } catch ( FileNotFoundException fnf ) {
            // Ignored; setTempDirectory() already reports a missing directory
          }
          epf.openFile();
          epf.refreshList();
        } catch ( PackageFileException ioe ) {
          errorBox("Error loading the file " + fileName + "!",
                   defaultErrorTitle, ioe);
          enableWindow();
          closeEverything();
          return;
        }
        // Reset sorted, reset sort type to original, reload list
        theList.setVisible(false);
        // Puts the checkmark back on "Original" and clears sorting, so a newly opened file always
        // shows its entries in package order.
        sortItemClicked(viewSortItems[0]);
        theSorter.setSorted(false);
        loadList(epf);
        currentFile = epf;
        // Set window title
        setTitleFile(PRUtils.stripPath(fileName));
        // Prepare action menu
        updateActionMenu();
        // Toggle menu visibility
        setMenuVisibility();
        enableWindow();
      } else {
        // This isn't a recognised package file
        msgBox("The file " + fileName + " is in an unknown format!",
               defaultDialogTitle);
        closeEverything();
      }
    } else {
      // The file doesn't exist
      msgBox("The file " + fileName + " was not found!",
             defaultDialogTitle);
      closeEverything();
    }
  }

  /**
   * Called while the application window is closing; saves settings and
   * exits via fileExit().
   */
  public void packafiedWindowClosing() {
    fileExit();
  }

  /**
   * Simple(?) little routine to display Index arrays for debugging purposes.
   * @param array int[]
   */
  private void printIndexes(int[] array) {
    for ( int i = 0; i < array.length; i += 1 ) {
      System.out.println(currentFile.getName(array[i]));
    }
  }

  /**
   * Applies a rename to one entry and refreshes its row. It calls enableWindow on every path,
   * including a null newName, which only re-enables, so the caller is expected to have disabled
   * the window.
   */
  public void renameFinished(String newName, int index) {
    if ( newName != null ) {
      try {
        currentFile.renameFile(index, newName);
      } catch ( PackageFileException pfe ) {
        errorBox("Error while renaming " + currentFile.getName(index) + "!",
                 defaultErrorTitle, pfe);
        enableWindow();
        return;
      }
      theSorter.replaceItem(currentFile.getName(index), index, getKeys(index));
      // An extension change can change which actions apply, hence the rebuild.
      updateActionMenu(); // For a different-extension file
    }
    enableWindow();
  }

  /**
   * Checks whether a file is currently opened and adjusts the menu visibility
   * to suit, checks file class for available services.
   */
  private void setMenuVisibility()
  {
    if ( currentFile != null ) {
      fileCloseItem.setEnabled(true);
      fileSaveAsItem.setEnabled(true);
      toolsExtractManyItem.setEnabled(currentFile.getBooleanSetting("support.Extract", true));
      toolsExtractItem.setEnabled(currentFile.getBooleanSetting("support.Extract", true));
      toolsAddItem.setEnabled(currentFile.getBooleanSetting("support.Add", true));
      toolsDeleteItem.setEnabled(currentFile.getBooleanSetting("support.Delete", true));
      toolsRenameItem.setEnabled(currentFile.getBooleanSetting("support.Rename", true));
      toolsReplaceItem.setEnabled(currentFile.getBooleanSetting("support.Replace", true));
      toolsRewriteItem.setEnabled(currentFile.getBooleanSetting("support.Rewrite", true));
    } else {
      boolean toggle = false;
      fileCloseItem.setEnabled(toggle);
      fileSaveAsItem.setEnabled(toggle);
      toolsExtractManyItem.setEnabled(toggle);
      toolsExtractItem.setEnabled(toggle);
      toolsAddItem.setEnabled(toggle);
      toolsDeleteItem.setEnabled(toggle);
      toolsRenameItem.setEnabled(toggle);
      toolsReplaceItem.setEnabled(toggle);
      toolsRewriteItem.setEnabled(toggle);
    }
  }

  private void setStatus(String status) {
    statusText.setText(status);
  }

  /**
   * Checks Configuration file to discern temporary directory to use as a file
   * cache. If directory is not valid, pops up a dialog to explain this and
   * keeps the previous directory.
   */
  private void setTempDirectory() {
    // Get the temp directory from config
    String test = config.getValue("Temp Directory", ".");
    File probTempDir = new File(test);
    if ( probTempDir.isDirectory() ) {
      curTempDirectory = test;
      // Update the open file
      if ( currentFile != null ) {
        try {
          // Passes the new directory to an already open package as well, so later operations on it
          // use the new location.
          currentFile.setTempFileDirectory(curTempDirectory);
        } catch ( FileNotFoundException e ) { }
      }
    } else {
      msgBox("Could not find temporary directory! (" + test + ")",
             defaultDialogTitle);
    }
  }

  /**
   * Updates the Window title bar.
   * @param filePathName String
   */
  private void setTitleFile(String filePathName) {
    if ( filePathName.length() == 0 ) {
      setTitle(appTitle);
    } else {
      setTitle("Packafied - " + filePathName);
    }
  }

  /**
   * Sorts list with extension sort key.
   */
  private void sortExtension() {
    disableWindow("Sorting");
    theList.setVisible(false);
    theSorter.setSortKey(1);
    theList.setVisible(true);
    enableWindow();
  }

  /**
   * Checks the clicked sort item in the View Menu and unchecks the others.
   *
   * @param item CheckboxMenuItem
   */
  private void sortItemClicked(CheckboxMenuItem item) {

    for ( int i = 0; i < viewSortItems.length; i += 1 ) {
      if ( viewSortItems[i] == item ) {
        viewSortItems[i].setState(true);
      } else {
        viewSortItems[i].setState(false);
      }
    }

  }

  /**
   * Sorts list by name.
   */
  private void sortName() {
    disableWindow("Sorting");
    theList.setVisible(false);
    theSorter.setSortKey(0);
    theList.setVisible(true);
    enableWindow();
  }

  /**
   * Sorts Original
   */
  private void sortOriginal() {
    disableWindow("Sorting");
    theList.setVisible(false);
    if ( theSorter.isSorted() ) {
      theSorter.setSorted(false);
    }
    theList.setVisible(true);
    enableWindow();
  }

  /**
   * Sorts by Size
   */
  private void sortSize() {
    disableWindow("Sorting");
    theList.setVisible(false);
    theSorter.setSortKey(2);
    theList.setVisible(true);
    enableWindow();
  }

  /**
   * Adds files to the current package file.
   */
  private void toolsAdd() {

    if ( currentFile != null ) {
      AddDialog ad = new AddDialog(this, "Add...", curDirectory, currentFile.getMaxNameLength());
      ad.setModal(true);
      ad.show();
      if ( !ad.wasCancelled() ) {
        System.out.println("Adding files...");
        String[] paths = ad.getFileNames();
        String[] names = ad.getAddNames();

        // Disable the window during the add
        disableWindow("Adding Files...");

        try {
          currentFile.addFiles(paths, names);
          // Now reload list
          loadList(currentFile);
          updateActionMenu();
        } catch ( PackageFileException e ) {
          errorBox("Error while adding files!", defaultErrorTitle, e);
        } finally {
          // Toggle disable
          enableWindow();
        }
      }
    } else {
      msgBox("No file loaded!", defaultDialogTitle);
    }
  }

  /**
   * Delete selected files
   */
  private void toolsDelete() {
    // Ensure 1 or more selected
    int[] selected = theSorter.getSelectedIndexes();
    if ( selected.length > 0 ) {
      try {
        disableWindow("Deleting...");
        currentFile.deleteFiles(selected);
      } catch ( PackageFileException e ) {
        errorBox("Error while deleting files", defaultErrorTitle, e);
        fileClose();
        enableWindow();
        return;
      }
    } else {
      msgBox("No file selected!", defaultDialogTitle);
      return;
    }
    // Reload list
    loadList(currentFile);
    updateActionMenu();
    enableWindow();

  }

  /**
   * Extract selected file(s)
   */
  private void toolsExtract() {
    int[] indexList = theSorter.getSelectedIndexes();
    System.out.println("Extracting:");
    printIndexes(indexList);
    if ( indexList.length == 1 ) {
      int index = indexList[0];
      if ( index >= 0 ) {
        // makeNiceName keeps the suggested name a single component, even when the entry name holds
        // path separators.
        String newFileName = fileBox(makeNiceName(currentFile.getName(index)), "Extract...", false);
        if ( newFileName != null ) {
          try {
            disableWindow("Extracting...");
            currentFile.extractFile(index, newFileName);
          } catch ( PackageFileException e ) {
            errorBox("Error while extracting file!", defaultErrorTitle, e);
            enableWindow();
            return;
          }
          enableWindow();
        }
      }
    } else if ( indexList.length > 1 ) {
      String[] names = new String[indexList.length];
      for ( int i = 0; i < names.length; i += 1 ) {
        names[i] = currentFile.getName(indexList[i]);
      }
      ExtractDialog ed = new ExtractDialog(this, "Extract", names);
      ed.setModal(true);
      ed.show();
      if ( !ed.wasCancelled() ) {
        disableWindow("Extracting Files...");
        String[] files = ed.getFiles();
        Vector errors = new Vector();
        // files[i] is the target for entry indexList[i], so the dialog must return one path per
        // selected entry, in the same order.
        for ( int i = 0; i < files.length; i += 1 ) {
          boolean shouldExtract = true;
          // With overwrite off, an existing target is skipped silently and not added to the error
          // list.
          if ( !ed.getOverwriteState() ) {
            File file = new File(files[i]);
            if ( file.exists() ) {
              shouldExtract = false;
            }
          }

          if ( shouldExtract ) {
            System.out.println("Extracting " + currentFile.getName(indexList[i]) + " to " + files[i]);
            // Creates any missing parent directories, so targets in new subfolders can be written.
            new File(files[i]).getAbsoluteFile().getParentFile().mkdirs();
            try {
              currentFile.extractFile(indexList[i], files[i]);
            } catch ( PackageFileException e ) {
              errors.addElement("Error extracting file " + currentFile.getName(indexList[i]) + " as " + files[i]);
            }
          }
        }
        enableWindow();
        if ( errors.size() > 0 ) {
          String[] theErrors = new String[errors.size()];
          errors.copyInto(theErrors);
          listMsgBox(theErrors, "The following errors occurred during extraction:", "Extraction Errors");
        }
      }
    } else {
      msgBox("No file selected!", defaultDialogTitle);
    }
  }

  /**
   * Extracts the entries chosen in ExtractManyDialog, each into its own chosen directory and under
   * makeNiceName of its entry name. The status bar shows progress such as "Extracting a.txt (2 of
   * 3)", and failures are collected and listed at the end.
   */
  private void toolsExtractMany() {
    ExtractManyDialog emd = new ExtractManyDialog(this, "Extract Multiple Files...", currentFile);
    emd.setModal(true);
    emd.show();
    if ( !emd.wasCancelled() ) {
      int[] indexes = emd.getExtractIndexes();
      String[] paths = emd.getExtractDirectories();
      disableWindow("Extracting files...");
      Vector errors = new Vector();
      for ( int i = 0; i < indexes.length; i += 1 ) {
        String extName = paths[i] + File.separator + makeNiceName(currentFile.getName(indexes[i]));
        try {
          setStatus("Extracting " + currentFile.getName(indexes[i]) + " (" + (i+1) + " of " + indexes.length + ")");
          currentFile.extractFile(indexes[i], extName);
        } catch ( PackageFileException pfe ) {
          errors.addElement("Error extracting file " + currentFile.getName(indexes[i]) + " as " + extName);
        }
      }
      enableWindow();
      if ( errors.size() > 0 ) {
        String[] theErrors = new String[errors.size()];
        errors.copyInto(theErrors);
        listMsgBox(theErrors, "The following errors occurred during extraction:", "Extraction Errors");
      }
    }
  }

  private void toolsLastFileOp() {
    if ( currentFile != null ) {
      listMsgBox(currentFile.getLastFileOps(), "Last File Operations:", defaultDialogTitle);
    } else {
      msgBox("No file loaded!", defaultDialogTitle);
    }
  }

  /**
   * Rename a file
   */
  private void toolsRename() {
    int[] indexes = theSorter.getSelectedIndexes();
    if ( indexes.length == 1 ) {
      int index = indexes[0];
      if ( index >= 0 ) {
        String caption = "Enter new file name";
        int maxLength = currentFile.getMaxNameLength();
        String defName = currentFile.getName(index);
        TextDialog td = new TextDialog(this, "Rename...", caption);
        String messageError = "The file name must not be longer than " + maxLength + " characters!";
        StringLengthChecker stlnc = new StringLengthChecker(this, maxLength, messageError);
        td.addInputChecker(stlnc);
        td.setModal(true);
        td.setText(defName);
        td.show();
        if ( !td.wasCancelled() ) {
          // Toggle enable
          disableWindow("Renaming...");
          String newName = td.getText();
          try {
            currentFile.renameFile(index, newName);
          } catch ( PackageFileException pfe ) {
          errorBox("Error while renaming " + currentFile.getName(index) + "!",
                   defaultErrorTitle, pfe);
            enableWindow();
            return;
          }
          enableWindow();
          // Runs after enableWindow, unlike in renameFinished, but it still refreshes only the one
          // row.
          theSorter.replaceItem(currentFile.getName(index), index, getKeys(index));
          updateActionMenu(); // For a file with a different extension
        }
      }
    } else if ( indexes.length > 1 ) {
      msgBox("Multiple file renaming not supported!", defaultDialogTitle);
    } else {
      msgBox("No file selected!", defaultDialogTitle);
    }
  }

  /**
   * Replace the selected file in the current file
   */
  private void toolsReplace() {
    if ( currentFile != null ) {
      int[] indexes = theSorter.getSelectedIndexes();
      if ( indexes.length == 1 ) {
        int index = indexes[0];
        if ( index >= 0 ) {
          String newFileName = fileBox(null, "Replace...", true);
          if ( newFileName != null ) {
            disableWindow("Replacing...");
            try {
              currentFile.replaceFile(index, newFileName);
            } catch ( PackageFileException pfe ) {
              errorBox("Error while replacing file " + newFileName + "!",
                       defaultErrorTitle, pfe);
              enableWindow();
              return;
            }
            theSorter.replaceItem(currentFile.getName(index), index, getKeys(index));
            updateActionMenu(); // In case of different extension
            enableWindow();
          }
        }
      } else if ( indexes.length > 1 ) {
        msgBox("Multiple file replacing not supported!", defaultDialogTitle);
      } else {
        msgBox("No file selected!", defaultDialogTitle);
      }
    } else {
      msgBox("No file loaded!", defaultDialogTitle);
    }
  }

  /**
   * Shows all entry names and sizes in RewriteDialog and passes the resulting index mapping to
   * rewriteFiles. Entry indexes may change, so the whole list is reloaded; the window is
   * re-enabled in every case.
   */
  private void toolsRewrite() {
    if ( currentFile != null ) {
      // Open rewrite dialog

      String[] files = currentFile.getNames();
      int[] sizes = currentFile.getSizes();
      RewriteDialog rd = new RewriteDialog(this, "Rewrite...", files, sizes);
      rd.setModal(true);
      rd.show();
      if ( !rd.wasCancelled() ) {
        System.out.println("Rewriting files!");
        int[] indexList = rd.getMappings();
        disableWindow("Rewriting file...");
        try {
          currentFile.rewriteFiles(indexList);
          loadList(currentFile);
          updateActionMenu();
        } catch ( PackageFileException e ) {
          errorBox("Error while adding files!", defaultErrorTitle, e);
        } finally {
          // Toggle disable
          enableWindow();
        }
      }
    } else {
      msgBox("No file loaded!", defaultDialogTitle);
    }
  }

  /**
   * Do final destructive actions to deallocate resources
   * and exit.
   */
  public void unload() {
    dispose();
    System.exit(0);
  }

  /**
   * Updates the Action menu for the current selection; only a single
   * selected file gets actions.
   */
  private void updateActionMenu() {
    // Update menu according to which file is selected...
    int[] pos = theSorter.getSelectedIndexes();
    if ( pos.length == 1 ) {
      updateActionMenu(pos[0]);
    } else {
      updateActionMenu(-1);
    }
  }

  /**
   * Fills the Action menu with the actions associated with the given file,
   * or disables it if there are none or the index is negative.
   *
   * @param index int index of currently selected file
   */
  private void updateActionMenu(int index) {
    if ( index >= 0 ) {
      actionMenu.removeAll();
      // Access associations
      String fileName = currentFile.getName(index);
      Action[] actList = associations.getActionList(fileName);
      if ( actList.length != 0 ) {
        for ( int i = 0; i < actList.length; i += 1 ) {
          MenuItem actionItem = new PackafiedActionMenuItem(actList[i]);
          actionItem.addActionListener(new PackafiedActionMenuListener(this));
          actionMenu.add(actionItem);
        }
        // Now enable menu
        if ( !actionMenu.isEnabled() ) {
          actionMenu.setEnabled(true);
        }
      } else {
        // There are no associations
        if ( actionMenu.isEnabled() ) {
          actionMenu.setEnabled(false);
        }
      }
    } else {
      // There is nothing selected
      actionMenu.setEnabled(false);
    }
  }

  /**
   * Switches the list's multiple select mode to the menu item's state,
   * keeping the current selection.
   */
  private void viewMultiSelect() {
    // Read before the switch; for a list in multiple mode with several entries selected, this is
    // -1 and nothing is selected again.
    int curSelect = theList.getSelectedIndex();
    theList.setVisible(false);
    theList.setMultipleMode(viewMultiSelect.getState());
    theList.setVisible(true);
    if ( theList.isMultipleMode() && curSelect >= 0 ) {
      theList.select(curSelect);
      theList.makeVisible(theList.getVisibleIndex());
    }
    listItemSelected();
  }

  /**
   * Selects all items, turning on multiple select mode if needed.
   */
  private void viewSelectAll() {
    if ( !theList.isMultipleMode() ) {
      // setState fires no item event, so viewMultiSelect is called directly to switch the list
      // mode.
      viewMultiSelect.setState(true);
      viewMultiSelect();
    }
    theList.setVisible(false);
    for ( int i = 0; i < theList.getItemCount(); i += 1 ) {
      theList.select(i);
    }
    theList.setVisible(true);
    listItemSelected();
  }

  /**
   * Writes associations data to file
   * @return boolean Success or not
   */
  private boolean writeAssociationsData() {
    // Check old file, if not permission denied or similar, delete it
    File file = new File(associationsFileName);
    if ( file.exists() && file.isFile() ) {
      if ( !file.delete() ) {
        configError("Error while writing association file!");
        return false;
      }
    }

    try {
      associations.writeFile(associationsFileName);
      return true;

    } catch ( IOException f ) {
      f.printStackTrace();
      configError("IO Exception while writing associations!");
      return false;
    }
  }

  /**
   * Writes configuration data to config file. Returns whether failed or not.
   * @return boolean Success or not
   */
  private boolean writeConfigData() {
    // Check old file, if not permission denied or similar, delete it
    File file = new File(configFileName);
    if ( file.exists() ) {
      if ( !file.delete() ) {
        configError("Error while writing configuration details!");
        return false;
      }
    }
    try {
      config.writeFile(configFileName);
      return true;
    } catch ( ConfigFileIOException cfioe ) {
      configError("IO Exception while writing new config file!");
      return false;
    }
  }

  ///////////////
  //           //
  // Listeners //
  //           //
  ///////////////

  class TheListAdapter implements ActionListener
  {
    /**
     * An AWT List sends an action event when an item is double-clicked, so this runs the entry's
     * first associated action.
     */
    public void actionPerformed(ActionEvent oActionEvent)
    {
      listDoubleClicked();
    }
  }

  class FileNewAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      fileNew();
    }
  }

  class FileOpenAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      fileOpen();
    }
  }

  class FileCloseAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      fileClose();
    }
  }

  class FileSaveAsAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      fileSaveAs();
    }
  }

  class FileOptionsAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      fileOptions();
    }
  }

  class FileAssociationsAdapter implements ActionListener {
    public void actionPerformed(ActionEvent oActionEvent) {
      fileAssociations();
    }
  }

  class FilePluginsAdapter implements ActionListener {
    public void actionPerformed(ActionEvent oActionEvent) {
      filePlugins();
    }
  }
  class FileExitAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      fileExit();
    }
  }

  class ViewSelectAllAdapter implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
      viewSelectAll();
    }
  }

  class MultiSelectAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      viewMultiSelect();
    }
  }

  class ToolsExtractAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      toolsExtract();
    }
  }

  class ToolsExtractManyAdapter implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
      toolsExtractMany();
    }
  }

  class ToolsAddAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      toolsAdd();
    }
  }

  class ToolsDeleteAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      toolsDelete();
    }
  }

  class ToolsRenameAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      toolsRename();
    }
  }

  class ToolsReplaceAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      toolsReplace();
    }
  }

  class ToolsRewriteAdapter implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
      toolsRewrite();
    }
  }

  class ToolsLastFileOpAdapter implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
      toolsLastFileOp();
    }
  }

  class HelpAboutAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent oActionEvent)
    {
      helpAbout();
    }
  }

  class TheListItemAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      listItemSelected();
    }
  }

  class SortItemAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      // Fires on both select and deselect. Clicking the checked item unchecks it, and
      // sortItemClicked checks it again, while the matching sort listener ignores the DESELECTED
      // event, so no sort runs twice.
      sortItemClicked((CheckboxMenuItem) itemEvent.getSource());
    }
  }

  class SortOriginalAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      // Each of the four sort listeners runs its sort only when its item becomes selected.
      if ( itemEvent.getStateChange() == ItemEvent.SELECTED ) {
        sortOriginal();
      }
    }
  }

  class SortNameAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      if ( itemEvent.getStateChange() == ItemEvent.SELECTED ) {
        sortName();
      }
    }
  }

  class SortExtensionAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      if ( itemEvent.getStateChange() == ItemEvent.SELECTED ) {
        sortExtension();
      }
    }
  }

  class SortSizeAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      if ( itemEvent.getStateChange() == ItemEvent.SELECTED ) {
        sortSize();
      }
    }
  }

  ////////////////////////
  //                    //
  // Notifier listeners //
  //                    //
  ////////////////////////

  class ActionCloseListener implements CloseListener {
    private String theFileName;
    private Action theAction;

    public ActionCloseListener(Action action, String tempName) {
      theAction = action;
      theFileName = tempName;
    }

    public void closed(Window window, Object returned) {
      actionFinished(theAction, theFileName, (PackafiedActionWaitingDialog) window);
    }
  }

  /////////////////////
  //                 //
  // Window Listener //
  //                 //
  /////////////////////

  static class PackafiedWindowAdapter extends WindowAdapter {

    private final PackafiedFrame frame;

    PackafiedWindowAdapter(PackafiedFrame theFrame) {
      frame = theFrame;
    }

    public void windowClosing(WindowEvent windowEvent) {
      frame.packafiedWindowClosing();
    }
  }
}
