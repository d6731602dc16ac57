/*
 * Asks a two-way question with a pair of mutually exclusive checkboxes and OK/Cancel buttons, with
 * the initial value choosing which box starts selected. OK, Cancel and closing the window all go
 * through close. close passes the resulting state as a Boolean to the close listeners and then
 * disposes the dialog. After a cancel, getState returns the initial value rather than the current
 * selection, so listeners still receive a usable answer.
 */
package pr.dialogs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.utils.GUIUtils;

// dialog to display a boolean "Yes/No" question to a user

public class BooleanDialog extends CloseableDialog {

   private String theText;
   private String theTrueText;
   private String theFalseText;
   private boolean init;
   private boolean cancelled;

   private Panel buttonPanel;
   private Panel choicePanel;
   private Label messageLabel;
   private Button okButton;
   private Button cancelButton;
   private Checkbox trueCheckbox;
   private Checkbox falseCheckbox;
   private CheckboxGroup choiceGroup;

   // constructor
   public BooleanDialog(Frame theFrame,String title,String text,
	String trueText,String falseText,boolean initial) {
	super(theFrame,title);

	theText = text;
	theTrueText = trueText;
	theFalseText = falseText;
	init = initial;
	cancelled = false;

	addWindowListener(new BooleanDialogAdapter(this));

	messageLabel = new Label(theText);

	choiceGroup = new CheckboxGroup();
	// Sharing one CheckboxGroup makes the boxes exclusive; initial true selects the true box,
	// false selects the false box.
	trueCheckbox = new Checkbox(trueText,init,choiceGroup);
	falseCheckbox = new Checkbox(falseText,!init,choiceGroup);

	choicePanel = new Panel();
	choicePanel.add(trueCheckbox);
	choicePanel.add(falseCheckbox);

	buttonPanel = new Panel();
	okButton = new Button("OK");
	cancelButton = new Button("Cancel");
	okButton.addActionListener(new OKButtonAdapter());
	cancelButton.addActionListener(new CancelButtonAdapter());
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);

	setLayout(new BorderLayout());
	add(messageLabel,"North");
	add(choicePanel,"Center");
	add(buttonPanel,"South");
	pack();
	GUIUtils.centerWindow(this);
   }

   public boolean getState() {
	// With initial true and the false box picked, OK returns false but Cancel returns true.
	if (!cancelled) {
	   if (choiceGroup.getSelectedCheckbox()==trueCheckbox) {
		return true;
	   }
	   return false;
	}
	return init;
   }

   // was this dialog cancelled?
   public boolean wasCancelled() {
	return cancelled;
   }

   private void okButtonClicked() {
	cancelled = false;
	close();
   }

   private void cancelButtonClicked() {
	cancelled = true;
	close();
   }

   private void close() {
	// Listeners run before dispose, so they can still query this dialog, for example through
	// getState.
	notifyCloseListeners(new Boolean(getState()));
	dispose();
   }

   class OKButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   okButtonClicked();
	}
   }

   class CancelButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   cancelButtonClicked();
	}
   }

   /**
    * Closing the window counts as Cancel.
    */
   static class BooleanDialogAdapter extends WindowAdapter {
	private BooleanDialog dialog;
	public void windowClosing(WindowEvent ev) {
	   dialog.cancelButtonClicked();
	}
	BooleanDialogAdapter(BooleanDialog dialog) {
	   super();
	   this.dialog = dialog;
	}
   }



}
