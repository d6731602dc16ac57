package pr.packageFileReader;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Represents properties of a PackageFile
 */
public class PackageFileProperties {

	/**
	 * props holds alternating keys and values, so an odd length throws on the final key. Hashtable
	 * rejects null keys and null values.
	 */
	public PackageFileProperties(Object[] props) {
		for (int i = 0; i < props.length; i+=2) {
			setProperty(props[i], props[i + 1]);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this table already exists when the
	 * constructor fills it.
	 */
	private Hashtable properties = new Hashtable();
	
	/**
	 * Sets the specified property
	 */
	protected void setProperty(Object key, Object value) {
		properties.put(key, value);
	}
	
	/**
	 * Gets the specified property
	 */
	private Object getProperty(Object key) {
		return properties.get(key);
	}
	
	/**
	 * Gets the specified property, or defaultVal if it is not set
	 */
	private Object getProperty(Object key, Object defaultVal) {
		Object val = getProperty(key);
		if(val == null) return defaultVal;
		return val;
	}
	
	/**
	 * Gets the specified property as a boolean, or defaultVal if it is
	 * not set or not a Boolean
	 */
	public boolean getBooleanProperty(Object key, boolean defaultVal) {
		// Missing keys and non-Boolean values both yield defaultVal.
		Object theObj = getProperty(key, new Boolean(defaultVal));
		if(theObj instanceof Boolean) return ((Boolean)theObj).booleanValue();
		return defaultVal;
	}
	
	/**
	 * Gets the keys in the properties Hashtable as an array
	 */
	public Object[] getPropertyKeys() {
		return enumerationToArray(properties.keys(), properties.size());
	}
	
	/**
	 * Gets the values in the properties Hashtable as an array
	 */
	public Object[] getPropertyValues() {
		return enumerationToArray(properties.elements(), properties.size());
	}
	
	/**
	 * Converts an enumeration to an array
	 */
	private static Object[] enumerationToArray(Enumeration en, int size) {
		Object[] theArray = new Object[size];
		int i = 0;
		for (Enumeration e = en; e.hasMoreElements(); theArray[i++] = e.nextElement());
		return theArray;
	}

}
