/*
 * Loads a plug-in class from the directory holding its class file and reads it by reflection: it
 * calls the static methods getDescription(), getExtension() and getLoaderVersion(), reads the
 * static field properties, or builds an instance through a constructor that takes one String. Each
 * method takes the class name from the file name with PRUtils and uses the file's parent directory
 * as the root for a new ClassFileLoader. Reflection and I/O failures become
 * ReflectPackageFileException, each with a message naming the step. getReflectPackageFile checks
 * getLoaderVersion against VERSION before it creates anything.
 */
package pr.packageFileReader.custom;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pr.classLoaders.ClassFileLoader;
import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.PackageFileProperties;
import pr.utils.PRUtils;

public class CustomPackageFile
{
    // CustomPackageFile's Version
    private static final double VERSION = 0.5;

    /**
     * Calls the plug-in's static no-argument getDescription() and returns its String, while
     * ClassNotFoundException passes straight to the caller.
     */
    public static String getDescription(String classFileName) throws ClassNotFoundException,ReflectPackageFileException
    {
      // An empty parameter-type array selects the zero-argument overload, and the same array then
      // serves as the empty argument list for invoke.
      Class[] args = new Class[0];
      Method getExtensionMethod;
      String className = PRUtils.stripExtension(PRUtils.stripPath(classFileName));
      File temp = new File(classFileName);
      try
      {
        // File.getParent gives the directory holding the class file, for example "/plugins" for
        // "/plugins/Zip.class"; a bare file name with no directory gives null.
        ClassFileLoader myLoader = new ClassFileLoader(temp.getParent());
        Class theReflectedFile = myLoader.loadClass(className,true);
        myLoader.close();

        try
        {
            // getDeclaredMethod only finds methods declared in this class itself, so a
            // getDescription() inherited from a superclass counts as missing.
            getExtensionMethod = theReflectedFile.getDeclaredMethod("getDescription",args);
            try
            {
                // invoke with a null target only works for a static method, and a return value
                // that is not a String makes the cast throw ClassCastException, which is not
                // caught here.
                return (String) getExtensionMethod.invoke(null,args);
            }
            catch(InvocationTargetException e)
            {
                // Only this fixed message reaches the caller; the exception thrown inside the
                // plug-in's method is not passed on.
                throw new ReflectPackageFileException("CustomPackageFile.getDescription() - InvocationTargetException");
            }
            catch(IllegalAccessException e)
            {
                throw new ReflectPackageFileException("CustomPackageFile.getDescription() - Illegal Access Exception");
            }
        }
        catch(NoSuchMethodException e)
        {
            throw new ReflectPackageFileException("CustomPackageFile.getDescription() - getDescription() does not exist in " + classFileName);
        }
      }
      catch(IOException e)
      {
          throw new ReflectPackageFileException("CustomPackageFile.getDescription() - IO Exception reading directory or JAR file");
      }
    }

  /**
   * Returns the value of the plug-in's static field properties, which must be declared in the
   * class itself.
   */
  public static PackageFileProperties getProperties(String classFileName) throws ClassNotFoundException,ReflectPackageFileException
    {
      PackageFileProperties theProperties;
      Field propertiesField;
      String className = PRUtils.stripExtension(PRUtils.stripPath(classFileName));
      File temp = new File(classFileName);
      try
      {
        ClassFileLoader myLoader = new ClassFileLoader(temp.getParent());
        Class theReflectedFile = myLoader.loadClass(className,true);
        myLoader.close();


        try
        {
            propertiesField = theReflectedFile.getDeclaredField("properties");
            try
            {
                // get(null) reads a static field; setAccessible is never called, so a field this
                // class cannot access ends in IllegalAccessException.
                theProperties = (PackageFileProperties) propertiesField.get(null);
                return theProperties;
            }
            catch(IllegalAccessException e)
            {
                throw new ReflectPackageFileException("CustomPackageFile.getProperties() - Illegal Access Exception");
            }
        }
        catch(NoSuchFieldException e)
        {
            throw new ReflectPackageFileException("properties field does not exist in " + classFileName);
        }
      }
      catch(IOException e)
      {
          throw new ReflectPackageFileException("IO Exception reading directory or JAR file");
      }
    }


    /**
     * Returns the version that the plug-in reports from its static getLoaderVersion();
     * getReflectPackageFile calls this before it creates an instance.
     */
    public static double getLoaderVersion(String classFileName) throws ReflectPackageFileException,ClassNotFoundException
    {
        Class[] args = new Class[0];
        Method getVersionMethod;
        double theVersion;
        String className = PRUtils.stripExtension(PRUtils.stripPath(classFileName));
        File temp = new File(classFileName);

      try
      {
        ClassFileLoader myLoader = new ClassFileLoader(temp.getParent());
        Class theReflectedFile = myLoader.loadClass(className,true);
        myLoader.close();

        try
        {
            getVersionMethod = theReflectedFile.getDeclaredMethod("getLoaderVersion", args);
            try
            {
                // invoke boxes a primitive double result as Double, which is unwrapped here; any
                // other return type makes the cast throw ClassCastException.
                theVersion = ((Double) getVersionMethod.invoke(null,args)).doubleValue();
                return theVersion;
            }
            catch(InvocationTargetException e)
            {
                throw new ReflectPackageFileException("CustomPackageFile.getVersion() - InvocationTargetException");
            }
            catch(IllegalAccessException e)
            {
                throw new ReflectPackageFileException("CustomPackageFile.getVersion() - Illegal Access Exception");
            }
        }
        catch(NoSuchMethodException e)
        {
            throw new ReflectPackageFileException("CustomPackageFile.getVersion() - getLoaderVersion() does not exist in " + classFileName);
        }
      }
      catch(IOException e)
      {
          throw new ReflectPackageFileException("CustomPackageFile.getVersion() - IO Exception reading directory or JAR file");
      }
    }

    /**
     * Calls the plug-in's static no-argument getExtension() and returns its String, and maps
     * failures the same way getDescription does.
     */
    public static String getExtension(String classFileName) throws ReflectPackageFileException,ClassNotFoundException
      {
        Class[] args = new Class[0];
        Method getExtensionMethod;
        String className = PRUtils.stripExtension(PRUtils.stripPath(classFileName));
        File temp = new File(classFileName);
      try
      {
        ClassFileLoader myLoader = new ClassFileLoader(temp.getParent());
        Class theReflectedFile = myLoader.loadClass(className,true);
        myLoader.close();

        try
        {
            getExtensionMethod = theReflectedFile.getDeclaredMethod("getExtension",args);
            try
            {
                return (String) getExtensionMethod.invoke(null,args);
            }
            catch(InvocationTargetException e)
            {
                throw new ReflectPackageFileException("CustomPackageFile.getExtension() - InvocationTargetException");
            }
            catch(IllegalAccessException e)
            {
                throw new ReflectPackageFileException("CustomPackageFile.getExtension() - Illegal Access Exception");
            }
        }
        catch(NoSuchMethodException e)
        {
            throw new ReflectPackageFileException("CustomPackageFile.getExtension() - getExtension() does not exist in " + classFileName);
        }
      }
      catch(IOException e)
      {
          throw new ReflectPackageFileException("CustomPackageFile.getExtension() - IO Exception reading directory or JAR file");
      }
    }

    /**
     * Builds a plug-in instance from classFileName and passes fileName to its one-String
     * constructor. Unlike the other methods here, ClassNotFoundException is also turned into
     * ReflectPackageFileException.
     */
    public static ReflectPackageFile getReflectPackageFile(String fileName, String classFileName) throws ReflectPackageFileException
    {
      ReflectPackageFile reflectFile = null;
      ClassFileLoader myLoader;
      String className = PRUtils.stripExtension(PRUtils.stripPath(classFileName));
      File temp = new File(classFileName);
      String[] constructorParam = new String[1];
      // A null fileName throws NullPointerException here, before any class is loaded.
      constructorParam[0] = new String(fileName);

      try
      {
        // This loader is separate from the one that getLoaderVersion creates, so the version check
        // loads the class through its own loader first.
        myLoader = new ClassFileLoader(temp.getParent());
        try
        {
            // The check uses exact double equality, so only a plug-in that reports 0.5 gets past
            // it.
            if(CustomPackageFile.getLoaderVersion(classFileName) != VERSION) // aka, not backwards compatible
            {
                throw new ReflectPackageFileException("Incorrect loader version!  Must be " + VERSION);
            }
            Class tester = myLoader.loadClass(className,true);
            myLoader.close();

            Class[] parameters = new Class[1];
            Constructor con;
            // Resolves to String.class, so the lookup below matches the (String fileName)
            // signature.
            parameters[0] = Class.forName("java.lang.String");
            try
            {
                con = tester.getDeclaredConstructor(parameters);
                // The String[] is passed as the Object... argument array itself, giving the
                // constructor its one argument; a class that does not extend ReflectPackageFile
                // fails the cast and is caught below.
                reflectFile = (ReflectPackageFile) con.newInstance(constructorParam);
                return reflectFile;
            }
            catch(NoSuchMethodException e)
            {
                throw new ReflectPackageFileException("does not contain proper constructor - class(String fileName)");
            }
            catch(InstantiationException e)
            {
                throw new ReflectPackageFileException("Instantiation Exception");
            }
            catch(IllegalAccessException e)
            {
                throw new ReflectPackageFileException("Illegal Access Exception");
            }
            catch(InvocationTargetException e)
            {
                throw new ReflectPackageFileException("Invocation Target Exception");
            }
            catch(ClassCastException e)
            {
                throw new ReflectPackageFileException("Class does not extend ReflectPackageFile");
            }
        }
        catch(ClassNotFoundException e)
        {
            // This catches ClassNotFoundException from both getLoaderVersion and loadClass.
            throw new ReflectPackageFileException("Could not find class " + classFileName);
        }


      }
      catch(IOException e)
      {
          throw new ReflectPackageFileException("IO Exception reading directory or JAR file");
      }
    }

    /**
     * Same as getReflectPackageFile but typed as the parent class; the cast always succeeds
     * because ReflectPackageFile extends EditablePackageFile.
     */
    public static EditablePackageFile getEditablePackageFile(String fileName, String classFileName) throws ReflectPackageFileException
    {
        return (EditablePackageFile) CustomPackageFile.getReflectPackageFile(fileName,classFileName);
    }
}
