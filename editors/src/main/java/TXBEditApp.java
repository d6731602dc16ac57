import pr.fileViewer.FileViewer;

public class TXBEditApp {

  /* DECLARATIONS */
  private static final String VIEWER_DESCRIP = "AM's TXBEdit 1.02";

  /* STATIC INITIALIZATION */
  //empty

  /* STATIC MEMBERS */
  //empty

  /* MEMBERS */
  //empty

  /* METHODS */
  //main method
  public static void main(String[] args) {
    TXBEdit edit = new TXBEdit();

    edit.loadConfig();
    edit.show();

    String fileName = "";

    if (args.length > 0) {
      // Arguments are joined with a space between them, so a path split at spaces is put back
      // together.
      for (int i = 0; i < args.length; i++) fileName += (i > 0 ? " " : "") + args[i];

      edit.loadFile(fileName);
    }
  }

  //method to return a FileViewer object
  public static FileViewer getFileViewer() {
    // Each call builds a new window. execute() loads the file and shows it.
    return new TXBEdit();
  }

  //method to return FileViewer description
  public static String getFileViewerDescrip() {
    return VIEWER_DESCRIP;
  }

}
