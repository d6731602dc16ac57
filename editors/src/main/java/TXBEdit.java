/*
 * Extends the plain-text editor to load and save TXB files, in which each line ends with char 143.
 * Saving sends the text through an XORWriter with TXB_CODE and then rotates each char left by 6.
 * Loading rotates each char left by 2, which completes the 8-bit turn, then reads through an
 * XORReader with TXB_CODE and maps char 143 to a newline. The inherited Open and Save items reach
 * the TXB versions through the overridden loadFile and saveFile. Two added menu items open and
 * save plain text through the superclass methods.
 */
import java.awt.FileDialog;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import pr.fileViewer.FileViewer;
import pr.fileViewer.ViewerMonitor;

public class TXBEdit extends TextEdit implements FileViewer, ActionListener {

  /* DECLARATIONS */
	protected static final int TXB_CODE = 167;
  /**
   * Line separator in the decoded TXB text: appended after every line on save, and mapped to '\n'
   * on load so that LineNumberReader splits there.
   */
  protected static final char[] TXB_LF = { 143 };

  //for File -> ...
	protected MenuItem saveAsTxtItem;
  protected MenuItem openTxtItem;

  /* CONSTRUCTORS */
  public TXBEdit() {
  	super();

    defaultTitle = "TXBEdit";

    saveAsTxtItem = new MenuItem("Save As Text...");
    openTxtItem = new MenuItem("Open Text...");

		saveAsTxtItem.addActionListener(this);
    openTxtItem.addActionListener(this);

		//replace the File Menu
		fileMenu.removeAll();

    // The inherited items keep the listeners set by the superclass constructor; only the two items
    // added here report to this class.
    fileMenu.add(newItem);
    fileMenu.addSeparator();
    fileMenu.add(openItem);
    fileMenu.add(openTxtItem);
    fileMenu.add(saveItem);
    fileMenu.add(saveAsItem);
    fileMenu.add(saveAsTxtItem);
    fileMenu.addSeparator();
    fileMenu.add(optionsItem);
    fileMenu.addSeparator();
    fileMenu.add(exitItem);

  	// Set again because the superclass constructor set the title before defaultTitle was changed
  	// here.
  	setTitle(defaultTitle);
  }

  /* METHODS */
  private void openTextClicked() {
    if (checkSave()) {
      FileDialog f = new FileDialog(this, "Open Text...", FileDialog.LOAD);
      f.setDirectory(curDirectory);
      f.setFile("*.txt");
      f.show();

      if (f.getFile() != null) {
        loadTextFile(f.getDirectory() + File.separator + f.getFile());
        curDirectory = f.getDirectory();
        // loadTextFile pointed this at the text file; clearing it makes the next Save go through
        // Save As, so the text file is not overwritten in TXB format.
        openedFileName = null;
      }
    }
  }

  private void saveAsTextClicked() {
    FileDialog f = new FileDialog(this, "Save As Text...", FileDialog.SAVE);
    f.setDirectory(curDirectory);
    f.show();

    if (f.getFile() != null) {
      curDirectory = f.getDirectory();
      saveTextFile(f.getDirectory() + File.separator + f.getFile());
    }
  }

  //POLYMORPH FROM SUPERCLASS
  protected void aboutItemClicked() {
    msgBox("TXBEdit 1.02 - Alex Marlow", defaultTitle);
  }

  /**
   * Handles only the two items added here; the other items go through the superclass adapters.
   */
  public void actionPerformed(ActionEvent e) {
	  if (e.getSource() == openTxtItem) openTextClicked();
    else if (e.getSource() == saveAsTxtItem) saveAsTextClicked();
  }

  //FOR FILEVIEWER INTERFACE
  public void execute(String fileName, String options, ViewerMonitor monitor) {
    isViewer = true;

    // The config file sits in the monitor's base directory when that property is a String;
    // otherwise the bare name resolves against the working directory.
    Object baseDir = monitor.getProperties().get("directory.base");

		if (baseDir instanceof String) {
    	configFile = (String)baseDir + File.separator + CONFIG_FILE;
		} else {
			configFile = CONFIG_FILE;
		}

    loadConfig(configFile);

    this.monitor = monitor;    
    monitorFileName = fileName;

    // Dispatches to the TXB loader below, not to the plain-text one.
    loadFile(fileName);

    show();
  }

  public void saveTextFile(String fileName) {
    // super.saveFile runs the plain-text writer, which points openedFileName and the modified flag
    // at the text file; both are put back, so Save still targets the TXB file and unsaved TXB
    // changes still prompt.
    String oldOpenedFileName = openedFileName;
    boolean oldModified = isModified();

    super.saveFile(fileName);

    openedFileName = oldOpenedFileName;
    setModified(oldModified);
    
    // When no TXB file is open, the title keeps the text file's name set by the plain save.
    if (openedFileName != null) setTitleFile(shortFileName(openedFileName));
  }

  public void loadTextFile(String fileName) {
    // Plain-text load; it sets openedFileName to the text file, which openTextClicked then clears.
    super.loadFile(fileName);
  }

  //TXB-FORMAT VERSIONS OF INHERITED METHODS
  public void saveFile(String fileName) {
    disableWindow("Saving...");

    try {
      int i;

      char[] cArray = new char[TXB_LF.length];

      for (i = 0; i < TXB_LF.length; i++) cArray[i] = TXB_LF[i];

      String TXBLineSep = new String(cArray);
      String fileText = theText.getText();
      StringReader sReader = new StringReader(fileText);
      // readLine ends a line at \n, \r or \r\n, so any line ending in the text area becomes the
      // TXB separator.
      LineNumberReader lReader = new LineNumberReader(sReader);
      File outFile = new File(fileName);
      // TXB is a byte format: each char is written as one byte.
      OutputStreamWriter fWriter = new OutputStreamWriter(new FileOutputStream(outFile), "ISO-8859-1");
      BufferedWriter bWriter = new BufferedWriter(fWriter);
      // Rotating left by 6 is undone by the rotation by 2 in loadFile, since 6 + 2 = 8; each
      // rotated char is masked to 0..255, so ISO-8859-1 writes it as exactly one byte.
      BitRotateWriter rWriter =
                      new BitRotateWriter(bWriter, 6);
      // Writes enter the XORWriter first and reach the rotation after it, the reverse of the order
      // in the reading chain.
      XORWriter xWriter = new XORWriter(rWriter, TXB_CODE);

      StringBuffer sBuffer = new StringBuffer(fileText.length());
      String line;

      do {
        line = lReader.readLine();

        // Every line, the last included, gets the separator; an empty text yields an empty file.
        if (line != null) sBuffer.append(line + TXBLineSep);
      } while (line != null);
      
      sReader.close();
      lReader.close();
      // Closing xWriter closes the whole chain, the file included, even when the write fails.
      try { xWriter.write(sBuffer.toString()); }
      finally { xWriter.close(); }
      rWriter.close();
      bWriter.close();
      fWriter.close();
      // Reached only after a successful write; on an IOException the flag and openedFileName keep
      // their earlier values.
      setModified(false);

      openedFileName = fileName; 
      setTitleFile(shortFileName(openedFileName));
    } catch (IOException ioe) {
      ioe.printStackTrace();
      msgBox("IO Exception", defaultTitle);
    } finally {
      enableWindow();
    }
  }

  public void loadFile(String fileName) {
    disableWindow("Loading...");

    try {
      String systemLineSep =
                      System.getProperty("line.separator", "\n");
      File inFile = new File(fileName);
      InputStreamReader fReader = new InputStreamReader(new FileInputStream(inFile), "ISO-8859-1");
      BufferedReader bReader = new BufferedReader(fReader);
      BitRotateReader rReader =
                      new BitRotateReader(bReader, 2);
      // Undoes the save chain in reverse: bytes are rotated left by 2 first, then read through the
      // XORReader, and then char 143 becomes '\n'.
      XORReader xReader = new XORReader(rReader, TXB_CODE);
      ReplaceReader repReader = new ReplaceReader(xReader, TXB_LF, '\n');
      // LineNumberReader also ends lines at any decoded \r or \n, and each line is rejoined with
      // the platform separator.
      LineNumberReader lReader = new LineNumberReader(repReader);
      // Initial capacity from the file's byte count; ISO-8859-1 yields one char per byte.
      StringBuffer sBuffer = new StringBuffer((int)inFile.length());
      String line;
      
      try {
        do {
          line = lReader.readLine();

          if (line != null) sBuffer.append(line + systemLineSep);
        } while (line != null);
      } finally {
        // Closes the whole chain, the file included.
        lReader.close();
      }
      bReader.close();
      xReader.close();
      rReader.close();
      fReader.close();
      theText.setText(sBuffer.toString());
      // Cleared after the text area has reported setText, so a freshly loaded file starts
      // unmodified.
      setUnmodifiedLater();

      openedFileName = fileName;
      setTitleFile(shortFileName(openedFileName));
    } catch (FileNotFoundException fnfe) {
      msgBox("File not Found", defaultTitle);
    } catch (IOException ioe) {
      msgBox("IO Exception", defaultTitle);
    } finally {
      enableWindow();
    }
  }

}
