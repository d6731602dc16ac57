package pr.configManager.options;

import java.awt.Window;

import pr.dialogs.BooleanDialog;
import pr.dialogs.CloseListener;

// option governing boolean choices

public class BooleanOption extends Option {

   private BooleanDialog theDialog;

   public BooleanOption(String descrip,String itemName) {
	super(descrip,itemName);
   }

   public BooleanOption(String descrip,String itemName,String dVal) {
	super(descrip,itemName,dVal);
   }

   /**
    * One dialog per option; showing again brings the open one forward.
    */
   public void show() {
	if (theDialog==null) {
	   theDialog = new BooleanDialog(getFrame(),"Options...",getDescription(),"Yes","No",getState());
	   theDialog.addCloseListener(new BooleanDialogAdapter());
	   theDialog.show();  // display it!
	}
	else {  // already displayed, show it again
	   theDialog.toFront();
	   theDialog.show();
	}
   }

   private boolean getState() {
	// With no value in the list, the option's own default applies.
	return cList.getBooleanValue(getItemName(),Boolean.valueOf(getItemData()).booleanValue());
   }

   private void booleanDialogClosed(BooleanDialog d) {
	// After Cancel, getState returns the initial value, so storing it leaves the setting as it
	// was.
	cList.setBooleanValue(getItemName(),d.getState());  // store state
	closeListener.optionClosed(this);  // inform listeners
	// Cleared so the next show builds a new dialog from the stored state.
	theDialog = null;  // nullify local dialog
   }

   // get rid of any unused gadgets
   public void finish() {
	if (theDialog!=null) {
	   theDialog.dispose();
	}
   }

   class BooleanDialogAdapter implements CloseListener {
	public void closed(Window w,Object obj) {
	   booleanDialogClosed((BooleanDialog)w);
	}
   }

}
