/*
 * Base for one configurable setting: it holds an item name, a description and an optional default,
 * and is given a frame, a config list and a close listener by its owner before show runs.
 * Subclasses implement show to display an editor, then use cList to store the result and
 * closeListener to report back.
 */
package pr.configManager.options;

import java.awt.Frame;

import pr.configList.ConfigList;
import pr.configManager.OptionCloseListener;

// abstract class to represent a configuration option

public abstract class Option {

   private String itemName;
   private String description;
   private Frame theFrame;
   private String defaultVal;
   protected ConfigList cList;
   protected OptionCloseListener closeListener;

   public Option(String descrip,String itmName) {
	description = descrip;
	itemName = itmName;
	closeListener = null;
   }

   public Option(String descrip,String itmName,String dVal) {
	this(descrip,itmName);
	defaultVal = dVal;
   }

   public void setConfigList(ConfigList aList) {
	cList = aList;
   }

   protected Frame getFrame() {
	return theFrame;
   }

   public void setFrame(Frame aFrame) {
	theFrame = aFrame;
   }

   public String getItemName() {
	return itemName;
   }

   public String getDescription() {
	return description;
   }

   public String getItemData() {
	// cList must be set before this is called, or the lookup fails.
	String tempData = cList.getValue(itemName);
	if (tempData==null) {
	   // Falls back to the default; with the two-argument constructor that default is null.
	   return defaultVal;
	}
	return tempData;
   }

   public synchronized void addOptionCloseListener(OptionCloseListener l) {
	// Only one listener is kept, so a later call replaces an earlier one.
	closeListener = l;
   }

   /**
    * Does nothing here; subclasses override it to dispose any dialog they still have open.
    */
   public void finish() {}

   // to be implemented when this method's abstract class is inherited
   public abstract void show();

}
