/*
 * Edits a configuration list through a list of options, working on a copy of the given ConfigList.
 * Each added Option is bound to that copy and shown as a "name: value" row. Double-clicking a row
 * opens that option's own dialog, which reports back through optionClosed so the rows are rebuilt
 * with the new values. OK keeps the edited copy; Cancel or closing the window restores the
 * original reference. In every case each option's finish runs and the dialog is disposed, after
 * which callers read wasCancelled and getConfigList.
 */
package pr.configManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import pr.configList.ConfigList;
import pr.configManager.options.Option;
import pr.utils.GUIUtils;

// Dialog for setting configuration options

public class ConfigDialog extends Dialog implements OptionCloseListener {

   private List optionList;
   private Button okButton;
   private Button cancelButton;
   private Panel buttonPanel;
   private Vector optionItems;  // list of option items
   private Frame theFrame;
   private ConfigList oldConfigList;
   private ConfigList theConfigList;
   private boolean cancelled = false;  // was dialog cancelled?

   public ConfigDialog(Frame pFrame,String title,ConfigList aList) {
	super(pFrame,title);
	optionItems = new Vector();
	theFrame = pFrame;
	oldConfigList = aList;  // list to configure
	// Editing a copy lets Cancel discard every change just by handing back the original list.
	theConfigList = aList.copy();  // copy of original to work with
	initWindow();
   }

   public boolean wasCancelled() {
	return cancelled;
   }

   public ConfigList getConfigList() {
	return theConfigList;
   }

   private void initWindow() {
	optionList = new List();
	buttonPanel = new Panel();
	okButton = new Button("OK");
	cancelButton = new Button("Cancel");
	cancelButton.addActionListener(new CancelButtonAdapter());
	okButton.addActionListener(new OKButtonAdapter());
	optionList.addActionListener(new OptionListAdapter());
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);
	setLayout(new BorderLayout(10,10));
	add(optionList,"Center");
	add(buttonPanel, "South");
	// The empty panels pad the east, west and north edges next to the 10-pixel layout gaps.
	add(new Panel(),"East");
	add(new Panel(),"West");
	add(new Panel(),"North");
	addWindowListener(new ConfigWindowAdapter(this));
	resize(300,300);
	GUIUtils.centerWindow(this);
   }

   public void addOption(Option theOption) {
	theOption.setConfigList(theConfigList);
	optionItems.addElement(theOption);
	refreshList();
   }

   /**
    * Rows are rebuilt in optionItems order, so a row index is also the index of its Option in the
    * Vector.
    */
   private void refreshList() {
	optionList.clear();
	for (int i=0;i<optionItems.size();i++) {
	   Option tempOption = (Option)optionItems.elementAt(i);
	   optionList.addItem(tempOption.getItemName()+": "+tempOption.getItemData());
	}
   }

   private void optionListDoubleClicked() {
	int index = optionList.getSelectedIndex();
	// Relies on the row order matching optionItems, as kept by refreshList.
	Option tOption = (Option)optionItems.elementAt(index);
	// Frame, listener and list are set again before each show, so the option's dialog writes into
	// the working copy and calls back to this dialog.
	tOption.setFrame(theFrame);
	tOption.addOptionCloseListener(this);
	tOption.setConfigList(theConfigList);
	tOption.show();  // display the option's dialog
   }

   public synchronized void optionClosed(Option theOption) {
	refreshList();
   }

   private void cancelButtonPressed() {
	// getConfigList now returns the untouched original instead of the edited copy.
	theConfigList = oldConfigList;
	cancelled = true;
	closeWindow();
   }

   private void okButtonPressed() {
	cancelled = false;
	closeWindow();
   }

   private void closeWindow() {
	// Gives every option a chance to dispose a dialog it still has open.
	for (int i=0;i<optionItems.size();i++) {
	   Option tOption = (Option)optionItems.elementAt(i);
	   tOption.finish();
	}
	if (isModal()) {
	   getParent().setEnabled(true);
	}
	dispose(); 
   }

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

   class OptionListAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   optionListDoubleClicked();
	}
   }

   /**
    * Closing the window is handled the same as pressing Cancel.
    */
   static class ConfigWindowAdapter extends WindowAdapter {
	private ConfigDialog dialog;
	public void windowClosing(WindowEvent ev) {
	   dialog.cancelButtonPressed();
	}
	ConfigWindowAdapter(ConfigDialog dialog) {
	   super();
	   this.dialog = dialog;
	}
   }

}
