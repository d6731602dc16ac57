package pr.configManager.options;

import pr.dialogs.TextDialog;
import pr.dialogs.TextDialogCloseListener;

// edits a string value in the ConfigList
 
public class StringOption extends Option implements TextDialogCloseListener  {

   private TextDialog theDialog;

   public StringOption(String descrip,String itemName) {
	super(descrip,itemName);
   }

   public StringOption(String descrip,String itemName,String dVal) {
	super(descrip,itemName,dVal);
   }

   // show this option's dialog
   public void show() {
	// One dialog at a time; showing again brings the open one forward.
	if (theDialog==null) {
	   theDialog = new TextDialog(getFrame(),"Options...",getDescription()); 
	   theDialog.setText(getItemData());
	   theDialog.addCloseListener(this);
	   theDialog.show();  // display it!
	}
	else {  // already displayed, show it again
	   theDialog.toFront();
	   theDialog.show();
	}
   }

   // a TextDialogCloseListener
   public void textDialogClose(String text) {
	// Cleared so the next show builds a new dialog from the stored value.
	theDialog = null;
	// Null text leaves the stored value unchanged and does not notify the listener.
	if (text!=null) {
	   cList.setValue(getItemName(),text);  // store text
	   closeListener.optionClosed(this);  // inform listeners
	}
   }

   // get rid of any unused gadgets
   public void finish() {
	if (theDialog!=null) {
	   theDialog.dispose();
	}
   }

}
