package pr.dialogs;

/**
 * Told the text of a closing TextDialog, null when it was cancelled.
 */
public interface TextDialogCloseListener {

   public abstract void textDialogClose(String text);

}
