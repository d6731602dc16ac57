package pr.configList;

/**
 * Base class for the exceptions thrown by ConfigList.
 */
public class ConfigFileException extends Exception {

   public ConfigFileException(String s) {
	super(s);
   }

}
