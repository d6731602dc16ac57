/**
 * Starts Packafied.
 */
public class Packafied {

  /**
   * Only shows a new main window; AWT's event thread keeps the program running.
   */
  public static void main(String[] args) {
    new PackafiedFrame().show();
  }
}
