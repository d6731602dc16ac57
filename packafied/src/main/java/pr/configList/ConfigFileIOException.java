package pr.configList;

/**
 * Thrown when a configuration file exists but cannot be read or written.
 */
public class ConfigFileIOException extends ConfigFileException {

   public ConfigFileIOException(String s) {
	super(s);
   }

}
