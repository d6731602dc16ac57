package pr.dialogs;

/** interface to be used for classes that check string inputs in dialog boxes */

public interface StringInputChecker {

   /** check string */
   public boolean checkInput(String input);

}
