/*
 * Builds a message box: a MessagePanel with one label per line of the message above a centred OK
 * button, packed to fit and centred on the screen. OK and the window's close box both call
 * close(), which reports null to the close listeners, re-enables the owner frame when the box was
 * made modal, and disposes the window.
 */
package pr.dialogs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.utils.GUIUtils;

/**
 * Shows a message with an OK button. OK and the close box both close it.
 */
public class MessageDialog extends CloseableDialog {

   public MessageDialog(Frame theFrame, String title, String message) {
	super(theFrame, title);

	Button okButton = new Button("OK");
	okButton.addActionListener(new OKButtonAdapter());
	Panel buttonPanel = new Panel();
	buttonPanel.add(okButton);

	setLayout(new BorderLayout());
	add(new MessagePanel(message), "Center");
	add(buttonPanel, "South");
	addWindowListener(new MessageWindowAdapter());
	setResizable(false);
	// centerWindow places the window from getSize, so the dialog has to be packed first.
	pack();
	GUIUtils.centerWindow(this);
   }

   private void close() {
	notifyCloseListeners(null);
	// When msgBox makes the box modal, the owner is enabled again here before dispose.
	if (isModal()) {
	   getParent().setEnabled(true);
	}
	dispose();
   }

   class OKButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   close();
	}
   }

   class MessageWindowAdapter extends WindowAdapter {
	public void windowClosing(WindowEvent ev) {
	   close();
	}
   }

}
