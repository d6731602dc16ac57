/*
 * Shows a list of operations with no Cancel button. It swaps the base ListDialog's list handler
 * for its own, so an action event on the list (a double click in AWT) shows the selected item's
 * text in a message box titled with the dialog's title.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pr.dialogs.ListDialog;
import pr.utils.GUIUtils;

public class PackafiedOpListDialog extends ListDialog {
    public PackafiedOpListDialog(Frame f, String title,
                                 String prompt, String[] list) {
		super(f, title, prompt, list);
		setCancelVisible(false);
        // Removes the inherited handler so only ListAdapter reacts to list actions.
        theList.removeActionListener(listActionListener);
        theList.addActionListener(new ListAdapter());
    }

    /** Event handler for double clicking a list item */
    private void listDoubleClicked() {
        // An index of -1 means nothing is selected, and then no box is shown.
        if (theList.getSelectedIndex() >= 0)
            msgBox(theList.getSelectedItem(), getTitle());
    }

    private void msgBox(String message, String title) {
        GUIUtils.msgBox(curFrame, message, title);
    }

    class ListAdapter implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            listDoubleClicked();
        }
    }
}
