/*
 * Callback given the action and file name when a run ends.
 */
package pr.associations;

public interface ActionFinishedListener
	{
	public void runFinished(Action theAction, String fileName);
	}
