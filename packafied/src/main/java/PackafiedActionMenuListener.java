/*
 * Shared listener for action menu items that casts the event source to PackafiedActionMenuItem and
 * passes that item's Action to the frame's actionMenuItemClicked.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pr.associations.Action;

public class PackafiedActionMenuListener implements ActionListener {
	private PackafiedFrame theFrame;

	public PackafiedActionMenuListener(PackafiedFrame theFrame) {
		super();
		this.theFrame = theFrame;
	}

	public void actionPerformed(ActionEvent e) {
		PackafiedActionMenuItem pami = (PackafiedActionMenuItem)e.getSource();
		Action theAction = pami.getAction();
		theFrame.actionMenuItemClicked(theAction);
	}
}
