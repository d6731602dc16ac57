package pr.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

/**
 * A modeless dialog that tells its close listeners when it closes, once per closing. It is not
 * blocked by a modal dialog already up, so it can be opened from inside one.
 */
public class CloseableDialog extends Dialog {

   private Vector listeners = new Vector();
   private boolean notified = false;

   public CloseableDialog(Frame theFrame, String title) {
	super(theFrame, title);
	setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
   }

   public synchronized void addCloseListener(CloseListener l) {
	listeners.addElement(l);
   }

   /**
    * Calls closed(this, returned) on each listener; later calls do nothing, so a dialog closed
    * twice (its Close button, then the end of what it waits for) is reported once.
    */
   protected void notifyCloseListeners(Object returned) {
	synchronized (this) {
	   if (notified) {
		return;
	   }
	   notified = true;
	}
	for (int i = 0; i < listeners.size(); i++) {
	   ((CloseListener)listeners.elementAt(i)).closed(this, returned);
	}
   }

}
