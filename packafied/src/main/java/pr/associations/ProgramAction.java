/*
 * Launches an external program on a file and hands the process to an ActionRunner on its own
 * thread, which is given this action's finished-listeners. Serialization writes a minor version
 * ahead of the program and argument strings and reads back only version 1.
 */
package pr.associations;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

public class ProgramAction extends Action implements java.io.Serializable
{
	static final long serialVersionUID = 8224147618627999131L;
	static final int serialMinorVersion = 1;
	private String program;	
	private String args;
	
	public ProgramAction( String theDescription, int editState, String theProgram, String arguments )
	{
		super( theDescription, editState );
		program = theProgram;
		args    = arguments;
	}
	
	private void writeObject( ObjectOutputStream stream ) throws IOException
	{
		stream.writeInt( serialMinorVersion );
		stream.writeUTF( program );
		stream.writeUTF( args );
	}
	
	private void readObject( ObjectInputStream stream )
		throws IOException, ClassNotFoundException
	{
		int minorVersion = stream.readInt();
		
		switch( minorVersion )
		{
			case 1:
				program = stream.readUTF();
				args    = stream.readUTF();
				break;
				
			default:
				throw(new IOException( "Invalid serialization minor version" ));
		}
	}
	
	public String getProgram()
	{
		return program;
	}
	
	public void setProgram( String newProgram )
	{
		program = newProgram;
	}
	
	public String getArgs()
	{
		return args;
	}
	
	public void setArgs( String newArgs )
	{
		args = newArgs;
	}
	
	public void execute( String fileName ) throws IOException, InterruptedException
	{
		// Program and arguments are split at whitespace, and the file name is appended as the last
		// argument. Example: program viewer, args -q -n and file a.txt give the command viewer,
		// -q, -n, a.txt.
		StringTokenizer tokens = new StringTokenizer( program+" "+args );
		String[] command = new String[tokens.countTokens() + 1];
		for( int i = 0; i < command.length - 1; i++ )
			command[i] = tokens.nextToken();
		command[command.length - 1] = fileName;
		Process curProcess = Runtime.getRuntime().exec( command );
		ActionRunner r = new ActionRunner( curProcess, fileName, this );
		
		// Listeners are copied into the runner at this point, so any added later are not told
		// about this run.
		for( int i = 0; i < listeners.size(); i++ )
			r.addActionFinishedListener( (ActionFinishedListener) listeners.elementAt( i ) );
		
		// Running the runner on its own thread lets execute return once the process has started.
		Thread appMonitorThread = new Thread( r );
		appMonitorThread.start();
	}
}
