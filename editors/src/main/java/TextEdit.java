/*
 * Runs an AWT text editor window that holds a TextArea, with File and Help menus, plain-text
 * loading and saving, and a small binary config holding the line separator and window bounds. The
 * listener on each menu item calls a protected method, so a subclass can replace what any item
 * does. The modified flag is set by every text change, cleared after a save or load, and checked
 * by checkSave before New, Open and closing. Setup goes through loadConfig, called either directly
 * or by execute when the editor runs as a FileViewer. close writes the config back, then either
 * tells the monitor it has finished or ends the JVM.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import pr.dialogs.QuestionDialog;
import pr.fileViewer.FileViewer;
import pr.fileViewer.ViewerMonitor;
import pr.utils.GUIUtils;

public class TextEdit extends Frame implements FileViewer {

  /* DECLARATIONS */
  protected static final String CONFIG_FILE = "TextEdit.cfg";

  /**
   * Shown alone or before " - " and the short file name; a subclass sets its own value after
   * super() and sets the title again.
   */
  protected String defaultTitle;
  /**
   * Set only by execute; close calls its finished method in viewer mode.
   */
  protected ViewerMonitor monitor;
  protected String monitorFileName;
  protected boolean isViewer;
  /**
   * Target of Save; null makes Save fall through to Save As.
   */
  protected String openedFileName;
  /**
   * Last directory chosen in a file dialog; null until one is chosen.
   */
  protected String curDirectory;
  /**
   * Set on every text event, including those caused by setText, and cleared after saves and loads.
   */
  private boolean modified;
  /**
   * Set by loadConfig, from the config file or the platform default, changed by the Options
   * dialog, and stored by saveConfig.
   */
  private String lineSep; //line separator used when saving

  //menu items
  protected MenuBar theMenuBar;

  protected Menu fileMenu;
  protected MenuItem newItem;
  protected MenuItem openItem;
  protected MenuItem saveItem;
  protected MenuItem saveAsItem;
  protected MenuItem optionsItem;
  protected MenuItem exitItem;
  
  protected Menu helpMenu;
  protected MenuItem aboutItem;

  //the text
  protected TextArea theText;

  //the config
  protected String configFile;

  /* CONSTRUCTORS */
  public TextEdit() {
    super();

    defaultTitle = "TextEdit";
    isViewer = false;

    // Routes the window's close button through close, so it prompts to save just as Exit does.
    addWindowListener(new TextEditWindowAdapter(this));

    theMenuBar = new MenuBar();

    fileMenu = new Menu("File");
    newItem = new MenuItem("New");
    openItem = new MenuItem("Open...");
    saveItem = new MenuItem("Save");
    saveAsItem = new MenuItem("Save As...");
    optionsItem = new MenuItem("Options...");
    exitItem = new MenuItem("Exit");

    // Each adapter calls a protected method, so an override in a subclass is what runs.
    newItem.addActionListener(new NewItemAdapter());
    openItem.addActionListener(new OpenItemAdapter());
    saveItem.addActionListener(new SaveItemAdapter());
    saveAsItem.addActionListener(new SaveAsItemAdapter());
    optionsItem.addActionListener(new OptionsItemAdapter());
    exitItem.addActionListener(new ExitItemAdapter());

    fileMenu.add(newItem);
    fileMenu.addSeparator();
    fileMenu.add(openItem);
    fileMenu.add(saveItem);
    fileMenu.add(saveAsItem);
    fileMenu.addSeparator();
    fileMenu.add(optionsItem);
    fileMenu.addSeparator();
    fileMenu.add(exitItem);

    helpMenu = new Menu("Help");
    aboutItem = new MenuItem("About...");

    aboutItem.addActionListener(new AboutItemAdapter());

    helpMenu.add(aboutItem);

    theMenuBar.add(fileMenu);
    theMenuBar.add(helpMenu);

    setMenuBar(theMenuBar);

    theText = new TextArea();

    // Every text change, typed or set by code, marks the document modified.
    theText.addTextListener(new TheTextAdapter());

    setLayout(new BorderLayout());
    // Under BorderLayout, add without a constraint puts the text area in the center, where it
    // fills the frame.
    add(theText);

    setTitle(defaultTitle);
    setBackground(Color.lightGray);
  }

  /* METHODS */
  public void loadConfig() {
    loadConfig(CONFIG_FILE); //default config file
  }

  protected void loadConfig(String fileName) {
    configFile = fileName;
    // Defaults used when the file is missing or ends early: the platform separator, position 0,0
    // and size 200 by 200.
    lineSep = System.getProperty("line.separator", "\n");

    int x = 0;
    int y = 0;
    int width = 200;
    int height = 200;

    try {
      DataInputStream iStream =
                      new DataInputStream(new FileInputStream(configFile));

      // The order must match saveConfig: a UTF string, then x, y, width and height as ints. Values
      // read before a failure are kept, so a file that holds only the separator keeps it and uses
      // the default bounds.
      lineSep = iStream.readUTF();
      x = iStream.readInt();
      y = iStream.readInt();
      width = iStream.readInt();
      height = iStream.readInt();
      iStream.close();
    } catch (FileNotFoundException fnfe) {
      msgBox("Configuration file not found!", defaultTitle);
    } catch (IOException ioe) {
      msgBox("IO Exception reading configuration file", defaultTitle);
    }

    //always set it
    setSize(width, height);
    setLocation(x, y);
  }

  private void saveConfig(String fileName) {
    // Writes in the order loadConfig reads; any IOException is dropped, so closing goes on without
    // saved settings.
    try {
      DataOutputStream oStream =
                       new DataOutputStream(new FileOutputStream(fileName));

      oStream.writeUTF(lineSep);
      int x = getLocation().x;
      int y = getLocation().y;
      int width = getSize().width;
      int height = getSize().height;

      oStream.writeInt(x);
      oStream.writeInt(y);
      oStream.writeInt(width);
      oStream.writeInt(height);
      oStream.close();
    } catch (IOException ioe) {
    }
  }

  protected void disableWindow(String textInfo) {
    // Shows a wait cursor over the text area until enableWindow restores the text cursor.
    theText.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }

  protected void enableWindow() {
    theText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
  }

  protected void setTitleFile(String file) {
    // null gives the bare default title, as after New.
    if (file == null) setTitle(defaultTitle);
    else setTitle(defaultTitle + " - " + file);
  }

  protected void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * The text area reports setText as a change through the event queue, after setText returns.
   * The flag is cleared by work queued behind that report.
   */
  protected void setUnmodifiedLater() {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        setModified(false);
      }
    });
  }

  protected boolean isModified() {
    return modified;
  }

  protected void saveFile(String fileName) {
    // Saves with the current separator; TXBEdit overrides this one-argument form, while the
    // two-argument form stays plain text.
    saveFile(fileName, getLineSeparator());
  }

  protected String getLineSeparator() {
    return lineSep;
  }

  protected void saveFile(String fileName, String lineSep) {
    disableWindow("Saving...");

    try {
      String fileText = theText.getText();
      StringReader sReader = new StringReader(fileText);
      // readLine ends a line at \n, \r or \r\n, so the whole text is rewritten with lineSep: for
      // "a\r\nb" and lineSep "\n" the file gets "a\nb\n", because the last line also gets a
      // separator.
      LineNumberReader lReader = new LineNumberReader(sReader);
      File outFile = new File(fileName);
      FileOutputStream fStream = new FileOutputStream(outFile);
      // No charset is given, so the platform default encoding is used.
      OutputStreamWriter fWriter = new OutputStreamWriter(fStream);
      BufferedWriter bWriter = new BufferedWriter(fWriter);
      StringBuffer sBuffer = new StringBuffer(fileText.length());
      String line;

      do {
        line = lReader.readLine();

        if (line != null) sBuffer.append(line + lineSep);
      } while (line != null);
      
      sReader.close();
      lReader.close();
      try { bWriter.write(sBuffer.toString()); }
      finally { bWriter.close(); }
      fStream.close();
      fWriter.close();

      // Reached only after the write succeeds; on failure this method leaves openedFileName and
      // the flag unchanged.
      openedFileName = fileName; 
      setModified(false);
      setTitleFile(shortFileName(openedFileName));
    } catch (IOException ioe) {
      msgBox("IO Exception writing file!", defaultTitle);
    } finally {
      enableWindow();
    }
  }

  public void loadFile(String fileName) {
    disableWindow("Loading...");

    try {
      File inFile = new File(fileName);
      // FileReader decodes with the platform default charset.
      FileReader fReader = new FileReader(inFile);
      BufferedReader bReader = new BufferedReader(fReader);
      // Capacity from the byte count, cast to int; it only sets the starting size.
      StringBuffer sBuffer = new StringBuffer((int)inFile.length());
      // The loaded text uses the platform separator whatever the file held, and text from a
      // non-empty file always ends with one.
      String lineSep = System.getProperty("line.separator",
                                                   "\n");
      String line;
      
      try {
        do {
          line = bReader.readLine();

          if (line != null) sBuffer.append(line + lineSep);
        } while (line != null);
      } finally {
        bReader.close();
      }
      fReader.close();
      theText.setText(sBuffer.toString());

      openedFileName = fileName;
      // Cleared after the text area has reported setText, so a freshly loaded file starts
      // unmodified.
      setUnmodifiedLater();
      setTitleFile(shortFileName(openedFileName));
    } catch (FileNotFoundException fnfe) {
      msgBox("Could not find the file " + fileName, defaultTitle);
    } catch (IOException ioe) {
      msgBox("IO Exception reading file!", defaultTitle);
    } finally {
      enableWindow();
    }
  }

  protected void msgBox(String msg, String title) {
    GUIUtils.msgBox(this, msg, title);
  }

  protected static String shortFileName(String fileName) {
    // Last element of the path: "dir/notes.txt" gives "notes.txt".
    return new File(fileName).getName();
  }

  //listener methods
  private void theTextChanged() {
    setModified(true);
  }

  protected void newItemClicked() {
    if (checkSave()) {
      theText.setText("");
      openedFileName = null;
      // Cleared after the text area has reported emptying it, so the new document starts
      // unmodified.
      setUnmodifiedLater();
      setTitleFile(null);
    }
  }

  protected void openItemClicked() {
    if (checkSave()) {
      FileDialog f = new FileDialog(this, "Open...", FileDialog.LOAD);
      f.setDirectory(curDirectory);
      f.show();

      // getFile returns null when the dialog is cancelled.
      if (f.getFile() != null) {
        loadFile(f.getDirectory() + File.separator + f.getFile());
        // Updated after the load whether or not the load succeeded.
        curDirectory = f.getDirectory();
      }
    }
  }

  protected void saveItemClicked() {
    // Save As sets openedFileName and calls back here, so both paths end in saveFile.
    if (openedFileName != null) saveFile(openedFileName);
    else saveAsItemClicked();
  }

  protected void saveAsItemClicked() {
    FileDialog f = new FileDialog(this, "Save As...", FileDialog.SAVE);
    f.setDirectory(curDirectory);
    f.show();

    if (f.getFile() != null) {
      // Set before calling back, so saveItemClicked takes the saveFile branch with this name.
      openedFileName = f.getDirectory() + File.separator + f.getFile();
      curDirectory = f.getDirectory();
      saveItemClicked();
    }
  }

  protected void optionsItemClicked() {
    TextEditOptionsDialog opt =
                          new TextEditOptionsDialog(this, lineSep);

    // Modal, so show blocks until the dialog closes and the answer can be read straight after.
    opt.setModal(true);
    opt.show();
    
    if (!opt.wasCancelled()) {
      // Used by later saves and written out by saveConfig on close.
      lineSep = opt.getLineSeparator();
    }
  }

  protected void exitItemClicked() {
    close();
  }

  protected void aboutItemClicked() {
    msgBox("TextEdit 1.02 - Alex Marlow", defaultTitle);
  }

  //for FileViewer interface
  public void execute(String fileName, String options,
                      ViewerMonitor monitor) {
    // Viewer mode: close will report to the monitor instead of ending the JVM.
    isViewer = true;

    // A missing or non-String directory.base leaves the config name resolving against the working
    // directory.
    Object o = monitor.getProperties().get("directory.base");
    
    if (o instanceof String) {
      configFile = (String)o + File.separator + CONFIG_FILE;
    }
    else {
      configFile = CONFIG_FILE;
    }

    loadConfig(configFile);

    this.monitor = monitor;    
    this.monitorFileName = fileName;

    // loadFile is overridable, so a subclass's file format is used here.
    loadFile(fileName);
    show();
  }

  /**
   * Returns false for Cancel, or Yes when the save did not happen, telling the caller to stop. Yes
   * saves first, and any other answer continues without saving. Nothing is asked when unmodified.
   */
  protected boolean checkSave() {
    if (isModified()) {
      QuestionDialog d =
                     new QuestionDialog(this,
                       "Do you wish to save the changes?", defaultTitle,
                       QuestionDialog.TYPE_YESNOCANCEL);
      // Modal, so getResult is read only after the user has answered.
      d.setModal(true);
      d.show();

      switch (d.getResult()) {
        case QuestionDialog.ANS_YES:
          saveItemClicked();
          // A cancelled or failed save leaves the document modified, and the caller stops.
          if (isModified()) return false;
          break;

        case QuestionDialog.ANS_CANCEL:
          return false;
      }
    }

    return true;
  }

  protected void close() {
    // Cancel, or a Yes whose save did not happen, keeps the window open.
    if (!checkSave()) return;

    // configFile was set by loadConfig, so the bounds go back to the file they were read from.
    saveConfig(configFile);

    dispose();

    // In viewer mode only the window goes away and the monitor is told; otherwise the process ends
    // with status 0.
    if (isViewer) { monitor.finished(0, monitorFileName); }
    else { System.exit(0); }
  }

  /* NESTED TOP-LEVEL CLASSES */
  private static class TextEditWindowAdapter extends WindowAdapter {

    /* DECLARATIONS */
    private TextEdit textEdit;

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    TextEditWindowAdapter(TextEdit textEdit) {
      super();

      // A static nested class has no enclosing instance, so the editor is passed in.
      this.textEdit = textEdit;
    }

    /* METHODS */
    public void windowClosing(WindowEvent w) {
      // Nothing else disposes the frame, so after Cancel the window simply stays open.
      textEdit.close();
    }

  }

  /* NESTED INNER CLASSES */
  private class TheTextAdapter implements TextListener {

    /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    TheTextAdapter() {
      super();
    }

    /* METHODS */
    public void textValueChanged(TextEvent t) {
      // Marks the document modified on any change, including setText calls from code.
      theTextChanged();
    }

  }

  private class NewItemAdapter implements ActionListener {
  /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    NewItemAdapter() {
      super();
    }

    /* METHODS */
    public void actionPerformed(ActionEvent a) {
      newItemClicked();
    }

  }

  private class OpenItemAdapter implements ActionListener {

    /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    OpenItemAdapter() {
      super();
    }

    /* METHODS */
    public void actionPerformed(ActionEvent a) {
      openItemClicked();
    }

  }

  private class SaveItemAdapter implements ActionListener {

    /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    SaveItemAdapter() {
      super();
    }

    /* METHODS */
    public void actionPerformed(ActionEvent a) {
      saveItemClicked();
    }

  }

  private class SaveAsItemAdapter implements ActionListener {

    /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    SaveAsItemAdapter() {
      super();
    }

    /* METHODS */
    public void actionPerformed(ActionEvent a) {
      saveAsItemClicked();
    }

  }

  private class OptionsItemAdapter implements ActionListener {

    /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    OptionsItemAdapter() {
      super();
    }

    /* METHODS */
    public void actionPerformed(ActionEvent a) {
      optionsItemClicked();
    }

  }

  private class ExitItemAdapter implements ActionListener {

    /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    ExitItemAdapter() {
      super();
    }

    /* METHODS */
    public void actionPerformed(ActionEvent a) {
      exitItemClicked();
    }

  }

  private class AboutItemAdapter implements ActionListener {

    /* DECLARATIONS */
    //empty

    /* STATIC INITIALIZATION */
    //empty

    /* STATIC MEMBERS */
    //empty

    /* MEMBERS */
    //empty

    /* CONSTRUCTORS */
    AboutItemAdapter() {
      super();
    }

    /* METHODS */
    public void actionPerformed(ActionEvent a) {
      // TXBEdit overrides this method to show its own about box.
      aboutItemClicked();
    }

  }

}
