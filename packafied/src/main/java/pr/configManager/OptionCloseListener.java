package pr.configManager;

import pr.configManager.options.Option;

// interface to implement when creating an option closed listener

public interface OptionCloseListener {

   /**
    * Called when an option's dialog closes after a value has been stored in the config list.
    */
   public abstract void optionClosed(Option theOption);

}
