package pr.configList;

/**
 * Thrown when a configuration file to be read does not exist.
 */
public class ConfigFileNotFoundException extends ConfigFileException {

   public ConfigFileNotFoundException(String s) {
	super(s);
   }

}
