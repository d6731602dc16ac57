import pr.fileViewer.FileViewer;

public class TextEditApp {

  /* DECLARATIONS */
  private static final String VIEWER_DESCRIP = "AM's TextEdit 1.02";

  /* STATIC INITIALIZATION */
  //empty

  /* STATIC MEMBERS */
  //empty

  /* MEMBERS */
  //empty

  /* METHODS */
  //main method
  public static void main(String[] args) {
    TextEdit edit = new TextEdit();

    // Config loads before show so the saved size and position apply.
    edit.loadConfig();
    edit.show();

    String fileName = "";

    if (args.length > 0) {
      // Arguments are joined with a space between them into one file name, so a path split at
      // spaces is put back together.
      for (int i = 0; i < args.length; i++) fileName += (i > 0 ? " " : "") + args[i];

      edit.loadFile(fileName);
    }
  }

  //method to return a FileViewer object
  public static FileViewer getFileViewer() {
    return new TextEdit();
  }

  //method to return FileViewer description
  public static String getFileViewerDescrip() {
    return VIEWER_DESCRIP;
  }

}
