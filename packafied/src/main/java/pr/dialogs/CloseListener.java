package pr.dialogs;

import java.awt.Window;

/**
 * Told when a CloseableDialog closes. source is the dialog itself; returned is what the dialog
 * hands on (its text, a Boolean, itself or null).
 */
public interface CloseListener {

   public abstract void closed(Window source, Object returned);

}
