/*
 * Rejects dialog input longer than a maximum length, showing the given error in a message box on
 * the frame before returning false. Input exactly at the limit passes, so with a maximum of 8 an
 * 8-character string is accepted and a 9-character one is refused.
 */
package pr.dialogs;

import pr.utils.GUIUtils;

/**
 * class to check for length of string inputs in dialogs
 * 
 */

public class StringLengthChecker implements StringInputChecker {

   protected int maxLength;
   protected String errMess;
   private java.awt.Frame myFrame;

   /** constructor */
   public StringLengthChecker(java.awt.Frame theFrame,int theLength,String errorMess) {
	maxLength = theLength;
	errMess = errorMess;
	myFrame = theFrame;
   }

   /** check input */
   public boolean checkInput(String input) {
	if (input.length()>maxLength) {
	   msgBox(errMess,"Error!");
	   return false;
	}
	return true;
   }

   private void msgBox(String text, String title) {
	GUIUtils.msgBox(myFrame,text, title);
   } 

}
