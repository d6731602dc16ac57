/*
 * Edits a directory path setting. show opens a text dialog prefilled with the current value, or
 * brings an already open one to the front. When it closes, text naming an existing directory is
 * stored under the item name and the close listener is told. Any other non-null text brings up an
 * error message, and once that is dismissed the text dialog opens again. Null text stores nothing
 * and notifies no one.
 */
package pr.configManager.options;

import java.awt.Window;
import java.io.File;

import pr.dialogs.CloseListener;
import pr.dialogs.MessageDialog;
import pr.dialogs.TextDialog;

// choose a directory

public class DirectoryOption extends Option {

   private TextDialog theDialog;

   public DirectoryOption(String descrip,String itemName) {
	super(descrip,itemName);
   }

   public DirectoryOption(String descrip,String itemName,String dVal) {
	super(descrip,itemName,dVal);
   }

   public void show() {
	if (theDialog==null) {
	   theDialog = new TextDialog(getFrame(),"Options...",getDescription());
	   theDialog.setText(getItemData());
	   theDialog.addCloseListener(new TextDialogCloseListener());
	   theDialog.show();
	}
	else {
	   theDialog.toFront();
	   theDialog.show();
	}
   }

   private void textDialogClose(String text) {
	// Cleared so the next show builds a new dialog from the stored value.
	theDialog = null;
	if (text!=null) {
	File chosenDir = new File(text);
	   // A path to an ordinary file or to nothing at all fails this test and leads to the error
	   // message.
	   if (chosenDir.isDirectory()) {
		cList.setValue(getItemName(),text);
		closeListener.optionClosed(this);
	   }
	   else {
		String errMess = "The directory "+text+" doesn't exist!";
		MessageDialog d = new MessageDialog(
			getFrame(),"Error",errMess);
		d.addCloseListener(new MessageDialogCloseListener());
		d.show();
	   }
	}
   } 

   private void messageDialogClosed() {
	theDialog = null;
	// The reopened dialog is prefilled from the stored value, not the rejected text, because the
	// rejected text was never saved.
	show(); 
   }

   // get rid of gadgets
   public void finish() {
	// Only a dialog still open is disposed, since closing one sets theDialog back to null.
	if (theDialog!=null) {
	   theDialog.dispose();
	}
   }

   private class TextDialogCloseListener implements CloseListener {
	public void closed(Window w,Object obj) {
	   TextDialog d = (TextDialog)w;
	   textDialogClose(d.getText());
	}
   }

   private class MessageDialogCloseListener implements CloseListener {
	public void closed(Window w,Object obj) {
	   messageDialogClosed();
	}
   }

}
