/*
 * Shows a dialog while an Action runs on a file: the action's description and the file name appear
 * read-only, and a Choice lets the user pick how changes are saved. The constructor registers a
 * listener on the action. Three triggers share one close path: the action finishing, the Close
 * button and the window's close box. That path notifies close listeners, re-enables a modal
 * dialog's parent and disposes the dialog. Callers read the chosen mode through getEditState, and
 * cancel detaches the listener from the action.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.associations.Action;
import pr.associations.ActionFinishedListener;
import pr.dialogs.CloseableDialog;
import pr.utils.GUIUtils;

public class PackafiedActionWaitingDialog extends CloseableDialog {
    /**
     * Labels shown in the Choice, in the same order as the edit-state constants below.
     */
    private static final String[] saveOptions = 
                                           {"Prompt", "Always", "Never"};
    /**
     * saveOptionNums[i] is the edit state for saveOptions[i]. Both arrays must keep the same
     * length and order, because getEditState uses an index from one to read the other.
     */
    private static final int[] saveOptionNums = 
                                           {Action.EDIT_PROMPT,
                                            Action.EDIT_ALWAYS,
                                            Action.EDIT_NEVER};

    private Action theAction;
    private String fileName;
    /**
     * Kept in a field so cancel can remove the same instance that the constructor registered.
     */
    private ActionFinishedListener theActionFinishedListener;

    private Panel infoPanel;
    private Panel mainPanel;
    private Panel buttonPanel;
    private Panel changesPanel;
    private Label changesLabel;
    private Choice changesChoice;
    private Panel actionPanel;
    private Panel filePanel;
    private Label actionLabel;
    private Label fileLabel;
    private TextField actionField;
    private TextField fileField;
    private Label waitingLabel;
    private Button cancelButton;

    public PackafiedActionWaitingDialog(Frame f, String title,
                                        Action theAction,
                                        String fileName,
                                        boolean isEditable) {
        super(f, title);

        this.theAction = theAction;
        this.fileName = fileName;
        theActionFinishedListener = new TheActionListener();
        // Registered before the widgets are built, so if the action finishes at any later point
        // the dialog closes itself through cancelButtonClicked.
        theAction.addActionFinishedListener(theActionFinishedListener);

        infoPanel = new Panel(new BorderLayout());
        mainPanel = new Panel(new BorderLayout());
        buttonPanel = new Panel();
        waitingLabel = new Label("Packafied is waiting for:");
        cancelButton = new Button("Close");
        cancelButton.addActionListener(new CancelButtonAdapter());
        buttonPanel.add(cancelButton);
        actionPanel = new Panel(new BorderLayout());
        actionLabel = new Label("Action:");
        // The description is read once here and is not refreshed while the dialog is open.
        actionField = new TextField(this.theAction.getDescription(), 30);
        actionField.setEditable(false);
        actionPanel.add("Center", actionLabel);
        actionPanel.add("East", actionField);
        filePanel = new Panel(new BorderLayout());
        fileLabel = new Label("File:");
        fileField = new TextField(this.fileName, 30);
        fileField.setEditable(false);
        filePanel.add("Center", fileLabel);
        filePanel.add("East", fileField);
        infoPanel.add("North", actionPanel);
        infoPanel.add("South", filePanel);
        changesPanel = new Panel();
        changesLabel = new Label("Save Changes:");
        changesChoice = new Choice();
        for (int i = 0; i < saveOptions.length; i++)
            changesChoice.add(saveOptions[i]);

        // If the action's state matches none of the constants, no select call runs and the Choice
        // keeps its first item, "Prompt", which AWT selects when the first item is added.
        if (isEditable) {
            for (int i = 0; i < saveOptionNums.length; i++)
                if (this.theAction.getEditableState() == saveOptionNums[i])
                    changesChoice.select(i);
        }
        else {
            // When not editable, the choice is disabled and fixed on index 2, so getEditState
            // returns EDIT_NEVER.
            changesChoice.setEnabled(false);
            changesChoice.select(2); // NEVER
        }

        changesPanel.add(changesLabel);
        changesPanel.add(changesChoice);
        mainPanel.add("North", infoPanel);
        mainPanel.add("Center", changesPanel);
        setLayout(new BorderLayout());
        add("North", waitingLabel);
        add("South", buttonPanel);
        add("Center", mainPanel);
        // Closing the window takes the same route as pressing Close.
        addWindowListener(new ActionWaitingWindowAdapter(this));
        // pack sizes the dialog to its contents before centering, so centerWindow works from the
        // final size.
        pack();
        setResizable(false);
        GUIUtils.centerWindow(this);
    }

    /**
     * Only detaches the listener; it does not close the dialog, so a later finish of the action no
     * longer closes it.
     */
    public void cancel() {
        theAction.removeActionFinishedListener(theActionFinishedListener);
    }

    /**
     * Passes null to the close listeners. A modal dialog re-enables its parent before dispose.
     */
    private void cancelButtonClicked() {
        notifyCloseListeners(null);
        if (isModal())
            getParent().setEnabled(true);
        dispose();
    }

    public int getEditState() {
        // This always returns one of saveOptionNums. The Choice always holds three items with one
        // selected, so the index is never -1.
        return saveOptionNums[changesChoice.getSelectedIndex()];
    }

    class CancelButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            cancelButtonClicked();
        }
    }

    static class ActionWaitingWindowAdapter extends WindowAdapter {
        private final PackafiedActionWaitingDialog owner;

        ActionWaitingWindowAdapter(PackafiedActionWaitingDialog owner) {
            this.owner = owner;
        }

        public void windowClosing(WindowEvent ev) {
            owner.cancelButtonClicked();
        }
    }

    class TheActionListener implements ActionFinishedListener {
        /**
         * Both arguments are ignored; any finish of the watched action closes the dialog.
         */
        public void runFinished(Action whichAction, String name) {
            cancelButtonClicked();
        }
    }
}
