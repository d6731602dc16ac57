/*
 * Menu item that shows an Action's description and holds that Action for listeners to retrieve.
 */
import java.awt.MenuItem;

import pr.associations.Action;

public class PackafiedActionMenuItem extends MenuItem {
	private Action theAction;

	public PackafiedActionMenuItem(Action action) {
		setLabel(action.getDescription());
		theAction = action;
	}

	public Action getAction() {
		return theAction;
	}
}
