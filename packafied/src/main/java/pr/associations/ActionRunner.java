/*
 * Waits for a child process, then calls runFinished on each registered listener with the action
 * and file name given at construction.
 */
package pr.associations;

import java.util.Vector;

public class ActionRunner implements Runnable
	{
	private Process theProcess;
	private String fileName;
	private Action theAction;
	private Vector listeners;


	public ActionRunner(Process process, String fName, Action parent)
		{
		theProcess = process;
		fileName = fName;
		theAction = parent;

		listeners = new Vector();
		}


	public void addActionFinishedListener(ActionFinishedListener l)
		{
		listeners.addElement(l);
		}

	public void removeActionFinishedListener(ActionFinishedListener l)
		{
		listeners.removeElement(l);
		}


	public void run()
		{
		try {
		// An interrupt ends the wait early, yet the finally block still notifies listeners,
		// possibly before the process has exited.
		try { theProcess.waitFor(); } catch (InterruptedException e) {}
		} finally
			{
			for (int i = 0; i < listeners.size(); i++)
				{
				ActionFinishedListener theListener = (ActionFinishedListener)listeners.elementAt(i);
				theListener.runFinished(theAction, fileName);
				}
			}
		}
	}
