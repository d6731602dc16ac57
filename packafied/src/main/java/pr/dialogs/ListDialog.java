/*
 * Shows a message above a list of strings for the user to pick from, with OK and an optional
 * Cancel button. Double-clicking an item acts exactly like OK. Every way of closing re-enables the
 * parent of a modal dialog and disposes this one. Callers then read getSelectedIndex and
 * wasCancelled. The button handlers are protected, so subclasses can add their own behaviour
 * around closing.
 */
package pr.dialogs;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.utils.GUIUtils;

/**
 * Dialog for getting user selection from a list
 * 
 */

public class ListDialog extends java.awt.Dialog {

   protected Label theMessage;
   protected java.awt.List theList;
   protected Button okButton;
   protected Button cancelButton;
   protected ActionListener listActionListener;
   protected Frame curFrame;  // frame assoc with this dialog
   /**
    * Set to true only by Cancel or by closing the window, and never reset to false afterwards.
    */
   protected boolean cancelled;  // was dialog cancelled?

   class OKButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   okButtonPressed();
	}
   }

   class CancelButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   cancelButtonPressed();
	}
   }

   /**
    * Closing the window is handled the same as pressing Cancel.
    */
   static class ListDialogAdapter extends WindowAdapter {
	private ListDialog dialog;
	public void windowClosing(WindowEvent ev) {
	   dialog.cancelButtonPressed();
	}
	ListDialogAdapter(ListDialog dialog) {
	   super();
	   this.dialog = dialog;
	}
   }

   // constructor
   public ListDialog(Frame theFrame,String title,String text,String[] textList) {
	super(theFrame,title);

	curFrame = theFrame;
	cancelled = false;
	setResizable(false);
	addWindowListener(new ListDialogAdapter(this));

	theMessage = new Label(text);
	theList = new java.awt.List();

	okButton = new Button("OK");
	cancelButton = new Button("Cancel");

	// An AWT List fires its action event when an item is double-clicked, so this shortcut closes
	// the dialog like OK.
	listActionListener = new OKButtonAdapter();
	theList.addActionListener(listActionListener);

	// Items keep the array order, so getSelectedIndex gives the position of the chosen string in
	// textList.
	for (int i=0;i<textList.length;i++) { theList.addItem(textList[i]); }

	okButton.addActionListener(new OKButtonAdapter());
	cancelButton.addActionListener(new CancelButtonAdapter());

	Panel mainPanel = new Panel();
	Panel buttonPanel = new Panel();
	GridBagLayout theLayout = new GridBagLayout();
	GridBagConstraints theConstraints = new GridBagConstraints();
	mainPanel.setLayout(theLayout);

	GridBagLayout mainLayout = new GridBagLayout();
	GridBagConstraints mainConstraints = new GridBagConstraints();
	setLayout(mainLayout);

	// The message spans the whole row with 10-pixel top and bottom and 20-pixel side insets.
	theConstraints.insets = new Insets(10,20,10,20);
	theConstraints.ipadx = 0; theConstraints.ipady = 0;
	theConstraints.gridwidth = GridBagConstraints.REMAINDER;
	theConstraints.gridheight = GridBagConstraints.RELATIVE;
	theLayout.setConstraints(theMessage,theConstraints);
	mainPanel.add(theMessage);

	// ipadx of 200 widens the list by 200 pixels beyond its minimum width, the weights let it take
	// extra space, and REMAINDER height makes it the last row.
	theConstraints.ipadx = 200; theConstraints.ipady = 0;
	theConstraints.weightx = 1.0; theConstraints.weighty = 0.1;
	theConstraints.gridwidth = 1;
	theConstraints.gridheight = GridBagConstraints.REMAINDER;
	theLayout.setConstraints(theList,theConstraints);
	mainPanel.add(theList);

	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);

	// The outer layout stacks mainPanel, given RELATIVE height, above the button panel, which gets
	// REMAINDER.
	mainConstraints.ipadx = 0; mainConstraints.ipady = 0;
	mainConstraints.gridwidth = GridBagConstraints.REMAINDER;
	mainConstraints.gridheight = GridBagConstraints.RELATIVE;
	mainLayout.setConstraints(mainPanel,mainConstraints);
	add(mainPanel);

	mainConstraints.gridheight = GridBagConstraints.REMAINDER;
	mainLayout.setConstraints(buttonPanel,mainConstraints);
	add(buttonPanel);

	pack();
	centerWindow();
   }

   /**
    * Hiding Cancel leaves OK, a double-click or closing the window as the ways out.
    */
   public void setCancelVisible(boolean disp) {
	if (disp) {
	   cancelButton.show();
	}
	else {
	   cancelButton.hide();
	}
   }

   /**
    * Returns -1 when nothing is selected, which can happen when OK is pressed with no selection.
    */
   public int getSelectedIndex() {
	return theList.getSelectedIndex();
   }

   private void centerWindow() {
	GUIUtils.centerWindow (this);
   }

   private void closed() {
	// The parent is re-enabled only for modal dialogs before disposal.
	if (isModal()) {
	   getParent().setEnabled(true);
	}
	dispose();
   }

   protected void okButtonPressed() {
	closed();
   }

   protected void cancelButtonPressed() {
	cancelled = true;
	closed();
   }

   // was the dialog cancelled by the user?
   public boolean wasCancelled() {
	return cancelled;
   }

}
