import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pr.filenameFilters.FileExtensionFilter;
import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.PackageFileProperties;

/**
 * A class which manages the loading and querying of various plugins.
 */
public class PackafiedReaderType {
    private String directory, extension;
    private Class readerClass;
    private Method edFileMaker;

    /**
     *  Creates a new PackafiedReaderType with the specified directory,
     *  extension, package/class name, and editable file maker's method name
     *
     * @param directory  filepath to directory
     * @param extension the filter to match filenames against
     * @param className the full package/class name as a String
     * @param edFileMaker name of the static method taking two Strings that
     *        is used to create the editable file when opening a file
     */
    public PackafiedReaderType(String directory, String extension, String className,
                        String edFileMaker)
                           throws ClassNotFoundException,
                                      NoSuchMethodException {
        this.directory = directory;
        this.extension = extension;
        // The plugin class and its static (String, String) maker are looked up here. A missing
        // class or method throws from the constructor, so no instance exists without a maker.
        readerClass = Class.forName(className);
        Class[] paramTypes = new Class[2];
        paramTypes[0] = Class.forName("java.lang.String");
        paramTypes[1] = Class.forName("java.lang.String");
        // getDeclaredMethod finds only methods declared in readerClass itself, not inherited ones.
        // The same holds for the lookups below.
        this.edFileMaker = readerClass.getDeclaredMethod(edFileMaker, paramTypes);
    }

    /**
     *  Gets the description of the file selected
     *
     * @param name the filename 
     * @return The description, if one exists
     */
    public String getDescription(String name) {
        Class[] paramTypes = new Class[1];
        String[] arg = new String[1];
        arg[0] = name;
        try {
            // String can always be loaded. This catch exists only because the checked exception
            // must be handled.
            paramTypes[0] = Class.forName ("java.lang.String");
        } catch (ClassNotFoundException e) { return null; }

        Method toInvoke;
        try {
            toInvoke = readerClass.getDeclaredMethod("getDescription", 
                                       paramTypes);
        } catch (NoSuchMethodException e) { 
            System.out.println("No Such Method!");
            return null; 
        }
        try {
            // The target is null, so the plugin method must be static. Invoking an instance method
            // this way throws NullPointerException, which is not caught here.
            return (String)toInvoke.invoke(null, arg);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            // An exception thrown inside the plugin method returns null, the same as when the
            // method is missing.
            return null;
        }
    }

    /**
     *  Returns the directory that this PackafiedReaderType will load
     *  files from
     *
     * @return The directory name
     */
    public String getDirectory() {
        return directory;
    }

    /**
     *  Gets the extension of the given file
     *
     * @param name name of the file
     * @return The extension, if one exists
     */
    public String getExtension(String name) {
        Class[] paramTypes = new Class[1];
        String[] arg = new String[1];
        arg[0] = name;
        try {
            paramTypes[0] = Class.forName ("java.lang.String");
        } catch (ClassNotFoundException e) { return null; }

        Method toInvoke;
        try {
            toInvoke = readerClass.getDeclaredMethod("getExtension", 
                                       paramTypes);
        } catch (NoSuchMethodException e) { 
            System.out.println("No Such Method!");
            return null; 
        }
        try {
            return (String)toInvoke.invoke(null, arg);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }

    }

    /**
     *  Gets the list of the files in this PackafiedReaderType's directory
     *  that match its extension.
     *
     * @return The list of files, or null if the directory doesn't exist
     */
    public String[] getFileList() {
        String[] fileList = null;
        File fd = new File(directory);
        if (fd.isDirectory())
            fileList = fd.list(new FileExtensionFilter(extension));
        return fileList;
    }

    /**
     *  Gets the PackageFileProperties for a given plugin
     *
     * @param name the filename
     * @return The properties of the PackafiedReaderType with that filename
     */
    public PackageFileProperties getProperties(String name) {
        Class[] paramTypes = new Class[1];
        String[] arg = new String[1];
        arg[0] = name;
        try {
            paramTypes[0] = Class.forName ("java.lang.String");
        } catch (ClassNotFoundException e) { return null; }

        Method toInvoke;
        try {
            toInvoke = readerClass.getDeclaredMethod("getProperties", 
                                       paramTypes);
        } catch (NoSuchMethodException e) { 
            System.out.println("No Such Method - getProperties!");
            return null; 
        }
        try {
            return (PackageFileProperties)toInvoke.invoke(null, arg);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }

    }

    /**
     *  Reads in an EditablePackageFile from the filename path given
     *
     * @param absPath the path of the file to load
     * @param fileName subsequent suggested save path
     * @return the EditablePackageFile that it read, or null if the maker
     *         method couldn't be accessed
     * @exception Throwable Any error thrown from the file reading process
     */
    public EditablePackageFile newEditablePackageFile(String absPath,
                                                      String fileName)
                                               throws Throwable {
        EditablePackageFile theEditablePackageFile = null;
        String[] newArgs = new String[2];
        newArgs[0] = absPath;
        newArgs[1] = fileName;

        try {
            theEditablePackageFile =
                    (EditablePackageFile)edFileMaker.invoke(null, newArgs);
        } catch (IllegalAccessException iae) {
            // An inaccessible maker returns null instead of throwing, so callers can receive a
            // null file.
            return null;
        } catch (InvocationTargetException ite) {
            // The plugin's own exception is rethrown, so callers see the real error instead of the
            // reflection wrapper.
            throw ite.getTargetException();
        }
        return theEditablePackageFile;
    }
}
