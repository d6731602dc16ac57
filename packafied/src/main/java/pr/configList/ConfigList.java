package pr.configList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * An ordered list of key and value strings, kept in a plain text file of one "key=value" line
 * each. A key ends at the first '=' of its line; nothing is trimmed, so keys and values keep their
 * spaces and brackets ("Main Window X", "[start of table]"). Lines without '=' are skipped.
 */
public class ConfigList {

   private Vector keys = new Vector();
   private Vector values = new Vector();

   /**
    * Adds the file's entries to the list; a key already present takes the file's value.
    */
   public void readFile(String fileName)
	throws ConfigFileIOException, ConfigFileNotFoundException {
	if (!new File(fileName).isFile()) {
	   throw new ConfigFileNotFoundException("ConfigList.readFile() - " + fileName + " not found");
	}
	try {
	   BufferedReader in = new BufferedReader(new FileReader(fileName));
	   String line;
	   while ((line = in.readLine()) != null) {
		int eq = line.indexOf('=');
		if (eq > -1) {
		   setValue(line.substring(0, eq), line.substring(eq + 1));
		}
	   }
	   in.close();
	}
	catch (IOException e) {
	   throw new ConfigFileIOException("ConfigList.readFile() - error reading " + fileName);
	}
   }

   public void writeFile(String fileName) throws ConfigFileIOException {
	try {
	   PrintWriter out = new PrintWriter(new FileWriter(fileName));
	   for (int i = 0; i < keys.size(); i++) {
		out.print(keys.elementAt(i) + "=" + values.elementAt(i) + "\n");
	   }
	   out.close();
	   if (out.checkError()) {
		throw new IOException();
	   }
	}
	catch (IOException e) {
	   throw new ConfigFileIOException("ConfigList.writeFile() - error writing " + fileName);
	}
   }

   /**
    * Null when the key is missing.
    */
   public String getValue(String key) {
	int i = keys.indexOf(key);
	if (i < 0) {
	   return null;
	}
	return (String)values.elementAt(i);
   }

   public String getValue(String key, String defaultValue) {
	String value = getValue(key);
	if (value == null) {
	   return defaultValue;
	}
	return value;
   }

   public void setValue(String key, String value) {
	int i = keys.indexOf(key);
	if (i < 0) {
	   keys.addElement(key);
	   values.addElement(value);
	}
	else {
	   values.setElementAt(value, i);
	}
   }

   /**
    * The default is returned when the key is missing or its value is not a whole number.
    */
   public int getIntValue(String key, int defaultValue) {
	try {
	   return Integer.parseInt(getValue(key, ""));
	}
	catch (NumberFormatException e) {
	   return defaultValue;
	}
   }

   public void setIntValue(String key, int value) {
	setValue(key, String.valueOf(value));
   }

   /**
    * "true" or "false", in any case; anything else gives the default.
    */
   public boolean getBooleanValue(String key, boolean defaultValue) {
	String value = getValue(key, "");
	if (value.equalsIgnoreCase("true")) {
	   return true;
	}
	if (value.equalsIgnoreCase("false")) {
	   return false;
	}
	return defaultValue;
   }

   public void setBooleanValue(String key, boolean value) {
	setValue(key, String.valueOf(value));
   }

   /**
    * An independent list with the same entries.
    */
   public ConfigList copy() {
	ConfigList theCopy = new ConfigList();
	theCopy.keys = (Vector)keys.clone();
	theCopy.values = (Vector)values.clone();
	return theCopy;
   }

}
