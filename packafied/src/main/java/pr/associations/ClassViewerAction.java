/*
 * Runs a viewer class found on disk against a file. execute calls getFileViewer, which loads the
 * class named by classFile from that file's directory, records the directory in a shared
 * properties table, and obtains a FileViewer from the class's static no-argument getFileViewer
 * method. The viewer receives the file, the argument string and a ViewerActionMonitor, through
 * which it reads the properties and reports completion, which is then passed to each registered
 * ActionFinishedListener. Serialization writes a minor version ahead of the fields and reads back
 * only version 1.
 */
package pr.associations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import pr.classLoaders.ClassFileLoader;
import pr.fileViewer.FileViewer;
import pr.fileViewer.ViewerMonitor;
import pr.utils.PRUtils;

public class ClassViewerAction extends Action implements java.io.Serializable
{
	static final long serialVersionUID = 42531761984603909L;
	static final int serialMinorVersion = 1;
	private String classFile;
	private String args;
	/**
	 * Shared with the running viewer through ViewerActionMonitor.getProperties; getFileViewer
	 * stores the class directory here under the key directory.base.
	 */
	private Hashtable properties;
	
	public ClassViewerAction( String theDescription, int editState, String theClass, String arguments )
	{
		super( theDescription, editState );
		classFile  	 = theClass;
		args          = arguments;
		properties    = new Hashtable();
	}
	
	/**
	 * The write order here must match the case 1 branch of readObject.
	 */
	private void writeObject( ObjectOutputStream stream ) throws IOException
	{
		stream.writeInt( serialMinorVersion );
		stream.writeUTF( classFile );
		stream.writeUTF( args );
		stream.writeObject( properties );
	}
	
	private void readObject( ObjectInputStream stream )
		throws IOException, ClassNotFoundException
	{
		int minorVersion = stream.readInt();
		
		switch( minorVersion )
		{
			case 1:
				classFile    = stream.readUTF();
				args          = stream.readUTF();
				properties    = (Hashtable) stream.readObject();
				break;
				
			default:
				throw(new IOException(
					"Invalid serialization minor version" ));
		}
	}
	
	public String getClassFile()
	{
		return classFile;
	}
	
	public void setClassFile( String newClassFile )
	{
		classFile = newClassFile;
	}
	
	public String getArgs()
	{
		return args;
	}
	
	public void setArgs( String newArgs )
	{
		args = newArgs;
	}
	
	private Hashtable getViewerProperties()
	{
		return properties;
	}
	
	public void execute( String fileName )
		throws FileNotFoundException, IOException
	{
		try
		{
			FileViewer viewer = getFileViewer();
			ViewerActionMonitor monitor = new ViewerActionMonitor();
		
			// A null viewer means the class could not be loaded from its directory or gave no
			// FileViewer, and this is reported as an IOException.
			if( viewer != null )
				viewer.execute( fileName, getArgs(), monitor );
			else
				throw( new IOException( "ClassViewerAction.execute() - failed to run " +
										  getClassFile() ) );
		}
		catch( ClassNotFoundException e )
		{
			throw( new FileNotFoundException (
					"ClassViewerAction.execute() - Class not found exception loading " +
					  getClassFile() ) );
		}
	}
	
	/**
	 * Listeners receive the action and the file name; the code argument is not passed on.
	 */
	private void viewerFinished( int code, String fileName )
	{
		for( int i = 0; i < listeners.size(); i++ )
		{
			ActionFinishedListener theListener = (ActionFinishedListener) listeners.elementAt( i );
			theListener.runFinished( this, fileName );
		}
	}
	
	private FileViewer getFileViewer()
		throws FileNotFoundException, ClassNotFoundException
	{
		Class[]     arguments    = new Class[0];
		// The class is looked up by this file's name with its extension stripped, in the file's
		// parent directory.
		File        theFile      = new File( this.getClassFile() );	
		String      theDirectory = theFile.getParent();
		FileViewer  v;
		Object      result;
		
		try
		{
			ClassFileLoader loader = new ClassFileLoader( theDirectory );
			String theClass = PRUtils.stripExtension( theFile.getName() );
			Class  theViewer   = loader.loadClass( theClass, true );
			
			properties.put("directory.base", loader.getDirectory());
			System.out.println("The directory: " + loader.getDirectory());
			
			try
			{
				Method getViewerMethod = theViewer.getDeclaredMethod( "getFileViewer",
																		  arguments );
				
				if( getViewerMethod != null )
				{
					
					try
					{
						// The null receiver means only a static method can succeed; for an
						// instance method invoke throws NullPointerException, caught below as a
						// null result.
						result = getViewerMethod.invoke( null, arguments );
						if( result instanceof FileViewer )
						{
							v = (FileViewer) result;
							return( v );
						}
						else
							return( null );
					}
					catch( InvocationTargetException ex )
					{
						// Exceptions thrown inside the viewer class are printed; every failure
						// path here returns null, which execute turns into an IOException.
						ex.getTargetException().printStackTrace();
						return( null );
					}
					catch( IllegalAccessException e )
					{
						return( null );
					}
					catch( NullPointerException e )
					{
						return( null );
					}
				}
				else
					return( null );
			}
			catch( NoSuchMethodException e )
			{
				return( null );
			}
		}
		catch( IOException e )
		{
			return( null );
		}
	}
	
	/**
	 * Links the viewer back to this action: completion goes to viewerFinished, and properties come
	 * from the same table getFileViewer filled.
	 */
	class ViewerActionMonitor implements ViewerMonitor
	{
		public void finished( int code, String fileName )
		{
			viewerFinished( code, fileName );
		}
		
		public Hashtable getProperties()
		{
			return( getViewerProperties() );
		}
	}
}
